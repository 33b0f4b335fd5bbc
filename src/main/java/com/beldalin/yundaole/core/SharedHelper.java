/*
 * Stores and reads string, boolean, int and long settings in one preferences file through
 * overloaded setters and getters. The setters share one editor made in the constructor, and each
 * setter ends with a synchronous commit. removeKey and clear open a fresh editor and return the
 * commit's result, which is false when the write to disk fails.
 */
package com.beldalin.yundaole.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Wraps one private preferences file, "BELDALIN_YUNDAOLE" (mode 0). Every setter commits at once, so
 * values are on disk when it returns.
 */
public class SharedHelper {
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public SharedHelper(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("BELDALIN_YUNDAOLE", Context.MODE_PRIVATE);
        this.mEditor = mSharedPreferences.edit();
    }

    public void setSetting(String key, String value) {
        this.mEditor.putString(key, value);
        this.mEditor.commit();
    }

    public String getSetting(String key, String defValue) {
        return this.mSharedPreferences.getString(key, defValue);
    }

    /**
     * Reading a key with a getter of another type than the one it was stored with throws
     * ClassCastException, so each key must keep one value type.
     */
    public void setSetting(String key, boolean value) {
        this.mEditor.putBoolean(key, value);
        this.mEditor.commit();
    }

    public boolean getSetting(String key, boolean defValue) {
        return this.mSharedPreferences.getBoolean(key, defValue);
    }

    public void setSetting(String key, int value) {
        this.mEditor.putInt(key, value);
        this.mEditor.commit();
    }

    public int getSetting(String key, int defValue) {
        return this.mSharedPreferences.getInt(key, defValue);
    }

    public void setSetting(String key, long value) {
        this.mEditor.putLong(key, value);
        this.mEditor.commit();
    }

    /**
     * It has its own name because setSetting(key, 5) with an int literal resolves to the int
     * overload and stores an int. Reading that key here would throw ClassCastException, so long
     * values must be passed as long, e.g. 5L.
     */
    public long getSettingLong(String key, long defValue) {
        return this.mSharedPreferences.getLong(key, defValue);
    }

    /**
     * Puts every entry into the shared editor and writes them in one commit rather than one per
     * entry; an empty map still commits with nothing changed.
     */
    public void setSetting(Map<String, String> mSettings) {
        for (Map.Entry<String, String> entry : mSettings.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            this.mEditor.putString(key, value);
        }
        this.mEditor.commit();

    }

    public boolean removeKey(String key) {
        return mSharedPreferences.edit().remove(key).commit();
    }

    public boolean clear() {
        return mSharedPreferences.edit().clear().commit();
    }
}
