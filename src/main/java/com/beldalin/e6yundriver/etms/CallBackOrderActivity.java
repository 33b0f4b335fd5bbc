/*
 * Lets a driver photograph a receipt for one waybill stop, report a receipt-upload event to the
 * server, and hand the photo to an upload service. An accepted camera shot is copied into
 * thisLarge and the shared Bimp.drr list. The submit button then starts a one-shot location
 * service, whose broadcast reaches dealReceiver. dealReceiver posts the event with the stored
 * location; on status 1 it saves the returned eventID, posts START_SERVICE to the handler and
 * finishes. The handler starts and binds UploadImageService, and Bimp's static lists are reset on
 * several exits because other screens share them.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.chooseimageview.AlbumHelper;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.e6yundriver.etms.chooseimageview.FileUtils;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageBucket;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageGridActivity;
import com.beldalin.e6yundriver.etms.dialog.ChoosePhotoDialog;
import com.beldalin.e6yundriver.etms.service.UploadImageService;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MediaUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单
 *
 */
public class CallBackOrderActivity extends FinalActivity {

    private final String TAG = CallBackOrderActivity.class.getSimpleName();
    /**
     * afinal binds each annotated view by id when the content view is set and sends its clicks to
     * the named method, so back, toupdate, choosephoto and closs must keep those names and their
     * View parameter.
     */
    @ViewInject(click = "back", id = R.id.lay_back)
    private LinearLayout lay_back;
    @ViewInject(id = R.id.lay_operate)
    private LinearLayout lay_operate;
    @ViewInject(click = "toupdate", id = R.id.tv_operate_2)
    private TextView tv_operate;
    @ViewInject(id = R.id.tv_tag)
    private TextView tv_tag;
    @ViewInject(id = R.id.callback_image)
    private ImageView callback_image;
    @ViewInject(click = "choosephoto", id = R.id.submit_btn)
    private TextView submit_btn;
    @ViewInject(click = "closs", id = R.id.closs_image)
    private ImageView closs_image;
    /**
     * Set only in onServiceConnected and cleared again right after the upload starts, so the
     * handler usually finds it null.
     */
    private UploadImageService.DownloadBinder binder;
    /**
     * Created in updateImage and dismissed by dealReceiver's callbacks, so those callbacks rely on
     * updateImage having run first.
     */
    private Dialog prodia;
    /**
     * Path of the photo now shown; the empty string means no photo, which makes dealReceiver send
     * nothing and makes back leave the screen.
     */
    private String thisLarge = "";
    private MyBroadcast receiver;
    /**
     * Image buckets read once in init; the dialog's cancel path flattens them into one list for
     * ImageGridActivity.
     */
    List<ImageBucket> dataList;
    private static final int GET_IMAGE = 1;
    private static final int CAMERA_IMAGE = 3;
    AlbumHelper helper;
    /**
     * userMsg holds app-wide values such as the login phone number; uspf_telphone is the
     * preferences file keyed by that number and supplies the token and the stored location.
     */
    private UserSharedPreferences userMsg, uspf_telphone;
    private String waybillno = "", planNo = "", personname = "";
    /**
     * Stop sequence number from the launching intent, sent as sn; it is 0 when the extra is
     * absent.
     */
    private int sequenceNO;
    @ViewInject(id = R.id.before_lay)
    LinearLayout before_lay;
    @ViewInject(id = R.id.after_lay)
    RelativeLayout after_lay;
    /**
     * Static, so the id set in dealReceiver can still be read when the handler or the service
     * connection starts the upload after finish().
     */
    private static int staticEventID;
    /**
     * Sent as the type parameter of the report; set back to 2 whenever a camera photo is accepted.
     */
    private int file_type = 2;
    Intent intent;
    /**
     * Message code for starting the upload; the handler also reacts to 10086, which loading sends
     * to trigger updateImage.
     */
    private static final int START_SERVICE = 1;
    /**
     * Version code as text, parsed back to an int when the upload service is started; it stays
     * empty if the package lookup fails.
     */
    private String localVersion = "";
    private String theLon = "";
    private String theLat = "";
    private String theAddress = "";
    /**
     * Both endpoints are built per instance from the ETMS base URL: this one for the event report,
     * the next for the file upload.
     */
    private String reportEventUrl = YunDaoleUrlHelper.getEtmsUrl() + "/ReportTransportEvent";
    private String uploadFileUrl = YunDaoleUrlHelper.getEtmsUrl() + "/UploadFileOrImg";
    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callback_order);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    /**
     * Loads album data, preferences, the version code and the waybill extras. It then shows the
     * empty before-photo layout and registers the receiver that continues the submit flow. The
     * submit text stays hidden until a photo is taken.
     */
    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        dataList = helper.getImagesBucketList(false);
        userMsg = new UserSharedPreferences(CallBackOrderActivity.this);
        // Must come after userMsg, because this preferences file is named by the stored phone
        // number.
        uspf_telphone = new UserSharedPreferences(CallBackOrderActivity.this, userMsg.getPhoneNum());
        try {
            localVersion = String.valueOf((getPackageManager().getPackageInfo(getPackageName(), 0)).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_operate.setText("提交");
        tv_operate.setVisibility(View.GONE);
        tv_tag.setText("回单");
        // These extras are null if the caller leaves them out; they are passed on unchanged to the
        // server and to ImageGridActivity.
        waybillno = getIntent().getStringExtra("waybillno");
        planNo = getIntent().getStringExtra("planNo");
        personname = getIntent().getStringExtra("personname");
        sequenceNO = getIntent().getIntExtra("sequenceNO", 0);
        before_lay.setVisibility(View.VISIBLE);
        after_lay.setVisibility(View.GONE);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.beldalin.e6yundriver.callback");
        receiver = new MyBroadcast();
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {

            @Override
            public void onReceiver(Context context, Intent intent) {
                dealReceiver(intent);

            }
        });
        // Paired with unregisterReceiver in onDestroy, so the location broadcast is handled only
        // while this activity exists.
        registerReceiver(receiver, mFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The dialog's submit button opens the camera. Its cancel button clears the shared Bimp
     * selection and the saved files, then opens the album grid with every image from every bucket.
     */
    public void choosephoto(View view) {
        ChoosePhotoDialog updataphoto = new ChoosePhotoDialog(CallBackOrderActivity.this);
        updataphoto.show();
        updataphoto.setOnSubmitClickListener(new ChoosePhotoDialog.OnSubmitClickListener() {

            @Override
            public void onSubmitClick() {
                //调出系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String filename = InfoHelper.getFileName() + ".jpg";
                // filePath is kept in a field because the camera writes the image to EXTRA_OUTPUT.
                // onActivityResult then reads this field instead of the returned Intent. The file
                // lies in the app's image folder, handed to the camera through the FileProvider.
                filePath = InfoHelper.getImagePath(CallBackOrderActivity.this) + filename;
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        InfoHelper.getImageFileUri(CallBackOrderActivity.this, filePath));
                startActivityForResult(intent, CAMERA_IMAGE);

            }
        });
        updataphoto.setOnCancleClickListener(new ChoosePhotoDialog.OnCancleClickListener() {

            @Override
            public void onCancleClick() {
                // Resets the shared selection so the grid starts empty: decoded bitmaps, chosen
                // paths and the count of decoded entries.
                Bimp.bmp.clear();
                Bimp.drr.clear();
                Bimp.max = 0;
                FileUtils.deleteDir();
                Intent intent = new Intent(CallBackOrderActivity.this, ImageGridActivity.class);
                List list = new ArrayList();
                for (int i = 0; i < dataList.size(); i++) {
                    list.addAll(dataList.get(i).imageList);
                }
                // The raw ArrayList is Serializable, which is what lets the cast pass it through
                // putExtra.
                intent.putExtra("imagelist", (Serializable) list);
                intent.putExtra("theType", 2);
                intent.putExtra("waybillno", waybillno);
                intent.putExtra("planNo", planNo);
                intent.putExtra("sequenceNO", sequenceNO);
                // This result is handled by the first branch of onActivityResult.
                startActivityForResult(intent, GET_IMAGE);
            }
        });
    }

    /**
     * Runs on the location broadcast that updateImage starts. The location is read from
     * uspf_telphone when the broadcast arrives, so the report carries whatever those preferences
     * hold at that moment. With thisLarge empty, nothing is sent.
     */
    private void dealReceiver(Intent intent) {
        if ("com.beldalin.e6yundriver.callback".equals(intent.getAction())) {
            theLon = uspf_telphone.getLocBean().getLon();
            theLat = uspf_telphone.getLocBean().getLat();
            theAddress = uspf_telphone.getLocBean().getAdress();
            if (!"".equals(thisLarge)) {
                try {
                    AjaxParams params = new AjaxParams();
                    params.put("m", HdcUtil.getUserPhoneIMIE(this));
                    params.put("p", userMsg.getPhoneNum());//当前登录用户登录手机号
                    params.put("tk", uspf_telphone.getLogonBean().getToken());
                    params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
                    params.put("apptp", userMsg.getAppType() + "");//App类别:A-安卓免费版,S-苹果免费版,IA-安卓联盟版
                    params.put("waybillgoodsid", "");//运单货物ID（货物循环上报时填）
                    params.put("waybillno", waybillno);//运单号
                    params.put("planno", planNo);//计划编号
                    params.put("type", file_type + "");//上传回单图片类型
                    params.put("firsttype", "回单上传");//一级事件名称（比如：回单上传/到卸货完成/开到卸货地）
                    params.put("secondtype", "");//二级事件名称（比如：回单上传时用的“足够回单”/“不够回单”）
                    params.put("remark", "");//备注信息
                    params.put("lon", theLon);//经度
                    params.put("lat", theLat);//纬度
                    params.put("address", theAddress);//地址
                    params.put("sn", sequenceNO + "");//位置序号（装货时填装货地序号/卸货时候填卸货地序号）
                    // The JSON reply carries status, and on success it may carry eventID; for any
                    // status other than 1 or 6, its msg is shown as a toast.
                    HttpUtils.getSSLFinalClinet().post(reportEventUrl, params, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            prodia.dismiss();
                            LogUtil.printd(TAG, t);
                            try {
                                JSONObject resultJson = new JSONObject(t);
                                int status = resultJson.getInt("status");
                                // Status 1 means accepted: a fresh one-shot location is uploaded
                                // on its own, the event id is saved with the photo paths, and the
                                // image upload is queued before the screen closes. Status 6 ends
                                // with only the dialog dismissed.
                                if (status == 1) {
                                    Toast.makeText(CallBackOrderActivity.this, "回单成功！", Toast.LENGTH_LONG).show();
                                    // The listener stops the service on its first fix and uploads
                                    // that fix, so it reports the position at submit time.
                                    final BDLocByOneService2 locSer = new BDLocByOneService2(getApplicationContext());
                                    locSer.start();
                                    locSer.setListener(new BDLocationListener() {
                                        @Override
                                        public void onReceiveLocation(BDLocation location) {
                                            try {
                                                locSer.stop();
                                                UploadLocationUtil uploadLoc = new UploadLocationUtil(CallBackOrderActivity.this);
                                                uploadLoc.uploadLocationData(location);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    if (resultJson.has("eventID")) {
                                        int EventID = resultJson.getInt("eventID");
                                        staticEventID = EventID;
                                        // Puts a semicolon after every path, e.g. paths a.jpg and
                                        // b.jpg give "a.jpg;b.jpg;".
                                        StringBuilder sb = new StringBuilder();
                                        for (int i = 0; i < Bimp.drr.size(); i++) {
                                            sb.append(Bimp.drr.get(i));
                                            if (i < Bimp.drr.size()) {
                                                sb.append(";");
                                            }
                                        }
                                        // Stores the joined paths in preferences under the
                                        // returned event id.
                                        userMsg.setEventIDPath(EventID, sb.toString());
                                    }
                                    // The handler runs this message after finish() is called and
                                    // uses the application context, so the upload service is not
                                    // tied to this activity.
                                    Message m = new Message();
                                    m.what = START_SERVICE;
                                    handler.sendMessage(m);
                                    finish();
                                } else if (status == 6) {
                                } else {
                                    Toast.makeText(CallBackOrderActivity.this, resultJson.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged; the dialog is closed so the
                                // screen stays usable.
                                prodia.dismiss();
                                LogUtil.printe(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            // thisLarge and the layout are left as they are, so the user can press
                            // submit again.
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
    }

    /**
     * Shows the blocking dialog and starts BDLocByOneService; the report itself goes out later
     * from dealReceiver, when the location broadcast arrives.
     */
    public void updateImage() {
        String hint = "正在加载数据，请稍后...";
        prodia = LoadingDialogUtil.createLoadingDialog(CallBackOrderActivity.this, hint, true);
        prodia.show();
        Intent intent1 = new Intent(CallBackOrderActivity.this, BDLocByOneService.class);
        // "callback" is passed as the type for this service start. This activity's receiver only
        // handles the "com.beldalin.e6yundriver.callback" action.
        intent1.putExtra("type", "callback");
        startService(intent1);
    }

    /**
     * Click handler of tv_operate, which becomes visible only after a camera photo is accepted.
     */
    public void toupdate(View v) {
        updateImage();
    }

    /**
     * Drops the shown photo: thisLarge is emptied and the before-photo layout returns. Any path
     * already added to Bimp.drr stays there.
     */
    public void closs(View v) {
        setUrlNull();
        tv_operate.setVisibility(View.GONE);
        before_lay.setVisibility(View.VISIBLE);
        after_lay.setVisibility(View.GONE);
    }

    public void setUrlNull() {
        thisLarge = "";
    }

    /**
     * With no photo, the shared selection is cleared and the activity goes back. With a photo, the
     * same clearing happens but the screen stays and returns to the before-photo layout, so a
     * second press leaves.
     */
    public void back(View v) {
        if ("".equals(thisLarge)) {
            Bimp.bmp.clear();
            Bimp.drr.clear();
            Bimp.max = 0;
            onBackPressed();
        } else {
            tv_operate.setVisibility(View.GONE);
            before_lay.setVisibility(View.VISIBLE);
            after_lay.setVisibility(View.GONE);
            setUrlNull();
            Bimp.bmp.clear();
            Bimp.drr.clear();
            Bimp.max = 0;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null data intent, such as when the grid closes without setting a result, is ignored.
        if (requestCode == GET_IMAGE) {
            if (data == null) {
                return;
            }
            // 通过读取返回的参数，判断进去相册的行为，是否为拍摄、点击左上角返回按钮、发图等行为。
            if (data.hasExtra("closs")) {
                finish();
            }

        } else if (requestCode == CAMERA_IMAGE) {
            // Cancelled or failed captures leave the current state unchanged.
            if (resultCode == RESULT_OK) {
                before_lay.setVisibility(View.GONE);
                after_lay.setVisibility(View.VISIBLE);
                file_type = 2;
                thisLarge = filePath;
                tv_operate.setVisibility(View.VISIBLE);
                if ("".equals(thisLarge)) {
                    return;
                }
                // At most five paths are kept. With four stored, this path becomes the fifth; with
                // five, it is not added, but it still becomes thisLarge and is previewed.
                if (Bimp.drr.size() < 5) {
                    Bimp.drr.add(thisLarge);
                }
                // The preview is drawn only when the file extension maps to the photo content
                // type; other files show the layout without an image.
                String format = com.beldalin.e6yundriver.util.FileUtils.getFileFormat(thisLarge);
                String type = MediaUtils.getContentType(format);
                if ("photo".equals(type)) {
                    Bitmap thumb = ImageUtil.getimage(thisLarge, 400.0f, 550.0f);
                    callback_image.setImageBitmap(thumb);
                    callback_image.setBackgroundResource(R.color.white);
                }
            }
        }
    }

    /**
     * Used only when no binder is held. On connection it starts the upload of thisLarge for
     * staticEventID, then unbinds at once and drops the binder. The earlier startService keeps the
     * service running after the unbind.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (UploadImageService.DownloadBinder) service;
            //这里传递了参数进来，表明这是以回单单独打开的service，仅仅上传回单图片。
            String path = thisLarge;
            // Same call as in the handler, so both routes start the upload with identical
            // arguments.
            binder.start(0, Integer.parseInt(localVersion), staticEventID, path, uploadFileUrl, 2);
            getApplicationContext().unbindService(this);
            binder = null;
        }
    };

    /**
     * Created with the activity on the main thread, so both messages are handled there:
     * START_SERVICE from a successful report and 10086 from loading.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == START_SERVICE) {
                // A held binder is reused directly; otherwise the service is started and bound,
                // and conn makes the same start call once connected.
                if (binder != null) {
                    String path = thisLarge;
                    binder.start(0, Integer.parseInt(localVersion), staticEventID, path, uploadFileUrl, 2);
                } else {
                    // The application context keeps the service start and the binding apart from
                    // this activity, which is finishing by then.
                    intent = new Intent(getApplicationContext(), UploadImageService.class);
                    getApplicationContext().startService(intent);
                    getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
                }
            }
            if (message.what == 10086) {
                updateImage();
            }
            return false;
        }
    });

    /**
     * The hardware back key clears the shared selection before the default handling closes the
     * activity. The on-screen back first returns from the after-photo layout instead.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Bimp.bmp.clear();
            Bimp.drr.clear();
            Bimp.max = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On a background thread, decodes every Bimp.drr path that has no bitmap yet and saves each as
     * a file. It then sends 10086 so the handler runs updateImage.
     */
    public void loading() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One loader at a time: a call made while another decodes waits, then carries on.
                synchronized (Bimp.class) {
                    // Bimp.max counts the entries handled, and the loop ends when it reaches drr's
                    // size. E.g. with three paths and max at 1, paths 1 and 2 are decoded and max
                    // ends at 3.
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                // Base name without folder or extension, e.g. /a/b/IMG_1.jpg gives
                                // IMG_1; it names the saved file.
                                String newStr = path.substring(
                                        path.lastIndexOf("/") + 1,
                                        path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);
                                Bimp.max += 1;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On a decode error, if a bitmap already exists at this index it
                                // is skipped. Otherwise the path is removed, which shrinks drr so
                                // the loop still ends.
                                if (Bimp.bmp.size() > Bimp.max) {
                                    Bimp.max += 1;
                                } else {
                                    Bimp.drr.remove(Bimp.max);
                                }
                            }
                        }
                    }
                }

                // Sent after the lock is released; the handler then runs updateImage on the main
                // thread.
                Message message = new Message();
                message.what = 10086;
                handler.sendMessage(message);
            }
        }).start();
    }
}
