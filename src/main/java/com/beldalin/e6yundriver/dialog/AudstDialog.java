/*
 * Static helpers that show three ready-made prompts built on AlertDialogBuilder. They cover a
 * login request, an under-review notice that offers a call to support, and an
 * authentication-required notice that leads to the person detail screen. Each one sets fixed
 * Chinese text and attaches submit and cancel listeners that hide the dialog first.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.content.Intent;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.jpush.JPushSetting;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.ui.main.MainActivity;
import android.net.Uri;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;

/**
 * 认证弹窗：	audstLogonDialog
 */
public class AudstDialog {
	private static UserSharedPreferences uspf;
	/**
	 * Cached across calls: it is read from preferences on the first logonDialog call and is not
	 * refreshed afterwards.
	 */
	private static String shortName;
	/**
	 * Held statically, so the listeners below reach whichever builder the latest logonDialog call
	 * created.
	 */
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
		if (shortName == null){
			shortName = uspf.getShortName();
		}


		builder = new AlertDialogBuilder(activity, "请登录", "登录认证" + HdcUtil.getName(uspf.getAppType())+"，"+shortName+"帮您拿运单!", "登录", "取消");
		// The dialog is shown before its listeners are attached. This works because
		// AlertDialogBuilder reads its listener fields only at click time.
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
					// Private data is cleared under the stored phone number, and then the password
					// is blanked and push is turned off. After that every activity tracked by
					// ActivityManager is popped and MainActivity is started.
					new UserSharedPreferences(activity, preferences.getPhoneNum()).clearUserPrivateData();
					preferences.setPassword("");   //清除密码

					//清除极光信息
					JPushSetting.setJpushOff(activity);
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

	/** 待审核弹窗：资料审核中，可拨打客服电话 */
	public static void waitDialog(final Activity activity) {
		final UserSharedPreferences preferences = new UserSharedPreferences(activity);
		final AlertDialogBuilder waitDialog = new AlertDialogBuilder(activity, "提示", "资料审核中，审核通过后才能进行该操作", "咨询客服", "取消");
		waitDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				waitDialog.hidden();
				// ACTION_DIAL only fills in the dialer with the support number for the app type;
				// the user still places the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + HdcUtil.getPhoneCall(preferences.getAppType())));
				activity.startActivity(callIntent);
			}
		});
		waitDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				waitDialog.hidden();
			}
		});
		waitDialog.show();
	}

	/** 未认证弹窗：去上传证件认证 */
	public static void authDialog(final Activity activity) {
		// Unlike logonDialog, this method and waitDialog keep the builder in a local final
		// variable, attach the listeners first and call show() last.
		final AlertDialogBuilder unPassDialog = new AlertDialogBuilder(activity, "提示", "你还未认证通过，无法进行该操作，" +
				"请上传驾驶证、行驶证、车辆照片进行认证", "去认证", "取消");
		unPassDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				unPassDialog.hidden();
				activity.startActivity(new Intent(activity, E6ActivityPersonDetail.class));
			}
		});
		unPassDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				unPassDialog.hidden();
			}
		});
		unPassDialog.show();
	}
}
