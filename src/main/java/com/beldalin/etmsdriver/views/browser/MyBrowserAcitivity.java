/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named e6NativeCall through which
 * the page can set the title, go back or close, share, get a photo as base64, and read login and
 * signing values. The URL, title, landscape flag and title-bar flag come from Intent extras; http
 * and https links whose host does not end in .example are handed to the system browser instead of
 * being loaded here. Bridge calls and WebView callbacks post numbered messages to a Handler built
 * on the main thread, which updates the progress bar, the title and the page. A photo request goes
 * from the camera or gallery to onActivityResult, then to a worker thread that encodes the image,
 * then through the Handler back into the page's pic2Base64StrBack function.
 */
package com.beldalin.etmsdriver.views.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.views.dialog.PicSelDialog;
import com.beldalin.etmsdriver.wxchat.WxMiniShare;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.ui.dynamic.EventDynamicActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.SignUtils;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBrowserAcitivity extends BaseFinalActivity {
    private final static String TAG = "MyBrowserAcitivity";
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera result
     * from a gallery result; the two values only need to differ from each other.
     */
    private static final int PHOTO_GRAPH = 8449;// 拍照
    private static final int PHOTO_ALBUM = 8450;// 访问相册
    @ViewInject(id = R.id.progressbar)
    private ProgressBar progressbar;
    @ViewInject(id = R.id.wv_browser)
    private WebView browserWv;
    @ViewInject(click = "toBack", id = R.id.btn_back)
    private Button backBtn;
    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;
    @ViewInject(id = R.id.lay_tiltle)
    private LinearLayout titleLay;
    private WebSettings settings;

    private Handler handler;
    private String url = "";
    private String title = "";
    private boolean isLand = false;
    private boolean hasTiltle = true;
    /**
     * Path of the image to encode, set by enterPhotoGraph or by the gallery query and read by
     * PicCompressRunnable on its worker thread.
     */
    private String mPathImage;

    /**
     * Sends the dialog's choice to the same two methods that photo2Base64 calls directly for the
     * codes "1" and "2".
     */
    private PicSelDialog.PicSelCallback picSelCallBack = new PicSelDialog.PicSelCallback() {

        @Override
        public void toPhotoGraph() {
            enterPhotoGraph();
        }

        @Override
        public void toAlbumSel() {
            enterAlbumSel();
        }

    };

    /**
     * Written by the compression thread and read by the Handler for message 4; photo2Base64 resets
     * it to null at the start of each request.
     */
    private String picBase64Str = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_x5);

        // getStringExtra returns null when the extra is absent, so url and title can be null here
        // even though the fields start as empty strings.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isLand = getIntent().getBooleanExtra("isLand", false);
        hasTiltle = getIntent().getBooleanExtra("hasTiltle", true);

        E6Log.printd(TAG, "title:" + title);
        E6Log.printd(TAG, "url:" + url);
        if (hasTiltle) {
            titleLay.setVisibility(View.VISIBLE);
        } else {
            titleLay.setVisibility(View.GONE);
        }

        titleTv.setText(title);
        initHardwareAccelerate();// 硬件加速
        init();
    }

    public void init() {
        settings = browserWv.getSettings();// 获取设置对象
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setBlockNetworkImage(false);// 解决图片不显示
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        // When the start URL belongs to an outside site it has already been opened in the system
        // browser, so the activity finishes instead of loading it.
        if (url != null && openOutside(url)) {
            finish();
        } else {
            browserWv.loadUrl(url);
        }

        browserWv.requestFocusFromTouch();
        browserWv.setFocusable(true);
        browserWv.requestFocus();
        browserWv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        browserWv.setWebViewClient(new MyWebViewClient());
        browserWv.setWebChromeClient(new MyWebChromeClient());
        // The bridge object is reachable from page scripts as the global e6NativeCall; its methods
        // run on a WebView background thread, so they post to the Handler or use runOnUiThread
        // before touching views.
        browserWv.addJavascriptInterface(new E6NativeJavaScriptCall(
                getApplication()), "e6NativeCall");
        // 处理加载进度、标题及图片回调的消息
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 1 carries an Integer progress from onProgressChanged, 3 carries
                // the title string from setTitle, and 4 signals that picBase64Str has been filled
                // by PicCompressRunnable.
                if (msg.what == 1) {
                    int progress = (Integer) msg.obj;
                    progressbar.setProgress(progress);
                } else if (msg.what == 2) {
                    WebView view = browserWv;
                } else if (msg.what == 3) {
                    titleTv.setText((String) msg.obj);
                } else if (msg.what == 4) {//图片压缩成base64后回调
                    try {
                        if (browserWv != null) {
                            Log.i(TAG, picBase64Str);
                            // The base64 text is placed between single quotes in a javascript:
                            // URL, which runs the page function pic2Base64StrBack with it as the
                            // argument.
                            browserWv.loadUrl("javascript:pic2Base64StrBack('" + picBase64Str + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    /**
     * Click handler bound through the ViewInject annotation on the back button; it steps back
     * through the WebView history first and only leaves the activity when there is no page to go
     * back to.
     */
    public void toBack(View v) {
        if (browserWv != null && browserWv.canGoBack()) {
            browserWv.goBack();
        } else {
            onBackPressed();
        }
    }

    /**
     * 只有本应用自己的网页（*.example）在这里带着e6NativeCall接口打开，其他网站交给系统浏览器
     */
    private boolean openOutside(String url) {
        Uri uri = Uri.parse(url);
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())
                || uri.getHost() != null && uri.getHost().endsWith(".example")) {
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    /**
     * 硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed; a parse failure is caught and simply
            // leaves acceleration unset.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        browserWv.onResume();
        // Orientation is forced to landscape on every resume when isLand was passed, and is only
        // set when it differs from the current request.
        browserWv.getSettings().setJavaScriptEnabled(true);
        if (isLand) {
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        browserWv.onPause();
        browserWv.getSettings().setLightTouchEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (browserWv != null) {
            // The WebView is destroyed before super.onDestroy so its resources are released while
            // the activity is still being torn down.
            browserWv.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed when the WebView has history; otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && browserWv.canGoBack()) {
            browserWv.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressbar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            // Returning true means this client decides every navigation: outside links go to the
            // system browser, and all others are loaded into the same WebView.
            if (!openOutside(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            // Progress is routed through the Handler as message 1 so the progress bar is updated
            // from the main thread.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = newProgress;
            handler.sendMessage(message);

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

    }

    @SuppressLint("JavascriptInterface")
    private class E6NativeJavaScriptCall {

        Context mContxt;

        public E6NativeJavaScriptCall(Context c) {
            mContxt = c;
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // The title arrives on the bridge thread, so it is posted as message 3 for the Handler
            // to apply to the title view.
            Message message = handler.obtainMessage();
            message.what = 3;
            message.obj = title;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void toWxMiniShare(String dataTypeValue, String dataIdValue, String title, String description, String picUrl){//带参数的调用
            // The shared text joins title and description with a full-width colon, so title "A"
            // with description "B" gives "A：B"; description is also passed on its own.
            new WxMiniShare(MyBrowserAcitivity.this).toShare(dataTypeValue, dataIdValue, title + "：" + description, description, picUrl);
        }

        @JavascriptInterface
        public void toBackPage() {
            runOnUiThread(() -> {// 桥接方法在后台线程调用，WebView只能在主线程操作
                if (browserWv != null && browserWv.canGoBack()) {
                    browserWv.goBack();
                } else {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void closeBrowser() {
            // Called from the bridge thread; finish does not touch the WebView directly, and
            // onDestroy later destroys it.
            MyBrowserAcitivity.this.finish();
        }

        @JavascriptInterface
        public void scanQrcode(String returnParam) {
        }

        @JavascriptInterface
        public void photo2Base64(String transParams) {
            // Clearing the previous result first means a request that fails before encoding never
            // sends an old image back to the page.
            picBase64Str = null;
            // "1" goes straight to the camera, "2" to the gallery, and any other value, including
            // null, shows the choice dialog.
            if ("1".equals(transParams)) {
                //拍照
                enterPhotoGraph();
            } else if ("2".equals(transParams)) {
                //从相册获取
                enterAlbumSel();
            } else {
                //弹出选择框，对话框只能在主线程创建
                runOnUiThread(() -> new PicSelDialog(MyBrowserAcitivity.this, picSelCallBack).show());
            }
        }

        @JavascriptInterface
        public void photoAdd(String ypeData) {
        }

        @JavascriptInterface
        public String getEtmsPubParams() {
            Log.i(TAG, "getEtmsPubParams...");
            // The second preferences instance is keyed by the phone number read from the first,
            // and it is the one that holds the logon token.
            UserSharedPreferences userSharedPreferences = new UserSharedPreferences(
                    MyBrowserAcitivity.this);
            UserSharedPreferences userSharedPreferences2 = new UserSharedPreferences(
                    MyBrowserAcitivity.this,
                    userSharedPreferences.getPhoneNum());
            JSONObject object = new JSONObject();
            try {
                // Keys are filled in order m, p, tk, vc; if any step throws, the exception is
                // caught and the JSON built so far is returned, so a failure at tk leaves only m
                // and p.
                object.put("m", HdcUtil.getUserPhoneIMIE(MyBrowserAcitivity.this));
                object.put("p", userSharedPreferences.getPhoneNum());
                object.put("tk", userSharedPreferences2.getLogonBean().getToken());
                object.put("vc", String.valueOf(HdcUtil.getVersionCode(MyBrowserAcitivity.this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "getEtmsPubParams done");
            return object.toString();
        }

        @JavascriptInterface
        public void InLoginToExit(String param) {
            Log.i(TAG, "InLoginToExit...");
            runOnUiThread(() -> InvaliDailog.show(MyBrowserAcitivity.this, param));
        }

        @JavascriptInterface
        public String getSignTokenTimeStamp() {
            Log.i(TAG, "getSignTokenTimeStamp");
            // Token and secret come from the user model held by mCore; getSignStr uses the secret
            // only to compute the signature and does not put it in the result.
            String token = mCore.getModelUser().getToken();
            String secret = mCore.getModelUser().getSecret();
            return getSignStr(token, secret);
        }

        @JavascriptInterface
        public String getBaseDesSid() {
            Log.i(TAG, "getBaseDesSid...");
            return "";
        }

        @JavascriptInterface
        public void updateSecret(String secret) {
            Log.i(TAG, "updateSecret...");
            // Both updateSecret and eventNavigateToDynamic open the same EventDynamicActivity
            // screen.
            navigateToEventDynamic();
        }

        @JavascriptInterface
        public void eventNavigateToDynamic() {
            Log.i(TAG, "eventNavigateToDynamic");
            navigateToEventDynamic();
        }
    }


    // 拍照
    public void enterPhotoGraph() {
        // The path is saved in preferences as well as the field, so onActivityResult can read it
        // back even if the activity was recreated while the camera app was in front.
        mPathImage = getImagePath() + getImageFileName();
        new UserSharedPreferences(this).setmPathImage(mPathImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                getImageFileUri(mPathImage));
        startActivityForResult(intent, PHOTO_GRAPH);
    }

    // 访问相册
    public void enterAlbumSel() {
        // The gallery returns a content URI rather than a file path; onActivityResult resolves it
        // to a path through MediaStore.
        Intent intentPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentPhoto.setType("image/*");
        startActivityForResult(intentPhoto, PHOTO_ALBUM);
    }

    public String getImagePath() {
        // Creates the folder on first use so the camera has somewhere to write the file named by
        // getImageFileName.
        File dir = new File("/sdcard/e6yun/image/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return "/sdcard/e6yun/image/";
    }

    @SuppressLint("SimpleDateFormat")
    public String getImageFileName() {
        // SS prints milliseconds with at least two digits, so 7 ms gives "07" and 345 ms gives
        // "345"; two captures in the same millisecond would get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss_SS");
        Timestamp curDate = new Timestamp(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str + ".jpg";
    }

    public Uri getImageFileUri(String filename) {
        // A file URI is handed to the camera through EXTRA_OUTPUT so the full-size photo is
        // written to mPathImage instead of being returned in the result Intent.
        return Uri.fromFile(new File(filename));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the page gets no callback in that case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_GRAPH:// 拍照
                    // The path comes from preferences rather than the field; an empty value shows
                    // a toast and returns early without calling super.
                    mPathImage = new UserSharedPreferences(this)
                            .getmPathImage();
                    if (StringUtils.isNull(mPathImage)) {
                        ToastUtils.show("照片路径为空");
                        return;
                    } else {
                        //去压缩;
                        new Thread(new PicCompressRunnable()).start();
                    }
                    break;

                case PHOTO_ALBUM:// 相册
                    Uri uri = ImageUtil.geturi(this, data);
                    // Queries the DATA column of the selected image to get its file path; a null
                    // cursor means the selection could not be resolved.
                    Cursor cursor = managedQuery(uri,
                            new String[]{MediaStore.Images.Media.DATA}, null,
                            null, null);
                    if (cursor == null) {
                        ToastUtils.show("选择照片失败");
                        return;
                    }
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is read, since a single picked image yields one row.
                    cursor.moveToFirst();
                    mPathImage = cursor.getString(column_index);
                    if (StringUtils.isNull(mPathImage)) {
                        ToastUtils.show("照片路径为空");
                        return;
                    } else {
                        //去压缩;
                        new Thread(new PicCompressRunnable()).start();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class PicCompressRunnable implements Runnable {

        @Override
        public void run() {
            // Compression runs off the main thread; 768 and 1024 are passed to ImageUtil as float
            // arguments, and message 4 is sent after picBase64Str has been assigned.
            picBase64Str = ImageUtil.getCmpImg2Base64Str(mPathImage, 768.0F, 1024.0F);
            Message message = handler.obtainMessage();
            message.what = 4;
            handler.sendMessage(message);
        }
    }

    /**
     * 获取签名串
     */
    private String getSignStr(String token, String secret) {
        // The same millisecond timestamp string is both signed and returned, so the page can send
        // token, timestamp and sign together and have them match; a JSONException leaves a partly
        // filled object.
        long timestamp = new Date().getTime();
        String signTokenTimeStamp = String.valueOf(timestamp);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("timestamp", signTokenTimeStamp);
        String sign = SignUtils.sign(params, secret);
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("timestamp", signTokenTimeStamp);
            object.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        E6Log.printd(TAG, "getSignStr timestamp:" + signTokenTimeStamp);
        return object.toString();
    }

    private void navigateToEventDynamic() {
        Intent i = new Intent(this, EventDynamicActivity.class);
        // Passes the integer 1 under the key dateType to the EventDynamicActivity screen.
        i.putExtra("dateType", 1);
        startActivity(i);
    }
}
