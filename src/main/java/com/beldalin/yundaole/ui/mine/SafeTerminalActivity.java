/*
 * Hosts the page from YunDaoleUrlHelper.getH5SafeTerminal in a WebView with JavaScript, file
 * access, DOM storage, pinch zoom without on-screen controls and caching turned off. Page script
 * reaches native code through an inner bridge object registered as "e6NativeCall". Of its methods,
 * closeBrowser ends the activity, and toBackPage walks the WebView's history before leaving the
 * screen.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.utils.E6Log;

public class SafeTerminalActivity extends BaseActivity {

    private static final String TAG = "SafeTerminalActivity" ;

    /**
     * Assigned in initView, which onCreate calls before initData because initData dereferences
     * this field straight away.
     */
    private WebView mWb ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_terminal);

        initView();
        initData();
    }

    private void initView() {
        mWb = (WebView) findViewById(R.id.wb_safe_terminal);
    }

    private void initData() {

        WebSettings settings = mWb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        // Lets the page use DOM storage, such as localStorage, during its session.
        settings.setDomStorageEnabled(true);

        // The name "e6NativeCall" is the global object the page script calls, so renaming it
        // breaks every call from the page. Only methods marked with JavascriptInterface are
        // exposed to script.
        mWb.addJavascriptInterface(new E6NativeJavaScriptCall(getApplication()), "e6NativeCall");
        E6Log.printd(TAG,YunDaoleUrlHelper.getH5SafeTerminal());
        mWb.loadUrl(YunDaoleUrlHelper.getH5SafeTerminal());

    }

    /**
     * The bridge object handed to the WebView, holding the application context passed in from
     * initData.
     */
    private class E6NativeJavaScriptCall {

        Context mContext ;

        public E6NativeJavaScriptCall(Context mContext) {
            this.mContext = mContext ;
        }

        @JavascriptInterface
        public void scanQrcode(String jsonStr) {

        }

        @JavascriptInterface
        public void setTitle(String title) {

        }

        /**
         * Ends the activity at once without consulting the WebView's history, unlike toBackPage.
         */
        @JavascriptInterface
        public void closeBrowser() {
            finish();
        }

        @JavascriptInterface
        public void toWxMiniShare(String id, String type, String brandName, String token,String uid) {

        }

        @JavascriptInterface
        public void toBackPage() {
            // Steps back through the page history first and leaves the activity only when there is
            // no history left, on the main thread: the bridge calls come on a background thread.
            runOnUiThread(() -> {
                if (mWb != null && mWb.canGoBack()) {
                    mWb.goBack();
                } else {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public String getBaseDesSid() {
            return "";
        }

        @JavascriptInterface
        public void updateSecret(String token) {
            Log.i("msg", "updateSecret..."+token);
        }

        @JavascriptInterface
        public String getSignTokenTimeStamp() {
            return "";
        }

        @JavascriptInterface
        public void openNewHorizontalWindow(String param) {

        }

        @JavascriptInterface
        public String getSidByJSONString(String param) {
            Log.i("msg", "getParamsDesSid...");
            return "";
        }

        @JavascriptInterface
        public void shareToWX(String title, String subhead, String url, String img) {
            E6Log.printi("msg","imageurl=" + img);
        }

        @JavascriptInterface
        public void goNoticeSetting() {

        }

        @JavascriptInterface
        public void openEZMiniProgram(String param) {

        }

        @JavascriptInterface
        public void setInterfaceOrientation(String interfaceOrientation) {

        }

        @JavascriptInterface
        public void photoAdd(String param) {

        }

        @JavascriptInterface
        public void toH5DepartmentMutilSel(String id, String type) {

        }

        @JavascriptInterface
        public void photoSel2Base64(String param) {

        }

    }
}
