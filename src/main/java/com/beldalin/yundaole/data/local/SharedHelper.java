/*
 * Stores and reads app settings in one private SharedPreferences file named ETMS_E6_USER, with
 * overloads for string, boolean, int and long values and a bulk string write from a map. The
 * constructor opens the file and keeps one editor that every setter reuses, and each setter
 * commits synchronously before returning. removeKey and clear open their own editor and return the
 * commit result, while getters return the caller's default when a key is absent.
 */
package com.beldalin.yundaole.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedHelper {
    public static final String TOKEN = "token";
    public static final String SECRET = "secret";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";

    private SharedPreferences mSharedPreferences;
    /**
     * Shared by all setters; because each setter commits right away, no edit is left pending
     * between calls.
     */
    private SharedPreferences.Editor mEditor;

    public SharedHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences("ETMS_E6_USER",
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

    }

    /**
     * 保存字符串变量的值
     */
    public void setSetting(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 获取字符串变量的值
     */
    public String getSetting(String key, String defValue) {
        String result = mSharedPreferences.getString(key, defValue);
        return result;
    }

    /**
     * 保存布尔变量的值
     */
    public void setSetting(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 获取布尔变量的值
     */
    public boolean getSetting(String key, boolean defValue) {
        boolean result = mSharedPreferences.getBoolean(key, defValue);
        return result;
    }

    /**
     * 保存整数变量的值
     */
    public void setSetting(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 获取整数变量的值
     */
    public int getSetting(String key, int defValue) {
        // A value written with the long setter must be read with getSettingLong; reading a key
        // whose stored value has a different type throws ClassCastException from
        // SharedPreferences.
        int result = mSharedPreferences.getInt(key, defValue);
        return result;
    }

    /**
     * 保存长整数变量的值
     */
    public void setSetting(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * 获取长整数变量的值
     */
    public long getSettingLong(String key, long defValue) {
        long result = mSharedPreferences.getLong(key, defValue);
        return result;
    }

    /**
     * 保存变量值的列表
     */
    public void setSetting(Map<String, String> map) {
        // All entries are written before the single commit at the end, so an empty map commits
        // nothing new.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            mEditor.putString(key, value);
        }
        mEditor.commit();
    }

    /**
     * 删除指定键值对
     */
    public boolean removeKey(String key) {
        boolean result = mSharedPreferences.edit().remove(key).commit();
        return result;
    }

    /**
     * 清除所有的键值对
     */
    public boolean clear() {
        boolean result = mSharedPreferences.edit().clear().commit();
        return result;
    }
}
