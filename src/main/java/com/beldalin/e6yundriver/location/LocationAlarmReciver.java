/*
 * Broadcast receiver that, on every delivered intent, calls LocationUtil.startUpdateLocationAlarm
 * with the receiving context and ignores the intent's contents.
 */
package com.beldalin.e6yundriver.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定位闹钟接收器
 */
public class LocationAlarmReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationUtil.startUpdateLocationAlarm(context);
    }

}
