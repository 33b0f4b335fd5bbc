/*
 * Keeps one process-wide wake lock that turns the screen on and holds it bright until release().
 */
package com.beldalin.e6yundriver.dialog;

import android.content.Context;
import android.os.PowerManager;

public class ScreenBright
{
	private static PowerManager.WakeLock wakeLock;
	private static final String SCREEN_BRIGHT = "SCREEN_BRIGHT";

	@SuppressWarnings("deprecation")
	public static void toBright(Context context)
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Releasing a held lock first means that repeated toBright() calls leave only the newest
		// lock held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, SCREEN_BRIGHT);
		wakeLock.acquire();
	}

	public static void release()
	{
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
