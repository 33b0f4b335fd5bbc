/*
 * Hosts a WebView for the app's H5 pages and lets those pages drive native screens through a
 * JavaScript bridge registered as "ETMS". onCreate reads the "webUrl" and "title" extras,
 * configures the WebView, and then does one of three things: hands the url to an outside viewer
 * through openOutside, loads it here, or shows the error layout. MyWebViewClient and
 * MyWebChromeClient report progress, load failures and JS alerts or confirms, and they route work
 * that needs the main thread through the shared handler. Bridge methods open native screens or
 * dialogs. When those screens return, onActivityResult calls page functions such as taskData,
 * uploadPhoto and setCode. The activity also shares state through mPhone, filePath and the static
 * Bimp lists, which the photo flows fill before the upload is reported to the page.
 */
package com.beldalin.e6yundriver.person;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.bluetooth.ChatDeviceActivity;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.etms.NewJiaohuoActivity;
import com.beldalin.e6yundriver.etms.NewZhuanghuoActivity;
import com.beldalin.e6yundriver.etms.OrderDetailActivity;
import com.beldalin.e6yundriver.etms.UpdateEventActivity;
import com.beldalin.e6yundriver.etms.UpdateListActivity;
import com.beldalin.e6yundriver.etms.chooseimageview.AlbumHelper;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.e6yundriver.etms.chooseimageview.FileUtils;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageBucket;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageGridActivity;
import com.beldalin.e6yundriver.etms.dialog.ChoosePhotoDialog;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.etms.zxingqrcode.CaptureActivity;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.bean.MultPointsMapItemBean;
import com.beldalin.etmsdriver.utils.GPSUtils;
import com.beldalin.etmsdriver.utils.NavUtils;
import com.beldalin.etmsdriver.views.dialog.IknowCommenDialog;
import com.beldalin.etmsdriver.views.dialog.NavBaiduGaodeDialog;
import com.beldalin.etmsdriver.views.mult_points_map.OrderMultPointsMapActivity;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.ui.login.StartActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自带导航栏功能的WebView
 */

public class HdcBrowserActivity extends BaseFinalActivity {

    /**
     * These injected views are used from onCreate onward, after setContentView has inflated
     * activity_hdcbrowser.
     */
    @ViewInject(id = R.id.webview)
    WebView webview;
    @ViewInject(id = R.id.lay_top)
    LinearLayout lay_top;
    /**
     * ll_error and ll_web are toggled as a pair, so one of them is visible at a time: the error
     * panel with its refresh button, or the web content.
     */
    @ViewInject(id = R.id.ll_error)
    LinearLayout ll_error;
    @ViewInject(id = R.id.ll_web)
    LinearLayout ll_web;
    @ViewInject(id = R.id.progressbar)
    ProgressBar progressbar;
    @ViewInject(id = R.id.tv_refresh)
    TextView tv_refresh;
    /**
     * These fields are set from the launching Intent in onCreate; url is reused by the refresh
     * button when the WebView has no current url yet.
     */
    private WebSettings settings;
    private String url = "";
    private String title = "";
    private Activity mContext;
    private static final String TAG = "HdcBrowserActivity";
    private TextView tvTitle;
    /**
     * Holds the alert dialog that is currently shown, so onJsAlert can avoid stacking a second one
     * and onDestroy can dismiss it.
     */
    private Dialog alertDialog;// 弹出窗显示的dialog
    private AlertDialogBuilder confirmDialog;
    private TextView tv_update;// 修改车辆运输事件
    private TextView tv_tem_check;// 运单温度上报数据
    private PopupWindow popupWindow;
    private View view;
    private ImageView popwindow_show_img;
    /**
     * This is the number to dial, stored before the phone permission check because the permission
     * result arrives later in onRequestPermissionsResult.
     */
    private String mPhone;

    /**
     * This is the local path most recently passed to the page's uploadPhoto, taken from either the
     * camera file or the first picked image.
     */
    String thisLarge = "";

    /**
     * These are request codes for startActivityForResult and are matched only in onActivityResult.
     * LATE_IMAGE is instead compared with the "image_type" extra that the image grid returns.
     */
    private static final int CAMERA_IMAGE = 1;
    private static final int LATE_IMAGE = 2;
    private static final int RESULT_REFRESH = 166;
    private final int UPDATE_RESULT = 2;// 跳转到修改车辆事件
    private final int UPDATE_LIST = 3;// 查看车辆事件列表
    private final int TO_TEMP = 4;// 查看运输过程中温度列表
    private final int GET_QRCODE = 5;// 获取二维码
    /**
     * filePath is the path the camera was told to write to in upload(). It must survive until
     * onActivityResult(CAMERA_IMAGE) reads it.
     */
    String filePath = "";
    private String RunningTempTrsptUrl = "";
    /**
     * dataList holds the image buckets scanned by helper; it stays empty until initImages runs
     * after storage access is granted.
     */
    List<ImageBucket> dataList;
    AlbumHelper helper;
    private static final int GET_IMAGE = 1000;
    private static final int REQUEST_PERMISSIONS_STORAGE = 100;
    private static final int REQUEST_PERMISSIONS_PHONE = 101;

    /**
     * This becomes true once initImages has filled dataList. getPhotoUpload uses it to choose
     * between showing the upload dialog and asking for permission.
     */
    boolean ifLoadImageSuccess = false;

    /**
     * Runs on the main thread and dispatches by msg.what: 1 sets progress, 2 opens the share
     * dialog, 3 swaps to the error layout, and 999 passes location arguments to the page's
     * setLocation. Web callbacks and bridge methods post here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj carries the boxed newProgress from onProgressChanged, which ranges from
                // 0 to 100.
                int progress = (int) msg.obj;
                progressbar.setProgress(progress);
            } else if (msg.what == 2) {//h5分享
                QShareDialog.toShare(mContext, (ShareBean) msg.obj);
            } else if (msg.what == 3) {//加载失败
                ll_web.setVisibility(View.GONE);
                ll_error.setVisibility(View.VISIBLE);
            } else if (msg.what == 999) {//h5获取app定位数据
                // params is already a comma-separated list of single-quoted arguments built in
                // getLocation, so it is spliced into the call as is.
                String params = msg.obj.toString();
                // The check covers messages that arrive after onDestroy has destroyed the WebView
                // and set webview to null.
                if (webview != null) {
                    webview.loadUrl("javascript:setLocation(" + params + ")");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdcbrowser);
        // Pushing here pairs with popActivity in onDestroy; the size of that list decides whether
        // back closes this screen or restarts at StartActivity.
        ActivityManager.getScreenManager().pushActivity(this);
        mContext = this;
        url = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");

        if (getIntent().hasExtra("RunningTempTrsptUrl")) {
            RunningTempTrsptUrl = getIntent().getStringExtra("RunningTempTrsptUrl");
        }

        // The album helper is only initialised here; the actual image scan waits for the storage
        // permission in initImages.
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        dataList = new ArrayList<ImageBucket>();

        Topbuilder builder = new Topbuilder(HdcBrowserActivity.this, title);
        View topbuilder = builder.getTopBuilder();
        tvTitle = (TextView) topbuilder.findViewById(R.id.tv_title);
        popwindow_show_img = (ImageView) topbuilder.findViewById(R.id.popwindow_show_img);
        // The popup menu icon is offered only for this exact title, and showOrDismiss applies the
        // same title test later.
        if ("正在执行任务".equals(title)) {
            popwindow_show_img.setVisibility(View.VISIBLE);
            popwindow_show_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupWindow(v);
                }
            });
        } else {
            popwindow_show_img.setVisibility(View.GONE);
        }

        LinearLayout lay_back = (LinearLayout) topbuilder.findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this is the only tracked activity, StartActivity is launched first so that
                // closing the browser does not leave the task empty.
                if (ActivityManager.getActivityList().size() > 1) {

                    finish();

                } else {
                    startActivity(new Intent(mContext, StartActivity.class));
                    finish();

                }
            }
        });

        // Pages opened with the temperature title (as setPlanno does) or with an empty title get
        // no top bar. A null title fails both equals tests, so it still gets the bar.
        if ("温度数据".equals(title) || "".equals(title)) {
        } else {
            lay_top.addView(topbuilder, builder.getTilebarParam());
        }
        LogUtil.printI(mContext, "title：" + title);
        LogUtil.printI(mContext, "url：" + url);
        // JavaScript must be enabled before the page loads, or the ETMS bridge and the javascript:
        // calls made by this class would not run.
        settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);

        settings.setRenderPriority(RenderPriority.HIGH); // 提高渲染的优先级
        // With LOAD_NO_CACHE, each load and reload fetches fresh content from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
        // 设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        /* 保存表单数据 */
        settings.setSavePassword(true);
        settings.setSaveFormData(true);

        webview.requestFocusFromTouch();

        settings.setGeolocationEnabled(true);
        // This is the fixed app data path used to store geolocation permissions for pages.
        settings.setGeolocationDatabasePath("/data/data/com.beldalin.e6yundriver/databases/");

        settings.setDomStorageEnabled(true);

        webview.setFocusable(true);// 支持获取手势焦点，输入用户名、密码或其他

        webview.requestFocus();

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());
        // The "ETMS" name is the global that page scripts use to reach the JavaScriptInterface
        // methods.
        webview.addJavascriptInterface(new JavaScriptInterface(), "ETMS");

        // An http or https url outside the hosts that openOutside accepts is opened by the system,
        // and this activity closes right away. If the url is empty or the network check fails, the
        // error panel is shown instead of loading.
        if (!StringUtils.isNull(url) && openOutside(url)) {
            finish();
        } else if (!StringUtils.isNull(url) && NetworkUtil.isNetworkOk()) {
            webview.loadUrl(url);
        } else {
            ll_web.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        }

        tv_refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_error.setVisibility(View.GONE);
                ll_web.setVisibility(View.VISIBLE);
                // The WebView has no url when the first load never happened, for example when the
                // network was down at start. In that case the original url is loaded; otherwise
                // the current page is reloaded.
                if (TextUtils.isEmpty(webview.getUrl())) {
                    webview.loadUrl(url);
                } else {
                    webview.reload();
                }

            }
        });

        // Registration is guarded so that a repeated call does not register twice. It is matched
        // by unregister in onDestroy and lets onEventMainThread receive map selections.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread with the point chosen on the multi-point map, and the
     * point's sn is forwarded to the page's selOrderPointPosition as a quoted string.
     */
    public void onEventMainThread(MultPointsMapItemBean event) {
        Log.i("msg", event + "--" + event.getSn());
        if (webview != null) {
            webview.loadUrl("javascript:selOrderPointPosition('" + event.getSn() + "')");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history; only when there is no earlier page does it
            // close the activity, using the same rule as the top bar's back button.
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                if (ActivityManager.getActivityList().size() > 1) {

                    finish();

                } else {
                    startActivity(new Intent(mContext, StartActivity.class));
                    finish();

                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the view is detached from ll_web before destroy(). Setting
        // webview to null then lets the null checks in the handler and event callbacks skip the
        // destroyed view.
        if (webview != null) {
            webview.clearFormData();
            webview.clearCache(false);
            webview.clearHistory();
            webview.stopLoading();
            ll_web.removeView(webview);
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.hidden();
            confirmDialog = null;
        }
        // This unregister pairs with the register in onCreate, so the destroyed activity no longer
        // receives EventBus posts.
        EventBus.getDefault().unregister(this);

        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initImages();
            } else {
                ToastUtils.show(R.string.user_denied_permission);
            }
        } else if (requestCode == REQUEST_PERMISSIONS_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPhoneDialog();
            } else {
                ToastUtils.show(R.string.user_denied_permission);
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the images are scanned at once.
     * From API 23 the scan waits for the grant callback.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_STORAGE);
            } else {
                initImages();
            }
        } else {
            initImages();
        }
    }

    private void initImages() {
        // The false argument is passed as is to getImagesBucketList; the buckets it returns later
        // feed the image grid in upload's cancel branch.
        dataList = helper.getImagesBucketList(false);
        ifLoadImageSuccess = true;
    }

    /**
     * This uses the same runtime-permission pattern as checkStoragePermission, but the result is
     * the dial dialog for mPhone.
     */
    private void checkPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PERMISSIONS_PHONE);
            } else {
                showPhoneDialog();
            }
        } else {
            showPhoneDialog();
        }
    }

    private void showPhoneDialog() {
        // mPhone must already be set, either by shouldOverrideUrlLoading or by the bridge's call
        // method.
        DialPhone.dial(mContext, "拨打电话", "联系电话：" + mPhone, mPhone);
    }

    /**
     * 只有本应用自己的网页（*.example）在这里带着ETMS接口打开，其他网站交给系统浏览器
     */
    private boolean openOutside(String url) {
        Uri uri = Uri.parse(url);
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())
                || uri.getHost() != null && uri.getHost().endsWith(".example")) {
            return false;
        }
        // Callers treat a true result as meaning the url has been handled elsewhere: onCreate then
        // finishes, and shouldOverrideUrlLoading skips loading it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    /**
     * Reports page progress and replaces the default JavaScript alert and confirm boxes with the
     * app's own dialogs.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is posted to the handler as message 1 rather than set on progressbar here.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = newProgress;
            handler.sendMessage(msg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            super.onJsAlert(view, url, message, result);
            // Only one alert dialog is built at a time; a new alert that arrives while one is
            // showing creates no second dialog. The method still returns true, so WebView never
            // shows its default box.
            if (alertDialog == null || !alertDialog.isShowing()){
                View popupView = mContext.getLayoutInflater().inflate(R.layout.hdcdialog, null);
                alertDialog = new Dialog(mContext, R.style.dialog);
                alertDialog.setCancelable(false);
                alertDialog.setContentView(popupView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                FrameLayout frame_dialog = (FrameLayout) popupView.findViewById(R.id.framedialog);
                // The dialog frame takes four fifths of the screen width; on a 1080-pixel-wide
                // screen that is 1080 * 4 / 5 = 864 pixels.
                FrameLayout.LayoutParams paramsd = new FrameLayout.LayoutParams(HdcUtil.getWidthPixels(mContext) * 4 / 5,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                frame_dialog.setLayoutParams(paramsd);
                TextView tvHeader = (TextView) popupView.findViewById(R.id.tv_header);
                tvHeader.setText(view.getTitle());
                TextView tv_Content = (TextView) popupView.findViewById(R.id.tv_content);
                Button btn_cancle = (Button) popupView.findViewById(R.id.btn_cancle);
                btn_cancle.setVisibility(View.GONE);
                TextView tvDivider = (TextView) popupView.findViewById(R.id.tv_divider);
                tvDivider.setVisibility(View.GONE);
                Button btn_submit = (Button) popupView.findViewById(R.id.btn_submit);
                btn_submit.setText(getString(R.string.str_btn_confirm));
                btn_submit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed and cleared before confirm() so that the next
                        // onJsAlert builds a fresh one. confirm() releases the page script that is
                        // waiting on the alert.
                        alertDialog.dismiss();
                        alertDialog = null;
                        result.confirm();
                    }
                });
                tv_Content.setText(message);
                alertDialog.show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            super.onJsConfirm(view, url, message, result);
            // A new builder is made for each confirm and kept in confirmDialog only so onDestroy
            // can hide it. Each button resolves the JsResult exactly one way: submit confirms and
            // cancel cancels.
            confirmDialog = new AlertDialogBuilder(mContext, view.getTitle(), message);
            confirmDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                @Override
                public void onSubmitClick() {
                    result.confirm();

                }
            });
            confirmDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                @Override
                public void onCancleClick() {
                    result.cancel();
                }
            });
            confirmDialog.show();
            return true;
        }

    }

    /**
     * Tracks whether a page loaded any sub-resource; if a page finishes without loading any, it is
     * treated as a failed load and the error panel is shown.
     */
    class MyWebViewClient extends WebViewClient {
        /**
         * onPageStarted resets this flag and onLoadResource sets it, so at onPageFinished it tells
         * whether anything was fetched for the page.
         */
        boolean mIsLoadResource;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mIsLoadResource = false;
            progressbar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressbar.setVisibility(View.GONE);
            // When no resource was loaded, loading is stopped and message 3 swaps to the error
            // layout. The flag is then cleared for the next page either way.
            if (!mIsLoadResource) {
                view.stopLoading();
                handler.sendEmptyMessage(3);
            }
            mIsLoadResource = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The test matches "tel:" anywhere in the url, so the remainder after removing it is
            // used as the number; for example "tel:12345" gives "12345". The dial flow then waits
            // on the phone permission.
            if (url.contains("tel:")) {
                mPhone = url.replace("tel:", "");
                checkPhonePermission();
            } else if (!openOutside(url)) {
                super.shouldOverrideUrlLoading(view, url);
                mIsLoadResource = true;
                view.loadUrl(url);
                if (!StringUtils.isNull(view.getTitle())) {
                    tvTitle.setText(view.getTitle());
                }
            }
            // It always returns true, which tells WebView that this method has handled every
            // navigation itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            view.clearView();
            // The error panel is shown only when the page had loaded no resource yet, so a failure
            // after some content had loaded leaves the web layout in place.
            if (!mIsLoadResource) {
                handler.sendEmptyMessage(3);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any sub-resource request marks the current page as having loaded content;
            // onPageFinished and onReceivedError read this flag.
            mIsLoadResource = true;
            super.onLoadResource(view, url);

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /**
     * Offers the two photo sources: the submit button captures a new photo to filePath, and the
     * cancel button opens the image grid on the already-scanned images. Both flows finish in
     * onActivityResult.
     */
    private void upload() {
        final ChoosePhotoDialog dialog = new ChoosePhotoDialog(mContext);
        dialog.show();
        dialog.setOnSubmitClickListener(new ChoosePhotoDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                // 拍照上传
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The photo is stored under a directory inside InfoHelper's camera path, which is
                // created if missing. Its name comes from InfoHelper.getFileName plus ".jpg", and
                // the same path is kept in filePath for the result callback.
                String fileName = InfoHelper.getFileName();
                String carPath = InfoHelper.getCamerPath() + "e6yundriverbeta";
                fileName = fileName + ".jpg";
                File file = new File(carPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                filePath = InfoHelper.getCamerPath() + "e6yundriverbeta" + File.separator + fileName;
                // With EXTRA_OUTPUT set, the camera app writes the full image to this file rather
                // than returning a thumbnail in the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
                startActivityForResult(intent, CAMERA_IMAGE);
            }
        });
        dialog.setOnCancleClickListener(new ChoosePhotoDialog.OnCancleClickListener() {
            @Override
            public void onCancleClick() {
                // 晚间上传
                Bimp.bmp.clear();
                // The shared static selection state is reset before picking, so max goes back to 0
                // and drr holds only the images chosen in this pick.
                Bimp.drr.clear();
                Bimp.max = 0;
                Intent intent = new Intent(mContext, ImageGridActivity.class);
                List list = new ArrayList<>();
                // The buckets are flattened into one list so that the grid receives every scanned
                // image under the "imagelist" extra.
                for (int i = 0; i < dataList.size(); i++) {
                    list.addAll(dataList.get(i).imageList);
                }
                intent.putExtra("imagelist", (Serializable) list);
                intent.putExtra("theType", 1);
                mContext.startActivityForResult(intent, GET_IMAGE);
            }
        });
    }

    /**
     * Decodes, on a background thread, every path in Bimp.drr from index Bimp.max to the end. It
     * adds each bitmap to Bimp.bmp and saves a copy through FileUtils. The loop holds the lock on
     * Bimp.class for its whole run.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (Bimp.class) {
                    while (true) {
                        // The loop ends when max reaches the size of drr. Because max is advanced
                        // even when decoding throws an IOException, one bad file cannot make the
                        // loop spin forever.
                        if (Bimp.max == Bimp.drr.size()) {
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                System.out.println(path);
                                Bitmap bm = Bimp.revitionImageSize(path);
                                Bimp.bmp.add(bm);
                                // The saved name is the file name without its directory or
                                // extension; for example "/sdcard/DCIM/a/b.jpg" gives "b".
                                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                FileUtils.saveBitmap(bm, "" + newStr);

                                Bimp.max += 1;
                            } catch (IOException e) {

                                e.printStackTrace();
                                Bimp.max += 1;
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The popup is inflated once and reused, and the click listeners are reattached on each show.
     * The x offset is half the inflated view's width minus half the popup's configured width,
     * which shifts the menu relative to the anchor icon.
     */
    private void showPopupWindow(View anchorView) {
        if (popupWindow == null) {
            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflate.inflate(R.layout.popupwindow_layout, null);
            tv_update = (TextView) view.findViewById(R.id.tv_update);
            tv_tem_check = (TextView) view.findViewById(R.id.tv_tem_check);
            popupWindow = new PopupWindow(view, LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置背景图片
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取管理器
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int offsetx = -popupWindow.getWidth() / 2 + view.getWidth() / 2;
        int offsety = 4;
        popupWindow.showAsDropDown(anchorView, offsetx, offsety);
        // 设置按钮点击事件事件

        tv_update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UpdateEventActivity.class);
                // The plan number is read from this activity's own launching Intent under "planno"
                // and passed on under "planNo". When the event screen returns,
                // onActivityResult(UPDATE_RESULT) refreshes the page.
                intent.putExtra("planNo", mContext.getIntent().getStringExtra("planno"));
                startActivityForResult(intent, UPDATE_RESULT);
                popupWindow.dismiss();

            }
        });
        tv_tem_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This asks the page for its plan number by running getPlanNo in the page's
                // context.
                webview.loadUrl("javascript:getPlanNo()");
                popupWindow.dismiss();
            }
        });
    }

    class JavaScriptInterface {
        public JavaScriptInterface() {
        }

        @JavascriptInterface
        public String getToken() {
            // Returns the logged-in user's token from mCore.
            return mCore.getModelUser().getToken();
        }

        @JavascriptInterface
        public String getVersonCode() {
            return String.valueOf(HdcUtil.getVersionCode(getApplicationContext()));
        }

        @JavascriptInterface
        public String getIMEI() {
            // This returns the stored user phone, the same value that getPhoneNum returns.
            return mCore.getModelUser().getPhone();
        }

        //用于搜索位置获取token，phone，vc
        @JavascriptInterface
        public String getCommonParam() {
            // Builds a JSON object with the user phone under both "m" and "p", the token under
            // "tk", the version code as a string under "vc", and the fixed "apptp" value "1". If a
            // JSONException occurs, the empty initial result is returned.
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("m", mCore.getModelUser().getPhone());
                jsonObject.put("p", mCore.getModelUser().getPhone());
                jsonObject.put("tk", mCore.getModelUser().getToken());
                jsonObject.put("vc", String.valueOf(HdcUtil.getVersionCode(mContext)));
                jsonObject.put("apptp", "1");

                result = jsonObject.toString();
            } catch (JSONException e) {

            }

            return result;
        }

        /**
         * 跳转扫二维码界面
         * 临时委托设备绑定
         */
        @JavascriptInterface
        public void toQrcodeLinshi() {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            // The temporary-transport url from the launch extras is forwarded to the scanner. The
            // scanned code comes back through onActivityResult(GET_QRCODE) to the page's setCode.
            intent.putExtra("RunningTempTrsptUrl", RunningTempTrsptUrl);
            startActivityForResult(intent, GET_QRCODE);
        }

        @JavascriptInterface
        public String getPhoneNum() {
            return mCore.getModelUser().getPhone();
        }

        /**
         * 显示分享dialog
         */
        @JavascriptInterface
        public void showShareDialog(String title, String content, String link, String imgUrl) {
            // The share data is built here but shown through handler message 2. The image url is
            // also given as the single entry of the url list.
            Message message = handler.obtainMessage();
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(title);
            shareBean.setContent(content);
            shareBean.setWebUrl(link);
            shareBean.setImgUrl(imgUrl);

            ArrayList<String> list = new ArrayList<>();
            list.add(imgUrl);
            shareBean.setUrlList(list);

            message.obj = shareBean;
            message.what = 2;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void showToast(String text) {
            ToastUtils.show(text);
        }

        @JavascriptInterface
        public void backPress() {
            // This closes the activity directly without the ActivityManager check that the back
            // button makes.
            mContext.finish();
        }

        @JavascriptInterface
        public void setTitle(String title) {
            runOnUiThread(() -> tvTitle.setText(title));// 桥接方法在后台线程调用，控件只能在主线程操作
        }

        @JavascriptInterface
        public void setFinishiTitle(String title) {
            runOnUiThread(() -> {
                tvTitle.setText(title);
                popwindow_show_img.setVisibility(View.GONE);
            });
        }

        // 去拨打电话拨打电话
        @JavascriptInterface
        public void call(String phone) {
            // mPhone is set before switching threads, so checkPhonePermission, or the later
            // permission callback, dials this number.
            mPhone = phone;
            runOnUiThread(() -> checkPhonePermission());
        }

        /**
         * 将planno传给温度页面并携带跳转
         *
         * @param planno
         */
        @JavascriptInterface
        public void setPlanno(String planno) {
            // This opens a second instance of this activity on the temperature list for the plan
            // number. That title hides the top bar, and returning from it triggers taskData
            // through TO_TEMP.
            Intent intent = new Intent();
            intent.setClass(mContext, HdcBrowserActivity.class);
            intent.putExtra("title", "温度数据");
            intent.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl()+"/H5/Task/TemperatureList?planno=" + planno);
            startActivityForResult(intent, TO_TEMP);
        }

        // 去拍摄照片
        @JavascriptInterface
        public void getPhotoUpload() {
            // The callbacks run only after the privacy check passes. The first call without
            // scanned images only requests storage and scans them; the upload dialog appears on a
            // later call, once ifLoadImageSuccess is true.
            runOnUiThread(() -> G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkBySdkWrite(HdcBrowserActivity.this,
                    () -> {
                        if (ifLoadImageSuccess) {
                            //晚间上传
                            upload();
                        } else {
                            //请求权限
                            checkStoragePermission();
                        }

                    }, () -> {
                    }));
        }

        /**
         * 用传入的路由跳转到指定页面
         *
         * @param title
         * @param url
         */
        @JavascriptInterface
        public void toOtherBrowser(String title, String url) {
            // Each call starts a new instance of this activity with the given title and url, and
            // no result is expected from it.
            Intent intent = new Intent();
            intent.setClass(mContext, HdcBrowserActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("webUrl", url);
            startActivity(intent);
        }

        /**
         * 跳转蓝牙打印页面
         */
        @JavascriptInterface
        public void toBlueTooth(String corpName, String regName, String tempType, String startTime, String endTime, String spantime, String tempJson) {

            // The values are passed as is to the Bluetooth device screen under the same extra
            // names, together with type "1".
            LogUtil.printd("打印数据-->", corpName + "==" + regName + "==" + tempType + "==" + startTime + "==" + endTime + "==" + spantime + "==" + tempJson);
            Intent intent = new Intent(mContext, ChatDeviceActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("corpName", corpName);
            intent.putExtra("regName", regName);
            intent.putExtra("tempType", tempType);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("spantime", spantime);
            intent.putExtra("tempJson", tempJson);
            startActivity(intent);
        }

        /**
         * 跳转到装货界面
         */
        @JavascriptInterface
        public void toZhuanghuoActivity(String planno, String lineId) {
            // Both loading and delivery screens use RESULT_REFRESH, so the page's taskData is
            // called whenever either one returns.
            Intent intent = new Intent(mContext, NewZhuanghuoActivity.class);
            intent.putExtra("planno", planno);
            intent.putExtra("lineId", lineId);
            startActivityForResult(intent, RESULT_REFRESH);
        }

        /**
         * 跳转到交货界面
         */
        @JavascriptInterface
        public void toJiaohuoActivity(String planno, String lineId) {
            Intent intent = new Intent(mContext, NewJiaohuoActivity.class);
            intent.putExtra("planno", planno);
            intent.putExtra("lineId", lineId);
            startActivityForResult(intent, RESULT_REFRESH);
        }

        /**
         * 抢红包成功后调用刷新H5
         */
        @JavascriptInterface
        public void GrabRedBag() {
            // This posts a fixed string event on the default EventBus for any subscriber that
            // listens for String events.
            EventBus.getDefault().post("hdc.red.pick.up.refresh");

        }

        /**
         * 显示退出账户的弹出框
         */
        @JavascriptInterface
        public void showExitDialog() {
            // This shows the invalid-session dialog with the mode argument "3" on the main thread.
            runOnUiThread(() -> InvaliDailog.show(mContext, "3"));
        }

        /**
         * 当前页面是否显示弹出窗图标
         */
        @JavascriptInterface
        public void showOrDismiss(String isShow) {
            runOnUiThread(() -> {
                // The icon can be shown only on the task page, the same title test as in onCreate;
                // on any other page the icon is always hidden.
                if ("正在执行任务".equals(title)) {
                    if ("1".equals(isShow)) {//显示图标
                        popwindow_show_img.setVisibility(View.VISIBLE);

                    } else {//不显示图标
                        popwindow_show_img.setVisibility(View.GONE);
                    }
                } else {//不显示图标
                    popwindow_show_img.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void toAttention() {
        }

        @JavascriptInterface
        public void toMyWallet() {
        }

        @JavascriptInterface
        public void toUpdateEvent(String planNo) {
            // This does the same as the popup's update item but uses the plan number given by the
            // page.
            Intent intent = new Intent(mContext, UpdateEventActivity.class);
            intent.putExtra("planNo", planNo);
            startActivityForResult(intent, UPDATE_RESULT);
        }

        @JavascriptInterface
        public void toUpdateList(String planNo, String customPlanNO) {
            Intent intent = new Intent(mContext, UpdateListActivity.class);
            intent.putExtra("planNo", planNo);
            intent.putExtra("customPlanNO", customPlanNO);
            startActivityForResult(intent, UPDATE_LIST);
        }

        @JavascriptInterface
        public void TokenExpired() {
        }

        /**
         * H5获取定位数据
         */
        @JavascriptInterface
        public void getLocation() {
            // A one-shot location request: the first fix stops the service and is sent to the
            // page's setLocation through handler message 999.
            final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());
            location.start();

            location.setListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    try {
                        location.stop();

                        String latitude = bdLocation.getLatitude() + "";
                        String longitude = bdLocation.getLongitude() + "";

                        String addrStr = bdLocation.getAddrStr();
                        String province = bdLocation.getProvince();
                        String city = bdLocation.getCity();
                        String district = bdLocation.getDistrict();

                        LogUtil.printd("h5位置信息-->", latitude + "==" + longitude + "==" + addrStr);
                        Message message = handler.obtainMessage();
                        message.what = 999;

                        StringBuilder builder = new StringBuilder();
                        // Six single-quoted arguments are built, for example
                        // '30.5','114.3','addr','prov','city','dist'. A null field is concatenated
                        // as the text null.
                        builder.append("'" + latitude + "','" + longitude + "','" + addrStr + "','" + province + "','" + city + "','" + district + "'");
                        message.obj = builder.toString();
                        handler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 跳转导航，type为1时单点导航，为2时打开多点地图
         */
        @JavascriptInterface
        public void toNavGuide(int type, String data) {
            // Type 1 navigates to the first point of the "position" array, and type 2 opens the
            // multi-point map with the raw JSON. Any exception, including malformed JSON, is
            // printed and otherwise ignored.
            runOnUiThread(() -> {// 桥接方法在后台线程调用，对话框只能在主线程创建
                try {
                    Log.i("msg", data);
                    // If device location is off, a notice dialog is shown and no navigation
                    // starts.
                    if (!NavUtils.isLocationEnabled(HdcBrowserActivity.this)) {
                        new IknowCommenDialog(HdcBrowserActivity.this).show();
                        return;
                    }
                    if (type == 1) {
                        JSONArray jsonArray = new JSONObject(data).getJSONArray("position");
                        final JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // A missing lat or lon defaults to 0. The name is taken from "pointName"
                        // unless that is empty, in which case "pointAddress" is used.
                        final double lat = jsonObject.optDouble("lat", 0);
                        final double lon = jsonObject.optDouble("lon", 0);
                        final String name = jsonObject.optString(StringUtils.isNull(jsonObject.optString("pointName")) ? "pointAddress" : "pointName");
                        // If both map apps are installed, the user chooses one in a dialog; if
                        // only one is installed, it opens directly; if neither is, a notice asks
                        // the user to install one.
                        if (NavUtils.isAvilible(HdcBrowserActivity.this, "com.baidu.BaiduMap") && NavUtils.isAvilible(HdcBrowserActivity.this, "com.autonavi.minimap")) {

                            NavBaiduGaodeDialog dialog = new NavBaiduGaodeDialog(HdcBrowserActivity.this, new NavBaiduGaodeDialog.NavItemClickCallBack() {
                                @Override
                                public void onBaiduClick() {
                                    NavUtils.openBaiduNav(HdcBrowserActivity.this, lat, lon, name);
                                }

                                @Override
                                public void onGaodeClick() {
                                    // The coordinates are converted from BD-09 to GCJ-02 before
                                    // they go to openGaodeNav, while openBaiduNav receives the raw
                                    // values.
                                    double[] values = GPSUtils.bd09_To_Gcj02(lat, lon);
                                    NavUtils.openGaodeNav(HdcBrowserActivity.this, values[0], values[1], name);
                                }

                                @Override
                                public void onCancleClick() {

                                }
                            });
                            dialog.show();
                        } else if (NavUtils.isAvilible(HdcBrowserActivity.this, "com.baidu.BaiduMap") && !NavUtils.isAvilible(HdcBrowserActivity.this, "com.autonavi.minimap")) {
                            NavUtils.openBaiduNav(HdcBrowserActivity.this, lat, lon, name);
                        } else if (!NavUtils.isAvilible(HdcBrowserActivity.this, "com.baidu.BaiduMap") && NavUtils.isAvilible(HdcBrowserActivity.this, "com.autonavi.minimap")) {
                            double[] values = GPSUtils.bd09_To_Gcj02(lat, lon);
                            NavUtils.openGaodeNav(HdcBrowserActivity.this, values[0], values[1], name);
                        } else {
                            new IknowCommenDialog(HdcBrowserActivity.this, "提示", "请先下载高德地图或百度地图APP，才可使用导航功能", "知道了").show();
                        }

                    } else if (type == 2) {
                        Intent intent = new Intent(HdcBrowserActivity.this, OrderMultPointsMapActivity.class);
                        intent.putExtra("pointsData", data);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


        @JavascriptInterface
        public void toPosition(String data) {
            // This routes by the number of points: none shows a toast, one uses single-point
            // navigation, and more than one opens the multi-point map. A JSONException is ignored.
            Log.i("H5跳转地图-->>", data);

            List<MultPointsMapItemBean> data_list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONObject(data).getJSONArray("position");
                if (jsonArray.length() == 0) {//无经纬度
                    ToastUtils.show("无经纬度数据", Toast.LENGTH_LONG);
                } else if (jsonArray.length() == 1) {//单个
                    // toNavGuide is called directly here, and it moves its own work to the main
                    // thread.
                    toNavGuide(1, data);
                } else {//多个
                    toNavGuide(2, data);
                }
            } catch (JSONException e1) {

            }

        }

        /**
         * 跳转订单详情页面
         */
        @JavascriptInterface
        public void toOrderDetail(String planNo) {
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("planNo", planNo);
            startActivity(intent);
        }

        /**
         * 投诉成功提示弹框
         */
        @JavascriptInterface
        public void complainOk(String title, String message, String billNo) {
            runOnUiThread(() -> {// 桥接方法在后台线程调用，对话框只能在主线程创建
                View popupView = mContext.getLayoutInflater().inflate(R.layout.hdcdialog, null);
                // This builds the same dialog layout as onJsAlert, with the cancel button and
                // divider hidden, but the dialog is local and has no JsResult.
                final Dialog complainOKDialog = new Dialog(mContext, R.style.dialog);
                complainOKDialog.setCancelable(false);
                complainOKDialog.setContentView(popupView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                FrameLayout frame_dialog = (FrameLayout) popupView.findViewById(R.id.framedialog);
                FrameLayout.LayoutParams paramsd = new FrameLayout.LayoutParams(HdcUtil.getWidthPixels(mContext) * 4 / 5,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                frame_dialog.setLayoutParams(paramsd);
                TextView tvHeader = (TextView) popupView.findViewById(R.id.tv_header);
                tvHeader.setText(title);
                TextView tv_Content = (TextView) popupView.findViewById(R.id.tv_content);
                Button btn_cancle = (Button) popupView.findViewById(R.id.btn_cancle);
                btn_cancle.setVisibility(View.GONE);
                TextView tvDivider = (TextView) popupView.findViewById(R.id.tv_divider);
                tvDivider.setVisibility(View.GONE);
                Button btn_submit = (Button) popupView.findViewById(R.id.btn_submit);
                btn_submit.setText(getString(R.string.str_btn_confirm));
                btn_submit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming sends the BILL_COMPLAIN_OK broadcast with billNo to any
                        // registered receiver and then closes this activity.
                        complainOKDialog.dismiss();
                        Intent intent = new Intent("BILL_COMPLAIN_OK");
                        intent.putExtra("billNo", billNo);
                        sendBroadcast(intent);
                        finish();
                    }
                });
                tv_Content.setText(message);
                complainOKDialog.show();
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result whose image_type is LATE_IMAGE and that selected at least one image is
        // handled. A missing "image_type" reads as 5 and is ignored, and a null Intent returns
        // early.
        if (requestCode == GET_IMAGE) {    //从晚间上传跳转过来的requestCode=1000
            LogUtil.printd("111", "哟哟哟哟哟");
            if (data == null) {
                return;
            }
            int image_type = data.getIntExtra("image_type", 5);
            if (image_type == LATE_IMAGE && Bimp.drr.size() > 0) {
                // loading() decodes and saves the selected images in the background. The page gets
                // only the first selected path right away, which is still the original file path.
                loading();
                thisLarge = Bimp.drr.get(0);
                System.out.println("latepath-->>" + thisLarge);
                webview.loadUrl("javascript:uploadPhoto('" + thisLarge + "')");
            }
        } else if (requestCode == CAMERA_IMAGE) {    //从拍照上传跳转过来的requestCode=1
            // A cancelled capture leaves the page untouched. On success the path reserved in
            // upload() is reported, unless it is still empty.
            if (resultCode != RESULT_OK) {
            } else {
                thisLarge = filePath;
                System.out.println("camerapath-->>" + thisLarge);
                if (!"".equals(thisLarge)) {
                    webview.loadUrl("javascript:uploadPhoto('" + thisLarge + "')");
                }
            }
        }// 修改车辆运输事件
        else if (requestCode == UPDATE_RESULT) {
            // The event, loading and delivery, event list and temperature screens all refresh the
            // page through taskData, whatever their result code.
            webview.loadUrl("javascript:taskData()");
        } else if (requestCode == RESULT_REFRESH) { // 装货、交货后刷新页面

            webview.loadUrl("javascript:taskData()");
        } else if (requestCode == UPDATE_LIST) { // 车辆事件列表
            webview.loadUrl("javascript:taskData()");

        } else if (requestCode == TO_TEMP) { // 查看温度数据跳转过来的处理逻辑
            webview.loadUrl("javascript:taskData()");
        } else if (requestCode == GET_QRCODE && resultCode == RESULT_OK) { // 获取二维码回调

            // Only a successful scan reaches here, because the branch also requires RESULT_OK.
            String result = data.getStringExtra("qrcode");
            // 扫描内容作为JS字符串字面量传入，避免引号破坏脚本
            webview.loadUrl("javascript:setCode(" + JSONObject.quote(result) + ")");
        }
    }

}
