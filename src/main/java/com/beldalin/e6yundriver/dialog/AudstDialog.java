package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.content.Intent;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.jpush.JPushSetting;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.ui.main.MainActivity;

/**
 * 认证弹窗：	audstLogonDialog
 */
public class AudstDialog {
	/**
	 * These are static, so each call replaces the shared builder and preferences.
	 */
	private static UserSharedPreferences uspf;
	private static String shortName;
	private static AlertDialogBuilder builder ;
	private static UserSharedPreferences uspf_telphone;

	/**
	 * 认证弹窗：	audstLogonDialog
	 * @param activity	当前activity
	 * @param type 0:关闭当前activity  2：清除登录信息并返回主界面
	 */
	public static void logonDialog(final Activity activity, final int type){
		//activity为空时不弹窗
		if (activity == null) return;
		uspf = new UserSharedPreferences(activity);
		// shortName is read once and kept for the life of the process. Later changes in
		// preferences are not picked up.
		if (shortName == null){
			shortName = uspf.getShortName();
		}


		// Listeners are attached after show(). This works because the builder reads them only when
		// a button is clicked.
		builder = new AlertDialogBuilder(activity, "请登录", "登录认证" + HdcUtil.getName(uspf.getAppType())+"，"+shortName+"帮您拿运单!", "登录", "取消");
		builder.show();
		builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				builder.hidden();
				if(type == 0){
					//当前activity
					activity.finish();
				}

				//进入登录界面
				Intent intent = new Intent("com.beldalin.e6yundriver.GUSTER_TAB");
				intent.putExtra("toggleTab", "toLogon");
				activity.sendBroadcast(intent);
				//跳转到主界面
				if(type == 2){
					UserSharedPreferences preferences = new UserSharedPreferences(activity);
					// The phone number is read before clearing, because the private data is keyed
					// by it.
					new UserSharedPreferences(activity, preferences.getPhoneNum()).clearUserPrivateData();
					preferences.setPassword("");   //清除密码

					//清除极光信息
					JPushSetting.setJpushOff(activity);
					// Clears the activity stack so MainActivity starts as the only screen.
					ActivityManager.getScreenManager().popAllActivity();
					Intent gotoMainActIntent = new Intent();
					gotoMainActIntent.setClass(activity, MainActivity.class);
					activity.startActivity(gotoMainActIntent);
				}
			}
		});

		builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				builder.hidden();
			}
		});
	}
}
