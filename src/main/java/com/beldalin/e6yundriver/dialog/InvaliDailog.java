/*
 * Shows a one-off blocking dialog when the session ends: a frozen-account notice when no_cache is
 * "3", and otherwise a notice that the account was used on another phone. A flag kept in the
 * application core stops a second dialog while one is up. Each branch sets it, and the button
 * handlers that leave the dialog clear it. Both branches also turn off push and cancel
 * notification 9999 before showing the dialog. The builder sits in a static field so the handlers
 * can hide the current dialog.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.jpush.JPushSetting;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.ui.login.FindPwdActivity;
import com.beldalin.yundaole.ui.login.LoginActivity;

public class InvaliDailog {
	/**
	 * Holds the most recently shown dialog; each call that passes the flag check replaces it.
	 */
	private static AlertDialogBuilder builder;
	/**
	 * Synchronized on the class, so two calls to show cannot both read the flag as unset and open
	 * two dialogs.
	 */
	public synchronized  static void show(final Context activity,String no_cache) {

		// A null context shows nothing. Any no_cache other than "3", including null or empty,
		// takes the second branch.
		if((activity!=null) &&(!TextUtils.isEmpty(no_cache)) &&("3".equals(no_cache))){//账号被冻结
            if (((YunDaoleApplication) activity.getApplicationContext()).getCore().isHasInvaliDailogShow()) {
                return;
            }
            ((YunDaoleApplication) activity.getApplicationContext()).getCore().setHasInvaliDailogShow(true);

            JPushSetting.setJpushOff(activity); // 关闭Jpush
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(9999);
            builder = new AlertDialogBuilder(activity, "账号冻结", "你的账号已被冻结，如有疑问请联系"
                    + activity.getResources().getString(R.string.use_name) + "客服了解具体原因", "联系客服", "退出");
            // The dialog cannot be cancelled, so the user must press one of the two buttons.
            builder.setCancleAble(false);
            builder.setIsHidde(false);
            builder.show();

            // Calling the hotline leaves the dialog open and the flag set, so the user still has
            // to choose exit afterwards.
            builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                @Override
                public void onSubmitClick() {
                    String tel = activity.getResources().getString(R.string.str_hotline);
                    DialPhone.dial(activity, "拨打电话",
                            activity.getResources().getString(R.string.use_name) + "热线：" + tel, tel);
                }
            });
           builder. setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                @Override
                public void onCancleClick() {
                    // Exit hides the dialog and clears the flag before closing the app.
                    builder.hidden();
                    ((YunDaoleApplication) activity.getApplicationContext()).getCore().setHasInvaliDailogShow(false);

                    AppExit.close(activity);
                }
            });

        }else if(activity!=null){

			if (((YunDaoleApplication) activity.getApplicationContext()).getCore().isHasInvaliDailogShow()) {
				return;
			}
			((YunDaoleApplication)activity.getApplicationContext()).getCore().setHasInvaliDailogShow(true);

			JPushSetting.setJpushOff(activity);						//关闭Jpush
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(9999);
		builder = 	new AlertDialogBuilder(activity, "登录失效", "你的账号在另一台手机上登录，如非本人操作，则登录密码可能已经泄露，建议你修改密码", "修改密码", "重新登录");
			builder.setCancleAble(false);
			builder.show();
			
			builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					InvaliDailog.builder.hidden();
					// Cleanup uses two stores: the shared one that holds the phone number and
					// password, and one built from that number, which is cleared of private data.
					UserSharedPreferences share = new UserSharedPreferences(activity);
					UserSharedPreferences prefs = new UserSharedPreferences(activity, share.getPhoneNum());
					HdcUtil.clearCache(activity);
					prefs.clearUserPrivateData();
					share.setPassword("");
					// All activities are popped before the next screen starts, so the password or
					// login screen opens on an emptied activity stack.
					ActivityManager.getScreenManager().popAllActivity();
					Intent intent = new Intent();
					intent.setClass(activity, FindPwdActivity.class);
					intent.putExtra("fromWhere", "InvaliDailog");
					activity.startActivity(intent);
					
					((YunDaoleApplication)activity.getApplicationContext()).getCore().setHasInvaliDailogShow(false);
				}
			});
			// Re-login runs the same cleanup as change-password and differs only in opening
			// LoginActivity instead of FindPwdActivity.
			builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
				@Override
				public void onCancleClick() {
					InvaliDailog.builder.hidden();
					UserSharedPreferences share = new UserSharedPreferences(activity);
					UserSharedPreferences prefs = new UserSharedPreferences(activity, share.getPhoneNum());
					HdcUtil.clearCache(activity);
					prefs.clearUserPrivateData();
					share.setPassword("");
					ActivityManager.getScreenManager().popAllActivity();
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					intent.putExtra("fromWhere", "InvaliDailog");
					activity.startActivity(intent);
					
					((YunDaoleApplication)activity.getApplicationContext()).getCore().setHasInvaliDailogShow(false);
				}
			});



		}

		
	}
}
