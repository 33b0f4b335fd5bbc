/*
 * Registers a new driver account. doRegister collects the phone, name and password from
 * IRegisterView, adds the HdcUtil.getUserPhoneIMIE value as "equId", and posts them with itself as
 * the callback. onSuccess passes the "token" and "secret" from the reply's "result" object to
 * setRegisterRet. The progress dialog shown before posting is hidden in both callbacks.
 */
package com.beldalin.etmsdriver.presenter.register;

import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.android.util.DES3;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.etmsdriver.views.register.IRegisterView;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAccountPresenter implements IHttpResponse {
    private IRegisterView iRegisterView;

    public RegisterAccountPresenter(IRegisterView iRegisterView) {
        this.iRegisterView = iRegisterView;
    }

    public void doRegister() {

        try {
            AjaxParams mParams = new AjaxParams();
            mParams.put("userCode", iRegisterView.getPhoneNum());
            mParams.put("driverAppName", iRegisterView.getUserName());
            mParams.put("equId",
                    HdcUtil.getUserPhoneIMIE(iRegisterView.getViewContext()));
            DES3 des3 = new DES3();
            // The password is encrypted with DES3, then URL-encoded as UTF-8. The same value fills
            // both password fields, so the confirmation always matches.
            String pwd = des3.encrypt(iRegisterView.getPassword());
            pwd = URLEncoder.encode(pwd, "utf-8");

            mParams.put("userPassword", pwd);
            mParams.put("confirmUserPassword", pwd);
            mParams.put("needCheckVerificationCode", "false");

            // The dialog appears only after every parameter is built. An exception while building
            // skips both the dialog and the request.
            iRegisterView.showProgressDialog("正在创建账号,请稍等...");
            MyHttpClient.getInstance().doHttpPostAfinal(
                    YunDaoleUrlHelper.getRegisterUrl(), mParams, this,
                    iRegisterView.getViewContext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            iRegisterView.hideProgressDialog();
            JSONObject mJsonObject = new JSONObject(result)
                    .getJSONObject("result");
            // optString yields empty strings when "token" or "secret" is missing.
            iRegisterView.setRegisterRet(mJsonObject.optString("token"), mJsonObject.optString("secret"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a JSONException, such as a reply with no "result" object, shows this toast. The
            // dialog is already hidden by this point.
            iRegisterView.showShortToast("创建账号失败,请稍后重试");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String strMsg) {
        iRegisterView.hideProgressDialog();
        iRegisterView.showShortToast(strMsg);
    }
}
