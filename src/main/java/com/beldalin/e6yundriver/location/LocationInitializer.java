package com.beldalin.e6yundriver.location;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 定位初始化：lets the Baidu location client run (the privacy terms are agreed) before any
 * screen or service asks for a fix.
 */
public class LocationInitializer {

	public static void init(Context context) {
		LocationClient.setAgreePrivacy(true);
	}
}
