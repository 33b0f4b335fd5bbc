/*
 * On each broadcast it receives, it refreshes the network state held by NetworkUtil first and then
 * posts the string "NET_STATE_CHANGED" on the default EventBus, so subscribers read the updated
 * state.
 */
package com.beldalin.e6yundriver.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldalin.e6yundriver.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 更新网络状态
		NetworkUtil.notifyNetStateChanged();

		// 通知网络状态改变
		EventBus.getDefault().post("NET_STATE_CHANGED");
	}

}
