/*
 * Activity shown as a dialog that changes the account phone number through SMS verification. As
 * the user types, updateUI enables the code button when the number passes StringUtils.isMobileNO
 * and no countdown runs, and enables confirm once a code is also entered. A successful code
 * request starts a 60-second TimeCount, while a ContentObserver on the SMS provider tries to copy
 * a six-character code from the newest unread message into the code field. toConfirm posts the
 * number and code; on success it stores the new number, then GetInfoByToken fetches the profile
 * with the returned token and saves it under the new number before finishing. In every response,
 * "s" equal to "1" means success, "8" opens InvaliDailog with "auth", and any other value shows
 * "m".
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.logon.GetUserInfoByToken;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ModifyPhoneDialog extends FinalActivity implements View.OnFocusChangeListener {
    @ViewInject(id = R.id.framedialog)
    FrameLayout framedialog;
    @ViewInject(id = R.id.et_phonenum)
    EditText et_phonenum;
    @ViewInject(id = R.id.et_verifycode)
    EditText et_verifycode;
    @ViewInject(id = R.id.lay_phoneNum_error)
    LinearLayout lay_phoneNum_error;
    @ViewInject(id = R.id.tv_phoneNum_error)
    TextView tv_phoneNum_error;
    @ViewInject(id = R.id.lay_main_infor)
    LinearLayout lay_main_infor;
    @ViewInject(id = R.id.tv_phonenum)
    TextView tv_phonenum;
    @ViewInject(id = R.id.tv_verifycode)
    TextView tv_verifycode;
    @ViewInject(click = "getSmsVerifyCode", id = R.id.btn_verify_code)
    Button btn_verifycode;
    @ViewInject(click = "toCancle", id = R.id.btn_cancle)
    Button btn_cancle;
    @ViewInject(click = "toConfirm", id = R.id.btn_submit)
    Button btn_confirm;
    private Dialog pd;
    private UserSharedPreferences uspf;
    private UserSharedPreferences uspf_telphone;
    /**
     * Both endpoint URLs are built once per instance from the shared prefix.
     */
    private String urlprex = YunDaoleUrlHelper.getUrlPrex() + "/UpdatePhone";
    private String urlSms = YunDaoleUrlHelper.getUrlPrex() + "/GetVerifyCode";
    /**
     * Set after a successful code request and cleared in TimeCount.onFinish. While it is set,
     * updateUI keeps the code button disabled.
     */
    private boolean isCountDown = false;
    private TimeCount time;
    private SmsContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modifyphone);
        ActivityManager.getScreenManager().pushActivity(this);
        btn_confirm.setEnabled(false);
        init();
    }

    private void init() {
        // The dialog frame takes 85% of the screen width, e.g. 1080 px gives 918 px, and wraps its
        // height.
        framedialog.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (HdcUtil.getWidthPixels(this) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        lay_main_infor.setGravity(Gravity.CENTER);

        HdcUtil.loadViewWidth(tv_verifycode, et_verifycode);
        // Widths are only known after layout, so this waits for the first pass and then removes
        // itself to run once. The number field and error row are left-padded by the label's width
        // so their content starts after the label.
        tv_phonenum.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tv_phonenum.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        et_phonenum.setPadding(tv_phonenum.getWidth(), 0, 0, 0);
                        lay_phoneNum_error.setPadding(tv_phonenum.getWidth(), 5, 0, 5);
                    }
                });
        Handler mHandler = new Handler();
        content = new SmsContent(mHandler);
        // Registered with descendants on the whole SMS provider and unregistered in onDestroy.
        // Callbacks are delivered through mHandler, which is created here on the UI thread, so
        // onChange can touch views.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
        // 60000 ms with 1000 ms ticks, so the button label counts down in whole seconds for about
        // a minute.
        time = new TimeCount(60000, 1000, btn_verifycode);
        uspf = new UserSharedPreferences(this);
        String phone = uspf.getPhoneNum();
        // Preferences keyed by the currently stored number. After a successful change they are
        // replaced by preferences keyed by the new number.
        uspf_telphone = new UserSharedPreferences(this, phone);
        btn_confirm.setEnabled(false);
        btn_verifycode.setEnabled(false);
        mTextWatcher mTextWatcher = new mTextWatcher();
        et_phonenum.addTextChangedListener(mTextWatcher);
        et_verifycode.addTextChangedListener(mTextWatcher);
        et_phonenum.setOnFocusChangeListener(this);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_phonenum) {
            if (hasFocus) {
                HdcUtil.setEdiTextSection(et_phonenum);
            } else {
                String phone = et_phonenum.getText().toString();
                if (!StringUtils.isNull(phone) && !StringUtils.isMobileNO(phone)) {
                    tv_phoneNum_error.setVisibility(View.VISIBLE);
                } else {
                    tv_phoneNum_error.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    public void toCancle(View view) {
        finish();
    }

    /**
     * The loading dialog pd stays open on the success path until GetInfoByToken's callback closes
     * it; every other outcome closes it here.
     */
    public void toConfirm(View view) {
        pd = LoadingDialogUtil.createLoadingDialog(ModifyPhoneDialog.this, getResources().getString(R.string.str_loading), true);
        pd.show();
        final String phoneNum = et_phonenum.getText().toString();
        String verifyCode = et_verifycode.getText().toString();
        FinalHttp fh = HttpUtils.getSSLFinalClinet();
        AjaxParams ap = ReqParams.getParams(this);
        ap.put("np", phoneNum);
        ap.put("sms", verifyCode);
        ap.put("cVersion", HdcUtil.getVersionCode(this) + "");
        fh.post(urlprex, ap, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jso = new JSONObject(result);
                    if ("1".equals(jso.getString("s"))) {
                        // The new number is saved before the profile fetch, because GetInfoByToken
                        // reads it back to choose where to store the profile.
                        uspf = new UserSharedPreferences(ModifyPhoneDialog.this);
                        uspf.setPhoneNum(phoneNum);
                        final String token = jso.getString("tk");
                        GetInfoByToken(token, pd, jso.getString("m"));
                    } else if ("8".equals(jso.getString("s"))) {
                        LoadingDialogUtil.close(pd);
                        InvaliDailog.show(ModifyPhoneDialog.this, jso.getString("auth"));
                    } else {
                        LoadingDialogUtil.close(pd);
                        ToastUtils.show(jso.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialogUtil.close(pd);
                    ToastUtils.show(R.string.server_error);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                LoadingDialogUtil.close(pd);
                ToastUtils.show(R.string.server_error);

            }
        });
    }

    private void GetInfoByToken(final String token, final Dialog mPd, final String msg) {
        GetUserInfoByToken.GetInfoByToken(getApplicationContext(), HdcUtil.getUserPhoneIMIE(this), et_phonenum.getText().toString(), token, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LoadingDialogUtil.close(mPd);
                try {
                    JSONObject jso = new JSONObject(result);
                    if ("1".equals(jso.getString("s"))) {
                        LogonBean lb = GetUserInfoByToken.parseLogin(jso.optJSONObject("da"));
                        lb.setToken(token);
                        // uspf.getPhoneNum() now returns the number saved in toConfirm, so the
                        // profile bean with the token is stored under the new number.
                        uspf_telphone = new UserSharedPreferences(ModifyPhoneDialog.this, uspf.getPhoneNum());
                        uspf_telphone.setLogonBean(lb);
                        ToastUtils.show(msg);
                        // Only this branch finishes the activity. Status "8", other statuses and
                        // errors leave the form open.
                        finish();
                    } else if ("8".equals(jso.getString("s"))) {
                        InvaliDailog.show(ModifyPhoneDialog.this, jso.getString("auth"));
                    } else {
                        ToastUtils.show(jso.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.server_error);
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                ToastUtils.show(R.string.server_error);
                LoadingDialogUtil.close(mPd);
            }
        });
    }

    class mTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * Every edit in either field re-evaluates both buttons. When the number is valid and the
         * code field has focus, a code of exactly 6 characters hides the keyboard; e.g. "123456"
         * gives length "6".
         */
        @Override
        public void afterTextChanged(Editable s) {
            updateUI();
            if (StringUtils.isMobileNO(et_phonenum.getText().toString()) && et_verifycode.hasFocus()) {
                if ("6".equals("" + et_verifycode.getText().toString().length())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_verifycode.getWindowToken(), 0);
                }
            }

        }

    }

    /**
     * The two rules are independent: confirm ignores the countdown, and the code button ignores
     * the code field.
     */
    private void updateUI() {
        boolean flag;
        String phoneNo = et_phonenum.getText().toString();
        String verifyCode = et_verifycode.getText().toString();
        flag = !isCountDown && StringUtils.isMobileNO(phoneNo);

        if (flag) {
            btn_verifycode.setEnabled(true);
        } else {
            btn_verifycode.setEnabled(false);
        }
        flag = StringUtils.isMobileNO(phoneNo) && !TextUtils.isEmpty(verifyCode);
        if (flag) {
            btn_confirm.setEnabled(true);
        } else {
            btn_confirm.setEnabled(false);
        }
    }

    /**
     * Scans runs of digits and dots and returns the last run that is exactly 6 characters long, or
     * "" if none is. Example: "code 482913, valid 5 min" yields runs "482913" and "5", so it
     * returns "482913".
     */
    public String getDynamicPassword(String str) {
        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            if (m.group().length() == 6) {
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        /**
         * Any change queries unread inbox rows newest first, and only the first row's body is
         * examined. If it contains the name HdcUtil.getName gives for the app type, or the second
         * fixed text, the extracted code (possibly "") replaces the code field and the caret moves
         * to its end.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, " read=?", new String[]{"0"}, "_id desc");
                if (cursor != null && cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    cursor.moveToNext();
                    int smsBodyColumn = cursor.getColumnIndex("body");
                    String smsBody = cursor.getString(smsBodyColumn);
                    if (!smsBody.contains(HdcUtil.getName(uspf.getAppType())) && !smsBody.contains("易流科技")) {
                        cursor.moveToNext();
                    } else {
                        String dynamicPassword = getDynamicPassword(smsBody);
                        et_verifycode.setText(dynamicPassword);
                        et_verifycode.setSelection(dynamicPassword.length());
                    }
                }
                // Below API 14 the cursor is closed here; on later releases it is left to the
                // activity's managed-query handling.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the device value from HdcUtil.getUserPhoneIMIE as "m", the typed number as "p", and
     * the stored app type. The finally block closes the loading dialog after every success
     * callback, and onFailure closes it otherwise.
     */
    public void getSmsVerifyCode(View v) {
        pd = LoadingDialogUtil.createLoadingDialog(ModifyPhoneDialog.this, getResources().getString(R.string.str_loading), true);
        pd.show();
        String phoneNum = HdcUtil.getUserPhoneIMIE(this);
        String phone = et_phonenum.getText().toString();
        FinalHttp fh = HttpUtils.getSSLFinalClinet();
        AjaxParams ap = new AjaxParams();
        ap.put("m", phoneNum);
        ap.put("p", phone);
        ap.put("tp", "1");
        ap.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
        ap.put("apptp", uspf.getAppType() + "");
        fh.post(urlSms, ap, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                LoadingDialogUtil.close(pd);
                ToastUtils.show(R.string.server_error);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jso = new JSONObject(result);
                    if ("1".equals(jso.getString("s"))) {
                        // Starting the timer and setting isCountDown keeps the code button
                        // disabled: onTick disables it on each tick, and updateUI also refuses to
                        // enable it while the flag is set.
                        time.start();
                        isCountDown = true;
                        ToastUtils.show(R.string.get_verifycode_success);
                    } else if ("8".equals(jso.getString("s"))) {
                        InvaliDailog.show(ModifyPhoneDialog.this, jso.getString("auth"));
                    } else {
                        ToastUtils.show(jso.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LoadingDialogUtil.close(pd);
                }
            }
        });

    }

    /**
     * Drives the code button's countdown label and re-enables the button through updateUI when
     * time runs out.
     */
    class TimeCount extends CountDownTimer {

        private Button btn;

        public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btn = btn;
        }

        @Override
        public void onFinish() {
            btn.setText(getResources().getString(R.string.get_verifycode_again));
            isCountDown = false;
            updateUI();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn.setEnabled(false);
            btn.setText(getString(R.string.left_second, millisUntilFinished / 1000));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(content);
        LoadingDialogUtil.close(pd);
        ActivityManager.getScreenManager().popActivity(this);
        if (time != null) {
            time.cancel();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
