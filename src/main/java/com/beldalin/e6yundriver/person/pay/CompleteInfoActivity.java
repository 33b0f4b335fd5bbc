/*
 * Shows the supporting photos an order requires and lets the driver take or pick a replacement and
 * upload it. getData fetches the required-picture list for the order id passed by start, and
 * loadPic fills up to six fixed rows from it. Tapping a row records its index in mPosition, and
 * the photo dialog then opens the camera or a single-select album. The chosen path comes back
 * through onActivityResult or a broadcast, and showPic shows it in that row. The image is then
 * sent by two chained POSTs: uploadPic sends the file, and uploadPicCompleteCallback registers the
 * stored image.
 */
package com.beldalin.e6yundriver.person.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.util.TimeBean;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Screen state lives in fields. mWidgets maps a row index to its views, mPosition holds the row
 * being replaced, and photoPath holds the pending camera file. Everything runs on the main thread,
 * and the network callbacks update views directly.
 */
public class CompleteInfoActivity extends Activity {

    /**
     * Kept so that anonymous listeners and HTTP callbacks can reach the activity for dialogs,
     * BitmapUtils and isFinishing checks.
     */
    private Activity mActivity;

    @ViewInject(R.id.relative_back)
    private RelativeLayout relative_back;
    @ViewInject(R.id.sc_data)
    private ScrollView sc_data;
    @ViewInject(R.id.tv_no_data)
    private TextView tv_no_data;
    @ViewInject(R.id.linear_item_1)
    private LinearLayout linear_item_1;
    @ViewInject(R.id.linear_item_2)
    private LinearLayout linear_item_2;
    @ViewInject(R.id.linear_item_3)
    private LinearLayout linear_item_3;
    @ViewInject(R.id.linear_item_4)
    private LinearLayout linear_item_4;
    @ViewInject(R.id.linear_item_5)
    private LinearLayout linear_item_5;
    @ViewInject(R.id.linear_item_6)
    private LinearLayout linear_item_6;

    @ViewInject(R.id.tv_hint_1)
    private TextView tv_hint_1;
    @ViewInject(R.id.tv_hint_2)
    private TextView tv_hint_2;
    @ViewInject(R.id.tv_hint_3)
    private TextView tv_hint_3;
    @ViewInject(R.id.tv_hint_4)
    private TextView tv_hint_4;
    @ViewInject(R.id.tv_hint_5)
    private TextView tv_hint_5;
    @ViewInject(R.id.tv_hint_6)
    private TextView tv_hint_6;

    @ViewInject(R.id.img_main_item_1)
    private ImageView img_main_item_1;
    @ViewInject(R.id.img_main_item_2)
    private ImageView img_main_item_2;
    @ViewInject(R.id.img_main_item_3)
    private ImageView img_main_item_3;
    @ViewInject(R.id.img_main_item_4)
    private ImageView img_main_item_4;
    @ViewInject(R.id.img_main_item_5)
    private ImageView img_main_item_5;
    @ViewInject(R.id.img_main_item_6)
    private ImageView img_main_item_6;

    @ViewInject(R.id.view_item_1)
    private View view_item_1;
    @ViewInject(R.id.view_item_2)
    private View view_item_2;
    @ViewInject(R.id.view_item_3)
    private View view_item_3;
    @ViewInject(R.id.view_item_4)
    private View view_item_4;
    @ViewInject(R.id.view_item_5)
    private View view_item_5;
    @ViewInject(R.id.view_item_6)
    private View view_item_6;

    @ViewInject(R.id.img_item_1)
    private ImageView img_item_1;
    @ViewInject(R.id.img_item_2)
    private ImageView img_item_2;
    @ViewInject(R.id.img_item_3)
    private ImageView img_item_3;
    @ViewInject(R.id.img_item_4)
    private ImageView img_item_4;
    @ViewInject(R.id.img_item_5)
    private ImageView img_item_5;
    @ViewInject(R.id.img_item_6)
    private ImageView img_item_6;

    @ViewInject(R.id.tv_item_status_1)
    private TextView tv_item_status_1;
    @ViewInject(R.id.tv_item_status_2)
    private TextView tv_item_status_2;
    @ViewInject(R.id.tv_item_status_3)
    private TextView tv_item_status_3;
    @ViewInject(R.id.tv_item_status_4)
    private TextView tv_item_status_4;
    @ViewInject(R.id.tv_item_status_5)
    private TextView tv_item_status_5;
    @ViewInject(R.id.tv_item_status_6)
    private TextView tv_item_status_6;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;

    /**
     * One shared chooser dialog for all six rows. Which row it serves depends only on the
     * mPosition value set just before show().
     */
    private PhotoDialogBuilder photoDialogBuilder;
    private String photoPath;//拍照获取的图片路径
    private int mPosition = -1;//当前选择的是第几个按钮
    /**
     * Row index 0..5 by slot 0..5. Slot 0 is the row layout, whose tag holds the picture-type
     * code. Slot 1 is the title, 2 the main image, 3 the overlay view, 4 the small icon, and 5 the
     * status text, whose tag is "1" for passed review and "0" otherwise.
     */
    private View[][] mWidgets = new View[6][6];
    /**
     * uspf gives the logged-in phone number. uspf_telphone is a store keyed by that number, and
     * its logon bean supplies the audit status for the invalid-account dialog.
     */
    private UserSharedPreferences uspf, uspf_telphone;

    /**
     * Endpoint that returns the list of pictures required for the order, posted with the "orderid"
     * parameter.
     */
    private String picUrl = UrlBean.getBaseUrl() + "/AppV48/GetRequiredPicsOfOrder";

    /*上传图片*/
    private final String urlUploadPic = UrlBean.getUrlUpLoad() + "/appUpload";
    /*回调函数上传图片*/
    private final String urlUploadPicCompleteCallback = UrlBean.getBaseUrl() + "/AppV48/UploadImageInfoAppV48";
    /**
     * Listens for the album picker's result. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mBroadcast;

    /**
     * The oid extra is read back by getData and sent as "orderid". A missing extra makes
     * getStringExtra return null, which is then posted as is.
     */
    public static void start(Context context, String oid) {
        Intent intent = new Intent(context, CompleteInfoActivity.class);
        intent.putExtra("oid", oid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        // Injection must run right after setContentView and before initView, because initView
        // copies the injected fields into mWidgets. Called earlier, it would store nulls.
        ViewUtils.inject(this);
        mActivity = this;
        // Pushed onto the app's screen stack here and popped in onDestroy, so the two calls must
        // stay paired.
        ActivityManager.getScreenManager().pushActivity(this);
        initView();
        initData();

        // The album picker reports a selection through a broadcast rather than onActivityResult.
        // The flag check makes sure only selections requested by this screen are handled.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("SINGLE_SELECT_OK".equals(action)) {
                    String flag = intent.getStringExtra("flag");
                    if ("CompleteInfoActivity".equals(flag)) {
                        // AlbumData holds the selection statically. Every selected photo is passed
                        // to showPic with the same mPosition, so with several photos each one is
                        // displayed and uploaded in turn into the same row.
                        List<PhotoBean> currentSelectedPhotos = AlbumData.getCurrentSelectedPhotos();
                        for (int i = 0, size = currentSelectedPhotos.size(); i < size; i++) {
                            PhotoBean photoBean = currentSelectedPhotos.get(i);
                            String path = photoBean.getPath();
                            showPic(path);
                        }
                    }
                }
            }
        };

        // Registered after initView and initData, so a broadcast can only be handled once the rows
        // and the photo dialog exist.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SINGLE_SELECT_OK");
        registerReceiver(mBroadcast, filter);
    }

    /**
     * Request code 1 is the one used when the camera is launched in initView. Other codes and
     * non-OK results are ignored, which leaves photoPath unused after a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        ToastUtils.show("拍照成功");
                        showPic(photoPath);
                        break;
                }
                break;
        }
    }

    /**
     * Unregistering the receiver avoids a leaked registration. Clearing AlbumData keeps a later
     * screen from seeing this screen's selection.
     */
    @Override
    protected void onDestroy() {
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
        AlbumData.clear();
        ActivityManager.getScreenManager().popActivity(mActivity);
        super.onDestroy();
    }

    /**
     * The loop increments i before the branch tests it. So mWidgets[0] receives the item_1 views
     * and mWidgets[5] the item_6 views, and the branches test 1..6 while the array is indexed
     * 0..5.
     */
    private void initView() {
        for (int i = 0; i < 6; ) {
            View[] mWidget = mWidgets[i];
            i++;
            if (i == 1) {
                mWidget[0] = linear_item_1;
                mWidget[1] = tv_hint_1;
                mWidget[2] = img_main_item_1;
                mWidget[3] = view_item_1;
                mWidget[4] = img_item_1;
                mWidget[5] = tv_item_status_1;
            } else if (i == 2) {
                mWidget[0] = linear_item_2;
                mWidget[1] = tv_hint_2;
                mWidget[2] = img_main_item_2;
                mWidget[3] = view_item_2;
                mWidget[4] = img_item_2;
                mWidget[5] = tv_item_status_2;
            } else if (i == 3) {
                mWidget[0] = linear_item_3;
                mWidget[1] = tv_hint_3;
                mWidget[2] = img_main_item_3;
                mWidget[3] = view_item_3;
                mWidget[4] = img_item_3;
                mWidget[5] = tv_item_status_3;
            } else if (i == 4) {
                mWidget[0] = linear_item_4;
                mWidget[1] = tv_hint_4;
                mWidget[2] = img_main_item_4;
                mWidget[3] = view_item_4;
                mWidget[4] = img_item_4;
                mWidget[5] = tv_item_status_4;
            } else if (i == 5) {
                mWidget[0] = linear_item_5;
                mWidget[1] = tv_hint_5;
                mWidget[2] = img_main_item_5;
                mWidget[3] = view_item_5;
                mWidget[4] = img_item_5;
                mWidget[5] = tv_item_status_5;
            } else if (i == 6) {
                mWidget[0] = linear_item_6;
                mWidget[1] = tv_hint_6;
                mWidget[2] = img_main_item_6;
                mWidget[3] = view_item_6;
                mWidget[4] = img_item_6;
                mWidget[5] = tv_item_status_6;
            }
        }

        // Album, camera and cancel handlers are set once here. The album and camera handlers act
        // on whichever row mPosition names when they fire.
        photoDialogBuilder = new PhotoDialogBuilder(this);
        photoDialogBuilder.setOnPhotoAlbum(new PhotoDialogBuilder
                .OnPhotoAlbumClickListner() {
            @Override
            public void onPhotoAlbum() {
                try {
                    // The "CompleteInfoActivity" flag must match the string checked in the
                    // broadcast receiver, or the selection will be ignored.
                    PhotoSingleSelectActivity.start(CompleteInfoActivity.this, "CompleteInfoActivity");
                    overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相册");
                }
            }
        });
        photoDialogBuilder.setOnPhotoCamera(new PhotoDialogBuilder
                .OnPhotoCameraClickListner() {
            @Override
            public void onPhotoCamera() {
                try {
                    // Any exception while building or starting the camera intent is caught and
                    // shown as a toast, and photoPath may already have been set by then.
                    String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();//获取外部存储路径
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name depends on TimeBean.getCurrentDate(), so two shots that get
                    // the same value would write to the same path.
                    String fileName = "Img_" + TimeBean.getCurrentDate() + ".jpg";//照片命名
                    File out = new File(externalStoragePath, "HDCImg");//创建文件夹
                    if (!out.exists()) {
                        out.mkdirs();//创建文件夹
                    }
                    // Stored in a field because the camera returns only a result code.
                    // onActivityResult reads this path to know where the picture was written.
                    photoPath = externalStoragePath + File.separator + "HDCImg" + File.separator + fileName;//照片路径
                    // EXTRA_OUTPUT tells the camera app to write the full image to this file, so
                    // onActivityResult gets no bitmap in its data.
                    Uri uri = Uri.fromFile(new File(photoPath));
                    //照相机返回图片
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    //启动照相机
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相机");
                }
            }
        });
        photoDialogBuilder.setOnBtncancle(new PhotoDialogBuilder.OnBtnCancleClickListner() {
            @Override
            public void onBtnCancle() {
                photoDialogBuilder.hidden();
            }
        });

        // All six row handlers follow the same pattern and differ only in the index they assign. A
        // row whose status tag is "1" (passed review) asks for confirmation first, and any other
        // tag, including null before loadPic runs, opens the chooser at once.
        linear_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(tv_item_status_1.getTag())) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "该照片已通过审核，你确定要重传？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            // mPosition is set only when the user confirms, so cancelling the
                            // alert leaves the previous row selected.
                            mPosition = 0;
                            photoDialogBuilder.show();
                        }
                    });
                    builder.show();
                } else {
                    mPosition = 0;
                    photoDialogBuilder.show();
                }
            }
        });
        linear_item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(tv_item_status_2.getTag())) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "该照片已通过审核，你确定要重传？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            mPosition = 1;
                            photoDialogBuilder.show();
                        }
                    });
                    builder.show();
                } else {
                    mPosition = 1;
                    photoDialogBuilder.show();
                }
            }
        });
        linear_item_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(tv_item_status_3.getTag())) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "该照片已通过审核，你确定要重传？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            mPosition = 2;
                            photoDialogBuilder.show();
                        }
                    });
                    builder.show();
                } else {
                    mPosition = 2;
                    photoDialogBuilder.show();
                }
            }
        });
        linear_item_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(tv_item_status_4.getTag())) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "该照片已通过审核，你确定要重传？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            mPosition = 3;
                            photoDialogBuilder.show();
                        }
                    });
                    builder.show();
                } else {
                    mPosition = 3;
                    photoDialogBuilder.show();
                }
            }
        });
        linear_item_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(tv_item_status_5.getTag())) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "该照片已通过审核，你确定要重传？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            mPosition = 4;
                            photoDialogBuilder.show();
                        }
                    });
                    builder.show();
                } else {
                    mPosition = 4;
                    photoDialogBuilder.show();
                }
            }
        });
        linear_item_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(tv_item_status_6.getTag())) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "该照片已通过审核，你确定要重传？");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            mPosition = 5;
                            photoDialogBuilder.show();
                        }
                    });
                    builder.show();
                } else {
                    mPosition = 5;
                    photoDialogBuilder.show();
                }
            }
        });
        // Both the back area and the commit button only close the screen. Uploads are already
        // complete when each photo is picked, and commit starts enabled or disabled according to
        // the layout.
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * uspf must be created before uspf_telphone because the second store is keyed by the phone
     * number read from the first. getData runs last.
     */
    private void initData() {
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        getData();
    }

    /**
     * The guard stops a camera or album result that arrives before any row was tapped from
     * indexing mWidgets with -1.
     */
    private void showPic(String path) {
        if (mPosition == -1) return;
        View[] mWidget = mWidgets[mPosition];
        LinearLayout ll = (LinearLayout) mWidget[0];
        ImageView img_main_item = (ImageView) mWidget[2];
        View view_item = mWidget[3];
        ImageView img_item = (ImageView) mWidget[4];
        TextView tv_item_status = (TextView) mWidget[5];

        // The local path is shown at once, before the upload starts, so a failed upload still
        // leaves the new image on screen.
        BitmapUtils bitmapUtils_item = new BitmapUtils(mActivity);
        bitmapUtils_item.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
        bitmapUtils_item.display(img_main_item, path);

        // The overlay, icon and status are hidden. Setting the tag to "0" makes the next tap on
        // this row skip the "already approved" confirmation.
        view_item.setVisibility(View.GONE);
        img_item.setVisibility(View.GONE);
        tv_item_status.setVisibility(View.GONE);
        tv_item_status.setTag("0");

        // The photo type sent is the row layout's tag, which loadPic set from the server's pictp.
        // If that row was never loaded, String.valueOf turns a null tag into "null".
        uploadPic(String.valueOf(ll.getTag()), path);
    }

    /**
     * 获取从服务端返回过来的数据
     */
    private void getData() {
        // The dialog is not cancelable and stays up until onSuccess or onFailure dismisses it.
        final Dialog dialog = LoadingDialogUtil
                .createLoadingDialog(this, this.getResources().getString(R.string.msg_progress_dlg),
                        false);
        dialog.show();

        // Common request parameters come from ReqParams, with the order id added from the launch
        // intent.
        AjaxParams params = ReqParams.getParams(mActivity);
        params.put("orderid", getIntent().getStringExtra("oid"));

        HttpUtils.getSSLFinalClinet().post(picUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(t);
                    // "s" selects the outcome. "1" fills the rows, "0" shows the server message
                    // "m", and "2" shows the invalid-account dialog. Any other value does nothing
                    // beyond dismissing the loader.
                    if ("1".equals(jsonObject.getString("s"))) {
                        JSONObject da = jsonObject.getJSONObject("da");
                        JSONArray pics = da.getJSONArray("pics");//传过来的图片列表
                        // If "da" or "pics" is missing, the null dereference lands in the catch
                        // and shows the server-error toast. An empty list shows the no-data view.
                        if (pics.size() > 0) {
                            sc_data.setVisibility(View.VISIBLE);
                            // Row index follows list order. With 8 pictures, indices 6 and 7 reach
                            // loadPic and are dropped by its guard, so only six rows show.
                            for (int i = 0; i < pics.size(); i++) {
                                JSONObject obj = pics.getJSONObject(i);
                                loadPic(i, obj.getString("pictp"), obj.getString("url"),
                                        obj.getString("isauth"));
                            }
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    } else if ("0".equals(jsonObject.getString("s"))) {
                        ToastUtils
                                .show(jsonObject.getString("m"));
                    } else if ("2".equals(jsonObject.getString("s"))) {
                        //s值等于2时弹出失效提示
                        InvaliDailog.show(mActivity, uspf_telphone.getLogonBean().getAuditStatus());
                    }
                } catch (Exception ex) {
                    ToastUtils.show(R.string.server_error);
                } finally {
                    // The loader is dismissed only while the activity is alive, since a late
                    // callback after finish would otherwise touch a dead window. The same guard
                    // appears in every callback below.
                    if (dialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (dialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
                    dialog.dismiss();
                }
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    /**
     * 在第level项显示图片类型、图片和审核状态，超过6项的忽略
     */
    private void loadPic(int level, String expId, String url, String rightORerro) {
        // Only six rows exist in mWidgets, so anything past index 5 is ignored.
        if (level > 5) return;

        View[] mWidget = mWidgets[level];
        LinearLayout ll = (LinearLayout) mWidget[0];
        TextView tv_title = (TextView) mWidget[1];
        ImageView img_main_item = (ImageView) mWidget[2];
        View view_item = mWidget[3];
        ImageView img_item = (ImageView) mWidget[4];
        TextView tv_item_status = (TextView) mWidget[5];

        ll.setVisibility(View.VISIBLE);
        // The type code is stored on the row so that showPic can send it as photoType. Codes
        // outside the six listed leave the title text as it was.
        ll.setTag(expId);
        if ("134".equals(expId)) {
            tv_title.setText("驾驶证");
        } else if ("135".equals(expId)) {
            tv_title.setText("行驶证");
        } else if ("136".equals(expId)) {
            tv_title.setText("身份证");
        } else if ("31".equals(expId)) {
            tv_title.setText("保险");
        } else if ("132".equals(expId)) {
            tv_title.setText("灭火器");
        } else if ("133".equals(expId)) {
            tv_title.setText("挂车行驶证");
        }

        // When there is no URL, the row stays visible with only its title and the layout's default
        // image and status. The driver can still tap it to upload.
        if (StringUtils.isNull(url)) {
            return;
        }

        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
        bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
        bitmapUtils.display(img_main_item, url);
        // In ARGB, alpha 0x55 is 85 of 255, about one third opaque. This darkens the image behind
        // the status label.
        view_item.setBackgroundColor(Color.parseColor("#55000000"));
        img_item.setVisibility(View.GONE);
        tv_item_status.setVisibility(View.VISIBLE);
        // isauth "1" shows passed and sets tag "1", which triggers the re-upload confirmation. "0"
        // shows failed. Any other value, including null, hides the status, and both of those cases
        // set tag "0".
        if ("1".equals(rightORerro)) {
            tv_item_status.setText("已通过");
            tv_item_status.setTag("1");
            tv_item_status.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.auth_ok),
                    null, null, null);
        } else if ("0".equals(rightORerro)) {
            tv_item_status.setText("未通过");
            tv_item_status.setTag("0");
            tv_item_status.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.auth_fail),
                    null, null, null);
        } else {
            tv_item_status.setVisibility(View.GONE);
            tv_item_status.setTag("0");
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(final String photoType, String filePath) {
        // This loader stays up through the file copy and the upload request, and is dismissed
        // after the follow-up call has been started.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
                "正在上传图片，请稍后...",
                false);
        dialog.show();

        RequestParams params = new RequestParams();
        // These are fixed multipart fields: userID and userType are both "0", and vc is the app's
        // version code.
        params.addBodyParameter("userID", 0 + "");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("vc", String.valueOf(HdcUtil.getVersionCode(this)));
        params.addBodyParameter("photoType", String.valueOf(photoType));//图片类型

        //图片压缩
        InputStream stream = ImageUtil.getCmpImg2Stream(filePath, 1080.0F, 1920.0F);
        // The compressed image is copied to a uniquely named temp file in the app cache, because
        // the multipart body takes a File. Every path below deletes it.
        final File file = new File(SDCardCache.getCachePath(mActivity), "tmp_" + System.currentTimeMillis());
        FileOutputStream fos = null;
        // If getCmpImg2Stream returned null, stream.read throws, and the catch handles it: it
        // closes whatever is open, deletes the file, and reports failure.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // The stream is copied in 4096-byte chunks until read returns -1.
            while ((len = stream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            stream.close();
            fos.close();
        } catch (Exception ex) {
            // Closing is best effort here, and errors are swallowed so that cleanup and the
            // failure toast still happen.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
            if (file.exists()) {
                file.delete();
            }
            if (dialog.isShowing() && !mActivity.isFinishing()) {
                dialog.dismiss();
            }
            ToastUtils.show("上传失败，请重试！");
            // No request is sent when the temp file could not be written.
            return;
        }

        params.addBodyParameter("file", file);
        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        // A new xUtils client is built for each call and uses Apache's default SSLSocketFactory
        // instead of the custom one from HttpUtils.
        http.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
        http.send(HttpRequest.HttpMethod.POST, urlUploadPic, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The follow-up call is started before the temp file is deleted and this loader is
                // dismissed. Its own loader shows first, so a loader stays on screen between the
                // two steps.
                uploadPicCompleteCallback(photoType, responseInfo.result);

                if (file != null && file.exists()) {
                    file.delete();
                }
                if (dialog.isShowing() && !mActivity.isFinishing()) {
                    dialog.dismiss();
                }
            }

            // A transport failure deletes the temp file and shows the retry toast. The row keeps
            // the new local image, and its status stays hidden.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                if (dialog.isShowing() && !mActivity.isFinishing()) {
                    dialog.dismiss();
                }
                ToastUtils.show("上传失败，请重试！");
            }
        });
    }

    /**
     * 上传完成后的回调函数
     */
    private void uploadPicCompleteCallback(final String photoType, String result) {
        // Second step of an upload: it tells the main server which stored photo belongs to this
        // picture type, using the id and URL from the upload server's JSON.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
                "正在上传图片，请稍后...",
                false);
        dialog.show();

        // getParams2 supplies the common fields as xUtils RequestParams. The picture type goes in
        // pTp, sTp is fixed at "2" and tp is left empty.
        RequestParams params = ReqParams.getParams2(mActivity);
        params.addBodyParameter("pTp", String.valueOf(photoType));//图片类型
        params.addBodyParameter("sTp", 2 + "");
        params.addBodyParameter("tp", "");

        // pId and pUrl are added before status is checked. The params are used only when status is
        // "1".
        try {
            JSONObject object = JSONObject.parseObject(result);
            params.addBodyParameter("pId", object.getString("photoID"));
            params.addBodyParameter("pUrl", object.getString("imgurl"));

            String status = object.getString("status");
            // A status other than "1" ends the flow silently, with only the loader dismissed and
            // no toast.
            if (!"1".equals(status)) {
                if (dialog.isShowing() && !mActivity.isFinishing()) {
                    dialog.dismiss();
                }
                return;
            }
        } catch (Exception ex) {
            // Malformed JSON or a null result leads here, and the user is asked to retry.
            ex.printStackTrace();
            if (dialog.isShowing() && !mActivity.isFinishing()) {
                dialog.dismiss();
            }
            ToastUtils.show("上传失败，请重试！");
            return;
        }

        com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
        http.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
        // This is a separate request to the main server, so its failure leaves the file stored on
        // the upload server without being registered.
        http.send(HttpRequest.HttpMethod.POST, urlUploadPicCompleteCallback, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String str = responseInfo.result;
                    JSONObject jsonObject = JSONObject.parseObject(str);
                    String s = jsonObject.getString("s");

                    // Only "s" equal to "1" counts as success. A missing "s" also gives the
                    // failure toast.
                    if (!"1".equals(s)) {
                        ToastUtils.show("上传失败，请重试！");
                        return;
                    }
                    ToastUtils.show("上传成功！");
                    // Enabled only after a full two-step upload succeeds. The button itself just
                    // closes the screen.
                    btn_commit.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("上传失败，请重试！");
                } finally {
                    if (dialog.isShowing() && !mActivity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog.isShowing() && !mActivity.isFinishing()) {
                    dialog.dismiss();
                }
                ToastUtils.show("上传失败，请重试！");
            }
        });
    }
}
