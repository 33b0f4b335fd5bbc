/*
 * Wraps the app's default SharedPreferences, obtained once from the application instance when the
 * object is first used, with typed save and get helpers. Every getter returns the caller's default
 * when the key is empty, and every setter ignores an empty key, so callers can pass nullable keys.
 * Writes use apply, so they update memory at once and reach disk asynchronously. The three KEY
 * constants are flags that the permission notice helper reads and sets.
 */
package com.beldalin.e6yundriver.permissionreq

import android.preference.PreferenceManager
import android.text.TextUtils
import com.beldalin.yundaole.core.YunDaoleApplication

object AppPreferenceUtils {
    val TAG = "AppPreferenceUtils"
    private val mPreferences = PreferenceManager.getDefaultSharedPreferences(
        YunDaoleApplication.getInstance()
    )

    const val KEY_call_phone_by_update_avatar_PERMISSION = "KEY_call_phone_by_update_avatar_PERMISSION"
    const val KEY_ShowSdcard_by_scan_PERMISSION = "KEY_ShowSdcard_by_scan_PERMISSION"
    const val KEY_ShowSdcard_by_update_avatar_PERMISSION = "KEY_ShowSdcard_by_update_avatar_PERMISSION"

    /**
     * 保存string数据
     * @param key
     * @param value
     */
    fun save(key: String?, value: String?) {
        // Both key and value must be non-empty; saving an empty or null string is silently
        // skipped, so use clear to blank a stored value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mPreferences.edit().putString(key, value).apply()
        }
    }

    /**
     * 清除指定的key的数据
     * @param key
     */
    fun clear(key: String?) {
        // Stores an empty string rather than removing the entry, so a later getString on this key
        // returns "" and not the caller's default.
        mPreferences.edit().putString(key, "").apply()
    }

    /**
     * 保存long数据
     * @param key
     * @param value
     */
    fun saveLong(key: String?, value: Long?) {
        if (TextUtils.isEmpty(key)) return
        val editor = mPreferences.edit()
        editor.putLong(key, value!!).apply()
    }

    /**
     * @param key
     * @param defValue :默认值
     * @return
     */
    fun getString(key: String?, defValue: String?): String? {
        return if (!TextUtils.isEmpty(key)) {
            mPreferences.getString(key, defValue)
        } else defValue
    }

    /**
     * @param key
     * @param defValue :默认值
     * @return
     */
    fun getLong(key: String?, defValue: Long): Long {
        return if (!TextUtils.isEmpty(key)) {
            mPreferences.getLong(key, defValue)
        } else defValue
    }

    fun saveInt(
        key: String?,
        value: Int
    ) {
        if (TextUtils.isEmpty(key)) return
        mPreferences.edit().putInt(key, value).apply()
    }

    fun getInt(key: String?, defValue: Int): Int {
        return if (!TextUtils.isEmpty(key)) {
            mPreferences.getInt(key, defValue)
        } else defValue
    }

    @JvmStatic
    fun saveBoolean(
        key: String?,
        value: Boolean
    ) {
        if (TextUtils.isEmpty(key)) return
        mPreferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return if (!TextUtils.isEmpty(key)) {
            mPreferences.getBoolean(key, defValue)
        } else defValue
    }

}
