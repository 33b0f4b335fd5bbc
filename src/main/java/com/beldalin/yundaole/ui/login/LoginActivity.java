/*
 * Drives the driver login screen, which holds two modes in one layout: a phone-and-password panel
 * and a phone-and-SMS-code panel, swapped by toggling their visibility. Input is checked locally
 * and then sent as JSON through the core's HTTP client to the login endpoint. On success the
 * returned result becomes a UserModel stored in the core, and the main screen opens. The SMS mode
 * first asks the server to send a code, then runs a one-second Timer whose ticks pass through
 * myHandler to count the get-code button down. The timer and cnt are shared by the handler, the
 * phone watcher and onDestroy.
 */
package com.beldalin.yundaole.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.MD5Utils;
import com.mic.etoast2.EToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFinalActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "LogonActivity";

    @ViewInject(id = R.id.et_phoneNum)
    private EditText et_phoneNum;
    @ViewInject(id = R.id.et_password)
    private EditText et_password;
    @ViewInject(id = R.id.img_visible)
    private ImageView img_visible;
    @ViewInject(id = R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;
    @ViewInject(id = R.id.btn_comfirm)
    private Button btn_logon;

    /**
     * Each click value names a public method of this class that takes a View, so renaming
     * toClearName, toGetSmsCode and the others means changing these annotations too.
     */
    @ViewInject(click = "toClearName", id = R.id.iv_clear_userName)
    private ImageView clearNameImv;
    @ViewInject(click = "toClearPhone", id = R.id.iv_clear_telphone)
    private ImageView clearPhoneImv;
    @ViewInject(click = "toClearPassword", id = R.id.iv_clear_pwd)
    private ImageView clearPwdImv;


    @ViewInject(id = R.id.et_smc_code)
    private EditText smsCodeEt;
    @ViewInject(id = R.id.et_telphone)
    private EditText telphoneEt;

    @ViewInject(click = "onClickLoginSms", id = R.id.btn_sms_login)
    private Button smsCodeLoginBtn;
    @ViewInject(click = "toSmsCodeLogin", id = R.id.tv_smscode_login)
    private TextView smsCodeLoginTv;
    @ViewInject(id = R.id.lay_sms_login)
    private LinearLayout smsCodeLay;

    @ViewInject(click = "toUserPwdLogin", id = R.id.tv_userpwd_login)
    private TextView userPwdLoginTv;
    @ViewInject(id = R.id.lay_userCode_pwd)
    private LinearLayout userPwdLay;
    @ViewInject(click = "toGetSmsCode", id = R.id.btn_get_sms)
    private Button getSmsBtn;

    /**
     * Time in milliseconds of the last back press that showed the exit prompt; 0 means no press
     * yet.
     */
    private long firstime = 0;
    private Context mContext;
    private UserSharedPreferences uspf;
    /**
     * Set by onClickLoginSms and toGetSmsCode, then read later by the SMS requests and by
     * navigateToRegisterActivity, so it holds the number from the most recent of those clicks.
     */
    private String phoneNum;

    private String token;
    private String secret;

    Timer timer = null;   //验证码倒计时定时器
    /**
     * Countdown ticks handled so far; 0 means no countdown is running, which the phone-field
     * watcher relies on to keep the get-code button disabled mid-countdown.
     */
    int cnt = 0;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so ticks posted from the Timer's background thread update the button on the UI
     * thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2056:
                    // Example trace: the first tick fires at once, giving cnt 1 and a label of 59
                    // seconds; the 60th tick shows 0; the 61st passes the check below, which
                    // re-enables the button, resets cnt and stops the timer.
                    cnt++;
                    if (cnt > 60) {
                        getSmsBtn.setEnabled(true);
                        getSmsBtn.setText("获取验证码");
                        cnt = 0;

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } else {

                        getSmsBtn.setEnabled(false);
                        getSmsBtn.setText((60 - cnt) + "秒");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData works on the views from this layout, so it must run after setContentView;
        // updateUI comes last so the clear icons match any phone number that initData prefilled.
        setContentView(R.layout.etms_logon);
        initData();
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops TimerCntTask from posting ticks to a handler whose views belong to
        // a destroyed activity.
        if (timer != null) {
            timer.cancel();  //退出定时器
            timer = null;
        }

        // Balances the pushActivity call made in initData.
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long secondtime = System.currentTimeMillis();
            // firstime starts at 0, so the first press always lands here; a second press within
            // 3000 ms, for example at 1500 ms after it, falls to the else branch and exits.
            if (secondtime - firstime > 3000) {
                EToastUtils.show("再按一次返回键退出");
                firstime = secondtime;
                // Returning true consumes the key, so the activity stays open.
                return true;
            } else {
                AppExit.close(this);// 退出程序
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 数据获取 数据更新
     */
    private void initData() {
        mContext = this;
        // mCore is assigned here and used by every request method, so initData has to run before
        // any login or SMS request.
        mCore = YunDaoleApplication.getInstance().getCore();
        uspf = new UserSharedPreferences(this);
        ActivityManager.getScreenManager().pushActivity(this);
        btn_logon.setText("登录");
        et_phoneNum.addTextChangedListener(new MyTextWatcher());
        et_password.addTextChangedListener(new MyTextWatcher());

        // A phone passed in the intent takes priority; otherwise the stored phone is filled in
        // only when the core's "phone" setting is non-empty.
        String phone=  getIntent().getStringExtra("phone");
        if(!TextUtils.isEmpty(phone)){
            et_phoneNum.setText(phone);
        }else if (!TextUtils.isEmpty(mCore.getShareHelper().getSetting("phone", ""))) {
            et_phoneNum.setText(uspf.getPhoneNum());
        }
        // Puts the cursor after any prefilled text.
        et_phoneNum.setSelection(et_phoneNum.getText().toString().length());

        // Focus goes to the password field when a phone is already present, otherwise to the phone
        // field; the left icons change only for app type 0.
        if (!"".equals(et_phoneNum.getText().toString())) {
            et_password.requestFocus();
            if (uspf.getAppType() == 0) {
                Drawable leftDrawable = getResources().getDrawable(
                        R.mipmap.psw_icon1);
                et_password.setCompoundDrawablesWithIntrinsicBounds(
                        leftDrawable, null, null, null);
            }
        } else {
            et_phoneNum.requestFocus();
            if (uspf.getAppType() == 0) {
                Drawable leftDrawable = getResources().getDrawable(
                        R.mipmap.user_icon1);
                et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(
                        leftDrawable, null, null, null);
            }
        }
        tv_forget_pwd.setOnClickListener(this);
        btn_logon.setOnClickListener(this);
        et_phoneNum.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        img_visible.setOnClickListener(this);


        telphoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String telphone = telphoneEt.getText().toString();
                // The get-code button is enabled only when exactly 11 characters are entered and
                // no countdown is running (cnt 0).
                if (StringUtils.isNull(telphone) || telphone.length() != 11 || cnt != 0) {
                    getSmsBtn.setEnabled(false);
                } else {
                    getSmsBtn.setEnabled(true);
                }
            }
        });


    }


    private void startTimer() {

        // Reuses an existing timer, which is a daemon timer so it does not keep the process alive.
        if (timer == null) {
            timer = new Timer(true);
        }

        // Zero delay and a 1000 ms period give the first tick immediately and then one per second.
        timer.schedule(new TimerCntTask(), 0, 1000);
    }

    /**
     * Runs on the Timer thread and only posts a message, leaving every view change to myHandler.
     */
    class TimerCntTask extends TimerTask {
        public void run() {
            Message message = new Message();
            message.what = 2056;
            myHandler.sendMessage(message);
        }
    }

    /**
     * 校验账号和密码
     */
    private void verifyLogin() {
        String account = et_phoneNum.getText().toString();
        String pwd = et_password.getText().toString();

        // Checks run in order (empty phone, phone length other than 11, empty password), each
        // showing a toast and stopping; requestLogin runs only when all three pass.
        if (StringUtils.isNull(account)) {
            EToastUtils.show(R.string.need_phone_number);
            return;
        }
        if (account.length() != 11) {
            EToastUtils.show("手机号码有误");
            return;
        }
        if (StringUtils.isNull(pwd)) {
            EToastUtils.show(R.string.need_password);
            return;
        } else {
            requestLogin();
        }
    }

    /**
     * will return login page
     */
    public static void navigateBackLogin() {
        // Starts from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work from outside an activity.
        Intent i = new Intent(YunDaoleApplication.getInstance(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString("type", "1");
        i.putExtras(b);
        YunDaoleApplication.getInstance().startActivity(i);
    }

    /**
     * 显示密码
     */
    private void showPsw() {
        // HideReturnsTransformationMethod.getInstance returns a shared instance, so an identity
        // check tells whether the password is currently shown in plain text; each call switches to
        // the other state and its eye icon.
        if (et_password.getTransformationMethod() == HideReturnsTransformationMethod
                .getInstance()) {
            img_visible.setImageResource(R.mipmap.logon_eye);
            et_password
                    .setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            img_visible.setImageResource(R.mipmap.logon_eye_click);
            et_password
                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        HdcUtil.setEdiTextSection(et_password);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps each field's left icon between its focused (…1) and unfocused version, only for
        // app type 0.
        switch (v.getId()) {
            case R.id.et_phoneNum:
                if (hasFocus) {
                    HdcUtil.setEdiTextSection(et_phoneNum);
                    if (uspf.getAppType() == 0) {
                        Drawable leftDrawable = getResources().getDrawable(
                                R.mipmap.user_icon1);
                        et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(
                                leftDrawable, null, null, null);
                    }
                } else if (uspf.getAppType() == 0) {
                    Drawable leftDrawable = getResources().getDrawable(
                            R.mipmap.user_icon);
                    et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,
                            null, null, null);
                }
                break;
            case R.id.et_password:
                if (hasFocus) {
                    if (uspf.getAppType() == 0) {
                        Drawable leftDrawable = getResources().getDrawable(
                                R.mipmap.psw_icon1);
                        et_password.setCompoundDrawablesWithIntrinsicBounds(
                                leftDrawable, null, null, null);
                    }

                    HdcUtil.setEdiTextSection(et_password);
                } else {
                    if (uspf.getAppType() == 0) {
                        Drawable leftDrawable = getResources().getDrawable(
                                R.mipmap.psw_icon);
                        et_password.setCompoundDrawablesWithIntrinsicBounds(
                                leftDrawable, null, null, null);
                    }
                }
            default:
                break;
        }
    }

    /**
     * 更新界面
     * 1.设置是否显示删除按钮
     * 2.设置可操作性
     */
    private void updateUI() {
        String ac = et_phoneNum.getText().toString();
        String pwd = et_password.getText().toString();
        if (!StringUtils.isNull(ac)) {
            clearNameImv.setVisibility(View.VISIBLE);
        } else {
            clearNameImv.setVisibility(View.GONE);
        }
        if (!StringUtils.isNull(pwd)) {
            clearPwdImv.setVisibility(View.VISIBLE);
        } else {
            clearPwdImv.setVisibility(View.GONE);
        }

        // Both branches enable the button, so it stays enabled whatever was typed and verifyLogin
        // does the real checking.
        if (StringUtils.isMobileNO(ac) && !TextUtils.isEmpty(pwd)) {
            btn_logon.setEnabled(true);
        } else {
            btn_logon.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only img_visible, tv_forget_pwd and btn_comfirm get this listener in initData.
        switch (v.getId()) {
            case R.id.img_visible:
                showPsw();
                break;
            case R.id.tv_forget_pwd:
                navigateToForgotPassword();
                break;
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_comfirm:
                verifyLogin();
                break;
        }
    }

    public void onClickLoginSms(View view) {
        phoneNum = telphoneEt.getText().toString();
        // Order of checks: empty phone, phone length other than 11, empty code, code length other
        // than 4; only input that passes all four reaches requestLoginWithCode.
        if (StringUtils.isNull(phoneNum)) {
            EToastUtils.show("请输入手机号");
            return;
        } else if (phoneNum.length() != 11) {
            EToastUtils.show("手机号格式有误,请重新输入");
            return;
        }

        String codeStr = smsCodeEt.getText().toString();

        if (StringUtils.isNull(codeStr)) {
            EToastUtils.show("请输入验证码");
            return;
        } else if (codeStr.length() != 4) {
            EToastUtils.show("验证码有误,请重新输入");
            return;
        } else {
            requestLoginWithCode();
        }

    }

    public void toSmsCodeLogin(View view) {
        userPwdLay.setVisibility(View.GONE);
        smsCodeLay.setVisibility(View.VISIBLE);
        // Setting the text fires the phone watcher, so the get-code button state follows the
        // prefilled number.
        telphoneEt.setText(uspf.getPhoneNum());
    }

    public void toUserPwdLogin(View view) {
        userPwdLay.setVisibility(View.VISIBLE);
        smsCodeLay.setVisibility(View.GONE);
    }

    public void toGetSmsCode(View view) {
        phoneNum = telphoneEt.getText().toString();
        // Only lengths below 11 are rejected here; the watcher has already limited the button to
        // exactly 11 characters.
        if (phoneNum.length() < 11) {
            EToastUtils.show("请输入正确的手机号");
            return;
        }

        requestSendSms();
    }

    public void toClearName(View v) {
        et_phoneNum.setText("");
    }

    public void toClearPassword(View v) {
        et_password.setText("");
    }

    public void toClearPhone(View v) {
        telphoneEt.setText("");
    }


    private void navigateToForgotPassword() {
        Intent i = new Intent(this, FindPwdActivity.class);
        i.putExtra("type", "0");
        startActivity(i);
    }

    private void navigateToMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
        // Finishing removes the login screen from the back stack once the main screen opens.
        finish();
    }

    private void navigateToRegisterActivity() {
        Intent i = new Intent(this, RegisterAccountActivity.class);
        // Passes the number from the last SMS action, so the registration screen starts with it.
        i.putExtra("phoneNum", phoneNum);
        startActivity(i);
    }

    class MyTextWatcher implements TextWatcher {
        public MyTextWatcher() {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Rechecks clear-icon visibility and the login button after every edit of the phone or
            // password field.
            updateUI();
        }
    }

    private void requestLogin() {
        final String phoneNumber = et_phoneNum.getText().toString();
        final String password = et_password.getText().toString();

        // Every callback below closes this dialog first, so it never stays open after a response,
        // an error or a network failure.
        showLoadingDialog(getResources().getString(R.string.logining));

        JSONObject object = new JSONObject();
        try {
            object.put("userCode", phoneNumber);
            // The password is MD5-hashed before sending; loginType 0 marks a password login, and
            // the phone number is also sent as equId.
            object.put("userPassword", MD5Utils.str2MD5(password));
            object.put("loginType", 0);
            object.put("terminalType", 2);
            object.put("equId", phoneNumber);
        } catch (JSONException e) {
            E6Log.w("jsonException", e.toString());
        }

        mCore.getHttpClient().requestWithoutToken(YunDaoleUrlHelper.login(), object, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                // The plain phone and password are attached to the model built from "result"
                // before it is stored in the core.
                UserModel modelUser = UserModel.createByJson(response.optJSONObject("result"));
                modelUser.setPhone(phoneNumber);
                modelUser.setPassword(password);
                mCore.setModelUser(modelUser);
                navigateToMain();
            }

            @Override
            public void onError(String message) {
                stopDialog();
                // onError shows the message it receives, while onFailure shows the generic
                // internet error string.
                showToast(message);
            }

            @Override
            public void onFailure() {
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

    private void requestLoginWithCode() {
        showLoadingDialog("正在校验验证码,请稍等...");

        JSONObject object = new JSONObject();
        try {
            object.put("userCode", phoneNum);
            // In code login the SMS code travels unhashed in the userPassword field, with
            // loginType 1.
            object.put("userPassword", smsCodeEt.getText().toString());
            object.put("terminalType", 2);
            object.put("loginType", 1);
            object.put("equId", phoneNum);
        } catch (JSONException e) {
            E6Log.w("jsonException", e.toString());
        }

        mCore.getHttpClient().requestWithoutToken(YunDaoleUrlHelper.login(), object, new EHttpClient.HttpCallBack() {

            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                JSONObject result = response.optJSONObject("result");
                // A result with registerAccount true sends the user to registration instead of
                // logging in; no model is stored in that case.
                if (result.optBoolean("registerAccount")) {
                    navigateToRegisterActivity();
                } else {
                    UserModel modelUser = UserModel.createByJson(result);
                    modelUser.setPhone(phoneNum);
                    mCore.setModelUser(modelUser);
                    navigateToMain();
                }
            }

            @Override
            public void onError(String message) {
                stopDialog();
                showToast(message);
            }

            @Override
            public void onFailure() {
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

    private void requestSendSms() {
        showLoadingDialog("正在获取验证码,请稍等...");

        // The phone number goes in the query string and no JSON body is sent.
        mCore.getHttpClient().requestWithoutToken(YunDaoleUrlHelper.getVerificationCode() + "?phoneNumber=" + phoneNum, null, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                showToast(R.string.get_verifycode_success);
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the get-code button usable.
                startTimer();
            }

            @Override
            public void onError(String message) {
                stopDialog();
                showToast(message);
            }

            @Override
            public void onFailure() {
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }
}
