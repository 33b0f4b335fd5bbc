package com.beltara.mdp.config;

import android.content.Context;

/**
 * The location upload's own settings, kept in the preference file "mdp_config": the server
 * address and the access token sent with each upload ("" until one is stored).
 */
public class LocationCollectionConfig {
    /** the location collection server; its paths are config and location/upload */
    public static final String SERVER = "https://mdp.example";
    private static final String PREFS_NAME = "mdp_config";
    private static LocationCollectionConfig instance;
    private final Context mContext;

    private LocationCollectionConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationCollectionConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LocationCollectionConfig(context);
        }
        return instance;
    }

    public String getAccessToken() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("accessToken", "");
    }
}
