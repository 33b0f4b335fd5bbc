/*
 * Decides, when the splash screen is done, whether to open the main screen or the login screen,
 * using the saved phone number, the token stored under that phone number and a cached login
 * response read from the file token_info_etms. A cached response is parsed, given the stored
 * token, saved back to preferences and then checked for audit status "3". Every path starts
 * exactly one activity and finishes the calling activity.
 */
package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.content.Intent;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.beldalin.yundaole.ui.main.MainActivity;

import org.json.JSONObject;

/**
 * 开屏页启动逻辑
 */
public class SplashEtmsUtil {
	
	/**
	 * 跳转splash
	 * @param context
	 */
	public static void toSplash(Activity context) {
		UserSharedPreferences uspf0 = new UserSharedPreferences(context);
		final String telphone = uspf0.getPhoneNum();
		// Preferences are kept per phone number, so the token is read from the store opened with
		// that number, not from the default store.
		UserSharedPreferences uspf = new UserSharedPreferences(context,telphone);
		String loginInfoToken = uspf.getLogonBean().getToken();
		if(StringUtils.isNull(telphone)||"XXXXXXXXXXXXXXXX".equals(loginInfoToken)){
			context.startActivity(new Intent(context, LoginActivity.class));
			context.finish();
			return;
		}
		
		String loginStr = FileUtils.read(context, "token_info_etms");
		if(StringUtils.isNull(loginStr)){
			context.startActivity(new Intent(context, LoginActivity.class));
			context.finish();
			return;
		}
		try{
			JSONObject object = new JSONObject(loginStr);
			// getString throws when "s" is missing, which lands in the catch and opens login; only
			// "1" goes on, and optJSONObject hands parseLogin null when "da" is absent or not an
			// object.
			String result = object.getString("s");
			if("1".equals(result)){
				LogonBean tempLogonBean = GetUserInfoByToken.parseLogin(object.optJSONObject("da"));
				if(tempLogonBean!=null){
					// The stored token is set on the parsed bean, replacing any token parseLogin
					// gave it, before the bean is saved.
					tempLogonBean.setToken(loginInfoToken);
					//保存新返回的登录对象
					uspf.setLogonBean(tempLogonBean);

					if ("3".equals(tempLogonBean.getAuditStatus())) {
						ToastUtils.show("您的账号已冻结");
						context.startActivity(new Intent(context, LoginActivity.class));
					}else {
						context.startActivity(new Intent(context, MainActivity.class));
					}
				}else{
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}else{
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		}catch(Exception e){
			e.printStackTrace();
			context.startActivity(new Intent(context, LoginActivity.class));
		}
		finally{
			// Runs after the try and after the catch alike, so the splash activity closes on every
			// path that reaches the try.
			context.finish();
		}
	}
}
