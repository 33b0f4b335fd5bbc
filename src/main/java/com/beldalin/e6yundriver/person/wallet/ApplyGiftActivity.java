/*
 * Collects a recipient's name, phone, area and address for a gift request and posts them with the
 * ids passed to start(). On open, getDefault() fills those fields from the server. Each text
 * change runs updateCommitBtn(), which caches the four values in recna, recph, recarea and recaddr
 * and enables the commit button only when none is empty; submitApply() then sends those cached
 * values. Three document tiles share one photo dialog: a tap stores the slot's photo type in
 * curPhotoTag. The picked or captured image comes back through a broadcast or request 1 and
 * reaches showPic(), which uses that tag to pick the tile and UploadPhotoBean to update.
 */
package com.beldalin.e6yundriver.person.wallet;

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
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoSelectDialog;
import com.beldalin.e6yundriver.dictionaries.CountySelectActivity;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.person.invoice.InvoiceOkActivity;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The activity is its own click listener and text watcher, so onClick and afterTextChanged serve
 * every view that initView() wires up.
 */
public class ApplyGiftActivity extends Activity implements View.OnClickListener, TextWatcher {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.et_addr)
    private EditText et_addr;

    @ViewInject(R.id.img_yyzz)
    private ImageView img_yyzz;
    @ViewInject(R.id.img_yyzz_status)
    private ImageView img_yyzz_status;
    @ViewInject(R.id.tv_yyzz_hint)
    private TextView tv_yyzz_hint;
    @ViewInject(R.id.img_swdjz)
    private ImageView img_swdjz;
    @ViewInject(R.id.img_swdjz_status)
    private ImageView img_swdjz_status;
    @ViewInject(R.id.tv_swdjz_hint)
    private TextView tv_swdjz_hint;
    @ViewInject(R.id.img_khxkz)
    private ImageView img_khxkz;
    @ViewInject(R.id.img_khxkz_status)
    private ImageView img_khxkz_status;
    @ViewInject(R.id.tv_khxkz_hint)
    private TextView tv_khxkz_hint;

    @ViewInject(R.id.rl_yyzz)
    private RelativeLayout rl_yyzz;
    @ViewInject(R.id.rl_swdjz)
    private RelativeLayout rl_swdjz;
    @ViewInject(R.id.rl_khxkz)
    private RelativeLayout rl_khxkz;
    @ViewInject(R.id.ll_zhengJian)
    private LinearLayout ll_zhengJian;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.ll_yyzz_status)
    private LinearLayout ll_yyzz_status;
    @ViewInject(R.id.ll_swdjz_status)
    private LinearLayout ll_swdjz_status;
    @ViewInject(R.id.ll_khxkz_status)
    private LinearLayout ll_khxkz_status;
    @ViewInject(R.id.ll_khxkz)
    private LinearLayout ll_khxkz;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    private Activity mActivity;
    private int imgCount = 0;
    private PhotoSelectDialog photoSelectDialog;
    private String tmpPhotoPath;
    /**
     * The three beans are created in initData() with photo types 61, 10002 and 137; showPic()
     * fills the one whose type matches curPhotoTag.
     */
    UploadPhotoBean yyzzBean;
    UploadPhotoBean swdjzBean;
    UploadPhotoBean khxkzBean;
    /**
     * Both endpoints are built from UrlBean.getBaseUrl() when the activity is constructed, and
     * both are called through POST with the shared request params.
     */
    private final String urlApply = UrlBean.getBaseUrl() + "/AppV48/InsertReceiptGoodsAddress";
    private final String urlGetDefault = UrlBean.getBaseUrl() + "/AppV48/GetInvorceDefault";
    /**
     * Holds the photo type of the tile tapped last, and 0 until the first tap; showPic() ignores
     * any value other than 61, 10002 or 137.
     */
    private int curPhotoTag;
    private BroadcastReceiver mBroadcast;
    private int mCurrentRate;
    private UserSharedPreferences uspf;
    private UserSharedPreferences uspf_telphone;
    @ViewInject(R.id.rl_progress)
    private RelativeLayout rl_progress;
    @ViewInject(R.id.pb_loading)
    private RoundProgressBar pb_loading;
    /**
     * Sent unchanged as the "redids" parameter of the submit request.
     */
    private String redids;
    private String totalmon;
    /**
     * Cache of the form fields, refreshed only by updateCommitBtn(); submitApply() reads these
     * rather than the views.
     */
    private String recna;
    private String recph;
    private String recarea;
    private String recaddr;

    /**
     * Puts only the "redids" extra into the intent, so a caller using this method leaves totalmon
     * null in onCreate.
     */
    public static void start(Context context, String redids) {
        Intent intent = new Intent(context, ApplyGiftActivity.class);
        intent.putExtra("redids", redids);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_gift);
        redids = getIntent().getStringExtra("redids");
        totalmon = getIntent().getStringExtra("totalmon");
        // Saved state overrides the intent extras. Restoring tmpPhotoPath and curPhotoTag lets a
        // camera result still reach the right tile if the activity was recreated while the camera
        // app was in front.
        if (savedInstanceState != null) {
            redids = savedInstanceState.getString("redids");
            totalmon = savedInstanceState.getString("totalmon");
            tmpPhotoPath = savedInstanceState.getString("tmpPhotoPath");
            curPhotoTag = savedInstanceState.getInt("curPhotoTag");
        }
        mActivity = ApplyGiftActivity.this;
        ActivityManager.getScreenManager().pushActivity(mActivity);
        MobclickAgent.updateOnlineConfig(mActivity);
        // Views must be injected before initView() and initData() run, because both use the
        // annotated fields directly.
        ViewUtils.inject(mActivity);
        // initView() runs first so the text watchers are already attached when getDefault() later
        // fills the fields.
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys here must match the ones read back in onCreate, or the values are lost on
        // recreation.
        outState.putString("redids", redids);
        outState.putString("totalmon", totalmon);
        outState.putString("tmpPhotoPath", tmpPhotoPath);
        outState.putInt("curPhotoTag", curPhotoTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApplyGiftActivity");
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyGiftActivity");
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in initData(); the null check covers a destroy before
        // initData() set mBroadcast.
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
        AlbumData.clear();
        // Pairs with the pushActivity call in onCreate.
        ActivityManager.getScreenManager().popActivity(mActivity);
        super.onDestroy();
    }

    private void initView() {
        // Half of the screen width less 30 dp worth of pixels. For example, with getWidthPixels
        // returning 1080 and dip2px returning 90, width is (1080 - 90) / 2 = 495.
        int width = (HdcUtil.getWidthPixels(mActivity) - HdcUtil.dip2px(mActivity, 30)) / 2;
        // Full screen width by that computed height, so the row of document tiles keeps a fixed
        // height tied to screen width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(HdcUtil.getWidthPixels(mActivity),
                width);
        ll_zhengJian.setLayoutParams(params);
        // The bank-permit row's current top margin is read before its params are replaced, and is
        // reused as the bottom margin of the params object it then receives.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) ll_khxkz.getLayoutParams();
        params.bottomMargin = params1.topMargin;
        ll_khxkz.setLayoutParams(params);

        ll_back.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        rl_yyzz.setOnClickListener(this);
        rl_swdjz.setOnClickListener(this);
        rl_khxkz.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        et_name.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        tv_city.addTextChangedListener(this);
        et_addr.addTextChangedListener(this);
        // swallow touches while the progress overlay is shown
        rl_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        photoSelectDialog = new PhotoSelectDialog(this);
        photoSelectDialog.setOnPhotoAlbum(new PhotoSelectDialog.OnPhotoAlbumClickListner() {

            @Override
            public void onPhotoAlbum() {

                try {
                    // The "ApplyGiftActivity" flag is sent back in the SINGLE_SELECT_OK broadcast,
                    // and the receiver in initData() checks it to ignore picks made for other
                    // screens.
                    PhotoSingleSelectActivity.start(mActivity, "ApplyGiftActivity");
                    ApplyGiftActivity.this.overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相册");
                }
            }
        });
        photoSelectDialog.setOnPhotoCamera(new PhotoSelectDialog.OnPhotoCameraClickListner() {

            @Override
            public void onPhotoCamera() {
                try {
                    // A missing camera app or an unusable cache path throws into the catch below,
                    // which shows a toast and starts no request.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String imgName = "Img_" + System.currentTimeMillis() + ".jpg";
                    // tmpPhotoPath is held in this field, and request 1 in onActivityResult
                    // reads it back. It is also written to the saved instance state.
                    tmpPhotoPath = SDCardCache.getCachePath(mActivity) + File.separator + imgName;
                    // EXTRA_OUTPUT tells the camera to write the full image to that file;
                    // onActivityResult then loads it from tmpPhotoPath rather than from the result
                    // intent.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmpPhotoPath)));
                    startActivityForResult(cameraIntent, 1);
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

    /**
     * Runs after initView(). The network load and the receiver registration both depend on the
     * listeners and beans set up before them.
     */
    private void initData() {
        uspf = new UserSharedPreferences(ApplyGiftActivity.this);
        uspf_telphone = new UserSharedPreferences(ApplyGiftActivity.this, uspf.getPhoneNum());
        yyzzBean = new UploadPhotoBean();
        // These three type codes must stay the same as the curPhotoTag values set in onClick and
        // the case labels in showPic(); if one changes alone, that tile stops updating.
        yyzzBean.setPhotoType(61);// 营业执照
        swdjzBean = new UploadPhotoBean();
        swdjzBean.setPhotoType(10002);// 税务登记
        khxkzBean = new UploadPhotoBean();
        khxkzBean.setPhotoType(137);// 开户许可
        getDefault();
        mBroadcast = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                // Both the action and the flag must match, since other screens can send the same
                // single-select action.
                if ("SINGLE_SELECT_OK".equals(intent.getAction())
                        && "ApplyGiftActivity".equals(intent.getStringExtra("flag"))) {
                    List<PhotoBean> arrayList = AlbumData.getCurrentSelectedPhotos();
                    int size = arrayList.size();
                    // Every selected photo goes to showPic() with the same curPhotoTag, so each
                    // one replaces the last in the same tile and only the final path remains.
                    for (int i = 0; i < size; i++) {
                        PhotoBean bean = arrayList.get(i);
                        showPic(bean.getPath());
                    }
                }else if("APPLY_INVOICE_OK".equals(intent.getAction())){//申请开票成功
                    finish();
                }

            }
        };
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("SINGLE_SELECT_OK");
        myIntentFilter.addAction("APPLY_INVOICE_OK");
        registerReceiver(mBroadcast, myIntentFilter);

    }

    /**
     * Relies on updateCommitBtn() having run since the last edit. The button is only enabled after
     * it has refreshed the cached fields, so a tap always sends the current values.
     */
    private void submitApply() {

        AjaxParams params = ReqParams.getParams(this);
        params.put("recna", recna);
        params.put("recph", recph);
        params.put("recaddr", recaddr);
        params.put("recarea", recarea);
        params.put("redids", redids);

        final Dialog mLoadingDialog = LoadingDialogUtil.createLoadingDialog(this,
                getResources().getString(R.string.str_loading), true);
        mLoadingDialog.show();
        // Retry count 2 lets the client resend a failed request before onFailure is called.
        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        finalHttp.configRequestExecutionRetryCount(2);
        finalHttp.post(urlApply, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = JSON.parseObject(t);
                    // Response field "s" selects the outcome: "1" is success, "2" shows
                    // InvaliDailog with the "auth" value, and any other value shows message "m" in
                    // a toast.
                    if ("1".equals(json.getString("s"))) {
                        startActivity(new Intent(mActivity, InvoiceOkActivity.class).putExtra("type", "2"));
                        // ACTION_CLOSE_GIFT is broadcast before this screen finishes, so other
                        // screens listening for it can close as well.
                        sendBroadcast(new Intent("ACTION_CLOSE_GIFT"));
                        finish();
                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    } else {
                        ToastUtils.show(json.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    /**
     * Uses the same "s", "auth" and "m" response protocol as submitApply(). On success the payload
     * sits in "da" as a JSON string.
     */
    private void getDefault() {

        AjaxParams params = ReqParams.getParams(this);
        final Dialog mLoadingDialog = LoadingDialogUtil.createLoadingDialog(this,
                getResources().getString(R.string.str_loading), true);
        mLoadingDialog.show();
        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        finalHttp.configRequestExecutionRetryCount(2);
        finalHttp.post(urlGetDefault, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(t);
                    if ("1".equals(json.getString("s"))) {
                        InvoiceDetailBean bean = JSONObject.parseObject(json.getString("da"), InvoiceDetailBean.class);
                        // Each setText also fires the text watcher, so updateCommitBtn() runs
                        // several times here; the direct call below settles the final state once.
                        et_name.setText(bean.getRecna());
                        et_phone.setText(bean.getRecph());
                        tv_city.setText(bean.getRecarea());
                        et_addr.setText(bean.getRecaddr());
                        updateCommitBtn();
                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    } else {
                        ToastUtils.show(json.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.show(R.string.server_error);
            }
        });

    }

    private void showPic(String path) {

        // The decode goes through BitmapUtil.getBitmap with 400 by 400 bounds instead of loading
        // the full camera or album image straight into the view.
        Bitmap bitmap = BitmapUtil.getBitmap(path, 400, 400);
        // Only the tile chosen by the last onClick changes; the photo is not checked against the
        // tile.
        switch (curPhotoTag) {
            case 61:
                img_yyzz.setImageBitmap(bitmap);
                img_yyzz_status.setVisibility(View.GONE);
                tv_yyzz_hint.setVisibility(View.GONE);
                // The url is cleared and the new local path stored, so the bean refers to the
                // freshly picked file and not to any earlier value.
                yyzzBean.setUrl("");
                yyzzBean.setPhotoPath(path);
                break;
            case 10002:
                img_swdjz.setImageBitmap(bitmap);
                img_swdjz_status.setVisibility(View.GONE);
                tv_swdjz_hint.setVisibility(View.GONE);
                swdjzBean.setUrl("");
                swdjzBean.setPhotoPath(path);

                break;
            case 137:
                img_khxkz.setImageBitmap(bitmap);
                img_khxkz_status.setVisibility(View.GONE);
                tv_khxkz_hint.setVisibility(View.GONE);
                khxkzBean.setUrl("");
                khxkzBean.setPhotoPath(path);
                break;

            default:
                break;
        }
        // Photos do not affect whether the button is enabled; the call only refreshes the cached
        // text fields.
        updateCommitBtn();

    }

    private void updateCommitBtn() {
        recna = et_name.getText().toString();
        recph = et_phone.getText().toString();
        recarea = tv_city.getText().toString();
        recaddr = et_addr.getText().toString();
        // All four fields must be non-empty for the button to be enabled. Whitespace counts as
        // content, so a field holding only a space passes this check.
        if (TextUtils.isEmpty(recna) || TextUtils.isEmpty(recph) || TextUtils.isEmpty(recarea)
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
                finish();
                break;
            case R.id.rl_yyzz:
                // The tag is set before the dialog opens because the album broadcast and the
                // camera result both read it later to pick the tile.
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
                // Request code 2 is handled in onActivityResult, which stores the chosen county id
                // as the view tag and its name as the text.
                startActivityForResult(
                        new Intent(mActivity, CountySelectActivity.class).putExtra("allName", "allName"), 2);
                break;
            case R.id.tv_commit:
                HdcUtil.loadViewSate(v);
                // The phone format is checked only on submit; updateCommitBtn() checks only that
                // the field is non-empty.
                if (!StringUtils.isMobileNO(et_phone.getText().toString())) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
                submitApply();
                break;
            case R.id.tv_contact:
                DialPhone.dial(mActivity, "联系客服", getResources().getString(R.string.str_hotline),
                        getResources().getString(R.string.str_hotline));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so a cancelled camera leaves the tile unchanged
        // even though tmpPhotoPath was already set.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                ToastUtils.show("拍照成功");
                // tmpPhotoPath comes from the field or from saved state restored in onCreate, and
                // curPhotoTag is still the tile tapped before the dialog opened.
                showPic(tmpPhotoPath);
                break;
            case 2:
                tv_city.setTag(data.getStringExtra("cId"));
                // Setting the text triggers the watcher, which re-checks the commit button and
                // caches the new area in recarea.
                tv_city.setText(data.getStringExtra("cName"));
                break;
            default:
                break;
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for the name, phone, city and address views registered in initView(), so any edit
        // re-checks the commit button.
        updateCommitBtn();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
