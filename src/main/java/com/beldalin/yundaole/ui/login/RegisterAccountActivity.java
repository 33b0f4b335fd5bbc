/*
 * Collects a name and a twice-entered password for the phone number passed in the launching
 * Intent. It validates them and hands registration to RegisterAccountPresenter, which is built
 * with this activity as its IRegisterView. When setRegisterRet is called with a token and secret,
 * a UserModel is stored on mCore and the app moves to MainActivity, closing this screen. The eye
 * icons switch each password field between plain and masked text, and the back control asks for
 * confirmation before leaving. The loading-dialog and toast methods are the view side of the
 * presenter contract.
 */
package com.beldalin.yundaole.ui.login;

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
import com.beldalin.etmsdriver.views.register.IRegisterView;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.mic.etoast2.EToastUtils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAccountActivity extends BaseFinalActivity implements IRegisterView {

    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;
    @ViewInject(click = "toBack", id = R.id.lay_back)
    private LinearLayout backLay;
    @ViewInject(id = R.id.tv_phonenum)
    private TextView phoneNumTv;
    @ViewInject(id = R.id.et_username)
    private EditText userNameEt;
    @ViewInject(id = R.id.et_password)
    private EditText passwordEt;
    @ViewInject(id = R.id.et_re_password)
    private EditText rePasswordEt;
    @ViewInject(id = R.id.img_visible, click = "toSwitchEye")
    private ImageView eyeImv;
    @ViewInject(id = R.id.img_visible_new, click = "toReSwitchEye")
    private ImageView reEyeImv;
    @ViewInject(id = R.id.btn_register, click = "toRegister")
    private Button registerBtn;
    /**
     * Comes from the "phoneNum" Intent extra, so it is null if the launcher did not supply one; it
     * is shown read-only in phoneNumTv and returned by getPhoneNum.
     */
    private String phoneNum;
    /**
     * Only the most recent loading dialog is held; showProgressDialog dismisses the previous one
     * before replacing this reference.
     */
    private Dialog loadingDialog;
    /**
     * token and secret are filled by setRegisterRet and read later by the GetInfoByToken callback,
     * which copies them onto the parsed LogonBean.
     */
    private String token;
    private String secret;
    /**
     * Preferences opened without a phone key; GetInfoByToken reads the saved phone number from
     * here to open the per-phone preferences where the login bean is written.
     */
    private UserSharedPreferences uspf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        ActivityManager.getScreenManager().pushActivity(this);
        uspf = new UserSharedPreferences(this);
        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneNumTv.setText(phoneNum);
        titleTv.setText("注册账号");
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name present, password
     * present, password length 6 to 16 inclusive, confirmation present, then confirmation equal to
     * password. For example, 5 or 17 characters are rejected, while 6 and 16 pass. A new presenter
     * is created only when every check passes, so each passing tap starts a fresh doRegister call.
     */
    public void toRegister(View view) {
        if (StringUtils.isNull(getUserName())) {
            showShortToast("请输入姓名");
            return;
        }
        if (StringUtils.isNull(getPassword())) {
            showShortToast("请输入密码");
            return;
        }
        if (getPassword().length() < 6 || getPassword().length() > 16) {
            showShortToast("密码长度为6~16位");
            return;
        }
        String rePassword = rePasswordEt.getText().toString();
        if (StringUtils.isNull(rePassword)) {
            showShortToast("请确认密码");
            return;
        }
        // String.equals is exact and case-sensitive with no trimming, so a trailing space in
        // either field makes the two differ.
        if (!getPassword().equals(rePassword)) {
            showShortToast("两次密码输入不一致，请重新输入");
            return;
        }
        RegisterAccountPresenter presenter = new RegisterAccountPresenter(this);
        presenter.doRegister();
    }

    /**
     * 密码可见不可见转化
     */
    public void toSwitchEye(View view) {
        showPsw(passwordEt, eyeImv);
    }

    /**
     * 密码可见不可见转化
     */
    public void toReSwitchEye(View view) {
        showPsw(rePasswordEt, reEyeImv);
    }

    /**
     * Decides by identity against the shared HideReturnsTransformationMethod instance. Only that
     * exact instance counts as visible, so any other state, including the field's initial one, is
     * treated as hidden and switched to visible on the first tap.
     */
    private void showPsw(EditText pswEt, ImageView img) {
        if (pswEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {// 明文显示，密码可见，则切换为密文
            img.setImageResource(R.mipmap.logon_eye);
            pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {// 密文显示，密码不可见，则切换为明文
            img.setImageResource(R.mipmap.logon_eye_click);
            pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        HdcUtil.setEdiTextSection(pswEt);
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

    /**
     * Stores token and secret in fields, saves a UserModel built from the shown phone, the
     * password field and the credentials through mCore, then opens MainActivity. The password is
     * read from the field again here, so it is the text at callback time rather than at validation
     * time.
     */
    @Override
    public void setRegisterRet(String token, String secret) {
        this.token = token;
        this.secret = secret;
        UserModel userModel = new UserModel();
        userModel.setPhone(phoneNum);
        userModel.setPassword(passwordEt.getText().toString());
        userModel.setToken(token);
        userModel.setSecret(secret);
        mCore.setModelUser(userModel);

        Intent intent = new Intent(this, MainActivity.class);
        this.startActivity(intent);
        overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
        finish();
        ActivityManager.getScreenManager().popAllActivity();
    }

    /**
     * Requests user info for a token, passing the device identifier, the argument token and the
     * stored token field. When status "s" is 1, it parses "da" into a LogonBean and overwrites its
     * token and secret with the stored fields. The bean is saved under the phone number read from
     * uspf, and MainActivity opens. Any other status shows the server message "m".
     */
    private void GetInfoByToken(String token) {
        GetUserInfoByToken.GetInfoByToken(getApplicationContext(), HdcUtil.getUserPhoneIMIE(RegisterAccountActivity.this), token, this.token, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                hideProgressDialog();
                EToastUtils.show(R.string.server_error);
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(strResult);
                    LogUtil.printd("getinfobytoken-->>>", strResult);

                    // optInt yields 0 when "s" is missing or not numeric, which lands in the
                    // message branch.
                    int status = jsonObject.optInt("s");
                    if (status == 1) {
                        JSONObject jsonData = jsonObject.getJSONObject("da");
                        LogonBean loginInfoBean = GetUserInfoByToken.parseLogin(jsonData);
                        loginInfoBean.setToken(RegisterAccountActivity.this.token);
                        loginInfoBean.setSecret(RegisterAccountActivity.this.secret);
                        String phoneNumber = uspf.getPhoneNum();
                        new UserSharedPreferences(RegisterAccountActivity.this, phoneNumber).setLogonBean(loginInfoBean);

                        Intent intent = new Intent(RegisterAccountActivity.this, MainActivity.class);
                        RegisterAccountActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
                        finish();
                        ActivityManager.getScreenManager().popAllActivity();
                    } else if (status == 0) {
                        RegisterAccountActivity.this.showShortToast(jsonObject.getString("m"));
                    } else {
                        RegisterAccountActivity.this.showShortToast(jsonObject.getString("m"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RegisterAccountActivity.this.showShortToast(getResources().getString(R.string.opt_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hideProgressDialog();
                }

            }
        });
    }

    /**
     * Only the submit listener calls onBackPressed, and no other listener is set here, so any
     * other choice leaves this screen open with its input intact.
     */
    public void toBack(View v) {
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
    public void showProgressDialog(String message) {
        hideProgressDialog();
        loadingDialog = LoadingDialogUtil.createLoadingDialog(this, message, true);
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both toast methods make the same EToastUtils call, so short and long toasts look identical;
     * the parameter is passed through as message text.
     */
    @Override
    public void showLongToast(String stringId) {
        EToastUtils.show(stringId);
    }

    @Override
    public void showShortToast(String stringId) {
        EToastUtils.show(stringId);
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
