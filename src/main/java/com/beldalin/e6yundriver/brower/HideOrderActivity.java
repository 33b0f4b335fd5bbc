/*
 * Shows a bundled local HTML page in a WebView on a titled screen with a back control. The
 * injected fields are used only after setContentView. onCreate then sets the title, loads the page
 * and keeps later link navigation inside the same WebView, while the back control ends the
 * activity.
 */
package com.beldalin.e6yundriver.brower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class HideOrderActivity extends FinalActivity {
	/**
	 * The click attribute names onClick as a string, so renaming that method breaks the back
	 * control.
	 */
	@ViewInject(id = R.id.lay_back, click = "onClick")
	LinearLayout backLay;
	@ViewInject(id = R.id.tv_title)
	TextView titleTv;
	@ViewInject(id = R.id.web_webview)
	WebView webView;

	public static void start(Context context) {
		context.startActivity(new Intent(context, HideOrderActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		titleTv.setText(getResources().getString(R.string.tv_hideorder));
		webView.loadUrl("file:///android_asset/hide_order.html");
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置Web视图
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Back simply finishes the activity, returning to whatever screen started it.
		case R.id.lay_back:
			finish();
			break;

		default:
			break;
		}
	}

}
