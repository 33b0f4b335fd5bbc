/*
 * Hosts the cooperating-company list. The activity inflates the shared motocade layout, hides its
 * province filter strip and adds a titled top bar with the action button hidden. It then places a
 * MyTeamFragment in the container, and that fragment does all loading and display. The activity
 * registers itself on the ActivityManager stack in onCreate and removes itself in onDestroy, and
 * it reports page start and end to MobclickAgent around resume and pause.
 */
package com.beldalin.e6yundriver.motocade;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的合作公司
 */
public class AttenCorpActivity extends FragmentActivity {
	private LinearLayout lay_top;
	private Button btn_top;
	private MyTeamFragment teamFragment;

	private HorizontalScrollView hScrollView;
	
	private UserSharedPreferences uspf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motocade);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		init();
	}

	private void init() {
		uspf = new UserSharedPreferences(this);
		lay_top = (LinearLayout) findViewById(R.id.lay_top);
		hScrollView = (HorizontalScrollView) findViewById(R.id.hs_activity_motocade_filter_info);
		// This screen has no province filter, so the strip that comes with the shared layout stays
		// hidden.
		hScrollView.setVisibility(View.GONE);
		Topbuilder tb = new Topbuilder(this, "合作公司");
		View topView = tb.getTopBuilder();
		btn_top = (Button) topView.findViewById(R.id.btn_top);
		btn_top.setVisibility(View.GONE);
		lay_top.addView(topView, tb.getTilebarParam());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		teamFragment = new MyTeamFragment();
		ft.add(R.id.container_activity_motocade, teamFragment);
		ft.show(teamFragment);
		// commitAllowingStateLoss lets the add go through even after state has been saved; a new
		// fragment is added on every onCreate.
		ft.commitAllowingStateLoss();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AttenCorpActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AttenCorpActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This does not call super, so no view or fragment state is written to the bundle, and a
	 * recreated activity builds everything again in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}
