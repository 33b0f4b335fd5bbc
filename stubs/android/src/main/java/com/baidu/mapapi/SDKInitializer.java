// Stand-in for the Baidu map SDK's start-up: the map renderer and its servers are not there on
// the JVM. initialize keeps the application context (BitmapDescriptorFactory reads resources
// through it); no key check is made, so the two error broadcasts below are never sent.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	private static Context context;
	private static boolean agreePrivacy;

	public static void setAgreePrivacy(Context context, boolean agree) {
		agreePrivacy = agree;
	}

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}
}
