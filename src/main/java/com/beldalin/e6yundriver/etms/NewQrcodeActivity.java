/*
 * Shows the scan screen layout and pushes itself onto ActivityManager's stack; apart from fetching
 * the support FragmentManager it adds no fragments or logic.
 */
package com.beldalin.e6yundriver.etms;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ActivityManager;

/**
 * 扫描界面
 */
public class NewQrcodeActivity extends FragmentActivity{

	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newqrcode);
		ActivityManager.getScreenManager().pushActivity(this);//将activity入栈
		initView();
	}

	private void initView(){
		fm = getSupportFragmentManager();
	}
}
