/*
 * Keeps at most one partial CPU wake lock through a lazily created shared instance. acquire
 * creates the lock on first use and takes it only if not held. release drops it only while held,
 * so repeated calls stay balanced.
 */
package com.beldalin.yundaole.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * CPU唤醒锁控制类
 *  
 */
public class E6WakeLocker {
    public static final String TAG = "E6WakeLocker";
    private PowerManager.WakeLock mWakeLock;
    private static E6WakeLocker mE6WakeLocker = null;

    public static E6WakeLocker getInstance() {
        if (mE6WakeLocker == null) {
            mE6WakeLocker = new E6WakeLocker();
        }
        return mE6WakeLocker;
    }

    public void acquire(Context context) {
        E6Log.printi(TAG, "acquire");
        PowerManager pm =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mWakeLock == null) {
            mWakeLock =
                    pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "E6Manager:E6WakeLocker");
        }
				// Wake locks are reference-counted by default, so this guard lets one release free
				// the lock after any number of acquire calls.
				if (!mWakeLock.isHeld()) {
						mWakeLock.acquire();
						E6Log.printd(TAG, "acquire success");
				}
    }

    public void release() {
        E6Log.printi(TAG, "release");
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            E6Log.printd(TAG, "release success");
        }
    }

    public Boolean isHeld() {
        if (mWakeLock != null) {
            return mWakeLock.isHeld();
        } else {
            return false;
        }
    }
}
