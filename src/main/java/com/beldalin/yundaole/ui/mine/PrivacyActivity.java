/*
 * Shows a web page in a WebView under a title bar. The title and URL come from intent extras, and
 * each falls back on its own to the tv_hideorder string and YunDaoleUrlHelper.getH5Privacy when
 * absent. start opens the default page, while startBySimple supplies both values. Links tapped in
 * the page load in the same WebView, and the back area finishes the activity.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.E6Log;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PrivacyActivity extends FinalActivity {
    private static final String TAG = "HideOrderActivity";

    @ViewInject(id = R.id.tv_title)
    TextView titleTv;

    @ViewInject(id = R.id.web_webview)
    WebView webView;

    @ViewInject(id = R.id.lay_back, click = "onClick")
    LinearLayout backLay;

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    /**
     * The url and title extras are checked separately in onCreate, so passing null for one still
     * uses the other.
     */
    public static void startBySimple(Context context, String s, String title) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("url", s);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title == null) {
            title = getResources().getString(R.string.tv_hideorder);
        }
        titleTv.setText(title);

        String url = intent.getStringExtra("url");
        if (url == null) {
            url = YunDaoleUrlHelper.getH5Privacy();
        }
        E6Log.printd(TAG, url);
        webView.loadUrl(url);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Loading the requested URL into the same view and returning true keeps link navigation
        // inside this WebView instead of letting the system open another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                view.loadUrl(s);
                return true;
            }
        });

    }

    /**
     * lay_back is the only view bound to this handler.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                this.finish();
                break;
        }
    }
}
