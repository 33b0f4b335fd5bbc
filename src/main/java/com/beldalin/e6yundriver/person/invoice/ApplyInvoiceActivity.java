/*
 * Lets a user supply the data for an invoice request: three document photos (one slot each) and a
 * recipient name, phone, area and address. At creation it injects the views, wires listeners, then
 * fetches saved defaults from the server to pre-fill the photo URLs and text fields. Photos come
 * either from the camera through onActivityResult or from the album through a broadcast, and both
 * paths end in showPic. Each photo or text change calls updateCommitBtn, which snapshots the
 * fields and enables submit only when all seven inputs are present. Submitting passes everything
 * to InvoiceDetailsActivity, and an "APPLY_INVOICE_OK" broadcast closes this screen.
 */
package com.beldalin.e6yundriver.person.invoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.InvoiceDetailBean;
import com.beldalin.e6yundriver.bean.UploadPhotoBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoSelectDialog;
import com.beldalin.e6yundriver.dictionaries.CountySelectActivity;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.RoundProgressBar;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ApplyInvoiceActivity extends Activity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;

    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;

    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;

    @ViewInject(R.id.img_yyzz)
    private ImageView img_yyzz;
    @ViewInject(R.id.img_swdjz)
    private ImageView img_swdjz;
    @ViewInject(R.id.img_khxkz)
    private ImageView img_khxkz;

    @ViewInject(R.id.rl_progress)
    private RelativeLayout rl_progress;

    @ViewInject(R.id.rl_yyzz)
    private RelativeLayout rl_yyzz;
    @ViewInject(R.id.rl_swdjz)
    private RelativeLayout rl_swdjz;
    @ViewInject(R.id.rl_khxkz)
    private RelativeLayout rl_khxkz;

    @ViewInject(R.id.img_yyzz_status)
    private ImageView img_yyzz_status;
    @ViewInject(R.id.img_swdjz_status)
    private ImageView img_swdjz_status;
    @ViewInject(R.id.img_khxkz_status)
    private ImageView img_khxkz_status;

    @ViewInject(R.id.ll_yyzz_status)
    private LinearLayout ll_yyzz_status;
    @ViewInject(R.id.ll_swdjz_status)
    private LinearLayout ll_swdjz_status;
    @ViewInject(R.id.ll_khxkz_status)
    private LinearLayout ll_khxkz_status;
    @ViewInject(R.id.tv_yyzz_hint)
    private TextView tv_yyzz_hint;
    @ViewInject(R.id.tv_swdjz_hint)
    private TextView tv_swdjz_hint;
    @ViewInject(R.id.tv_khxkz_hint)
    private TextView tv_khxkz_hint;

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_addr)
    private EditText et_addr;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    @ViewInject(R.id.ll_zhengJian)
    private LinearLayout ll_zhengJian;
    @ViewInject(R.id.ll_khxkz)
    private LinearLayout ll_khxkz;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;

    @ViewInject(R.id.pb_loading)
    private RoundProgressBar pb_loading;

    /**
     * Order ids and total amount from the starting intent; they are not shown here, only passed on
     * to InvoiceDetailsActivity on submit.
     */
    private String oids, totalmon;

    /**
     * Snapshot of the four recipient fields, refreshed by every updateCommitBtn call and read by
     * the submit branch of onClick.
     */
    private String recna, recph, recarea, recaddr;

    private int imgCount = 0;
    private BroadcastReceiver mBroadcast;

    private PhotoSelectDialog photoSelectDialog;

    /**
     * File path the camera was asked to write to; it is saved across recreation so the photo can
     * still be found when the camera result returns.
     */
    private String tmpPhotoPath;

    private Activity mActivity;
    private int mCurrentRate;

    private UserSharedPreferences uspf, uspf_telphone;

    /**
     * Endpoint that returns the user's stored invoice defaults, posted to by getDefault.
     */
    private final String urlGetDefault = UrlBean.getBaseUrl() + "/AppV48/GetInvorceDefault";

    /**
     * One bean per photo slot; a slot counts as filled when it has either a server URL or a local
     * photo path.
     */
    UploadPhotoBean yyzzBean, swdjzBean, khxkzBean;

    /**
     * Entry point for callers; oids and totalMon travel as intent extras and are read back in
     * onCreate.
     */
    public static void start(Context context, String oids, String totalMon) {
        final Intent starter = new Intent(context, ApplyInvoiceActivity.class);
        starter.putExtra("oids", oids);
        starter.putExtra("totalmon", totalMon);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applay_invoice);
        oids = getIntent().getStringExtra("oids");
        totalmon = getIntent().getStringExtra("totalmon");

        // Saved state overrides the extras, and also restores the pending camera path and the
        // photo slot in use, so a camera result that arrives after the activity was recreated
        // still lands in the right slot.
        if (savedInstanceState != null) {
            oids = savedInstanceState.getString("oids");
            totalmon = savedInstanceState.getString("totalmon");
            tmpPhotoPath = savedInstanceState.getString("tmpPhotoPath");
            curPhotoTag = savedInstanceState.getInt("curPhotoTag");
        }

        mActivity = this;
        ActivityManager.getScreenManager().pushActivity(mActivity);
        MobclickAgent.updateOnlineConfig(mActivity);

        // Injection must come before initView, because the @ViewInject fields stay null until it
        // runs.
        ViewUtils.inject(mActivity);
        initView();
        // initData runs after initView; the server callback it starts writes into views and relies
        // on the listeners already being set.
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("oids", oids);
        outState.putString("totalmon", totalmon);
        outState.putString("tmpPhotoPath", tmpPhotoPath);
        outState.putInt("curPhotoTag", curPhotoTag);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AplayInvoiceActivity"); // 统计页面
        // 第三方统计
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AplayInvoiceActivity");
        // 第三方统计
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initData and clears the shared album selection so later
        // screens do not see this screen's picks.
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
        AlbumData.clear();

        ActivityManager.getScreenManager().popActivity(mActivity);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Closing needs confirmation: finish only runs from the dialog's submit callback, and
     * back-press and the back button both route here.
     */
    private void back() {
        AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示", "确定要离开？");
        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                finish();
            }
        });
        builder.show();
    }


    private void initView() {

        LinearLayout.LayoutParams paramsZhengJian;

        // Each certificate image is half of the screen width minus 30dp; for example a 1080px
        // screen at density 3 gives (1080 - 90) / 2 = 495px of height.
        int imgWidth = (HdcUtil.getWidthPixels(mActivity) - HdcUtil.dip2px(mActivity,30)) / 2;
        paramsZhengJian = new LinearLayout.LayoutParams(HdcUtil.getWidthPixels(mActivity), imgWidth);
        ll_zhengJian.setLayoutParams(paramsZhengJian);

        // The same params instance is reused for ll_khxkz, so both rows share the full-width size
        // and the bottom margin copied from ll_khxkz's original top margin.
        LinearLayout.LayoutParams paramsKhxkz = (LinearLayout.LayoutParams) ll_khxkz.getLayoutParams();
        paramsZhengJian.bottomMargin = paramsKhxkz.topMargin;
        ll_khxkz.setLayoutParams(paramsZhengJian);

        ll_back.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        rl_yyzz.setOnClickListener(this);
        rl_swdjz.setOnClickListener(this);
        rl_khxkz.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        // The city label is watched as well as the three edit texts, so a city picked in
        // onActivityResult also re-runs the submit check.
        et_name.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        tv_city.addTextChangedListener(this);
        et_addr.addTextChangedListener(this);

        // Consumes every touch on the progress overlay so the views beneath it cannot be tapped
        // while it is shown.
        rl_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        photoSelectDialog = new PhotoSelectDialog(this);
        photoSelectDialog.setOnPhotoAlbum(new PhotoSelectDialog.OnPhotoAlbumClickListner() {
            @Override
            public void onPhotoAlbum() {
                try {
                    // The album result does not come back through onActivityResult; it arrives as
                    // a "SINGLE_SELECT_OK" broadcast carrying this same flag string.
                    PhotoSingleSelectActivity.start(mActivity, "AplayInvoiceActivity");
                    overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相册");
                }
            }
        });
        photoSelectDialog.setOnPhotoCamera(new PhotoSelectDialog.OnPhotoCameraClickListner() {
            @Override
            public void onPhotoCamera() {
                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // A timestamped name gives each capture its own file in the cache folder;
                    // request code 1 is handled in onActivityResult.
                    String imgName = "Img_" + System.currentTimeMillis() + ".jpg";
                    tmpPhotoPath = SDCardCache
                            .getCachePath(mActivity)
                            + File.separator
                            + imgName;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(tmpPhotoPath)));
                    startActivityForResult(intent, 1);

                } catch (Exception e) {
                    ToastUtils.show("找不到系统相机");
                }
            }
        });
        photoSelectDialog.setOnBtncancle(new PhotoSelectDialog.OnBtnCancleClickListner() {
            @Override
            public void onBtnCancle() {
                photoSelectDialog.hidden();
            }
        });
    }

    private void initData() {
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

        // Each photo type number doubles as the slot tag set in onClick and switched on in
        // showPic, so the three values must stay the same in all three places.
        yyzzBean = new UploadPhotoBean();
        yyzzBean.setPhotoType(61);

        swdjzBean = new UploadPhotoBean();
        swdjzBean.setPhotoType(10002);

        khxkzBean = new UploadPhotoBean();
        khxkzBean.setPhotoType(137);

        getDefault();

        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only album picks made for this screen are accepted; every selected photo goes
                // through showPic into the current slot, so with several picks the last one is
                // what remains.
                if ("SINGLE_SELECT_OK".equals(intent.getAction())) {
                    if ("AplayInvoiceActivity".equals(intent.getStringExtra("flag"))) {
                        List<PhotoBean> listPhotoBs = AlbumData.getCurrentSelectedPhotos();
                        int photoBsCount = listPhotoBs.size();
                        for (int i = 0; i < photoBsCount; i++) {
                            PhotoBean photoBean = listPhotoBs.get(i);
                            showPic(photoBean.getPath());
                        }
                    }
                } else if ("APPLY_INVOICE_OK".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("SINGLE_SELECT_OK");
        filter.addAction("APPLY_INVOICE_OK");
        registerReceiver(mBroadcast, filter);
    }

    /**
     * Posts the common request params with two retries. Status "1" fills the beans, images and
     * text fields from the "da" object; "8" shows the invalid-session dialog with the "auth"
     * value; any other status shows the "m" message.
     */
    private void getDefault() {
        AjaxParams params = ReqParams.getParams(this);

        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
                getResources().getString(R.string.str_loading), true);
        dialog.show();
        final FinalHttp fh = HttpUtils.getSSLFinalClinet();
        fh.configRequestExecutionRetryCount(2);
        fh.post(urlGetDefault, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String teString) {
                try {
                    JSONObject object = JSON.parseObject(teString);
                    if("1".equals(object.getString("s"))){

                        InvoiceDetailBean info = JSONObject.parseObject(object.getString("da"), InvoiceDetailBean.class);

                        // Server URLs fill the beans first, so a slot already on the server counts
                        // as filled without a new photo.
                        yyzzBean.setUrl(info.getBusurl());
                        swdjzBean.setUrl(info.getTaxurl());
                        khxkzBean.setUrl(info.getAccturl());

                        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
                        bitmapUtils.display(img_yyzz, info.getBusurl());
                        bitmapUtils.display(img_swdjz, info.getTaxurl());
                        bitmapUtils.display(img_khxkz, info.getAccturl());

                        // The "missing" status overlay is hidden only for slots that have a URL.
                        if(!TextUtils.isEmpty(info.getBusurl())){
                            ll_yyzz_status.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(info.getTaxurl())){
                            ll_swdjz_status.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(info.getAccturl())){
                            ll_khxkz_status.setVisibility(View.GONE);
                        }

                        // Each setText fires afterTextChanged, and the explicit updateCommitBtn
                        // below also covers the case where the photo URLs alone change the result.
                        et_name.setText(info.getRecna());
                        et_phone.setText(info.getRecph());
                        tv_city.setText(info.getRecarea());
                        et_addr.setText(info.getRecaddr());

                        updateCommitBtn();

                    }else if("8".equals(object.getString("s"))) {
                        InvaliDailog.show(mActivity, object.getString("auth"));
                    }else{
                        ToastUtils.show(object.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    /**
     * Tag of the photo slot being filled, set in onClick before the picker dialog opens and saved
     * across recreation; it stays 0 until a slot is tapped.
     */
    private int curPhotoTag;

    /**
     * 添加照片
     *
     * @param path
     */
    private void showPic(String path) {
        // The image is decoded with bounds of 400 by 400 for the preview only; the bean keeps the
        // original path.
        Bitmap bp = BitmapUtil.getBitmap(path, 400, 400);
        switch (curPhotoTag) {
            case 61:
                img_yyzz.setImageBitmap(bp);
                img_yyzz_status.setVisibility(View.GONE);
                tv_yyzz_hint.setVisibility(View.GONE);
                // Clearing the URL makes the new local photo replace the server copy for this
                // slot.
                yyzzBean.setUrl("");
                yyzzBean.setPhotoPath(path);
                break;
            case 10002:
                img_swdjz.setImageBitmap(bp);
                img_swdjz_status.setVisibility(View.GONE);
                tv_swdjz_hint.setVisibility(View.GONE);
                swdjzBean.setUrl("");
                swdjzBean.setPhotoPath(path);
                break;
            case 137:
                img_khxkz.setImageBitmap(bp);
                img_khxkz_status.setVisibility(View.GONE);
                tv_khxkz_hint.setVisibility(View.GONE);
                khxkzBean.setUrl("");
                khxkzBean.setPhotoPath(path);
                break;
        }
        // Runs even when curPhotoTag matches no case, in which case no slot changes.
        updateCommitBtn();
    }


    private void updateCommitBtn() {


        // These snapshots are what the submit branch sends, and they stay current because every
        // watched text change calls this method.
        recna = et_name.getText().toString();
        recph = et_phone.getText().toString();
        recarea = tv_city.getText().toString();
        recaddr = et_addr.getText().toString();

        // Submit stays disabled if any slot has neither a URL nor a local path, or if any of the
        // four text fields is empty.
        if ((TextUtils.isEmpty(yyzzBean.getUrl()) && TextUtils.isEmpty(yyzzBean.getPhotoPath()))
                || (TextUtils.isEmpty(swdjzBean.getUrl()) && TextUtils.isEmpty(swdjzBean.getPhotoPath()))
                || (TextUtils.isEmpty(khxkzBean.getUrl()) && TextUtils.isEmpty(khxkzBean.getPhotoPath()))
                || TextUtils.isEmpty(recna)
                || TextUtils.isEmpty(recph)
                || TextUtils.isEmpty(recarea)
                || TextUtils.isEmpty(recaddr)) {
            tv_commit.setEnabled(false);
        } else {
            tv_commit.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                back();
                break;
            // Each slot stores its tag before opening the picker, so whichever path returns the
            // photo knows where to put it.
            case R.id.rl_yyzz:
                curPhotoTag = 61;
                photoSelectDialog.show(curPhotoTag);
                break;
            case R.id.rl_swdjz:
                curPhotoTag = 10002;
                photoSelectDialog.show(curPhotoTag);
                break;
            case R.id.rl_khxkz:
                curPhotoTag = 137;
                photoSelectDialog.show(curPhotoTag);
                break;
            case R.id.tv_city:
                // Request code 2 returns the chosen county as "cId" and "cName", handled in
                // onActivityResult.
                startActivityForResult(new Intent(mActivity, CountySelectActivity.class).putExtra("allName", "allName"), 2);
                break;
            case R.id.tv_contact:
                DialPhone.dial(mActivity, "联系客服", getResources().getString(R.string.str_hotline), getResources().getString(R.string.str_hotline));
                break;
            case R.id.tv_commit:

                // The disabled state only guarantees the fields are non-empty; the phone format is
                // checked here, at submit time.
                if (!StringUtils.isMobileNO(et_phone.getText().toString())) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }

                InvoiceDetailsActivity.start(mActivity, oids, totalmon, recna,recph,recarea,recaddr,yyzzBean, swdjzBean, khxkzBean);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or city picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            ToastUtils.show("拍照成功");
            // The camera wrote the image to the EXTRA_OUTPUT file, so the path saved before launch
            // is read back here.
            showPic(tmpPhotoPath);
        } else if (requestCode == 2) {
            // The county id is kept as the view tag next to the displayed name; setText also
            // triggers the submit check through the watcher.
            tv_city.setTag(data.getStringExtra("cId"));
            tv_city.setText(data.getStringExtra("cName"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only this callback of the watcher does anything, re-checking the submit state after any
        // field edit.
        updateCommitBtn();
    }
}
