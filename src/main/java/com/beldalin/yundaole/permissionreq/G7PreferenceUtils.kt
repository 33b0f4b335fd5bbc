/*
 * Reads and writes boolean flags in the app's default shared preferences, always through the
 * application context. A null or empty key makes a save do nothing and a read return the default.
 */
package com.beldalin.yundaole.permissionreq

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

object G7PreferenceUtils {
    val TAG = "G7PreferenceUtils"
    @JvmStatic
    fun saveBoolean(context: Context, key: String?, value: Boolean) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        // apply writes to disk asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String?, defValue: Boolean): Boolean {
        val applicationContext = context.applicationContext
        return if (!TextUtils.isEmpty(key)) PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getBoolean(key, defValue) else defValue
    }
}
