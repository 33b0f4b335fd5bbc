/*
 * Starts LocationService on every broadcast this receiver gets, whatever its action; the action is
 * only logged, so the receiver's registration decides when location tracking resumes.
 */
package com.beldalin.e6yundriver.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldalin.e6yundriver.service.LocationService;
import com.beldalin.e6yundriver.util.E6Log;

public class E6BootReceiver extends BroadcastReceiver {

	private static final String TAG = "E6BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		E6Log.i(TAG, "onReceiver,action:" + intent.getAction());
		Intent it = new Intent(context, LocationService.class);
		context.startService(it);
	}

}
