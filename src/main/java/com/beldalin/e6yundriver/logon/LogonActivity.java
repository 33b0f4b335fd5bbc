/*
 * Runs the login screen, which offers two modes shown by swapping layouts: phone plus password,
 * and phone plus SMS code. Password login posts form fields with an MD5 of the password. SMS login
 * first requests a code, which starts a 60-second countdown on the get-code button, then posts a
 * JSON body with that code. Each successful path stores the phone in userPrefs, keeps token and
 * secret in fields, and calls GetInfoByToken, which saves the account data, opens MainActivity and
 * closes the tracked activities. A loading dialog is shown before each request and hidden in that
 * request's callbacks.
 */
package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mic.etoast2.EToastUtils;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.AppUtil;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.skin.SkinManager;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.yundaole.ui.login.FindPwdActivity;
import com.beldalin.yundaole.ui.login.RegisterAccountActivity;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

/**
 * 登录界面
 */
public class LogonActivity extends FinalActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    /**
     * Tag used by the LogUtil and E6Log calls below.
     */
    private static final String TAG = "LogonActivity";

    @ViewInject(id = R.id.et_phoneNum)
    private EditText et_phoneNum;
    @ViewInject(id = R.id.et_password)
    private EditText et_password;
    @ViewInject(id = R.id.btn_comfirm)
    private Button btn_logon;
    @ViewInject(id = R.id.img_visible)
    private ImageView img_visible;
    /**
     * The click attribute names a method that the injector looks up by name, so toClearName and
     * the other named handlers must keep their names and their single View parameter.
     */
    @ViewInject(click = "toClearName", id = R.id.iv_clear_userName)
    private ImageView clearNameImv;
    @ViewInject(click = "toClearPhone", id = R.id.iv_clear_telphone)
    private ImageView clearPhoneImv;
    @ViewInject(click = "toClearPassword", id = R.id.iv_clear_pwd)
    private ImageView clearPwdImv;

    /**
     * These two labels switch between the SMS layout and the phone/password layout.
     */
    @ViewInject(click = "toSmsCodeLogin", id = R.id.tv_smscode_login)
    private TextView smsCodeLoginTv;
    @ViewInject(click = "toUserPwdLogin", id = R.id.tv_userpwd_login)
    private TextView userPwdLoginTv;
    @ViewInject(id = R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;

    @ViewInject(id = R.id.lay_sms_login)
    private LinearLayout smsCodeLay;
    @ViewInject(id = R.id.lay_userCode_pwd)
    private LinearLayout userPwdLay;

    /**
     * Phone field of the SMS layout, separate from et_phoneNum. Its watcher in onCreate enables or
     * disables getSmsBtn.
     */
    @ViewInject(id = R.id.et_telphone)
    private EditText telphoneEt;//手机号码
    @ViewInject(id = R.id.et_smc_code)
    private EditText smsCodeEt;//验证码

    @ViewInject(click = "onClickLoginSms", id = R.id.btn_sms_login)
    private Button smsCodeLoginBtn;//验证码登录

    @ViewInject(click = "toGetSmsCode", id = R.id.btn_get_sms)
    private Button getSmsBtn;//获取验证码

    /**
     * Phone used by the SMS flows and doLoginJava. It is read again in their callbacks for
     * setPhoneNum and GetInfoByToken.
     */
    String phoneNum;
    /**
     * Set to this in onCreate and used as the context in callbacks, which return early if it is
     * null.
     */
    private Activity activity;
    /**
     * Time of the last accepted back press for the exit check in onKeyDown. Starting at 0 means
     * the first press always falls into the toast branch.
     */
    private long firstime = 0;
    /**
     * Holds only the most recently created loading dialog, which hideProgressDialog and onDestroy
     * close.
     */
    private Dialog progressDlg;
    /**
     * Filled from a login response and read later by the GetInfoByToken callback, so the two
     * fields must be set before that call.
     */
    private String token;
    private String secret;
    private UserSharedPreferences userPrefs;
    /**
     * Created on demand by startTimer as a daemon Timer. It is cancelled and set back to null when
     * the countdown ends or the activity is destroyed.
     */
    Timer timer = null;
    /**
     * Number of countdown ticks so far. 0 means no countdown is running, and the telphoneEt
     * watcher needs that before it enables getSmsBtn.
     */
    int cnt = 0;
    /**
     * Skin APK path on external storage, given to SkinManager by loadSkin.
     */
    private static final String DEX_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Hdcskin.apk";

    /**
     * Callback for the SMS-code request. On success the countdown starts only after the server has
     * accepted the request. On failure the server-supplied text s is shown.
     */
    private IHttpResponse smsCodeRes = new IHttpResponse() {

        @Override
        public void onSuccess(String s) {
            hideProgressDialog();
            EToastUtils.show("验证码已下发到手机");
            startTimer();
        }

        @Override
        public void onFailure(String s) {
            hideProgressDialog();
            EToastUtils.show(s);
        }
    };
    /**
     * Callback for doLoginJava. A JSON "code" of 1 means success, and the "result" object then
     * carries token and secret.
     */
    private RequestCallBack pwdLoginRes = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> result) {
            try {
                // The dialog is closed first and then reopened with a new message before the
                // account lookup, so only one loading dialog stays visible.
                hideProgressDialog();
                JSONObject jsonObject = JSON.parseObject(result.result);
                if (jsonObject.getIntValue("code") == 1) {
                    JSONObject innerData = jsonObject.getJSONObject("result");
                    // Saves the field phoneNum that doLoginJava set from et_phoneNum.
                    userPrefs.setPhoneNum(phoneNum);
                    token = innerData.getString("token");
                    secret = innerData.getString("secret");
                    showProgressDialog("正在获取账号信息,请稍等...");
                    GetInfoByToken(phoneNum);
                } else {
                    hideProgressDialog();
                    ToastUtils.show(jsonObject.getString("message"));
                    btn_logon.setText(R.string.reLogin);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            hideProgressDialog();
            // The toast has the form "[code]message", built from the xUtils exception code and
            // message.
            EToastUtils.show("[" + error.getExceptionCode() + "]" + error.getMessage());
        }
    };

    @Override
    public void onClick(View v) {
        // Handles clicks from the views that onCreate registers with this listener: the login
        // button, the forgot-password text and the visibility icon.
        switch (v.getId()) {
            case R.id.btn_comfirm://登录
                doLogin();
                break;
            case R.id.btn_cancle://取消

                activity.finish();
                break;

            case R.id.tv_forget_pwd:
                navigateToForgotPassword();
                break;
            case R.id.img_visible://密码可见性
                showPsw();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected field is touched, because the @ViewInject fields are bound
        // from this layout.
        setContentView(R.layout.etms_logon);
        activity = this;
        userPrefs = new UserSharedPreferences(activity);
        // Registered with ActivityManager here and removed in onDestroy.
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        btn_logon.setText("登录");
        // Both fields share one watcher type, so any edit to either field runs updateUI.
        et_phoneNum.addTextChangedListener(new UiRefreshWatcher());
        et_password.addTextChangedListener(new UiRefreshWatcher());
        // Prefills the phone: the saved number if there is one, otherwise the device number with
        // "+86" removed. For example, "+8612345678901" becomes "12345678901". replace removes
        // every "+86" in the string, not only a leading one.
        if ("".equals(userPrefs.getPhoneNum())) {
            String phoneNumber = HdcUtil.getUserPhoneNum(activity);
            if (phoneNumber.startsWith("+86")) {
                phoneNumber = phoneNumber.replace("+86", "");
            }
            et_phoneNum.setText(phoneNumber);
        } else {
            et_phoneNum.setText(userPrefs.getPhoneNum());
        }
        // Puts the cursor after the prefilled digits.
        et_phoneNum.setSelection(et_phoneNum.getText().toString().length());

        //记住上次登录的用户，如果手机号码为空则光标进入手机号码输入框
        if (!"".equals(et_phoneNum.getText().toString())) {
            et_password.requestFocus();
            // Focus-highlight icons are set only when the app type is 0. With type 1, images come from
            // the skin in updateTheme.
            if (userPrefs.getAppType() == 0) {
                Drawable psw_drawable = getResources().getDrawable(
                        R.mipmap.psw_icon1);
                et_password.setCompoundDrawablesWithIntrinsicBounds(psw_drawable, null, null, null);
            }
        } else {
            et_phoneNum.requestFocus();
            if (userPrefs.getAppType() == 0) {
                Drawable account_drawable = getResources().getDrawable(
                        R.mipmap.user_icon1);
                et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(account_drawable, null, null,null);
            }
        }

        //设置光标焦点监听
        tv_forget_pwd.setOnClickListener(this);
        btn_logon.setOnClickListener(this);
        et_phoneNum.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        img_visible.setOnClickListener(this);

        // Enables get-code only while the SMS phone is exactly 11 characters long and no countdown
        // is running. For example, 10 digits leave it disabled, and so does 11 digits with cnt at
        // 5.
        telphoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mPhone = telphoneEt.getText().toString();
                if (!StringUtils.isNull(mPhone) && mPhone.length() == 11 && cnt == 0) {
                    getSmsBtn.setEnabled(true);
                } else {
                    getSmsBtn.setEnabled(false);
                }
            }
        });

        updateUI();
    }

    /**
     * Shows the SMS layout and fills its phone field with the saved number. That setText also runs
     * the telphoneEt watcher, so get-code can become enabled straight away.
     */
    public void toSmsCodeLogin(View view) {
        userPwdLay.setVisibility(View.GONE);
        smsCodeLay.setVisibility(View.VISIBLE);
        telphoneEt.setText( userPrefs.getPhoneNum());
    }

    public void toUserPwdLogin(View view) {
        userPwdLay.setVisibility(View.VISIBLE);
        smsCodeLay.setVisibility(View.GONE);
    }

    /**
     * Stores the phone in the field phoneNum for sendSmsCode. This check rejects only inputs
     * shorter than 11 characters.
     */
    public void toGetSmsCode(View view) {
        phoneNum = telphoneEt.getText().toString();
        if (phoneNum.length() < 11) {
            EToastUtils.show("请输入正确的手机号");
            return;
        }
        sendSmsCode();
    }

    /**
     * Emptying the field runs UiRefreshWatcher, which hides the matching clear icon.
     */
    public void toClearName(View v){

        et_phoneNum.setText("");

    }

    public void toClearPassword(View v){

        et_password.setText("");
    }

    /**
     * Emptying this field runs its watcher, which disables getSmsBtn.
     */
    public void toClearPhone(View v){

        telphoneEt.setText("");
    }

    /**
     * Runs HandlerTimerTask at once and then every 1000 ms. An existing timer is reused and gets
     * another scheduled task.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);
        }
        timer.schedule(new HandlerTimerTask(), 0, 1000);
    }

    /**
     * Posts phoneNumber as a form field through MyHttpClient. smsCodeRes receives the result and
     * closes the dialog opened here.
     */
    private void sendSmsCode() {
        AjaxParams params = new AjaxParams();
        params.put("phoneNumber", phoneNum);
        showProgressDialog("正在获取验证码,请稍等...");
        MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getSmsCodeUrl(), params, smsCodeRes, activity);
    }

    /**
     * Loads the skin APK at DEX_PATH and applies it through updateTheme only when loading
     * succeeds. A failed load is only logged.
     */
    private void loadSkin() {
        SkinManager.getInstance(this).loadSkin(DEX_PATH, new SkinManager.SkinLoadListener() {
            @Override
            public void onStart() {
                LogUtil.printd("skin_dev", "startloadSkin");
            }

            @Override
            public void onSuccess() {
                LogUtil.printd("skin_dev", "loadSkinSuccess");
                updateTheme();
            }

            @Override
            public void onFail() {
                LogUtil.printd("skin_dev", "loadSkinFail");
            }
        });
    }

    /**
     * Only the HideReturns instance counts as visible, since the check compares the shared
     * singleton. Any other method, including the password mask, is treated as hidden, so that tap
     * reveals the text.
     */
    private void showPsw() {
        if (et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            img_visible.setImageResource(R.mipmap.logon_eye);
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            img_visible.setImageResource(R.mipmap.logon_eye_click);
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Keeps the keyboard up on the password field after each toggle.
        AppUtil.showKeyboard(et_password);
    }

    /**
     * Besides swapping the icon, focus on either field also opens the keyboard for it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field swaps to its highlighted icon (…1) on focus and back to the plain icon on
        // blur, but only when the app type is 0.
        switch (v.getId()) {
            case R.id.et_phoneNum:
                if (hasFocus) {
                    AppUtil.showKeyboard(et_phoneNum);
                    if (userPrefs.getAppType() == 0) {
                        Drawable username_drawable = getResources().getDrawable(R.mipmap.user_icon1);
                        et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(username_drawable, null, null, null);
                    }
                } else {
                    if (userPrefs.getAppType() == 0) {
                        Drawable username_drawable = getResources().getDrawable(R.mipmap.user_icon);
                        et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(username_drawable, null, null, null);
                    }
                }
                break;
            case R.id.et_password:
                if (hasFocus) {
                    if (userPrefs.getAppType() == 0) {
                        Drawable psw_drawable = getResources().getDrawable(R.mipmap.psw_icon1);
                        et_password.setCompoundDrawablesWithIntrinsicBounds(psw_drawable, null, null, null);
                    }
                    AppUtil.showKeyboard(et_password);
                } else {
                    if (userPrefs.getAppType() == 0) {
                        Drawable people_drawable = getResources().getDrawable(R.mipmap.psw_icon);
                        et_password.setCompoundDrawablesWithIntrinsicBounds(people_drawable, null, null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference in progressDlg.
     */
    private void showProgressDialog(String message) {
        progressDlg = LoadingDialogUtil.createLoadingDialog(activity, message, false);
        progressDlg.show();
    }

    private void hideProgressDialog() {
        LoadingDialogUtil.close(progressDlg);
    }


    /**
     * Checks that the phone is not empty and is exactly 11 characters, and that the password is
     * not empty. It then posts m (device id), vc (version code), p (phone) and pwd (MD5 of the
     * password) over the SSL FinalHttp client.
     */
    @SuppressWarnings("deprecation")
    private void doLogin() {
        // This local shadows the field phoneNum. The callback below captures the local value, and
        // the field is left unchanged.
        String phoneNum = et_phoneNum.getText().toString();
        String password = et_password.getText().toString();
        if (StringUtils.isNull(phoneNum)) {
            EToastUtils.show(R.string.need_phone_number);
            return;
        }
        if (phoneNum.length() != 11) {
            EToastUtils.show("手机号码有误");
            return;
        }
        if (StringUtils.isNull(password)) {
            EToastUtils.show(R.string.need_password);
            return;
        }

        showProgressDialog(activity.getResources().getString(R.string.logining));
        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("m", HdcUtil.getUserPhoneIMIE(activity));
        ajaxParams.put("vc", String.valueOf(AppUtil.getVersionCode(activity)));
        ajaxParams.put("p", phoneNum);
        ajaxParams.put("pwd", MD5Util.str2MD5(password));
        // 不记录密码
        LogUtil.printd(TAG, "登录参数：p=" + phoneNum);
        LogUtil.printd(TAG, "url：" + UrlBean.getLoginUrl());
        finalHttp.post(UrlBean.getLoginUrl(), ajaxParams, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                String result = (String) t;
                // Skips handling if the activity reference has been cleared.
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // containsKey keeps getString from returning null for a missing "s". For
                    // example, {"s":"1","tk":…} logs in, while {"s":"0"} or a body without "s"
                    // shows the retry dialog.
                    if (jsonObject.containsKey("s")
                            && jsonObject.getString("s").equalsIgnoreCase("1")) {
                        token = jsonObject.getString("tk"); // 登录验证品
                        secret = jsonObject.getString("secret");
                        userPrefs.setPhoneNum(phoneNum);
                        userPrefs.setPassword("");
                        // The loading dialog stays open into GetInfoByToken, and that method's
                        // callback closes it.
                        GetInfoByToken(phoneNum);

                    } else {
                        // Wrong credentials: the dialog offers "re-enter", which clears the
                        // password, or "forgot password", which opens FindPwdActivity with type
                        // "0".
                        hideProgressDialog();
                        btn_logon.setText(R.string.reLogin);
                        CommonAlertDialog confirmDialog = new CommonAlertDialog(
                                LogonActivity.this, "提示",
                                "账户或登录密码错误,请重新输入", "重新输入", "忘记密码");

                        confirmDialog
                                .setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {

                                    @Override
                                    public void onSubmitClick() {
                                        et_password.setText("");
                                    }
                                });
                        confirmDialog.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {

                            @Override
                            public void onCancleClick() {
                                Intent intent = new Intent();
                                intent.putExtra("type", "0");
                                intent.setClass(activity, FindPwdActivity.class);
                                startActivity(intent);
                            }
                        });
                        confirmDialog.show();
                    }
                } catch (JSONException e) {
                    // Catches fastjson's JSONException raised by a body that is not valid JSON.
                    // The user then gets the generic failure toast and the re-login label.
                    Log.e("hdc", e.getMessage());
                    hideProgressDialog();
                    EToastUtils.show(activity.getResources().getString(R.string.opt_failed));
                    btn_logon.setText(R.string.reLogin);
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Network or server failure: the dialog closes and a generic server error is
                // shown.
                super.onFailure(t, strMsg);
                EToastUtils.show(R.string.server_error);
                hideProgressDialog();
            }
        });
    }

    /**
     * Password login as a JSON body to the SMS login URL, handled by pwdLoginRes. Unlike doLogin,
     * it validates with StringUtils.isMobileNO and stores the phone in the field phoneNum.
     */
    private void doLoginJava() {

        // Unlike doLogin, this writes the field, which pwdLoginRes reads later.
        phoneNum = et_phoneNum.getText().toString();
        String password = et_password.getText().toString();
        if (StringUtils.isNull(phoneNum)) {
            EToastUtils.show(R.string.need_phone_number);
            return;
        }
        if (!StringUtils.isMobileNO(phoneNum)) {
            EToastUtils.show("手机号码有误");
            return;
        }
        if (StringUtils.isNull(password)) {
            EToastUtils.show(R.string.need_password);
            return;
        }

        showProgressDialog(activity.getResources().getString(R.string.logining));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "");
            jsonObject.put("equId", HdcUtil.getUserPhoneIMIE(activity));
            // loginType 0 with the MD5 password here, against loginType 1 with the raw SMS code in
            // requestLoginWithCode, is the difference between the two bodies sent to the same URL.
            jsonObject.put("loginType", 0);
            jsonObject.put("terminalType", 2);
            jsonObject.put("userCode", phoneNum);
            jsonObject.put("userPassword", MD5Util.str2MD5(password));
            RequestParams requestParams = new RequestParams("UTF-8");
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            requestParams.setBodyEntity(stringEntity);
            requestParams.setContentType("application/json");
            HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, UrlBean.getSmsLoginUrl(),
                    requestParams, pwdLoginRes);
        } catch (Exception e) {
            // Errors while building or sending the request are only printed.
            e.printStackTrace();
        }

    }

    /**
     * Fetches the account data for phone tel using the current token field and the device id. On
     * success it saves a LogonBean and leaves for MainActivity; every other outcome shows a toast.
     */
    private void GetInfoByToken(final String tel) {
        GetUserInfoByToken.GetInfoByToken(activity.getApplicationContext(),
                HdcUtil.getUserPhoneIMIE(activity), tel, token,
                new AjaxCallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String result = (String) t;
                        if (activity == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JSON.parseObject(result);
                            LogUtil.printd(
                                    "getinfobytoken-->>>",
                                    result);
                            // "s" of 1 is success with data under "da". The 0 and other branches
                            // both show the server text "m".
                            int s = jsonObject.getIntValue("s");
                            if (s == 1) {
                                JSONObject da = jsonObject
                                        .getJSONObject("da");
                                // parseLogin builds the bean from "da". token and secret do not
                                // come from this response, so they are copied in from the fields.
                                LogonBean lb = GetUserInfoByToken.parseLogin(da);
                                lb.setToken(token);
                                lb.setSecret(secret);
                                // These prefs are keyed by getPhoneNum(), so
                                // setPhoneNum(phoneNum) must run before GetInfoByToken. Otherwise
                                // the logon data would be stored under the previous account. The
                                // token and secret fields must also be set before the call,
                                // because this callback reads them.
                                UserSharedPreferences s_userPrefs = new UserSharedPreferences(activity, userPrefs.getPhoneNum());
                                s_userPrefs.setLogonBean(lb);
                                // The navigator gets the application context. MainActivity is then
                                // started from this activity with a slide-in animation before it
                                // finishes.
                                LoginNavigator.navigateToMain(activity.getApplicationContext());
                                activity.startActivity(new Intent(activity,
                                        MainActivity.class));
                                activity.overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
                                activity.finish();
                                // Only this activity is finished first; then every activity
                                // tracked by ActivityManager is closed. This one also removes itself
                                // from the manager in onDestroy.
                                ActivityManager.getScreenManager().popAllActivity();

                            } else if (s == 0) {// 程序错误
                                ToastUtils
                                        .show(jsonObject.getString("m"));
                            } else {// 登录错误
                                ToastUtils
                                        .show(jsonObject.getString("m"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            EToastUtils.show(activity.getResources().getString(R.string.opt_failed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after the success, error and exception paths alike, so the
                            // dialog opened before this request is closed in all of them.
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        hideProgressDialog();
                        EToastUtils.show(R.string.server_error);
                    }

                });
    }

    /**
     * Shared watcher for et_phoneNum and et_password. Every edit ends in updateUI.
     */
    class UiRefreshWatcher implements TextWatcher {


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateUI();
        }
    }


    /**
     * Reads both fields and shows each clear icon only while its field is not empty. It runs from
     * UiRefreshWatcher and once at the end of onCreate.
     */
    private void updateUI() {
        String phone = et_phoneNum.getText().toString();
        String pwd = et_password.getText().toString();

        //更新手机号码后的删除按钮是否显示
        if (!StringUtils.isNull(phone)) {
            clearNameImv.setVisibility(View.VISIBLE);
        } else {
            clearNameImv.setVisibility(View.GONE);
        }

        //更新密码EditText后的删除按钮是否显示
        if (!StringUtils.isNull(pwd)) {
            clearPwdImv.setVisibility(View.VISIBLE);
        } else {
            clearPwdImv.setVisibility(View.GONE);
        }

        if (StringUtils.isMobileNO(phone) && !TextUtils.isEmpty(pwd)) {
            btn_logon.setEnabled(true);
        } else {
            btn_logon.setEnabled(true);
        }

    }


    @Override
    public void onBackPressed() {
        // Back handling delegates to toBack.
        toBack();
    }

    private void toBack() {
        // Only when opened with fromWhere "InvaliDailog" and app type 0 is SelStartActivity started
        // before finishing. Every other case just finishes.
        if ("InvaliDailog".equals(getIntent().getStringExtra("fromWhere"))) {
            if (userPrefs.getAppType() == 0) {
                activity.startActivity(new Intent(activity, SelStartActivity.class));
            }
            finish();

        } else {
            finish();
        }
    }

    /**
     * Runs on the timer's thread, so it only posts a message. All view changes happen in
     * myHandler.
     */
    class HandlerTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0x808;
            myHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so handleMessage runs
     * on the UI thread. Ticks 1 to 60 show 59 down to 0 seconds with the button disabled. Tick 61
     * restores the label, resets cnt to 0 and cancels the timer. The first tick comes at delay 0,
     * so "59秒" appears immediately.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x808) {
                cnt++;
                if (cnt <= 60) {
                    getSmsBtn.setEnabled(false);
                    getSmsBtn.setText(String.valueOf(60 - cnt) + "秒");
                } else {
                    getSmsBtn.setEnabled(true);
                    getSmsBtn.setText("获取验证码");
                    cnt = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks from reaching myHandler after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        LoadingDialogUtil.close(progressDlg);
        // Removes this activity from the manager, matching the push in onCreate.
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opens, so the two calls must stay paired.
        MobclickAgent.onPageEnd("LogonActivity"); //统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * 主题设置
     */
    public void updateTheme() {
        Resources resources = SkinManager.getInstance(this).resources;
        if (userPrefs.getAppType() == 1) {
            int img_psw = resources.getIdentifier("pwd_hide", "drawable", "com.beldalin.hdcskin");
            img_visible.setImageDrawable(resources.getDrawable(img_psw));
            int tv_color = resources.getIdentifier("red", "color", "com.beldalin.hdcskin");
            tv_forget_pwd.setTextColor(resources.getColor(tv_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Resources resources = SkinManager.getInstance(this).resources;
        MobclickAgent.onPageStart("LogonActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 3000 ms exit the app. For example, with firstime 0, a press at
        // 10000 shows the toast and stores 10000. A press at 12000 (difference 2000) exits, while
        // a press at 14000 (difference 4000) shows the toast again. A difference of exactly 3000
        // also exits.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long onkeyTime = System.currentTimeMillis();
            if ((onkeyTime - firstime) > 3000) {
                EToastUtils.show("再按一次返回键退出");
                firstime = onkeyTime;
                return true;
            } else {
                //完全退出程序
                AppExit.close(this);
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-reads the SMS phone into the field phoneNum, which mLoginSmsRes reads later. The phone
     * must be non-empty and exactly 11 characters, and the code non-empty and exactly 4
     * characters.
     */
    public void onClickLoginSms(View v) {
        try {
            phoneNum = telphoneEt.getText().toString();
            if (StringUtils.isNull(phoneNum)) {
                EToastUtils.show("请输入手机号");
                return;
            }
            if (phoneNum.length() != 11) {
                EToastUtils.show("手机号格式有误,请重新输入");
                return;
            }
            String pwd = smsCodeEt.getText().toString();
            if (StringUtils.isNull(pwd)) {
                EToastUtils.show("请输入验证码");
                return;
            }
            // For example, "123" gets the error toast and "1234" sends the request.
            if (pwd.length() == 4) {
                requestLoginWithCode();
            } else {
                EToastUtils.show("验证码有误,请重新输入");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigateToForgotPassword() {
        Intent intent = new Intent(this, FindPwdActivity.class);
        // Uses the same type "0" extra as the forgot-password button in doLogin's error dialog.
        intent.putExtra("type", "0");
        startActivity(intent);
    }

    /**
     * Callback for requestLoginWithCode. "code" 1 is success. The "result" object then says
     * whether the number must be registered first, or else carries token and secret. Any other
     * code shows the server message and clears the code field.
     */
    private RequestCallBack mLoginSmsRes = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> result) {
            try {
                hideProgressDialog();
                JSONObject jsonObject = JSON.parseObject(result.result);
                if (jsonObject.getIntValue("code") == 1) {
                    JSONObject innerData = jsonObject.getJSONObject("result");
                    // getBoolean returns a Boolean. If "registerAccount" is absent it is null,
                    // unboxing throws, and the generic catch only prints the error.
                    boolean isRegister = innerData.getBoolean("registerAccount");
                    // The phone is saved before the branch, so the registration path stores it
                    // too.
                    userPrefs.setPhoneNum(phoneNum);
                    //如果需要注册，跳转到注册页面
                    if (isRegister) {
                        Intent newIntent = new Intent(LogonActivity.this, RegisterAccountActivity.class);
                        newIntent.putExtra("phoneNum", phoneNum);
                        startActivity(newIntent);
                    } else {
                        token = innerData.getString("token");
                        secret = innerData.getString("secret");
                        // The dialog was closed at the top of onSuccess and is reopened here for
                        // the account lookup.
                        showProgressDialog("正在获取账号信息,请稍等...");
                        GetInfoByToken(phoneNum);
                    }
                } else {
                    // The dialog was already closed at the top, so only the message and the
                    // cleared field remain.
                    EToastUtils.show(jsonObject.getString("message"));
                    smsCodeEt.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            hideProgressDialog();
            EToastUtils.show("[" + error.getExceptionCode() + "]" + error.getMessage());
        }
    };


    /**
     * Sends the SMS code unhashed as userPassword with loginType 1.
     */
    private void requestLoginWithCode() {
        E6Log.i(TAG, "requestLoginWithCode");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userCode", phoneNum);
        jsonObject.put("userPassword", smsCodeEt.getText().toString());
        jsonObject.put("terminalType", 2);
        jsonObject.put("loginType", 1);
        jsonObject.put("equId", HdcUtil.getUserPhoneIMIE(activity));
        RequestParams requestParams = new RequestParams("UTF-8");
        try {
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            requestParams.setBodyEntity(stringEntity);
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            // If building the entity fails, the error is only logged and the request is still sent
            // below.
            E6Log.e(TAG, e.toString());
        }
        E6Log.d(TAG, "url:" + UrlBean.getSmsLoginUrl());

        showProgressDialog("正在校验验证码,请稍等...");
        // Goes to the same SMS login URL that doLoginJava uses, and mLoginSmsRes closes the dialog
        // opened just above.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, UrlBean.getSmsLoginUrl(),
                requestParams, mLoginSmsRes);
    }

}
