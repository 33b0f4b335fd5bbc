package com.beldalin.etmsdriver.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;

/**
 * 调起百度地图、高德地图导航
 */
public class NavUtils {

	private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
	private static final String PACKAGE_GAODE = "com.autonavi.minimap";

	/**
	 * 手机上是否装有该包名的应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * GPS 或网络定位是否打开
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/**
	 * 百度地图驾车导航到终点，坐标为百度坐标（BD-09）
	 */
	public static void openBaiduNav(Context context, double lat, double lon, String name) {
		String uri = "baidumap://map/direction?destination=name:" + Uri.encode(name) + "|latlng:"
				+ lat + "," + lon + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(PACKAGE_BAIDU);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 高德地图导航到终点，坐标为火星坐标（GCJ-02）
	 */
	public static void openGaodeNav(Context context, double lat, double lon, String name) {
		String uri = "androidamap://navi?sourceApplication=" + context.getPackageName() + "&poiname="
				+ Uri.encode(name) + "&lat=" + lat + "&lon=" + lon + "&dev=0";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(PACKAGE_GAODE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
