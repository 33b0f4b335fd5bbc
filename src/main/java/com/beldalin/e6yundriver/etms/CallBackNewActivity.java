/*
 * Collects receipt photos for an order or plan and posts them to one of three server endpoints,
 * together with the stored location, a timestamp and a remark. All picture state lives in the
 * static Bimp lists: drr holds local paths or remote URLs, bmp holds the decoded bitmaps at
 * matching indices, and max counts how many drr entries have been turned into bitmaps. Camera and
 * album results append paths to drr. GridAdapter.loading then decodes them on a worker thread and
 * refreshes the grid through a handler. In edit mode the stored receipt URLs are first downloaded
 * into the same lists. Pressing submit only starts a location service, and the upload itself runs
 * when the callback broadcast reaches dealReceiver.
 */
package com.beldalin.e6yundriver.etms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.chooseimageview.AlbumHelper;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.e6yundriver.etms.chooseimageview.FileUtils;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageBucket;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageItem;
import com.beldalin.e6yundriver.etms.chooseimageview.PhotoActivity;
import com.beldalin.e6yundriver.etms.service.UploadImageService;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 回单上传
 ***/

public class CallBackNewActivity extends FinalActivity {
    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;
    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;
    @ViewInject(id = R.id.submit, click = "submit")
    Button submit;
    @ViewInject(id = R.id.reason_edit)
    EditText reason_edit;
    @ViewInject(id = R.id.tv_jhh)
    TextView tv_jhh;
    @ViewInject(id = R.id.tv_jhh_title)
    TextView tv_jhh_title;
    @ViewInject(id = R.id.lay_callback)
    LinearLayout lay_callback;
    @ViewInject(id = R.id.lay_bcsm)
    LinearLayout lay_bcsm;
    @ViewInject(id = R.id.tv_photonum)
    TextView tv_photonum;
    @ViewInject(id = R.id.bcsm_edit)
    EditText bcsm_edit;
    private final String TAG = "RefuseSignActivity";
    private MyBroadcast receiver;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * Request codes that onActivityResult switches on to tell a camera capture from an album pick.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int ALBUM_PICTURE = 1;

    private static int staticEventID;
    private static final int START_SERVICE = 1;
    /**
     * Set by submit to 2 when pictures exist and to 1 otherwise.
     */
    private int file_type = 1;
    private UserSharedPreferences userMsg;
    /**
     * Preferences keyed by the user's phone number; dealReceiver reads the longitude, latitude and
     * address from its location bean.
     */
    private UserSharedPreferences uspf_telphone;
    private String localVersion = ""; // 版本号
    String editStr = "";
    private UploadImageService.DownloadBinder binder;
    private String waybillno = "";
    private String customWaybillNO = "";
    private String planNo = "";
    private String viewPlanNO = "";
    /**
     * Overwritten from the intent in Init. A missing extra leaves it null, and null behaves like
     * upload mode because only "2" is ever compared.
     */
    private String callbacktype = "1";//1:回单上传，2：编辑


    /**
     * Filled from the stored location at upload time, not when the activity opens.
     */
    private String theLon = "";
    private String theLat = "";
    private String theAddress = "";
    /**
     * One dialog slot shared by the load in Init, the download threads, submit and dealReceiver;
     * each new dialog replaces the reference, and the callbacks dismiss whichever dialog is
     * current.
     */
    private Dialog prodia;
    InputMethodManager imm;
    private YunDaoleApplication yunDaoleApplication;
    /**
     * Endpoint URLs are read once when the activity is constructed. dealReceiver chooses between
     * the upload, modify and task-upload URLs, and Init uses the receipt-info URL only in edit
     * mode.
     */
    private String uploadReceiptUrl = YunDaoleUrlHelper.getUploadReceiptAjax();
    private String receiptModifyAjax = YunDaoleUrlHelper.getReceiptModifyAjax();
    private String getReceiptInfoAjax = YunDaoleUrlHelper.getGetReceiptInfoAjax();
    private String getTaskUploadReceiptAjax = YunDaoleUrlHelper.getTaskUploadReceiptAjax();
    /**
     * Remote receipt URLs in server order; returnBitmap compares a download's index with its size
     * to find the last one.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    List<ImageBucket> dataList;
    AlbumHelper helper;
    private List<ImageItem> iList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
        // Registers this screen with the app's own activity stack helper.
        ActivityManager.getScreenManager().pushActivity(this);
        Init();
    }

    public void Init() {
        // Bimp is static and outlives any one screen, so pictures left by an earlier visit are
        // dropped before anything is added.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        // getStringExtra returns null when the extra is absent, and the else branch below then
        // shows the order-number layout.
        type = getIntent().getStringExtra("type");
        waybillno = getIntent().getStringExtra("waybillNO");
        customWaybillNO = getIntent().getStringExtra("customWaybillNO");
        planNo = getIntent().getStringExtra("planNo");
        viewPlanNO = getIntent().getStringExtra("viewPlanNO");
        callbacktype = getIntent().getStringExtra("callbacktype");
        tv_tag.setText("回单");
        // Type "1" shows the order number with no remark box, and type "2" shows the plan number
        // with the remark box; any other value falls back to the order layout.
        if ("1".equals(type)) {
            tv_jhh_title.setText("订单号:");
            tv_jhh.setText(customWaybillNO);
            lay_bcsm.setVisibility(View.GONE);
        } else if ("2".equals(type)) {
            tv_jhh_title.setText("计划号:");
            tv_jhh.setText(viewPlanNO);
            lay_bcsm.setVisibility(View.VISIBLE);
        } else {
            tv_jhh_title.setText("订单号:");
            tv_jhh.setText(customWaybillNO);
            lay_bcsm.setVisibility(View.GONE);
        }
        reason_edit.setVisibility(View.GONE);
        lay_callback.setVisibility(View.VISIBLE);
        tv_photonum.setText("0/5");
        // The receiver stays registered for the activity's lifetime and is removed in onDestroy;
        // dealReceiver filters on the same action string again.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beldalin.e6yundriver.callback");
        receiver = new MyBroadcast();
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                dealReceiver(intent);
            }
        });
        registerReceiver(receiver, filter);
        userMsg = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Stores the package versionCode as text; if the lookup throws, the field stays empty.
            localVersion = String.valueOf(getPackageManager().getPackageInfo(this.getPackageName(),
                    0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Edit mode overrides the labels chosen above: it always shows the order number and hides
        // the remark box, then fetches the receipt's existing pictures.
        if ("2".equals(callbacktype)) {
            tv_tag.setText("回单上传");
            tv_jhh_title.setText("订单号:");
            tv_jhh.setText(customWaybillNO);
            lay_bcsm.setVisibility(View.GONE);

            try {
                // The dialog is closed by the last download thread or by any non-success or error
                // path in this request.
                prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", false);
                prodia.show();
                AjaxParams ajaxParams = ReqParams.getParams(this);
                ajaxParams.put("orderNo", waybillno);
                LogUtil.printd("获取回单数据--->>", ajaxParams.toString());
                HttpUtils.getSSLFinalClinet().post(getReceiptInfoAjax, ajaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtil.printd(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            // Status 1 carries the stored receipt URLs. Status 6 shows nothing.
                            // Any other status shows the server's "msg". The dialog stays only
                            // while pictures are being fetched.
                            if (status == 1) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array.length() > 0) {
                                    // Each URL gets its own download thread, tagged with its index
                                    // so that the thread for the last index can close the dialog.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String url = object.getString("Url");
                                        urlList.add(url);
                                        returnBitmap(url, i);
                                    }
                                } else {
                                    prodia.dismiss();
                                }
                            } else if (status != 6) {
                                prodia.dismiss();
                                Toast.makeText(CallBackNewActivity.this, jsonObject.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                prodia.dismiss();
                            }
                        } catch (JSONException e) {
                            prodia.dismiss();
                            LogUtil.printe(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        prodia.dismiss();
                        ToastUtils.show(getResources().getString(R.string.network_anomalies));
                    }
                });
            } catch (Exception e) {
                // Catches failures while building or sending the request, so the dialog does not
                // stay up.
                prodia.dismiss();
                LogUtil.printe(TAG, e.getMessage());
            }
        }

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // update() starts the background decode for any paths already in Bimp.drr before the grid
        // is attached.
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView()
                            .getWindowToken(), 0);
                }

                // The grid has one cell more than there are bitmaps, and that extra cell is the
                // add button. With 2 bitmaps, positions 0 and 1 open the preview and position 2
                // opens the camera/album popup.
                if (position == Bimp.bmp.size()) {
                    new PopupWindows(CallBackNewActivity.this, noScrollgridview);
                } else {
                    Intent intent = new Intent(CallBackNewActivity.this,
                            PhotoActivity.class);
                    // PhotoActivity receives only the index, so it must read the same static Bimp
                    // lists.
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Set by photo() before the camera starts and read again in onActivityResult; the album branch
     * also writes it.
     */
    private String path = "";

    /**
     * Receives message 0 from the download threads. It marks every drr entry as handled, updates
     * the counter and submit button, and redraws the grid on the main thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Moving max to the end of drr makes loading() treat the downloaded URLs as
                // already decoded, since it only works from max onward.
                Bimp.max = Bimp.drr.size();
                if (Bimp.drr.size() > 0) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
                tv_photonum.setText(Bimp.drr.size() + "/5");
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });


    /**
     * This is the second half of submit(). submit() only shows the dialog and starts the location
     * service. The upload itself runs when the "com.beldalin.e6yundriver.callback" broadcast
     * registered in Init arrives, and it uses prodia as created there.
     */
    private void dealReceiver(Intent intent) {
        String action = intent.getAction();
        if ("com.beldalin.e6yundriver.callback".equals(action)) {
            // The location is read from preferences that the service started in submit is expected
            // to have updated before this broadcast.
            theLon = uspf_telphone.getLocBean().getLon();
            theLat = uspf_telphone.getLocBean().getLat();
            theAddress = uspf_telphone.getLocBean().getAdress();
            try {
                AjaxParams ajaxParams = ReqParams.getParams(CallBackNewActivity.this);
                ajaxParams.put("planNo", planNo);
                ajaxParams.put("orderNo", waybillno);
                ajaxParams.put("urls", "");
                ajaxParams.put("lon", theLon);
                ajaxParams.put("lat", theLat);
                ajaxParams.put("address", theAddress);
                // Sends the current time in milliseconds as text under the key "th".
                ajaxParams.put("th", System.currentTimeMillis() + "");
                ajaxParams.put("remark", bcsm_edit.getText().toString());

                // Relies on Bimp.bmp holding the bitmap for Bimp.drr at the same index, because
                // remote entries are re-encoded from bmp.get(i).
                for (int i = 0; i < Bimp.drr.size(); i++) {
                    InputStream bit = null;
                    String photoStr = Bimp.drr.get(i);
                    // Null or empty entries are skipped but still use up their index, so the field
                    // numbering can have gaps.
                    if (photoStr == null || "".equals(photoStr) || photoStr.length() <= 0) {

                    } else {
                        // Any entry containing "http" counts as a picture already on the server.
                        // It is sent again as a PNG of its downloaded bitmap, named by the current
                        // time.
                        if (photoStr.contains("http")) {
                            // The first file goes under "imgstream" and the others under
                            // "imgstream" plus their index. For three pictures the fields are
                            // imgstream, imgstream1 and imgstream2.
                            ajaxParams.put("imgstream" + (i == 0 ? "" : i), getInputStream(Bimp.bmp.get(i)), getCurrentTime());
                        } else {
                            // Local files are sent as a stream scaled to fit 1080 by 1920, named
                            // by the file's last-modified time.
                            bit = ImageUtil.getCmpImg2Stream(photoStr, 1080, 1920);
                            LogUtil.printd("bit-->>", bit.toString());
                            ajaxParams.put("imgstream" + (i == 0 ? "" : i), bit, getDateString(photoStr));
                        }
                    }
                }
                // The static lists are cleared once every stream has been attached, before the
                // server has answered.
                Bimp.bmp.clear();
                Bimp.drr.clear();
                Bimp.max = 0;

                LogUtil.printd("上传回单数据--->>", ajaxParams.toString());
                // Edit mode ("2") posts to the modify endpoint. Otherwise type "1" posts to the
                // order upload endpoint and any other type to the task upload endpoint. For
                // example, callbacktype "1" with type "2" goes to the task URL.
                HttpUtils.getSSLFinalClinet().post("2".equals(callbacktype) ?
                        receiptModifyAjax : ("1".equals(type) ? uploadReceiptUrl : getTaskUploadReceiptAjax), ajaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        prodia.dismiss();
                        LogUtil.printd(TAG, s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int status = jsonObject.getInt("status");
                            // Status 1 returns RESULT_OK to the caller and closes the screen.
                            // Status 6 closes only the dialog, and any other status shows the
                            // server message.
                            if (status == 1) {
                                ToastUtils.show("回单成功!");
                                Intent intent1 = new Intent();
                                setResult(Activity.RESULT_OK, intent1);
                                finish();
                            } else if (status != 6) {
                                Toast.makeText(CallBackNewActivity.this, jsonObject.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            prodia.dismiss();
                            LogUtil.printe(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        prodia.dismiss();
                        ToastUtils.show(getResources().getString(R.string.network_anomalies));
                    }
                });
            } catch (Exception e) {
                prodia.dismiss();
                LogUtil.printe(TAG, e.getMessage());
            }
        }
    }


    /**
     * Defaults to "0", but Init always replaces it with the intent extra, which may be null.
     */
    private String type = "0";


    /**
     * Encodes the whole bitmap into memory as PNG, so the quality value of 100 has no effect, and
     * returns a stream over those bytes.
     */
    private InputStream getInputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Formats the current time with Chinese date units and three spaces before the time;
     * dealReceiver uses it as the file name for re-sent remote pictures.
     */
    public String getCurrentTime() {
        String time = null;
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy年MM月dd日   HH:mm:ss");
        time = format.format(new Date(now));
        return time;
    }


    /**
     * 返回文件最后修改时间的格式化字符串
     */
    public String getDateString(String imagePath) {
        // File.lastModified returns 0 for a missing file, so such a path is formatted as the epoch
        // in the device's time zone.
        File file = new File(imagePath);
        Date date = new Date(file.lastModified());
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = myFormatter.format(date);
        return dateStr;
    }

    /**
     * Starts only the first half of the upload. The location service is launched, and dealReceiver
     * sends the pictures once the callback broadcast arrives.
     */
    public void submit(View v) {
        if (Bimp.drr.size() > 0) {
            file_type = 2;
        } else
            file_type = 1;
        // This dialog replaces any earlier one in prodia, and the callbacks in dealReceiver
        // dismiss it.
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
        prodia.show();
        Intent intent = new Intent(this, BDLocByOneService.class);
        // The "callback" extra tells the location service which request it is serving.
        intent.putExtra("type", "callback");
        startService(intent);
    }

    /**
     * Clears the static picture lists before leaving so that the next screen using Bimp starts
     * empty.
     */
    public void back(View v) {
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        onBackPressed();
    }

    /**
     * Downloads one remote receipt picture on a new thread. It appends the bitmap and its URL to
     * the Bimp lists as a pair and posts message 0 so the main-thread handler refreshes the grid.
     */
    private void returnBitmap(final String url, final int index) {
        Runnable imgRunnable = new Runnable() {
            URL fileUrl = null;
            Bitmap bitmap = null;

            @Override
            public void run() {
                try {
                    fileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Bimp.bmp.add(bitmap);
                    Bimp.drr.add(url);
                    // Only the thread whose index is the last in urlList dismisses the dialog, on
                    // success or on IOException.
                    if (index + 1 == urlList.size()) {
                        prodia.dismiss();
                    }
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (index + 1 == urlList.size()) {
                        prodia.dismiss();
                    }
                }
            }
        };
        new Thread(imgRunnable).start();

    }

    public String getString(String path) {
        if (path == null)
            return "";
        for (int i = path.length() - 1; i > 0; i++)
            path.charAt(i);
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The hardware back key also clears the static picture lists. It then passes the event on so
     * that the normal back handling still runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bimp.bmp.clear();
            Bimp.drr.clear();
            Bimp.max = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens an image picker over external media. If no app can handle the intent, the exception is
     * caught and a toast is shown.
     */
    public void album() {
        try {
            Intent picIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            picIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(picIntent, ALBUM_PICTURE);
        } catch (Exception e) {
            ToastUtils.show("找不到系统相册");
        }
    }

    /**
     * Builds a new file path under the app's image folder and asks the camera to write the capture
     * there. The path is kept in the path field for onActivityResult.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        String fileName = InfoHelper.getFileName() + ".jpg";
        path = InfoHelper.getImagePath(this) + fileName;
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                InfoHelper.getImageFileUri(this, path));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {

            case TAKE_PICTURE:

                // The camera has written to the file whose path photo() stored in the path field,
                // so that field must not change between the two calls.
                if (resultCode == RESULT_OK) {
                    // 拍照成功
                    Bimp.drr.add(path);
                }

                break;
            case ALBUM_PICTURE:

                if (resultCode == RESULT_OK) {
                    // 判断SDCard是否存在
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Log.v("TestFile",
                                "SD card is not avaiable/writeable right now.");
                        ToastUtils.show("SD卡不可用");
                        return;
                    }
                    if (intent == null) {
                        return;
                    }
                    Uri uri = intent.getData();
                    // Resolves the picked content URI to a file path. loading() later decodes it
                    // on resume.
                    path = InfoHelper.getPath(this, uri);
                    Bimp.drr.add(path);
                }
                break;
        }

    }

    /**
     * Backs the photo grid straight from Bimp.bmp and adds a trailing add tile. Its own handler
     * applies the counter and button updates that loading() sends.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }


        public void update() {
            loading();
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One cell per decoded bitmap plus the add tile, so an empty list still shows one
            // cell.
            return (Bimp.bmp.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }


        /**
         * ListView Item设置
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their ViewHolder in the view tag, so each layout is inflated
            // only once.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.picLay = (LinearLayout) convertView.findViewById(R.id.lay_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add-tile check must match the click test in Init, which also compares the
            // position with Bimp.bmp.size().
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_add_b));
            } else {
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            LinearLayout picLay;
        }

        /**
         * Message 1 is posted after each decoded picture and once more when loading ends. It
         * refreshes the "n/5" counter, enables submit only when drr has entries, and redraws the
         * grid.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        System.out.println("呀哈哈哈");
                        tv_photonum.setText(Bimp.drr.size() + "/5");
                        if (Bimp.drr.size() > 0) {
                            submit.setEnabled(true);
                        } else {
                            submit.setEnabled(false);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Works through Bimp.drr from index Bimp.max to the end. Each local path is decoded,
         * appended to Bimp.bmp and saved again through FileUtils under its bare file name. For
         * example, ".../IMG_01.jpg" is saved as "IMG_01". One more refresh is sent after the loop
         * ends. One loader runs at a time: a call made while another decodes waits for it, then
         * carries on from Bimp.max.
         */
        public void loading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Locking on the Bimp class lets only one loader walk the lists at a time; a
                    // second call started from onResume waits and then resumes from max.
                    synchronized (Bimp.class) {
                        while (Bimp.max != Bimp.drr.size()) {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                if (path.contains("http")) {

                                } else {
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    Bimp.bmp.add(bm);
                                    String newStr = path.substring(
                                            path.lastIndexOf("/") + 1,
                                            path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, "" + newStr);
                                    // max is advanced only after the bitmap has been added, which
                                    // keeps bmp and drr aligned up to max.
                                    Bimp.max += 1;

                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }

                            } catch (IOException e) {

                                e.printStackTrace();
                                // On an IOException the entry is skipped if its bitmap was already
                                // added. Otherwise the path is removed, so with max 2 and two
                                // bitmaps the entry at index 2 is dropped and the loop stops if
                                // drr now ends there.
                                if (Bimp.bmp.size() > Bimp.max) {
                                    Bimp.max += 1;
                                } else {
                                    Bimp.drr.remove(Bimp.max);
                                }
                            }
                        }
                    }
                    System.out.println("呵呵" + path);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Runs again after the camera or album returns, so update() decodes any path that
     * onActivityResult has just added.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.printd("size-->", Bimp.drr.size() + "");
        adapter.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in Init; receiver is null only if Init failed before
        // creating it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Full-screen bottom popup that offers camera, album or cancel; it is created and shown in one
     * step by its constructor.
     */
    @SuppressLint("InflateParams")
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, final View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Setting a background drawable together with outside-touchable is what lets a touch
            // outside the content dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown anchored to the bottom of the grid's window, and update() then applies the
            // size and focus settings above.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();


            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // Each button runs its action and then closes the popup; the cancel button only closes
            // it.
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    album();

                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

}
