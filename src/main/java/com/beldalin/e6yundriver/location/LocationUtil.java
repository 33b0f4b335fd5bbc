package com.beldalin.e6yundriver.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.beldalin.e6yundriver.service.LocationService;

/**
 * 定时上传位置：each alarm starts LocationService (one fix, uploaded) and sets the next alarm.
 */
public class LocationUtil {
	/** 上传位置的间隔 */
	private static final long UPDATE_LOCATION_INTERVAL = 5 * 60 * 1000;

	/**
	 * Uploads the position now and sets LocationAlarmReciver to call this again after the
	 * interval; a newer alarm replaces the pending one.
	 */
	public static void startUpdateLocationAlarm(Context context) {
		context.startService(new Intent(context, LocationService.class));
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + UPDATE_LOCATION_INTERVAL,
				getAlarmIntent(context));
	}

	/**
	 * The alarm's intent, also used to cancel it.
	 */
	public static PendingIntent getAlarmIntent(Context context) {
		Intent intent = new Intent(context, LocationAlarmReciver.class);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
