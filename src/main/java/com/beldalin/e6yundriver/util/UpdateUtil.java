/*
 * Copies the optional "version" object from a server reply into static fields and, whenever that
 * object is present, shows the update dialog. Keys missing from it keep the values left by an
 * earlier call, which start as empty strings.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;

import com.beldalin.etmsdriver.views.dialog.UpdateDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

	private static String newVersionCode = "";
	private static String newVersionName = "";
	private static String apkUrl = "";
	private static String versionInfo = "";
	/**
	 * Throws JSONException if "version" exists but is not a JSON object.
	 */
	public static void needUpdate(Activity mActivity,JSONObject inObj) throws JSONException{
	
		// 更新
		if (inObj.has("version")) {
			JSONObject o = inObj.getJSONObject("version");
			if (o.has("vercode")) {
				newVersionCode = o.getString("vercode");
			}
			if (o.has("url")) {
				apkUrl = o.getString("url");
			}
			if (o.has("vername")) {
				newVersionName = o.getString("vername");
			}
			if (o.has("verupdinfo")) {
				versionInfo = o.getString("verupdinfo");
			}
		
				new UpdateDialogBuilder(mActivity,
						versionInfo, apkUrl,
						newVersionName, "立即更新", "取消").show();
		
		
		}
	
	}
}
