/*
 * Lazily created process-wide holder of a single partial wake lock, which keeps the CPU running
 * while the screen may be off.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.os.PowerManager;

public class E6WakeLocker {

	private static final String TAG = "E6WakeLocker";
	private static E6WakeLocker mE6WakeLocker;
	private PowerManager.WakeLock mWakeLock;

	public static E6WakeLocker getInstance() {
		if (mE6WakeLocker == null) {
			mE6WakeLocker = new E6WakeLocker();
		}
		return mE6WakeLocker;
	}

	/**
	 * The lock is built once from the first context passed and reused afterwards. Wake locks are
	 * reference-counted by default, so each acquire needs its own release.
	 */
	public void acquire(Context context) {
		E6Log.i(TAG, "acquire");
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
		}

		mWakeLock.acquire();
	}

	public void release() {
		E6Log.i(TAG, "release");
		// The isHeld check makes release a no-op when the lock was never acquired or is already
		// fully released.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			E6Log.i(TAG, "release success");
		}
	}

	public Boolean isHeld() {
		return mWakeLock != null ? mWakeLock.isHeld() : false;
	}
}
