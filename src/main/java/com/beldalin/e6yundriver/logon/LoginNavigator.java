package com.beldalin.e6yundriver.logon;

import android.content.Context;

import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.data.model.UserModel;

/**
 * 登录成功、登录信息已按手机号保存之后，进入主界面之前调用
 */
public class LoginNavigator {

	/**
	 * 主界面从 core 读取当前用户：把刚保存的手机号、令牌和 secret 交给 core（setModelUser 只留下令牌和
	 * secret，所以随后再存回完整的 LogonBean），并加载登录后的数据
	 */
	public static void navigateToMain(Context context) {
		String phone = new UserSharedPreferences(context).getPhoneNum();
		UserSharedPreferences account = new UserSharedPreferences(context, phone);
		LogonBean logon = account.getLogonBean();
		UserModel user = new UserModel();
		user.setPhone(phone);
		user.setToken(logon.getToken());
		user.setSecret(logon.getSecret());
		((YunDaoleApplication) context.getApplicationContext()).getCore().setModelUser(user);
		account.setLogonBean(logon);
		LoadLogData.load(context);
	}
}
