package com.beldalin.etmsdriver.model.http;

import android.content.Context;

import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.utils.SignUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * The HTTP clients of the app's requests. Those to the app's own server carry the signed-in
 * driver's token, the time and their signature as the headers "token", "timestamp" and "sign",
 * the way EHttpClient signs its requests.
 */
public class HttpUtils {

	/**
	 * afinal 客户端，HTTPS 经 MySSLSocketFactory
	 */
	public static FinalHttp getSSLFinalClinet() {
		FinalHttp finalHttp = new FinalHttp();
		try {
			finalHttp.configSSLSocketFactory(new MySSLSocketFactory(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalHttp;
	}

	/**
	 * 带签名请求头的 afinal 客户端，用户取自 context 所在应用
	 */
	public static FinalHttp getFinalClinet(Context context) {
		FinalHttp finalHttp = getSSLFinalClinet();
		YunDaoleCore core = ((YunDaoleApplication) context.getApplicationContext()).getCore();
		for (Map.Entry<String, String> header : getSignHeaders(core.getModelUser()).entrySet()) {
			finalHttp.addHeader(header.getKey(), header.getValue());
		}
		return finalHttp;
	}

	/**
	 * xUtils 客户端，HTTPS 经 MySSLSocketFactory
	 */
	public static com.lidroid.xutils.HttpUtils getSSLXutilClient() {
		com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
		try {
			httpUtils.configSSLSocketFactory(new MySSLSocketFactory(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpUtils;
	}

	/**
	 * 带签名请求头的 xUtils 请求参数
	 */
	public static RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		UserModel user = YunDaoleApplication.getInstance().getCore().getModelUser();
		for (Map.Entry<String, String> header : getSignHeaders(user).entrySet()) {
			params.addHeader(header.getKey(), header.getValue());
		}
		return params;
	}

	private static Map<String, String> getSignHeaders(UserModel user) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", user.getToken());
		headers.put("timestamp", String.valueOf(new Date().getTime()));
		String sign = SignUtils.sign(headers, user.getSecret());
		headers.put("sign", sign);
		return headers;
	}
}
