/*
 * Chooses the first screen after startup from the saved login state. The stored phone number
 * selects a per-phone preference set whose LogonBean supplies the token. With no phone number, a
 * token equal to a fixed string, or no cached "token_info" file, the user goes to
 * SelStartActivity. Otherwise the cached JSON decides the route, and every branch finishes the
 * calling activity.
 */
package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.main.SetWaitingActivty;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.ui.main.MainActivity;

/**
 * 启动页逻辑，判断跳轉到哪個頁面
 */

public class SplashUtil {

    public static void toSplash(Activity mContext) {
        String phoneNum = new UserSharedPreferences(mContext).getPhoneNum();
        UserSharedPreferences uspf = new UserSharedPreferences(mContext, phoneNum);
        // getToken is called on this bean directly, so getLogonBean has to return a non-null bean
        // here.
        LogonBean logonUser = uspf.getLogonBean();
        String token = logonUser.getToken();
        if (StringUtils.isNull(phoneNum) || "XXXXXXXXXXXXXXXX".equals(token)) {
            mContext.startActivity(new Intent(mContext, SelStartActivity.class));
            mContext.finish();
        } else {
            String tokenInfo = FileUtils.read(mContext, "token_info");
            if (StringUtils.isNull(tokenInfo)) {
                mContext.startActivity(new Intent(mContext, SelStartActivity.class));
                mContext.finish();
            } else {
                try {
                    JSONObject jsonResult = JSON.parseObject(tokenInfo);
                    // Only a status "s" of "1" with a parsable "da" object counts as a valid
                    // login. Any other status, a null parse result or an exception falls back to
                    // SelStartActivity.
                    if ("1".equals(jsonResult.getString("s"))) {
                        logonUser = GetUserInfoByToken.parseLogin(jsonResult.getJSONObject("da"));
                        if (logonUser != null) {
                            // The token read from preferences is copied onto the newly parsed bean
                            // before it is saved, so the stored token survives the refresh.
                            logonUser.setToken(token);
                            uspf.setLogonBean(logonUser);
                            // Runs before the audit check, so the after-login steps also start for
                            // an account with audit status "3".
                            LoadLogData.load(mContext);
                            // Audit status "3" shows a frozen-account toast and returns to
                            // SelStartActivity. Any other status lets the ConfigInfoSP flag choose
                            // SetWaitingActivty (passed "fromStart") or MainActivity.
                            if ("3".equals(logonUser.getAuditStatus())) {
                                ToastUtils.show("您的账号已冻结");
                                mContext.startActivity(new Intent(mContext, SelStartActivity.class));
                            } else {
                                if (ConfigInfoSP.getInstance().isNeedJieHuo()) {
                                    SetWaitingActivty.starMe(mContext, "fromStart");
                                } else {
                                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                                }
                            }
                        } else {
                            mContext.startActivity(new Intent(mContext, SelStartActivity.class));
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, SelStartActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mContext.startActivity(new Intent(mContext, SelStartActivity.class));
                } finally {
                    // Finishes the caller whatever happens inside the try, including after the
                    // catch fallback.
                    mContext.finish();
                }
            }
        }
    }
}
