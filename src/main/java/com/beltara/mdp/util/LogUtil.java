package com.beltara.mdp.util;

import android.util.Log;

/**
 * Log lines of the location upload, under one tag.
 */
public class LogUtil {
    private static final String TAG = "MDP";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
