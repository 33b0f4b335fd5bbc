/*
 * Builds the common parameters sent with requests: the device identifier from HdcUtil, the stored
 * phone number, the login token, the app version code and the app type. getParams returns them as
 * afinal AjaxParams, and getParams2 returns them as xUtils body parameters. Both use the same five
 * keys and values.
 */
package com.beldalin.e6yundriver.application;

import android.content.Context;

import com.beldalin.e6yundriver.util.HdcUtil;
import com.lidroid.xutils.http.RequestParams;

import net.tsz.afinal.http.AjaxParams;

public class ReqParams {

    public static AjaxParams getParams(Context mContext) {
        UserSharedPreferences uspf = new UserSharedPreferences(mContext);
        // The per-user store is opened with the phone number read from the global store, so the
        // token comes from that user's saved login. If getLogonBean() returns null, the token line
        // throws.
        UserSharedPreferences spf = new UserSharedPreferences(mContext,
                uspf.getPhoneNum());
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("m", HdcUtil.getUserPhoneIMIE(mContext));
        ajaxParams.put("p", uspf.getPhoneNum());
        ajaxParams.put("tk", spf.getLogonBean().getToken());
        ajaxParams.put("vc",
                String.valueOf(HdcUtil.getVersionCode(mContext)));
        ajaxParams.put("apptp", "" + uspf.getAppType());
        return ajaxParams;
    }

    public static RequestParams getParams2(Context mContext) {
        UserSharedPreferences uspf = new UserSharedPreferences(mContext);
        UserSharedPreferences spf = new UserSharedPreferences(mContext,
                uspf.getPhoneNum());
        RequestParams ajaxParams = new RequestParams();
        ajaxParams.addBodyParameter("m", HdcUtil.getUserPhoneIMIE(mContext));
        ajaxParams.addBodyParameter("p", uspf.getPhoneNum());
        ajaxParams.addBodyParameter("tk", spf.getLogonBean()
                .getToken());
        ajaxParams.addBodyParameter("vc",
                String.valueOf(HdcUtil.getVersionCode(mContext)));
        ajaxParams.addBodyParameter("apptp", "" + uspf.getAppType());
        return ajaxParams;
    }
}
