// Stand-in for the Baidu map SDK's hand-over to the separate Baidu Map app, which drives the
// navigation. When that app (package com.baidu.BaiduMap) is installed, a VIEW intent for it with
// the destination (the start is where the phone is) as a standard "geo:" address starts it; otherwise
// BaiduMapAppNotSupportNaviException is thrown. getLatestBaiduMapApp opens the app's store page.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	static final String APP_PACKAGE = "com.baidu.BaiduMap";

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		open(para.endPoint, para.endName, context);
	}

	public static boolean openBaiduMapNavi(NaviPara para, Context context) {
		open(para.endPoint, para.endName, context);
		return true;
	}

	public static void getLatestBaiduMapApp(Context context) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE)));
	}

	private static void open(LatLng end, String endName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException(APP_PACKAGE + " is not installed");
		}
		Uri uri = Uri.parse("geo:" + end.latitude + "," + end.longitude + "?q=" + end.latitude + "," + end.longitude
				+ "(" + Uri.encode(endName == null ? "" : endName) + ")");
		start(context, new Intent(Intent.ACTION_VIEW, uri).setPackage(APP_PACKAGE));
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
