/*
 * Base activity that watches the chat service connection for as long as the activity lives:
 * onCreate registers one EMConnectionListener with EMChatManager, and onDestroy removes it. A
 * disconnect with error -1014 shows a non-cancelable offline notice, unless the activity is
 * finishing, and then logs out of the chat service; error -1023 is ignored. The notice's submit
 * button opens LoginActivity with type 1 and calls startServiceLocation(false); its cancel button
 * closes the app through AppExit with the argument "1".
 */
package com.beldalin.e6yundriver.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beldalin.e6yundriver.application.AppExit;
import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;

import net.tsz.afinal.FinalActivity;

public class BaseFinalActivity extends FinalActivity {
	private UserMsgSharedPreference userMsg;
	PubParamsApplication application;//自定义Application类
	private final String TAG = "BaseFinalActivity";
	private MyConnectionListener connectionListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application object to be a PubParamsApplication; otherwise
		// onCreate throws ClassCastException.
		application = (PubParamsApplication) getApplicationContext();
		
		//开启环信连接状态监听
		emchatListener();
	}

	@Override
	protected void onDestroy() {
		if (connectionListener != null) {
			// Removed before super.onDestroy, so EMChatManager no longer holds or calls back into
			// this destroyed activity.
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
			connectionListener = null;
		}
		super.onDestroy();
	}

	/**
	 * 只能登录一台手机  弹框显示
	 */
	public void showOnlyDialog(){
		String msg = "您的账号在另一台设备登录。如非本人操作，则密码可能已泄露，建议立即重新登录修改密码。";
		CommonAlertDialog cad = new CommonAlertDialog(BaseFinalActivity.this, "下线通知", msg, "重新登录", "退出");
		cad.setCancleAble(false);
		cad.show();
		cad.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				Intent intent = new Intent(BaseFinalActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				// Runs right after startActivity; this activity itself is not finished here.
				application.startServiceLocation(false);
			}
		});
		cad.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				AppExit appExit = new AppExit(BaseFinalActivity.this, "1");
				appExit.close();
			}
		});
	}
	
	/**
	 * 启用环信服务器监听账号登录异常监听
	 */
	public void emchatListener(){
		// Each activity registers at most one listener, which is removed when the activity is
		// destroyed, so only live activities built on this base react to a disconnect.
		if (connectionListener == null) {
			connectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(connectionListener);
		}
	}
	
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			final String st1 = "账号在其他设备登陆";
			// The dialog and the logout run on the UI thread through runOnUiThread, so the thread
			// the callback arrives on does not matter.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// -1023: 帐号已经被移除，不做处理
					if (error != -1023) {
						if (error == -1014) {
							// 显示帐号在其他设备登陆
							System.out.println(st1);
							// A finishing activity gets no dialog, but the logout below still
							// runs.
							if(!isFinishing()){
								showOnlyDialog();
							}
							EMChatManager.getInstance().logout();// 强制退出环信逻辑
						} else {
							NetUtils.hasNetwork(BaseFinalActivity.this);
						}
					}
				}

			});
		}
	}
}
