/*
 * Shows a dialog with four one-character fields for an SMS code sent to phoneNum, and sends the
 * joined code as a JSON login request once the fourth field is filled. The text, key and focus
 * listeners share curNo to track which field is active, moving focus forward on input and back on
 * delete. A 60-tick countdown hides the resend link until it ends: a Timer thread posts a message
 * each second and a Handler updates the views. A resend restarts the countdown on success. A
 * response with code 1 closes the dialog and passes the raw body to the callback. show() must run
 * first, since it looks up every view the listeners and handler use.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mic.etoast2.EToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeInputDialog {
    private Activity activity;
    private SmsCodeCallBack smsCodeCallBack;
    /**
     * Has effect only if called before show(), which passes isCancle to DialogBuilder when it
     * creates the dialog.
     */
    public  void setCancleAble(Boolean b){
       this.isCancle=b;
    }
    private Boolean isCancle=true;
    /**
     * Called only after the login response carries code 1; jsonStr is the unparsed response body.
     */
    public interface SmsCodeCallBack {
        void inputSmsCodeFinished(String phoneNum, String jsonStr);
    }
    /**
     * Replaced on each showProgressDialog call, so hideProgressDialog can dismiss only the most
     * recent one.
     */
    private Dialog loadingDialog;
    private Dialog myDialog;
    private String phoneNum;
    private ImageView closeImv;
    private TextView phoneTv;
    private TextView timerCntTv;
    private TextView resendSmsTv;
    private LinearLayout timerLay;
    private EditText smsNo1Et;
    private EditText smsNo2Et;
    private EditText smsNo3Et;
    private EditText smsNo4Et;
    /**
     * Only stores the arguments; no view exists until show() runs.
     */
    public SmsCodeInputDialog(Activity activity, SmsCodeCallBack smsCodeCallBack, String phoneNum) {
        this.activity = activity;
        this.smsCodeCallBack = smsCodeCallBack;
        this.phoneNum = phoneNum;
    }

    /**
     * Active field, 1 to 4. The focus listener sets it, the text watcher advances it, and the key
     * listener reads it to decide which field a delete clears.
     */
    private int curNo = 1;
    /**
     * Shared by all four fields, but it acts on curNo rather than on which field changed. When the
     * active field reaches one character, focus moves to the next field; field 4 triggers the code
     * check instead. Example: typing 7 in field 2 with curNo 2 focuses field 3 and sets curNo to
     * 3.
     */
    private TextWatcher myTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only a length of exactly one advances; clearing a field (length 0) leaves focus
            // where it is.
            int len = s.length();
            if (curNo == 1) {
                if (len == 1) {
                    smsNo2Et.requestFocus();
                    curNo = 2;
                }
            } else if (curNo == 2) {
                if (len == 1) {
                    smsNo3Et.requestFocus();
                    curNo = 3;
                }
            } else if (curNo == 3) {
                if (len == 1) {
                    smsNo4Et.requestFocus();
                    curNo = 4;
                }
            } else if (curNo == 4) {
                if (len == 1) {
                    toChkSmsCode();
                }
            }

        }
    };
    /**
     * Keeps curNo in step when the user taps a field directly, so the watcher and key listener act
     * on the tapped field.
     */
    private View.OnFocusChangeListener myFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == smsNo1Et) {
                    curNo = 1;
                } else if (v == smsNo2Et) {
                    curNo = 2;
                } else if (v == smsNo3Et) {
                    curNo = 3;
                } else if (v == smsNo4Et) {
                    curNo = 4;
                }
            }
        }
    };
    /**
     * Handles delete key-down on fields 2 to 4. If the active field is already empty, focus moves
     * back one field and that field is cleared. Otherwise the active field is cleared and keeps
     * focus. Field 1 gets only the EditText's own handling.
     */
    private View.OnKeyListener myKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Log.i("msg", "keyCode=" + keyCode + ",curNo=" + curNo);
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && curNo != 1) {
                if (curNo == 2) {
                    if (StringUtils.isNull(smsNo2Et.getText().toString())) {
                        smsNo1Et.requestFocus();
                        curNo = 1;
                        smsNo1Et.setText("");
                    } else {
                        smsNo2Et.setText("");
                        smsNo2Et.requestFocus();
                    }
                } else if (curNo == 3) {
                    if (StringUtils.isNull(smsNo3Et.getText().toString())) {
                        smsNo2Et.requestFocus();
                        curNo = 2;
                        smsNo2Et.setText("");
                    } else {
                        smsNo3Et.setText("");
                        smsNo3Et.requestFocus();
                    }
                } else if (curNo == 4) {
                    if (StringUtils.isNull(smsNo4Et.getText().toString())) {
                        smsNo3Et.requestFocus();
                        curNo = 3;
                        smsNo3Et.setText("");
                    } else {
                        smsNo4Et.setText("");
                        smsNo4Et.requestFocus();
                    }
                }
            }

            // Returning false leaves the event unconsumed, so the EditText still handles the key
            // itself.
            return false;
        }
    };

    /**
     * Does nothing when activity is null. It builds and sizes the dialog, looks up its views, and
     * wires the same three listeners to all four fields. It then starts the countdown before
     * showing the dialog.
     */
    public void show() {
        if (activity != null) {
            View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_sms_code, null);
            myDialog = com.beldalin.e6yundriver.etms.dialog.DialogBuilder.createDialogByView(activity, inflate,isCancle);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            int heightPixels2 = heightPixels / 4;
            int heightPixels3 = heightPixels / 8;
            // The dialog is four fifths of the screen width, e.g. 1080 px gives 864 px; its height
            // follows the content.
            int dialogWith = widthPixels * 4 / 5;
            FrameLayout framedialog = (FrameLayout) inflate.findViewById(R.id.framedialog);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogWith, FrameLayout.LayoutParams.WRAP_CONTENT);
            framedialog.setLayoutParams(layoutParams);

            phoneTv = (TextView) inflate.findViewById(R.id.tv_phonenum);
            smsNo1Et = (EditText) inflate.findViewById(R.id.et_sms_no1);
            smsNo2Et = (EditText) inflate.findViewById(R.id.et_sms_no2);
            smsNo3Et = (EditText) inflate.findViewById(R.id.et_sms_no3);
            smsNo4Et = (EditText) inflate.findViewById(R.id.et_sms_no4);
            timerLay = (LinearLayout) inflate.findViewById(R.id.lay_timer);
            timerCntTv = (TextView) inflate.findViewById(R.id.tv_timer_cnt);
            resendSmsTv = (TextView) inflate.findViewById(R.id.tv_resend_sms);
            closeImv = (ImageView) inflate.findViewById(R.id.imv_close);
            phoneTv.setText(phoneNum);

            // The label starts at 60 to match the 60 ticks myHandler counts down.
            timerCntTv.setText(String.valueOf(60));
            timerLay.setVisibility(View.VISIBLE);
            resendSmsTv.setVisibility(View.GONE);

            smsNo1Et.addTextChangedListener(myTextChange);
            smsNo2Et.addTextChangedListener(myTextChange);
            smsNo3Et.addTextChangedListener(myTextChange);
            smsNo4Et.addTextChangedListener(myTextChange);

            smsNo1Et.setOnKeyListener(myKeyListener);
            smsNo2Et.setOnKeyListener(myKeyListener);
            smsNo3Et.setOnKeyListener(myKeyListener);
            smsNo4Et.setOnKeyListener(myKeyListener);

            smsNo1Et.setOnFocusChangeListener(myFocusListener);
            smsNo2Et.setOnFocusChangeListener(myFocusListener);
            smsNo3Et.setOnFocusChangeListener(myFocusListener);
            smsNo4Et.setOnFocusChangeListener(myFocusListener);

            // Cancelling the dialog also goes through hidden(), so the timer stops and the
            // keyboard is hidden as well.
            myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hidden();
                }
            });

            //开始计时
            startTimer();
            closeImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                }
            });
            resendSmsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSendSmsCode();
                }
            });
            // The keyboard is requested only once the dialog is actually showing, with focus on
            // the first field.
            myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    showInput(smsNo1Et);
                }
            });
            myDialog.show();
        }
    }

    /**
     * Reuses the existing Timer or creates a daemon one. The task fires at once and then every
     * 1000 ms. cnt is not reset here; myHandler resets it when a countdown ends.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer(true);

        }
        timer.schedule(new TimerCntTask(), 0, 1000);
    }

    public void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard using the activity's decor view token; it is skipped when the window has
     * no decor view yet.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Sends the four digits as userPassword, with phoneNum as userCode, in a JSON POST over the
     * SSL xUtils client; smsLoginRes handles the reply. Exceptions are only printed.
     */
    private void toChkSmsCode() {
        try {
            String smsCode = smsNo1Et.getText().toString() + smsNo2Et.getText().toString() + smsNo3Et.getText().toString() + smsNo4Et.getText().toString();
            // The watcher calls this when field 4 gets a character, but earlier fields may have
            // been cleared since. For example, 1, empty, 3 and 4 join to three characters, which
            // shows a toast instead of sending.
            if (smsCode.length() == 4) {
                JSONObject object = new JSONObject();
                object.put("userCode", phoneNum);
                object.put("userPassword", smsCode);
                object.put("terminalType", 2);
                object.put("loginType", 1);
                object.put("equId", HdcUtil.getUserPhoneIMIE(activity));
                RequestParams params = new RequestParams("UTF-8");
                params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
                params.setContentType("application/json");
                showProgressDialog("正在校验验证码,请稍等...");
                HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, UrlBean.getSmsLoginUrl(), params, smsLoginRes);
            } else {
                EToastUtils.show("验证码位数不对");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the phone number to the SMS code URL. The resend link becomes visible only after a
     * countdown ends, and smsCodeRes starts a new one on success.
     */
    private void reSendSmsCode() {
        AjaxParams params = new AjaxParams();
        params.put("phoneNumber", phoneNum);
        showProgressDialog("正在获取验证码,请稍等...");
        MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getSmsCodeUrl(), params, smsCodeRes, activity);
    }

    /**
     * Handles the verification POST. Code 1 closes the dialog and then hands the raw body to the
     * callback. Any other code only shows the server's message, leaving the entered digits in
     * place.
     */
    private RequestCallBack smsLoginRes = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            try {
                hideProgressDialog();
                JSONObject jsonObj = new JSONObject(responseInfo.result);
                // optInt gives 0 when code is missing or not numeric, which is treated as a
                // failure.
                int code = jsonObj.optInt("code");
                if (code == 1) {
                    hidden();
                    smsCodeCallBack.inputSmsCodeFinished(phoneNum, responseInfo.result);
                } else {
                    EToastUtils.show(jsonObj.optString("message"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException exception, String msg) {
            hideProgressDialog();
            EToastUtils.show("[" + exception.getExceptionCode() + "]" + exception.getMessage());
        }
    };

    private IHttpResponse smsCodeRes = new IHttpResponse() {

        @Override
        public void onSuccess(String jsonStr) {
            hideProgressDialog();
            EToastUtils.show("验证码已下发到手机");
            // cnt was reset to 0 when the previous countdown ended, so the label runs from 59
            // again on the first tick.
            startTimer();
        }

        @Override
        public void onFailure(String error_msg) {
            hideProgressDialog();
            EToastUtils.show(error_msg);
        }


    };

    /**
     * Each step is guarded, so calling it again after the close icon or a cancel only repeats the
     * dismiss. Nulling timer matters because a cancelled java.util.Timer cannot schedule new
     * tasks, and startTimer creates a new one only when timer is null.
     */
    public void hidden() {
        hideInput();
        if (myDialog != null) {
            myDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each call creates a new loading dialog; callers pair it with hideProgressDialog in their
     * response handlers.
     */
    public void showProgressDialog(String msg) {
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, msg, true);
        loadingDialog.show();
    }

    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Created by startTimer; cancelled and nulled by hidden() or when the countdown ends.
     */
    Timer timer = null;
    /**
     * Ticks elapsed in the current countdown, from 0 up to 61; only myHandler changes it.
     */
    int cnt = 0;

    /**
     * Runs on the Timer's background thread, so it only posts a message; views are changed in
     * myHandler on the looper of the thread that constructed this object.
     */
    class TimerCntTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            // Must match the value myHandler checks; other values are ignored.
            msg.what = 2056;
            myHandler.sendMessage(msg);
        }
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2056) {// 倒计时

                // Tick 1 shows 59 and tick 60 shows 0. Tick 61 hides the countdown, shows the
                // resend link, resets cnt and stops the timer. Since the first tick runs at once,
                // the link appears about 60 seconds after startTimer.
                cnt++;
                if (cnt <= 60) {
                    timerCntTv.setText(String.valueOf(60 - cnt));
                    timerLay.setVisibility(View.VISIBLE);
                    resendSmsTv.setVisibility(View.GONE);
                } else {

                    timerLay.setVisibility(View.GONE);
                    resendSmsTv.setVisibility(View.VISIBLE);
                    cnt = 0;
                    // The null check covers hidden() having already cancelled and nulled the timer
                    // while a message was still queued.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                }

            }
        }
    };


}
