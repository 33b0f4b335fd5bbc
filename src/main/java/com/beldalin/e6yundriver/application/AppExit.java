/*
 * Ends the app by closing the activities held by ActivityManager's screen manager, first blanking
 * the saved login password when the exit type is "1".
 */
package com.beldalin.e6yundriver.application;

import android.app.Activity;

import com.beldalin.e6yundriver.util.ActivityManager;

public class AppExit {

	public Activity activity = null;
	public String type;

	/**
	 * A type of "1" also wipes the stored password; any other value, null included, only closes
	 * activities.
	 */
	public AppExit(Activity activity, String type){
		this.activity = activity;
		this.type = type;
	}

	/**
	 * 退出程序
	 */
	public void close(){
		// 类型为"1"时，退出前清空保存的密码
		if ("1".equals(type)){
			UserMsgSharedPreference userMsgSharedPreference = new UserMsgSharedPreference(activity);
			userMsgSharedPreference.setUserPassword("");	// 清空登录密码
		}
		ActivityManager.getScreenManager().popAllActivity();	// 结束所有Activity
	}

}
