/*
 * Posts a log entry to the server's LogInforMsg endpoint, but only for a logged-in user. upload
 * reads the default and phone-scoped preferences and returns early if the phone, password or token
 * is missing. Otherwise it posts the app version code, type and message along with the common
 * ReqParams, and the response is ignored.
 */
package com.beldalin.e6yundriver.location;

import android.content.Context;

import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LogInfor { 
	
	private final static String urlPrex = YunDaoleUrlHelper
			.getUrlPrex() + "/LogInforMsg";
	//用户信息
		private static UserSharedPreferences uspf;
		private static UserSharedPreferences uspf_telphone;
		
	/**
	 * 上传后台日志，未登录时不上传
	 * @param context
	 * @param type  日志类型
	 * @param msg  日志消息内容
	 */
    public static void upload(Context context, int type, String msg){
    	uspf = new UserSharedPreferences(context);
		uspf_telphone = new UserSharedPreferences(context, uspf.getPhoneNum());
		// For example, after logout the password is empty, so upload returns at once and no
		// request is made.
		if(StringUtils.isNull(uspf.getPhoneNum()).booleanValue() || StringUtils.isNull(uspf.getPassword()).booleanValue() || StringUtils.isNull(uspf_telphone.getLogonBean().getToken()).booleanValue()){
			return;
		}
		AjaxParams params = ReqParams.getParams(context);
		params.put("cv", ""+HdcUtil.getVersionCode(context));
		params.put("tp", String.valueOf(type));
		params.put("msg", msg);
		// The request is asynchronous, and both callbacks only call the defaults, so upload errors
		// never reach the caller.
		HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}
		});
    }
}
