package com.beltara.mdp.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Names the device in uploads.
 */
public class DeviceUtil {

    /**
     * The device's Android id; "" when it has none.
     */
    public static String getDeviceIdentity(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
