/*
 * Lets a user who forgot the password request a verification code for a phone number and then pass
 * that code on to the screen that sets a new password. The launching intent's "type" extra picks
 * the mode: in mode 1 the user types the number into an editable field, and in mode 2 the stored
 * login user name is shown and used as the number. getValidCode posts the DES3-encrypted number
 * and app version code to the GetValidCode endpoint. When the reply has status "1", the handler
 * runs a once-a-second countdown that blocks new requests. check only makes sure a code was typed,
 * then hands the code and number to ChangePasswordNewActivity and finishes.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  忘记密码， 找回密码
 */
public class FindPasswordActivity extends BaseFinalActivity {
    /**
     * The click attribute names a method of this class as a string, so renaming back, getValidCode
     * or check breaks the binding silently.
     */
    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;
    @ViewInject(id = R.id.phonenum_edit)
    EditText phonenum_edit;
    @ViewInject(id = R.id.valid_edit)
    EditText valid_edit;
    @ViewInject(id = R.id.phone_num_tv)
    TextView phone_num_tv;
    /**
     * Both request buttons call getValidCode. Only the one for the current mode (valid_edit_btn
     * for 1, valid_tv_btn for 2) is greyed out and counted down.
     */
    @ViewInject(id = R.id.valid_edit_btn, click = "getValidCode")
    TextView valid_edit_btn;
    @ViewInject(id = R.id.valid_tv_btn, click = "getValidCode")
    TextView valid_tv_btn;
    @ViewInject(id = R.id.check_valid_btn, click = "check")
    Button check_valid_btn;
    /**
     * Shows inline errors: a malformed number, the server's msg, or a failed check. Any edit of
     * the phone field hides it again.
     */
    @ViewInject(id = R.id.error_toast_tv)
    TextView error_toast_tv;
    @ViewInject(id = R.id.phonenum_text_lay)
    LinearLayout phonenum_text_lay;
    @ViewInject(id = R.id.phonenum_edit_lay)
    FrameLayout phonenum_edit_lay;
    private UserMsgSharedPreference userMsg;
    /**
     * Built once when the activity object is constructed, from the base URL UrlBean returns at
     * that moment.
     */
    private final String urlPrex = UrlBean.getUrlEtms() + "/GetValidCode";
    private final String TAG = "FindPasswordActivity";
    /**
     * Read from the intent in init and used afterwards to decide where the number comes from and
     * which button counts down.
     */
    private int type = 1;
    /**
     * The installed versionCode as a string. It stays "" if the package lookup fails, and it is
     * sent with every code request.
     */
    private String localVersion = "";
    private Dialog prodia;
    /**
     * Seconds left in the countdown. It starts at 59, so the first tick shows "59s后获取".
     */
    private int second = 59;

    // Countdown on the "get code" button, ticking once a second
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each tick re-arms itself one second later while second is above 0. Starting from 59,
            // the handler runs 60 times: it shows 59s down to 1s, and at 0 it schedules nothing
            // and restores the button. The pending delayed message is what getValidCode checks to
            // refuse a second request.
            if (second > 0) {
                msg = new Message();
                handler.sendMessageDelayed(msg, 1000);
            }
            if (type == 1) {
                valid_edit_btn.setText(second + "s后获取");
                if (second == 0) {
                    // Setting 60 here, followed by the decrement below, leaves second at 59, ready
                    // for the next countdown.
                    second = 60;
                    valid_edit_btn.setBackgroundResource(R.drawable.btn_selector);
                    valid_edit_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                    valid_edit_btn.setText("获取验证码");
                }
            } else if (type == 2) {
                valid_tv_btn.setText(second + "s后获取");
                if (second == 0) {
                    second = 60;
                    valid_tv_btn.setBackgroundResource(R.drawable.btn_selector);
                    valid_tv_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                    valid_tv_btn.setText("获取验证码");
                }
            }
            second--;
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    private void init() {
        // Defaults to mode 1 when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        tv_tag.setText("找回密码");
        userMsg = new UserMsgSharedPreference(this);
        if (type == 1) {
            phonenum_text_lay.setVisibility(View.GONE);
            phonenum_edit_lay.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            phonenum_text_lay.setVisibility(View.VISIBLE);
            // In mode 2 the stored login user name is displayed as the phone number. Both
            // getValidCode and check also send it as the mobile.
            phone_num_tv.setText(userMsg.getLoginUserName());
            phonenum_edit_lay.setVisibility(View.GONE);
        }
        try {
            // If the package lookup fails, the NameNotFoundException is only printed and
            // localVersion stays empty.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            localVersion = String.valueOf(pinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The check button is enabled only when the code field is non-empty and, in mode 1, the
        // phone field is also non-empty. For example, code "1234" with an empty phone field in
        // mode 1 keeps the button grey.
        valid_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("".equals(s.toString())) {
                    check_valid_btn.setEnabled(false);
                    check_valid_btn.setBackgroundResource(R.drawable.fill_content_grey);
                    check_valid_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
                } else if (type == 1 && "".equals(phonenum_edit.getText().toString())) {
                    check_valid_btn.setEnabled(false);
                    check_valid_btn.setBackgroundResource(R.drawable.fill_content_grey);
                    check_valid_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
                } else {
                    check_valid_btn.setEnabled(true);
                    check_valid_btn.setBackgroundResource(R.drawable.btn_selector);
                    check_valid_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                }
            }
        });

        // Mirrors the rule from the phone side: the button is enabled only when both fields have
        // text. This watcher ignores type, but the field is only visible in mode 1.
        phonenum_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                error_toast_tv.setVisibility(View.GONE);
                if (!"".equals(s.toString())) {
                    if (!"".equals(valid_edit.getText().toString())) {
                        check_valid_btn.setEnabled(true);
                        check_valid_btn.setBackgroundResource(R.drawable.btn_selector);
                        check_valid_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
                    } else {
                        check_valid_btn.setEnabled(false);
                        check_valid_btn.setBackgroundResource(R.drawable.fill_content_grey);
                        check_valid_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
                    }
                } else {
                    check_valid_btn.setEnabled(false);
                    check_valid_btn.setBackgroundResource(R.drawable.fill_content_grey);
                    check_valid_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
                }
            }
        });
    }

    public void back(View v) {
        onBackPressed();
    }

    public void getValidCode(View v) {
        // A plain new Message() has what 0, so while a countdown tick is pending, further taps are
        // ignored until the countdown finishes.
        if (handler.hasMessages(0)) {
            return;
        }
        String mobile = "";
        boolean isOk = false;
        if (type == 1) {
            mobile = phonenum_edit.getText().toString();
            // Mode 1 checks the typed number with isMobile. Mode 2 accepts the stored name without
            // checking.
            isOk = isMobile(mobile) ? true : false;
        } else if (type == 2) {
            mobile = userMsg.getLoginUserName();
            isOk = true;
        }
        // For a malformed number, the error is shown and the check button is disabled until the
        // phone field is edited again.
        if (!isOk) {
            error_toast_tv.setVisibility(View.VISIBLE);
            error_toast_tv.setText("手机号码输入有误");
            check_valid_btn.setEnabled(false);
            check_valid_btn.setBackgroundResource(R.drawable.fill_content_grey);
            check_valid_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
            return;
        } else {
            error_toast_tv.setVisibility(View.GONE);
            try {
                final JSONObject obj = new JSONObject();
                obj.put("mobile", mobile);
                obj.put("version", localVersion);
                DES3 des3 = new DES3();
                // The payload is JSON such as {"mobile":"13812345678","version":"12"}, encrypted
                // with DES3. Every '+' in the result is replaced with %2B, its percent-encoded
                // form, before it is sent as the sid parameter.
                String instr = des3.encrypt(obj.toString()).replace("+", "%2B");
                AjaxParams params = new AjaxParams();
                params.put("sid", instr);
                prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, "正在获取验证码，请稍候...", true);
                prodia.show();
                final FinalHttp http = new FinalHttp();
                http.post(urlPrex, params, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(final String result) {
                        try {
                            prodia.dismiss();
                            JSONObject inObj = new JSONObject(result);
                            // Only the string status "1" counts as success. It greys out the
                            // active button and sends an immediate message that starts the
                            // countdown. Any other reply shows the server's msg; if msg is
                            // missing, getString throws and the catch below shows the network
                            // toast.
                            if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
                                if (type == 1) {
                                    valid_edit_btn.setBackgroundResource(R.drawable.fill_content_grey);
                                    valid_edit_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
                                } else if (type == 2) {
                                    valid_tv_btn.setBackgroundResource(R.drawable.fill_content_grey);
                                    valid_tv_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
                                }
                                Message msg = new Message();
                                handler.sendMessage(msg);
                            } else {
                                error_toast_tv.setVisibility(View.VISIBLE);
                                error_toast_tv.setText(inObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is reported the same way as a network failure.
                            prodia.dismiss();
                            e.printStackTrace();
                            Toast.makeText(FindPasswordActivity.this,
                                    getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        prodia.dismiss();
                        Toast.makeText(FindPasswordActivity.this,
                                getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Exceptions while building or sending the request are only logged, and the user
                // sees no message.
                E6Log.printe(TAG, e.getMessage());
            }
        }
    }

    /**
     * Re-validates the number because the button's enabled state only tracks whether the fields
     * are empty, not whether the number is valid.
     */
    public void check(View v) {
        String code = valid_edit.getText().toString();
        String mobile = "";
        boolean isChecked = false;
        if (type == 1) {
            mobile = phonenum_edit.getText().toString();
            isChecked = isMobile(mobile) ? true : false;
        } else if (type == 2) {
            mobile = userMsg.getLoginUserName();
            isChecked = true;
        }
        if (!isChecked) {
            error_toast_tv.setVisibility(View.VISIBLE);
            error_toast_tv.setText("手机号码输入有误");
            // Makes the phone field focusable and focuses it so the user lands on the bad number.
            // In mode 2 this branch is never reached, because isChecked is always true there.
            phonenum_edit.setFocusable(true);
            phonenum_edit.setFocusableInTouchMode(true);
            phonenum_edit.requestFocus();
            phonenum_edit.requestFocusFromTouch();
            return;
        } else if (!"".equals(code)) {
            // The code goes with the new password to the server, which checks it.
            error_toast_tv.setVisibility(View.GONE);
            Intent intent = new Intent(this, ChangePasswordNewActivity.class);
            // The code is not verified here. validtype 2 and pwdorcode tell the next screen that
            // the value is a verification code, not a password.
            intent.putExtra("validtype", 2);
            intent.putExtra("pwdorcode", valid_edit.getText().toString());
            intent.putExtra("phonenum", mobile);
            startActivity(intent);
            // Finishing removes this screen, so going back from the new-password screen skips it.
            finish();
        } else {
            // Reached when the code field is empty.
            ToastUtil.show(this, "验证失败");
            error_toast_tv.setVisibility(View.VISIBLE);
            error_toast_tv.setText("验证失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops the self-rescheduling countdown, which would
        // otherwise keep firing and update the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Matches 11 digits that start with 1, then a character from the class shown, then nine
     * digits. For example, "13812345678" matches, while "12812345678" and the 10-digit
     * "1381234567" do not.
     */
    public static boolean isMobile(String str) {
        Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
