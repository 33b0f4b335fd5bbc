/*
 * Shows the about page. init sets the title text, and taps on the injected views are routed by
 * their annotation click names to handlers. These handlers go back, open the feedback screen, open
 * one of two fixed web addresses in whatever app handles ACTION_VIEW, or start a hotline call
 * through CallPhoneUtil.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CallPhoneUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	/**
	 * Each click value must match the name of a public method that takes a View, so renaming a
	 * handler means changing the string here too.
	 */
	@ViewInject(id = R.id.beldalin_web_tv, click = "toGpsWeb")
	TextView beldalin_web_tv;

	@ViewInject(id = R.id.etms_web_tv, click = "toEtmsWeb")
	TextView etms_web_tv;

	@ViewInject(id = R.id.update_advise, click = "toAdvise")
	Button update_advise;
	
	@ViewInject(id = R.id.phone_tv, click = "callPhone")
	TextView phone_tv;

	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	/**
	 * void
	 * <p>
	 * Method : init
	 * <p>
	 * Description :初始化数据
	 */
	private void init() {
		tv_tag.setText("关于我们");
	}

	public void back(View v) {
		onBackPressed();
	}

	public void toAdvise(View v) {
		Intent intent = new Intent(this, AdviseActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a view intent from a fixed address and lets the system pick the app that opens it.
	 */
	public void toEtmsWeb(View v) {
		Uri uri = Uri.parse("http://www.freight-portal.example");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public void toGpsWeb(View v) {
		Uri uri = Uri.parse("http://www.tracking-portal.example");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
	
	public void callPhone(View v) {
		// Passes a label and the hotline number to CallPhoneUtil, which decides how the call is
		// started.
		CallPhoneUtil.callPhone("咨询热线", "4000123456",this);
	}
}
