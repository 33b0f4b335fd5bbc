/*
 * Reacts to chat-connection drops for the activity it is built with. emchatListener registers a
 * MyConnectionListener with EMChatManager. On a disconnect the listener switches to the UI thread
 * and removes itself if the activity is finishing. For error -1014 it shows a non-cancelable
 * forced-offline dialog and logs out of chat, and the dialog then leads either to login or to
 * exiting the app.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldalin.e6yundriver.application.AppExit;
import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmChatListenerUtil {

	Activity ac;
	PubParamsApplication application;
	public EmChatListenerUtil(Activity activity,PubParamsApplication application){
		this.ac=activity;
		this.application=application;
	}
	
	/**
	 * The non-cancelable dialog forces a choice. Re-login opens LoginActivity with type 1 and
	 * calls startServiceLocation(false). Exit closes the app through AppExit with "1".
	 */
	public void showOnlyDialog() {
		// The message embeds the current local time as HH:mm, for example 14:05, as the moment of
		// the other login.
		String s="您的账号于"+new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date())+"在一台android设备登录。如非本人操作，则密码可能已泄露，建议立即重新登陆修改密码。";
		CommonAlertDialog cad=new CommonAlertDialog(ac, "下线通知", s, "重新登陆", "退出");
		cad.setCancleAble(false);
		cad.show();
		cad.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
			
			@Override
			public void onSubmitClick() {
				Intent intent = new Intent(ac,
					LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				ac.startActivity(intent);
				application.startServiceLocation(false);
			}
		});
		cad.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
			
			@Override
			public void onCancleClick() {
				AppExit appExit = new AppExit(ac, "1");
				appExit.close();
			}
		});
		
	};
	/**
	 * Each call registers a fresh listener, and a listener is removed only when a disconnect
	 * arrives while ac is finishing.
	 */
	public void emchatListener(){
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
	}
	
	private class MyConnectionListener implements EMConnectionListener {
		public void onConnected() {

		}
		// 显示帐号在其他设备登陆
		public void onDisconnected(final int error) {
			ac.runOnUiThread(new Runnable() {
				public void run() {
					// A finishing activity can no longer host the dialog, so the listener detaches
					// instead of reacting.
					if (ac.isFinishing()) {
						EMChatManager.getInstance().removeConnectionListener(MyConnectionListener.this);
						return;
					}
					// -1023 is deliberately left without any handling.
					if (error == -1023) {
						// 帐号已经被移除，不作处理
					} else if (error == -1014) {

						// 显示帐号在其他设备登陆
						System.out.println("账号在其他设备登陆");
						// The dialog is shown before logout is called, and both run on the UI
						// thread.
						showOnlyDialog();

						EMChatManager.getInstance().logout();
					} else {
						NetUtils.hasNetwork(ac);
					}
				}
			});
		}
	}
}
