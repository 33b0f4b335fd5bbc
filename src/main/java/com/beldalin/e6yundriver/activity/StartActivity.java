/*
 * Splash screen that, after a two-second delay, sends the user either to the guide screens or to
 * the logon screen. The network state is read once in onCreate and checked when the delayed task
 * runs; with no active network it shows a toast and closes. isAppFristRun chooses the branch from
 * the stored first-entry flag and config version, so the guide appears on first entry and again
 * after any change of version code. onPause and onResume report the page to MobclickAgent and
 * initialise JPush, and onDestroy drops the pending task.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.util.ActivityManager;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.guide.GuideActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.util.E6yunMobileUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class StartActivity extends Activity {

	@ViewInject(id = R.id.logonText)
	private TextView logonText;
	private ConnectivityManager conManager;
	private NetworkInfo networkInfo;
	private TelephonyManager telephonyManager;

	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒
	private Handler handler;

	private UserMsgSharedPreference userMsg;
	private String userPhone = "";
	Boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		MobclickAgent.updateOnlineConfig(this);
		ActivityManager.getScreenManager().pushActivity(this);
		conManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		networkInfo = conManager.getActiveNetworkInfo();
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {
				if (networkInfo != null) {
					telephonyManager = (TelephonyManager) StartActivity.this
							.getSystemService(TELEPHONY_SERVICE);
					userMsg = new UserMsgSharedPreference(StartActivity.this);
					isFirst = isAppFristRun(userMsg);
					// 首次
					if (isFirst) {
						// Only the guide branch writes this location-upload setting; later
						// launches leave it as stored.
						userMsg.setIfUploadLocation(1);
						startActivity(new Intent(StartActivity.this,
                                GuideActivity.class));
						overridePendingTransition(R.anim.side_in_right,
								R.anim.empty_anim);
						overridePendingTransition(R.anim.side_in_right,
								R.anim.empty_anim);
						StartActivity.this.finish();
					} else {
						Intent intent = new Intent(StartActivity.this,
								LogonActivity.class);
						Bundle bundle = new Bundle();
						// The logon screen is told explicitly that this is not a first run.
						bundle.putBoolean("isFirst", false);
						intent.putExtras(bundle);
						startActivity(intent);
						StartActivity.this.finish();
					}
				} else {
					Toast.makeText(StartActivity.this,
							"网络不可用,请开启网络！", Toast.LENGTH_LONG).show();
					StartActivity.this.finish();
				}

			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * Returns true and saves the running version code when the preferences report a first entry or
	 * when the stored version differs from the running one; e.g. stored 5 and running 6 saves 6
	 * and returns true, so the next launch, still on 6, returns false.
	 */
	private boolean isAppFristRun(UserMsgSharedPreference uspf) {
		Boolean flag = false;
		// 用户首次进入
		if (uspf.isFirstIn()) {
			flag = true;
			uspf.setConfigVersion(E6yunMobileUtil.getVersionCode(this));
		} else {
			// 程序更新时
			if (uspf.getConfigVersion() != E6yunMobileUtil
					.getVersionCode(this)) {
				uspf.setConfigVersion(E6yunMobileUtil.getVersionCode(this));
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProjectStartActivity");
		MobclickAgent.onPause(this);
		JPushInterface.setDebugMode(true); // 设置开启日志,
											// 发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProjectStartActivity"); // 统计页面
		MobclickAgent.onResume(this);
		JPushInterface.setDebugMode(true); // 设置开启日志,
											// 发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Removing every callback on this handler keeps the delayed Runnable from opening
			// another screen after this one is gone.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
