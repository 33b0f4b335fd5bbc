/*
 * Runs the document-authentication screen, where a driver supplies three photos, tagged 51, 11 and
 * 1, and submits them for audit. On start, getData fetches the photos already on file and their
 * audit results into mUploadBeans, which always ends up with one bean per type. Choosing a photo
 * from the camera or album goes through showPic, which marks that bean modified and re-evaluates
 * the commit button. Commit runs a worker thread that uploads each changed photo and records it
 * with the server; every outcome is posted to mHandler. Once all three outcomes are in and all
 * succeeded, the handler calls savePersonData (registration flow) or modifyAudit. Chosen paths are
 * cached in the AuthCache preferences so they survive the activity being recreated.
 */
package com.beldalin.e6yundriver.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.bean.UploadPhotoBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoSelectDialog;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.RoundProgressBar;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 证件认证页
 */
public class AuthenticActivity extends Activity implements View.OnClickListener {

    /**
     * Bound by ViewUtils.inject in onCreate, so none of these views may be touched before that
     * call.
     */
    @ViewInject(R.id.linear_back)
    private LinearLayout linear_back;
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.img_jiaShiZheng)
    private ImageView img_jiaShiZheng;
    @ViewInject(R.id.relativeLayout_jiaShiZheng)
    private RelativeLayout relativeLayout_jiaShiZheng;
    @ViewInject(R.id.view_jiaShiZheng)
    private View view_jiaShiZheng;
    @ViewInject(R.id.img_jiaShiZheng_status)
    private ImageView img_jiaShiZheng_status;
    @ViewInject(R.id.tv_jiaShiZheng_hint)
    private TextView tv_jiaShiZheng_hint;

    @ViewInject(R.id.img_xingShiZheng)
    private ImageView img_xingShiZheng;
    @ViewInject(R.id.relativeLayout_xingShiZheng)
    private RelativeLayout relativeLayout_xingShiZheng;
    @ViewInject(R.id.view_xingShiZheng)
    private View view_xingShiZheng;
    @ViewInject(R.id.img_xingShiZheng_status)
    private ImageView img_xingShiZheng_status;
    @ViewInject(R.id.tv_xingShiZheng_hint)
    private TextView tv_xingShiZheng_hint;

    @ViewInject(R.id.img_car)
    private ImageView img_car;
    @ViewInject(R.id.relativeLayout_car)
    private RelativeLayout relativeLayout_car;
    @ViewInject(R.id.view_car)
    private View view_car;
    @ViewInject(R.id.img_car_status)
    private ImageView img_car_status;
    @ViewInject(R.id.tv_car_hint)
    private TextView tv_car_hint;
    @ViewInject(R.id.linear_car)
    private LinearLayout linear_car;

    @ViewInject(R.id.linear_zhengJian)
    private LinearLayout linear_zhengJian;

    @ViewInject(R.id.tv_stateHint)
    private TextView tv_stateHint;
    @ViewInject(R.id.tv_stateResult)
    private TextView tv_stateResult;
    @ViewInject(R.id.linear_content)
    private LinearLayout linear_content;

    @ViewInject(R.id.relative_progress)
    private RelativeLayout relative_progress;
    @ViewInject(R.id.pb_loading)
    private RoundProgressBar pb_loading;

    private Activity mActivity;

    /**
     * uspf reads the signed-in phone number; uspf_telphone is the per-phone store holding the
     * LogonBean (token, audit status) and the cached PhotoBean.
     */
    private UserSharedPreferences uspf, uspf_telphone;
    /**
     * Read from the "isModify" extra, defaulting to true; together with isInfoEdit it decides
     * whether a successful upload goes through savePersonData first.
     */
    private boolean isModify;
    // 如果是true，代表从注册页到认证页注册，否则从主页到认证页
    private boolean isInfoEdit;
    /**
     * Comma-separated registration fields, consumed only by savePersonData, which expects at least
     * 11 of them.
     */
    private String content;

    // 被系统回收后恢复的照片数据
    private ArrayList<UploadPhotoBean> mRestoreData;
    // 当前上传进度
    private int mCurrentRate;
    // 照片选择对话框
    private PhotoSelectDialog photoSelectDialog;
    // 当前选择的照片类型（51驾驶证、11行驶证、1车辆照片）
    private int photoTag;
    // 拍照保存路径
    private String tmpPhotoPath;
    // 广播
    private BroadcastReceiver mBroadcast;
    /**
     * Created in initData on the main thread, so messages posted from the upload thread and the
     * HTTP callbacks are all handled on the UI thread.
     */
    private Handler mHandler;
    /**
     * True while a submission is in progress; back() ignores the back key while it is set.
     */
    private boolean isCommit;
    /**
     * Set once any photo has been shown through showPic; outside the registration flow,
     * updateCommitBtn enables commit only after this.
     */
    private boolean isPicEdit = false;
    /**
     * One bean per photo type (51, 11, 1), holding the path, the server's audit result and the
     * modified/uploaded flags; both the commit-button rule and the upload loop iterate over it.
     */
    private List<UploadPhotoBean> mUploadBeans = new ArrayList<>();
    /**
     * Server endpoints: save registration data, change audit status, upload a file, record an
     * uploaded image, and fetch the photos already on file.
     */
    private final String URL_SAVE_USER_DATE_NEW = UrlBean.getBaseUrl() + "/AppV48/SavePersonalDataAppV48";
    private final String URL_MODIFY_AUDIT = UrlBean.getBaseUrl() + "/AppV48/UpdateAuditStatusAppV48";
    private final String urlUploadPic = UrlBean.getUrlUpLoad() + "/appUpload";
    private final String urlUploadPicCompleteCallback = UrlBean.getBaseUrl() + "/AppV48/UploadImageInfoAppV48";
    private final String URL_GET_PERSON_DATA = UrlBean.getUrlPrex() + "/GetPersonalData";

    /**
     * The extras written here are read back in initData under the same keys; a missing isModify is
     * treated as true.
     */
    public static void start(Context context, boolean isEdit, boolean isModify,
                             String content) {
        Intent intent = new Intent(context, AuthenticActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isModify", isModify);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentic);
        // 被系统回收的恢复数据
        if (savedInstanceState != null) {
            tmpPhotoPath = savedInstanceState.getString("tmpPhotoPath");
            photoTag = savedInstanceState.getInt("photoTag");
            mRestoreData = new ArrayList<>();
            SharedPreferences sp = getSharedPreferences("AuthCache", Context.MODE_PRIVATE);
            String iDiverCard1 = sp.getString("51", "");
            String vLicII1 = sp.getString("11", "");
            String vehicleCarema1 = sp.getString("1", "");
            // An empty string means that slot was never chosen; restored beans carry auditResult
            // "0" and are replayed through showPic once getData finishes.
            if (!"".equals(iDiverCard1)) {
                UploadPhotoBean upBean = new UploadPhotoBean(51, iDiverCard1, "0");
                mRestoreData.add(upBean);
            }
            if (!"".equals(vLicII1)) {
                UploadPhotoBean upBean = new UploadPhotoBean(11, vLicII1, "0");
                mRestoreData.add(upBean);
            }
            if (!"".equals(vehicleCarema1)) {
                UploadPhotoBean upBean = new UploadPhotoBean(1, vehicleCarema1, "0");
                mRestoreData.add(upBean);
            }
        }
        mActivity = this;
        // Registered with the app-wide activity stack; onDestroy pops it again.
        ActivityManager.getScreenManager().pushActivity(mActivity);
        MobclickAgent.updateOnlineConfig(mActivity);
        // Must run before initView, which dereferences the injected views.
        ViewUtils.inject(mActivity);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("AuthenticActivity");
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AuthenticActivity");
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path and the target slot, so a photo taken while the process was
        // killed can still be shown in onActivityResult.
        outState.putString("tmpPhotoPath", tmpPhotoPath);
        outState.putInt("photoTag", photoTag);
    }

    @Override
    protected void onDestroy() {
        // mBroadcast is registered in initData; the null check covers a destroy before that point.
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
        // Drops the shared album selection so a later screen does not see these picks.
        AlbumData.clear();
        ActivityManager.getScreenManager().popActivity(mActivity);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Back is swallowed while an upload is running; otherwise the user must confirm leaving in
        // a dialog.
        if (isCommit) {
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示",
                "你还未提交证件进行认证，将无法联系货主，确定要离开？");
        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

            @Override
            public void onSubmitClick() {
                finish();
            }
        });
        builder.show();
    }

    private void initView() {
        // Each document row is half the screen width less 30dp, e.g. (1080 - 90) / 2 = 495 px on a
        // 3x-density 1080-px screen.
        int hw = (HdcUtil.getWidthPixels(mActivity) - HdcUtil.dip2px(
                mActivity, 30)) / 2;
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
                HdcUtil.getWidthPixels(mActivity), hw);
        linear_zhengJian.setLayoutParams(parmas);
        // The same LayoutParams object is given to both rows, so this bottom margin, copied from
        // linear_car's own top margin, applies to linear_zhengJian as well.
        parmas.bottomMargin = ((LinearLayout.LayoutParams) linear_car
                .getLayoutParams()).topMargin;
        linear_car.setLayoutParams(parmas);

        linear_back.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        relativeLayout_jiaShiZheng.setOnClickListener(this);
        relativeLayout_xingShiZheng.setOnClickListener(this);
        relativeLayout_car.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        // Consuming every touch on the progress overlay keeps the views underneath from being
        // tapped during a submission.
        relative_progress.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        photoSelectDialog = new PhotoSelectDialog(this);
        photoSelectDialog
                .setOnPhotoAlbum(new PhotoSelectDialog.OnPhotoAlbumClickListner() {

                    @Override
                    public void onPhotoAlbum() {
                        try {
                            // The album picker answers through the SINGLE_SELECT_OK broadcast with
                            // flag "AuthenticActivity", handled in initData.
                            PhotoSingleSelectActivity
                                    .start(mActivity, "AuthenticActivity");
                            overridePendingTransition(R.anim.pop_window_in,
                                    R.anim.empty_anim);
                        } catch (Exception e) {
                            ToastUtils.show("找不到系统相册");
                        }
                    }
                });
        photoSelectDialog
                .setOnPhotoCamera(new PhotoSelectDialog.OnPhotoCameraClickListner() {

                    @Override
                    public void onPhotoCamera() {
                        try {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // The file name uses the current millisecond time so successive shots
                            // do not overwrite each other; the path is kept in tmpPhotoPath for
                            // onActivityResult.
                            String photoName = "Img_"
                                    + System.currentTimeMillis() + ".jpg";
                            tmpPhotoPath = SDCardCache
                                    .getCachePath(AuthenticActivity.this)
                                    + File.separator + photoName;
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(tmpPhotoPath)));
                            // Request code 1 is the one onActivityResult handles.
                            startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            ToastUtils.show("找不到系统相机");
                        }
                    }
                });
        photoSelectDialog
                .setOnBtncancle(new PhotoSelectDialog.OnBtnCancleClickListner() {

                    @Override
                    public void onBtnCancle() {
                        photoSelectDialog.hidden();
                    }
                });
    }

    private void initData() {
        // isEdit defaults to false and isModify to true when the extras are absent.
        Intent intent = getIntent();
        isModify = intent.getBooleanExtra("isModify", true);
        isInfoEdit = intent.getBooleanExtra("isEdit", false);
        content = intent.getStringExtra("content");

        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        // Also starts getData, so the beans are filled only after the request returns.
        updateStatus();

        mBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Only picks tagged for this screen are handled; photoTag, set when a slot was
                // tapped, decides which slot each path goes to.
                if ("SINGLE_SELECT_OK".equals(intent.getAction())
                        && "AuthenticActivity".equals(intent
                        .getStringExtra("flag"))) {
                    List<PhotoBean> currentSelectedPhotos = AlbumData
                            .getCurrentSelectedPhotos();
                    int size = currentSelectedPhotos.size();
                    for (int i = 0; i < size; i++) {
                        PhotoBean pb = currentSelectedPhotos.get(i);
                        showPic(pb.getPath());
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SINGLE_SELECT_OK");
        registerReceiver(mBroadcast, filter);

        // 三种照片都处理完后，value为0表示全部上传成功
        mHandler = new Handler() {
            // Starts at 51 + 11 + 1 = 63; each successful type subtracts its own tag, so it
            // reaches 0 only when all three succeed.
            private int value = 51 + 11 + 1;
            // Counts results of either kind; the check below relies on mUploadBeans posting
            // exactly three, one per type.
            private int flag = 0;

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // msg.obj carries the Boolean success of that photo's upload or skip.
                        if ((boolean) msg.obj) {
                            value -= 1;
                        }
                        flag++;
                        break;
                    case 11:
                        if ((boolean) msg.obj) {
                            value -= 11;
                        }
                        flag++;
                        break;
                    case 51:
                        if ((boolean) msg.obj) {
                            value -= 51;
                        }
                        flag++;
                        break;
                    // Sent by showProgress(false) to reset both counters before the next commit.
                    case 123:
                        value = 51 + 11 + 1;
                        flag = 0;
                        break;
                }
                // Example: 51 and 1 succeed, 11 fails, so value is 11 when flag hits 3 and the
                // progress is hidden as a failure.
                if (flag == 3) {
                    if (value == 0) {
                        // Only the registration path (isModify and isInfoEdit) saves personal data
                        // before changing the audit status; every other combination changes it
                        // directly.
                        if (isModify) {
                            if (isInfoEdit) {
                                savePersonData();
                            } else {
                                modifyAudit();
                            }
                        } else {
                            modifyAudit();
                        }
                    } else {
                        showProgress(false);
                    }
                }
            }
        };
    }

    private void updateStatus() {
        // -2 and -1 get the "not yet authenticated" hint, 2 gets the "rejected" hint with darkened
        // overlays; any other value leaves the layout defaults.
        String audStatus = uspf_telphone.getLogonBean().getAuditStatus();
        if ("-2".equals(audStatus) || "-1".equals(audStatus)) {
            tv_stateHint.setText("你还未进行认证，请上传照片进行认证");
            tv_stateHint.setTextColor(Color.parseColor("#333333"));
            tv_stateHint.setPadding(tv_stateHint.getPaddingLeft(), 30,
                    tv_stateHint.getPaddingRight(), 25);
            tv_stateHint.setCompoundDrawablesWithIntrinsicBounds(getResources()
                    .getDrawable(R.mipmap.text_hint), null, null, null);
        } else if ("2".equals(audStatus)) {
            tv_stateResult.setVisibility(View.VISIBLE);
            tv_stateHint.setText("你没有通过认证，请调整图片后重新认证");
            view_jiaShiZheng.setBackgroundColor(Color.parseColor("#55000000"));
            tv_jiaShiZheng_hint.setTextColor(getResources().getColor(R.color.white));
            tv_jiaShiZheng_hint.setTextSize(18);
            view_xingShiZheng.setBackgroundColor(Color.parseColor("#55000000"));
            tv_xingShiZheng_hint.setTextColor(getResources().getColor(R.color.white));
            tv_xingShiZheng_hint.setTextSize(18);
            view_car.setBackgroundColor(Color.parseColor("#55000000"));
            tv_car_hint.setTextColor(getResources().getColor(R.color.white));
            tv_car_hint.setTextSize(18);
        }

        // Always runs, whatever the status, to load the photos already on file.
        getData();
    }


    private void getData() {
        AjaxParams reqParams = ReqParams.getParams(this);
        Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(this,
                getResources().getString(R.string.str_loading), true);
        loadingDialog.show();
        HttpUtils.getSSLFinalClinet().post(URL_GET_PERSON_DATA, reqParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jObj = JSON.parseObject(arg0);
                    // s "1" is success, "2" shows InvaliDailog with the auth text, and anything
                    // else toasts message m.
                    if ("1".equals(jObj.getString("s"))) {
                        com.beldalin.e6yundriver.bean.PhotoBean photoBean = uspf_telphone.getPhotoBean();
                        JSONArray pArr = jObj.getJSONArray("pArr");
                        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
                        bitmapUtils.configDiskCacheEnabled(true)
                                .configMemoryCacheEnabled(true);
                        for (int i = 0; i < pArr.size(); i++) {
                            JSONObject obj = pArr.getJSONObject(i);
                            int type = obj.getIntValue("tp");
                            String uri = obj.getString("pUrl");
                            String pRes = obj.getString("pRes");
                            // Only the three known types become beans; other entries are still
                            // parsed but ignored.
                            if (51 == type || 11 == type || 1 == type) {
                                UploadPhotoBean upBean = new UploadPhotoBean(
                                        type, uri, pRes);
                                mUploadBeans.add(upBean);
                            }
                            // A type with no URL still gets a bean but keeps its default image and
                            // hint.
                            if (!StringUtils.isNull(uri)) {
                                if (51 == type) {
                                    photoBean.setDivePhoto(uri);
                                    bitmapUtils.display(img_jiaShiZheng, uri);
                                    // pRes "1" shows the passed icon and label; any other value
                                    // shows failed.
                                    if ("1".equals(obj.getString("pRes"))) {
                                        img_jiaShiZheng_status
                                                .setImageResource(R.mipmap.audit_ok);
                                        tv_jiaShiZheng_hint.setText("驾驶证（已通过）");
                                    } else {
                                        img_jiaShiZheng_status
                                                .setImageResource(R.mipmap.audit_failed);
                                        tv_jiaShiZheng_hint.setText("驾驶证（未通过）");
                                    }
                                }
                                if (11 == type) {
                                    photoBean.setLprePhoto(uri);
                                    bitmapUtils.display(img_xingShiZheng, uri);
                                    if ("1".equals(obj.getString("pRes"))) {
                                        img_xingShiZheng_status
                                                .setImageResource(R.mipmap.audit_ok);
                                        tv_xingShiZheng_hint.setText("行驶证（已通过）");
                                    } else {
                                        img_xingShiZheng_status
                                                .setImageResource(R.mipmap.audit_failed);
                                        tv_xingShiZheng_hint.setText("行驶证（未通过）");
                                    }
                                }
                                if (1 == type) {
                                    photoBean.setVprePhoto(uri);
                                    bitmapUtils.display(img_car, uri);
                                    if ("1".equals(obj.getString("pRes"))) {
                                        img_car_status
                                                .setImageResource(R.mipmap.audit_ok);
                                        tv_car_hint.setText("车辆照片（已通过）");
                                    } else {
                                        img_car_status
                                                .setImageResource(R.mipmap.audit_failed);
                                        tv_car_hint.setText("车辆照片（未通过）");
                                    }
                                }
                                uspf_telphone.setPhotoBean(photoBean);
                            }
                        }
                        // Adds empty beans for types the server omitted, so commit stays disabled
                        // until those slots are filled.
                        addMissingBeans();
                        updateCommitBtn();
                    } else if ("2".equals(jObj.getString("s"))) {
                        InvaliDailog.show(mActivity, jObj.getString("auth"));
                    } else {
                        ToastUtils.show(jObj.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.server_error);
                    // A malformed response still gets the three beans, so the commit rule and the
                    // handler count keep working.
                    addMissingBeans();
                    updateCommitBtn();
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Replays photos restored after recreation; each one sets photoTag first
                    // because showPic routes by it, and a path is kept only if a bean of that type
                    // exists.
                    if (mRestoreData != null && mRestoreData.size() > 0) {
                        for (int i = 0; i < mRestoreData.size(); i++) {
                            UploadPhotoBean upBean = mRestoreData.get(i);
                            photoTag = upBean.photoType;
                            showPic(upBean.photoPath);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(R.string.server_error);
                // With no server data all three slots count as unaudited and empty.
                UploadPhotoBean upBean1 = new UploadPhotoBean(51, "", "0");
                UploadPhotoBean upBean2 = new UploadPhotoBean(11, "", "0");
                UploadPhotoBean upBean3 = new UploadPhotoBean(1, "", "0");
                mUploadBeans.add(upBean1);
                mUploadBeans.add(upBean2);
                mUploadBeans.add(upBean3);

                if (mRestoreData != null && mRestoreData.size() > 0) {
                    for (int i = 0; i < mRestoreData.size(); i++) {
                        UploadPhotoBean upBean = mRestoreData.get(i);
                        photoTag = upBean.photoType;
                        showPic(upBean.photoPath);
                    }
                }
            }

        });
    }

    private void showPic(String path) {
        // Marks that the user changed at least one photo, which enables commit outside the
        // registration flow.
        isPicEdit = true;
        // The preview is requested at 400 by 400; upload uses the original file at path.
        Bitmap bitmap = BitmapUtil.getBitmap(path, 400, 400);
        // The overlay, status icon and hint are hidden so the new photo is shown bare; a photoTag
        // outside 51, 11 and 1 leaves every view unchanged.
        switch (photoTag) {
            case 1:
                img_car.setImageBitmap(bitmap);
                view_car.setVisibility(View.GONE);
                img_car_status.setVisibility(View.GONE);
                tv_car_hint.setVisibility(View.GONE);
                break;
            case 11:
                img_xingShiZheng.setImageBitmap(bitmap);
                view_xingShiZheng.setVisibility(View.GONE);
                img_xingShiZheng_status.setVisibility(View.GONE);
                tv_xingShiZheng_hint.setVisibility(View.GONE);
                break;
            case 51:
                img_jiaShiZheng.setImageBitmap(bitmap);
                view_jiaShiZheng.setVisibility(View.GONE);
                img_jiaShiZheng_status.setVisibility(View.GONE);
                tv_jiaShiZheng_hint.setVisibility(View.GONE);
                break;
        }
        // Keyed by the tag as a string ("51", "11", "1"), the same keys onCreate reads when
        // restoring.
        cache(photoTag + "", path);
        updateUploadPhotoBeans(photoTag, path);
    }

    private void addMissingBeans() {
        // Example: if the server returned only type 51, empty beans for 11 and 1 are added with
        // auditResult "0".
        int[] types = {51, 11, 1};
        for (int type : types) {
            boolean found = false;
            for (int i = 0; i < mUploadBeans.size(); i++) {
                if (mUploadBeans.get(i).photoType == type) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                mUploadBeans.add(new UploadPhotoBean(type, "", "0"));
            }
        }
    }

    /**
     * Close errors are ignored because this is used only on a path that has already failed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * commit() writes synchronously, so the path is stored before any recreation can happen.
     */
    private void cache(String tag, String s) {
        SharedPreferences sp = mActivity.getSharedPreferences("AuthCache",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tag, s);
        editor.commit();
    }

    /**
     * Called at the start of a commit, so restored paths are not replayed after a submission
     * attempt.
     */
    private void clearCache() {
        SharedPreferences sp = mActivity.getSharedPreferences("AuthCache",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Every bean of that type is updated; a type with no bean is silently ignored.
     */
    private void updateUploadPhotoBeans(int tag, String path) {
        int size = mUploadBeans.size();
        for (int i = 0; i < size; i++) {
            UploadPhotoBean upBean = mUploadBeans.get(i);
            if (upBean.photoType == tag) {
                upBean.photoPath = path;
                upBean.isModify = true;
            }
        }
        updateCommitBtn();
    }

    private void updateCommitBtn() {
        // Commit is blocked while any bean is unaudited ("0") and not replaced, e.g. 51 passed, 11
        // failed and untouched means disabled until a new 11 photo is chosen.
        boolean b = true;

        int size = mUploadBeans.size();
        for (int i = 0; i < size; i++) {
            UploadPhotoBean upBean = mUploadBeans.get(i);
            if ("0".equals(upBean.auditResult) && !upBean.isModify) {
                b = false;
                break;
            }
        }
        // When nothing blocks, the button is enabled in the registration flow, or once a photo was
        // picked; otherwise its state is left unchanged.
        if (b) {
            if (isInfoEdit) {
                tv_commit.setEnabled(true);
            } else if (isPicEdit) {
                tv_commit.setEnabled(true);
            }
            String audStatus = uspf_telphone.getLogonBean().getAuditStatus();
            if (isModify) {
                if ("-2".equals(audStatus) || "-1".equals(audStatus)) {
                    tv_stateHint.setText("申请认证通过，你就可以联系货主接活啦");
                }
            } else {
                tv_stateHint.setText("申请认证通过，你就可以联系货主接活啦");
            }
        } else {
            tv_commit.setEnabled(false);
        }
    }

    private void savePersonData() {
        // Fields by index: name, plate, vehicle type, two numbers, then six more strings; fewer
        // than 11 parts throws ArrayIndexOutOfBoundsException.
        String[] split = content.split(",");
        String dna = split[0];
        String vno = split[1];
        float vld = Float.parseFloat(split[3]);
        float vln = Float.parseFloat(split[4]);
        String vls = split[5];
        String isdding = split[6];
        String iscs = split[7];
        String vwidth = split[8];
        String vheight = split[9];
        String vstruct = split[10];
        // The two numbers are scaled by 1000 and truncated, e.g. "12.5" becomes 12500; a
        // non-numeric value throws NumberFormatException out of this method.
        vld *= (1000);
        vln *= (1000);

        String vLon = Integer.toString(((int) vld));
        String vLat = Integer.toString(((int) vln));
        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        AjaxParams params = ReqParams.getParams(mActivity);

        params.put("dNa", dna);
        params.put("vNo", vno);
        params.put("vTp", split[2]);
        // split[3], scaled, is sent as vLn and split[4] as vLd.
        params.put("vLn", vLon);
        params.put("vLd", vLat);
        params.put("vls", vls);
        params.put("isdd", isdding);
        params.put("iscs", iscs);
        params.put("vwidth", vwidth);
        params.put("vheight", vheight);
        params.put("vstruct", vstruct);
        params.put("iCd", "");
        params.put("pwd", "");
        params.put("sms", "");
        // The version code is sent as a decimal string.
        params.put("cVersion", HdcUtil.getVersionCode(getApplicationContext())
                + "");
        params.put("ivc", "");
        LogUtil.printd("注册上传参数-->>", params.toString());
        finalHttp.post(URL_SAVE_USER_DATE_NEW, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        ToastUtils.show(R.string.server_error);
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            org.json.JSONObject jObj = new org.json.JSONObject(arg0);
                            // The server returns a fresh token, which is stored before the audit
                            // change so that request carries it.
                            if ("1".equals(jObj.getString("s"))) {
                                LogonBean lb = uspf_telphone.getLogonBean();
                                lb.setToken(jObj.getString("tk"));
                                uspf_telphone.setLogonBean(lb);
                                modifyAudit();
                            } else {
                                ToastUtils.show(jObj.getString("m"));
                                showProgress(false);
                            }
                        } catch (JSONException e) {
                            // Any parse failure or error status ends the submission through
                            // showProgress(false), which also resets the handler.
                            showProgress(false);
                        }
                    }
                });
    }

    private void modifyAudit() {
        RequestParams params = ReqParams.getParams2(mActivity);
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
        utils.send(HttpRequest.HttpMethod.POST, URL_MODIFY_AUDIT, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jObj = JSONObject
                                    .parseObject(arg0.result);
                            // On success the new audit status is saved locally, other screens are
                            // told through the audsChanged broadcast, and the app returns to the
                            // main screen.
                            if ("1".equals(jObj.getString("s"))) {
                                String audStatus = jObj.getString("auds");
                                LogonBean lb = uspf_telphone.getLogonBean();
                                lb.setAuditStatus(audStatus);
                                uspf_telphone.setLogonBean(lb);
                                sendBroadcast(new Intent(
                                        "com.beldalin.e6yundriver.audsChanged"));
                                // Uploads bring the bar to at most 99 (33 per photo); this
                                // completes it.
                                pb_loading.setProgress(100);
                                ToastUtils.show("提交成功，我们会尽快处理");
                                Intent intent = new Intent(mActivity,
                                        MainActivity.class);
                                sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                mActivity.startActivity(intent);
                            } else {
                                showProgress(false);
                            }
                        } catch (Exception e) {
                            showProgress(false);
                        }
                    }
                });
    }

    public void onClick(View v) {
        // Each slot first stores its tag in photoTag, because the camera result and the album
        // broadcast both read it to know where the chosen photo goes.
        switch (v.getId()) {
            case R.id.linear_back:
                back();
                break;
            case R.id.tv_contact:
                DialPhone.dial(mActivity, "联系客服", "有事没事都可以拨打我们的客服电话"
                                + getResources().getString(R.string.str_hotline) + "，客服MM会以最快的速度帮你解决问题",
                        getResources().getString(R.string.str_hotline));
                break;
            case R.id.relativeLayout_jiaShiZheng:
                photoTag = 51;
                photoSelectDialog.show(photoTag);
                break;
            case R.id.relativeLayout_xingShiZheng:
                photoTag = 11;
                photoSelectDialog.show(photoTag);
                break;
            case R.id.relativeLayout_car:
                photoTag = 1;
                photoSelectDialog.show(photoTag);
                break;
            case R.id.tv_commit:
                // The cache is cleared even if the network check then stops the submission.
                clearCache();
                if (!NetworkUtil.isNetworkOk()) {
                    ToastUtils.show(R.string.net_error);
                    return;
                }
                showProgress(true);
                // Runs on a worker thread because uploadPic compresses and copies each image to a
                // file before sending.
                new Thread() {

                    public void run() {
                        for (int i = 0; i < mUploadBeans.size(); i++) {
                            UploadPhotoBean upBean = mUploadBeans.get(i);
                            // Only changed photos not yet accepted are sent; others report success
                            // at once, so a photo accepted in a failed earlier attempt is not
                            // re-uploaded.
                            if (upBean.isModify && !upBean.isUpload) {
                                uploadPic(upBean);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = upBean.photoType;
                                msg.obj = true;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }.start();
                break;
        }
    }

    private void showProgress(boolean b) {
        // isCommit follows the overlay, so back is blocked exactly while it shows.
        isCommit = b;
        if (b) {
            relative_progress.setVisibility(View.VISIBLE);
            tv_commit.setText("提交认证中");
        } else {
            relative_progress.setVisibility(View.GONE);
            tv_commit.setText("申请认证");
            // Progress and mCurrentRate restart from zero so the next attempt starts from an empty
            // bar.
            pb_loading.setProgress(0);
            mCurrentRate = 0;
            ToastUtils.show("提交认证失败");
            Message msg = Message.obtain();
            // Resets the handler's counters so three fresh results can be counted.
            msg.what = 123;
            mHandler.sendMessage(msg);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled camera leaves the slot unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }
                ToastUtils.show("拍照成功");
                showPic(tmpPhotoPath);
                // mRestoreData is non-null only after a restore; adding keeps a later getData
                // replay from dropping this new photo.
                if (mRestoreData != null) {
                    mRestoreData.add(new UploadPhotoBean(photoTag, tmpPhotoPath, "0"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the commit thread; every failure path posts a false result for this type so the
     * handler still counts three outcomes.
     */
    private void uploadPic(final UploadPhotoBean upBean) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("vc", HdcUtil.getVersionCode(this) + "");
        params.addBodyParameter("photoType", upBean.photoType + "");
        params.addBodyParameter("apptp", "" + uspf.getAppType());
        // The image is compressed with limits 1080 by 1920 and copied into a uniquely named temp
        // file for the multipart body.
        InputStream inputStream = ImageUtil.getCmpImg2Stream(upBean.photoPath, 1080, 1920);
        final File file = new File(SDCardCache.getCachePath(mActivity), "tmp_" + System.currentTimeMillis());
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024 * 4];
            int len = 0;
            // Copies in 4 KB chunks; a null stream throws here and is handled by the catch below
            // as a failed upload.
            while ((len = inputStream.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            inputStream.close();
            fos.close();
        } catch (Exception e) {
            closeQuietly(inputStream);
            closeQuietly(fos);
            // The partial temp file is removed before reporting failure.
            if (file.exists()) {
                file.delete();
            }
            Message msg = Message.obtain();
            msg.what = upBean.photoType;
            msg.obj = false;
            mHandler.sendMessage(msg);
            return;
        }
        params.addBodyParameter("file", file);
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
        utils.send(HttpRequest.HttpMethod.POST, urlUploadPic, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The temp file is removed once the response is in, whether or not the follow-up
                // request succeeds.
                uploadPicCompleteCallback(upBean, responseInfo.result);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            // Per-request field, so each photo tracks only its own share of the total bar.
            private int lastRate;

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (!isUploading) {
                    return;
                }
                // Each photo contributes up to a third of 100, e.g. 500 of 1000 bytes gives 50 / 3
                // = 16; only the change since the last call is added.
                int i = (int) (current * 100 / total / 3);
                mCurrentRate += i - lastRate;
                lastRate = i;
                pb_loading.setProgress(mCurrentRate);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                Message msg = Message.obtain();
                msg.what = upBean.photoType;
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Second step of an upload: records the stored file's ID and URL with the server, and only
     * then marks the bean uploaded.
     */
    private void uploadPicCompleteCallback(final UploadPhotoBean upBean, String result) {
        RequestParams params = ReqParams.getParams2(mActivity);
        params.addBodyParameter("pTp", "" + upBean.photoType);
        params.addBodyParameter("sTp", "2");
        params.addBodyParameter("tp", "");

        try {
            JSONObject jObj = JSONObject.parseObject(result);
            // Both fields are read before status is checked; a missing or non-"1" status reports
            // failure without sending the record request.
            params.addBodyParameter("pId", jObj.getString("photoID"));
            params.addBodyParameter("pUrl", jObj.getString("imgurl"));
            if (!"1".equals(jObj.getString("status"))) {
                Message msg = Message.obtain();
                msg.what = upBean.photoType;
                msg.obj = false;
                mHandler.sendMessage(msg);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = upBean.photoType;
            msg.obj = false;
            mHandler.sendMessage(msg);
            return;
        }
        com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
        utils.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
        utils.send(HttpRequest.HttpMethod.POST, urlUploadPicCompleteCallback, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jObj = JSONObject.parseObject(responseInfo.result);
                            if (!"1".equals(jObj.getString("s"))) {
                                Message msg = Message.obtain();
                                msg.what = upBean.photoType;
                                msg.obj = false;
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = upBean.photoType;
                                msg.obj = true;
                                // Set before posting the success, so a retry after another photo's
                                // failure skips this one.
                                upBean.isUpload = true;
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = upBean.photoType;
                            msg.obj = false;
                            mHandler.sendMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure on the record request counts as a failed photo, so the
                        // whole submission is reported failed.
                        Message msg = Message.obtain();
                        msg.what = upBean.photoType;
                        msg.obj = false;
                        mHandler.sendMessage(msg);
                    }
                });
    }

}
