/*
 * Wraps android.util.Log. While the static mIsRelease flag is false, each level method passes its
 * tag and message through; once the flag is true they print nothing. The print-prefixed methods
 * and the short-named ones are identical pairs. The two warn overloads taking a Throwable ignore
 * the flag and always log.
 */
package com.beldalin.yundaole.utils;

import android.util.Log;

public class E6Log {
    private static String TAG = "E6Log";
    public static boolean mIsRelease = false;//是否是发布版本，true为发布版本，false为测试版本

    public static void printe(String tag, String msg) {
        if (!mIsRelease) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!mIsRelease) {
            Log.e(tag, msg);
        }
    }


    public static void printd(String tag, String msg) {
        if (!mIsRelease) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (!mIsRelease) {
            Log.d(tag, msg);
        }
    }

    public static void printi(String tag, String msg) {
        if (!mIsRelease) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!mIsRelease) {
            Log.i(tag, msg);
        }
    }

    public static void printv(String tag, String msg) {
        if (!mIsRelease) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (!mIsRelease) {
            Log.v(tag, msg);
        }
    }


    public static void printw(String tag, String msg) {
        if (!mIsRelease) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (!mIsRelease) {
            Log.w(tag, msg);
        }
    }


    /**
     * Logs even when mIsRelease is true.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    /**
     * Logs under this class's own tag.
     */
    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }


}
