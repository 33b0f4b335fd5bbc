/*
 * Sends form POST requests through afinal's FinalHttp and routes the JSON reply to an
 * IHttpResponse. onSuccess is called when any of "status", "code" or "s" equals 1. Otherwise
 * onFailure gets the server's message, and StatusCodeFiter runs after it. One shared instance is
 * created lazily by getInstance. Each request builds its own FinalHttp, so calls share no request
 * state. A transport failure reports a fixed message and nothing is parsed.
 */
package com.beldalin.etmsdriver.model.http;

import android.content.Context;
import android.util.Log;

import com.beldalin.etmsdriver.model.filter.StatusCodeFiter;
import com.beldalin.etmsdriver.views.IHttpResponse;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpClient {
	private static MyHttpClient myHttpClient;
	private static final String TAG = "MyHttpClient";

	public static MyHttpClient getInstance() {

		if (myHttpClient == null) {
			myHttpClient = new MyHttpClient();
		}
		return myHttpClient;
	}

	/**
	 * 使用afinal 发送post请求
	 */
	public void doHttpPostAfinal(String url, AjaxParams params,
			final IHttpResponse response, final Context context) {

		FinalHttp finalHttp = new FinalHttp();
		try {
			// A failure building the socket factory is only printed, and the request is still
			// sent.
			finalHttp.configSSLSocketFactory(new MySSLSocketFactory(null));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 60 * 1000 = 60000 milliseconds, a one-minute timeout.
		finalHttp.configTimeout(60 * 1000);
		finalHttp.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String result) {

				dealRetData(result, response, context);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				t.printStackTrace();
				response.onFailure("网络异常，请稍后再试！");
			}
		});
	}

	/**
	 * 处理返回数据
	 * 
	 * @param context
	 *            : 过滤器需要
	 */
	private void dealRetData(String result, IHttpResponse response,
			Context context) {
		try {
			Log.i(TAG, "result length:" + (result == null ? 0 : result.length()));
			JSONObject json = new JSONObject(result);
			// optInt returns 0 for missing keys, so only a key that is present and equal to 1
			// counts. For example, {"status":0,"s":1} succeeds.
			if (1 == json.optInt("status") || 1 == json.optInt("code")
					|| 1 == json.optInt("s")) // status、code、s 任一为1即成功
			{
				response.onSuccess(result);
			} else {
				// strMsg stays empty when neither "msg" nor "message" exists. "msg" wins when both
				// are present.
				String strMsg = "";
				if (json.has("msg")) {
					strMsg = json.optString("msg", "调用失败");
				} else if (json.has("message")) {
					strMsg = json.optString("message", "调用失败");
				}
				// The presenter's failure callback runs before the filter, so any filter toast
				// comes after the presenter's own handling.
				response.onFailure(strMsg);
				// The code is picked in the order status, s, code, which differs from the success
				// check order. -1 means none is present. For example, {"s":3,"code":5} gives 3.
				int code = -1;
				if (json.has("status")) {
					code = json.optInt("status");
				} else if (json.has("s")) {
					code = json.optInt("s");
				} else if (json.has("code")) {
					code = json.optInt("code");
				}
				StatusCodeFiter.doCodeFiter(context, code, strMsg, result);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable text, such as an empty result, passes the JSONException message as the
			// failure text, and the filter is skipped.
			response.onFailure(e.getMessage());
		}
	}
}
