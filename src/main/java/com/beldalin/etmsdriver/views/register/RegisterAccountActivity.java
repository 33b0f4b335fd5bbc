/*
 * Collects a name and a password entered twice for a phone number handed over by the previous
 * screen, checks them locally and starts registration through RegisterAccountPresenter, which is
 * given this view and reports back through it. On success setRegisterRet keeps the returned token
 * and secret, then asks the server for the account's user info with that token. A status of 1
 * turns the reply into a LogonBean, saves it to UserSharedPreferences and opens MainActivity while
 * closing this screen. The lookup's loading dialog is closed on both failure and success.
 */
package com.beldalin.etmsdriver.views.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.logon.GetUserInfoByToken;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.presenter.register.RegisterAccountPresenter;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.mic.etoast2.EToastUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class RegisterAccountActivity extends FinalActivity implements IRegisterView {

    @ViewInject(click = "toBack",id = R.id.lay_back)
    private LinearLayout backLay;
    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;
    @ViewInject(id = R.id.tv_phonenum)
    private TextView phoneNumTv;
    @ViewInject(id = R.id.et_username)
    private EditText userNameEt;
    @ViewInject(id = R.id.et_password)
    private EditText passwordEt;
    @ViewInject(id = R.id.et_re_password)
    private EditText rePasswordEt;

    @ViewInject(click = "toRegister",id = R.id.btn_register)
    private Button registerBtn;
    @ViewInject(click = "toSwitchEye",id = R.id.img_visible)
    private ImageView eyeImv;
    @ViewInject(click = "toReSwitchEye",id = R.id.img_visible_new)
    private ImageView reEyeImv;


    /**
     * Comes from the "phoneNum" intent extra; it is displayed and also sent with the info lookup.
     */
    private String phoneNum;
    /**
     * token and secret arrive together in setRegisterRet; the token is sent with the follow-up
     * lookup and both are copied into the saved LogonBean.
     */
    private String token;
    private String secret;

    private Dialog loadingDialog;

    private UserSharedPreferences uspf,uspf_telhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        ActivityManager.getScreenManager().pushActivity(this);

        uspf = new UserSharedPreferences(this);
        // The second preference object is keyed by the phone number already stored in uspf, not by
        // the phoneNum extra.
        uspf_telhone = new UserSharedPreferences(this,uspf.getPhoneNum());

        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneNumTv.setText(phoneNum);
        titleTv.setText("注册账号");
    }

    /**
     * Checks run in a fixed order, name, password, length, confirmation, then match, and stop at
     * the first failure with one toast; the presenter starts only when every check passes.
     */
    public void toRegister(View view){
        if (StringUtils.isNull(getUserName())){
            showShortToast("请输入姓名");
        }else if(StringUtils.isNull(getPassword())){
            showShortToast("请输入密码");
        }else if(getPassword().length()<6||getPassword().length()>16){
            showShortToast("密码长度为6~16位");
        }else {
            String rePassword = rePasswordEt.getText().toString();
            if (StringUtils.isNull(rePassword)) {
                showShortToast("请确认密码");
            } else if (getPassword().equals(rePassword)) {
                new RegisterAccountPresenter(this).doRegister();
            } else {
                showShortToast("两次密码输入不一致，请重新输入");
            }
        }
    }
    public void toSwitchEye(View view){
        showPsw(passwordEt,eyeImv);
    }
    public void toReSwitchEye(View view){
        showPsw(rePasswordEt,reEyeImv);
    }
    /**
     * Toggles one field between visible and masked text and swaps its eye icon to match. Only a
     * field currently using HideReturnsTransformationMethod is masked; any other method, including
     * the masking one, switches to visible, so the first tap on a masked field reveals it.
     */
    private void showPsw(EditText et,ImageView imageView){
        if (et.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            imageView.setImageResource(R.mipmap.logon_eye);
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            imageView.setImageResource(R.mipmap.logon_eye_click);
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        HdcUtil.setEdiTextSection(et);
    }

    @Override
    public String getPhoneNum() {
        return phoneNum;
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    @Override
    public String getUserName() {
        return userNameEt.getText().toString();
    }

    @Override
    public void setRegisterRet(String token, String secret) {//注册成功
        this.token = token;
        this.secret = secret;
        // Because showProgressDialog hides first, this dialog replaces any one still showing.
        showProgressDialog("正在获取账号信息,请稍等...");
        GetInfoByToken(phoneNum);
    }

    private void GetInfoByToken(String phoneNum) {
        // The token, not the password, goes with this request, and the callback copies the token
        // and secret fields into the LogonBean, so both must be set before this call.
        GetUserInfoByToken.GetInfoByToken(getApplicationContext(), HdcUtil.getUserPhoneIMIE(this), phoneNum, token, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                hideProgressDialog();
                EToastUtils.show(R.string.server_error);
            }
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(t);
                    LogUtil.printd("getinfobytoken-->>>", t);
                    // fastjson's getIntValue yields 0 when "s" is missing, which lands in the same
                    // message branch as an explicit 0.
                    int iStatus = obj.getIntValue("s");

                    if (iStatus == 1) {//登陆成功
                        com.alibaba.fastjson.JSONObject objData = obj.getJSONObject("da");
                        LogonBean logonBean = GetUserInfoByToken.parseLogin(objData);
                        logonBean.setToken(token);
                        logonBean.setSecret(secret);
                        // The profile is saved under the preferences keyed by the phone number
                        // read from uspf, the same key used for uspf_telhone.
                        UserSharedPreferences usp = new UserSharedPreferences(RegisterAccountActivity.this,uspf.getPhoneNum());
                        usp.setLogonBean(logonBean);
                        startActivity(new Intent(RegisterAccountActivity.this, MainActivity.class));
                        RegisterAccountActivity.this.overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
                        finish();
                        // finish ends this screen, then popAllActivity is called on the same
                        // manager this activity pushed itself onto in onCreate.
                        ActivityManager.getScreenManager().popAllActivity();
                    } else if (iStatus == 0) {
                        showShortToast(obj.getString("m"));
                    } else {
                        showShortToast(obj.getString("m") );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast(getResources().getString(R.string.opt_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast(getResources().getString(R.string.opt_failed));
                } finally {
                    hideProgressDialog();
                }
            }
        });
    }

    public void toBack(View view){
        /** @desc:取消注册 **/
        final CommonAlertDialog dialog = new CommonAlertDialog(this, "提示", "确定取消注册？");
        dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void showProgressDialog(String msg) {
        // Hiding first means a repeated call never leaves an earlier dialog on screen after its
        // reference is overwritten.
        hideProgressDialog();
        loadingDialog = LoadingDialogUtil.createLoadingDialog(this,msg,true);
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showLongToast(String msg) {
        EToastUtils.show(msg);
    }

    @Override
    public void showShortToast(String msg) {
        EToastUtils.show(msg);
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
