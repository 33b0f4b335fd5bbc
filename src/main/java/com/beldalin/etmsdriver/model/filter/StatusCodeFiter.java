/*
 * Shows the server's "m" text as a toast when a failed response's "s" field is neither "2" nor
 * "8". MyHttpClient calls doCodeFiter only after it has already reported the failure.
 */
package com.beldalin.etmsdriver.model.filter;

import android.content.Context;

import com.beldalin.e6yundriver.util.LogUtil;
import com.mic.etoast2.EToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusCodeFiter {



	public static void doCodeFiter(Context context, int code, String msg,
                                   String response) {
		LogUtil.printe("StatusCodeFiter", msg);
		try {
			JSONObject tempJson = new JSONObject(response);

			// optString returns "" when "s" is missing, so a response with "m" but no "s" still
			// shows the toast.
			if (!"2".equals(tempJson.optString("s"))
					&& !"8".equals(tempJson.optString("s"))
					&& tempJson.has("m")) {

				EToastUtils.show(tempJson.optString("m"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private static void downApk(final Context context, final String path) {


	}
}
