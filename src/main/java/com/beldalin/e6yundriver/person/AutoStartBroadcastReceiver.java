/*
 * Opens StartActivity after the device boots, but only when the auto-start setting stored for the
 * saved phone number is 1. The action is checked in code, so any other broadcast sent to this
 * receiver does nothing.
 */
package com.beldalin.e6yundriver.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.yundaole.ui.login.StartActivity;

public class AutoStartBroadcastReceiver extends BroadcastReceiver {

	private UserSharedPreferences mPreferences = null;
	private UserSharedPreferences uspf_telphone = null;
	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		mPreferences = new UserSharedPreferences(context);
		// The auto-start setting lives in the store for each phone number, so the number is read
		// from the default store first.
		uspf_telphone = new UserSharedPreferences(context,mPreferences.getPhoneNum());
		LogUtil.printd("开机自启广播->", "111");
		if (intent.getAction().equals(ACTION)) {
			LogUtil.printd("开机自启广播->", "222");
			if (uspf_telphone.getStartSelf() == 1)
			{
				LogUtil.printd("开机自启广播->", "333");
				Intent startActivityIntent = new Intent(context, StartActivity.class);
				// A receiver's context has no activity task, so NEW_TASK is needed to start an
				// activity from here.
				startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startActivityIntent);
			}
		}
	}
}
