/*
 * Builds the request parameters that the home presenters send with every call. "m" comes from
 * HdcUtil.getUserPhoneIMIE, "p" and "tk" are the current user's phone and token from YunDaoleCore,
 * and "vc" is the version code as a string.
 */
package com.beldalin.etmsdriver.presenter;

import android.content.Context;

import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;

import net.tsz.afinal.http.AjaxParams;

public class PubBaseParams {

	/**
	 * Callers catch the declared Exception and send no request.
	 */
	public static AjaxParams getCommonParams(Context context) throws Exception
	{
		YunDaoleCore core = YunDaoleApplication.getInstance().getCore();
		AjaxParams mParams = new AjaxParams();
		mParams.put("m", HdcUtil.getUserPhoneIMIE(context));
		mParams.put("p", core.getModelUser().getPhone());
		mParams.put("tk", core.getModelUser().getToken());
		mParams.put("vc", String.valueOf(HdcUtil.getVersionCode(context)));
		return mParams;
	}
}
