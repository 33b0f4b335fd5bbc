/*
 * Splash screen that requires acceptance of the privacy terms, then routes the user after a
 * one-second delay. Until the stored privacy flag is true, a dialog is shown: agree saves the flag
 * and starts routing, the other button finishes this activity, and a link span in the text opens
 * PrivacyActivity. Routing sends a first-run value of 0 to GuideActivity, a saved phone to a fresh
 * login request, and anything else to LoginActivity. That request stores a UserModel and opens
 * MainActivity on success, and falls back to LoginActivity on error or failure.
 */
package com.beldalin.yundaole.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.beldalin.yundaole.ui.mine.PrivacyActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 启动页
 */
public class StartActivity extends BaseActivity {

    private final int SPLASH_DISPLAY_LENGHT = 1000; // 延迟1秒
    private Context mContext;
    private UserSharedPreferences uspf;
    /**
     * A single Handler owns the delayed routing task so onDestroy can remove it; otherwise the
     * runnable could start another activity after this one is gone.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        uspf = new UserSharedPreferences(mContext);
        setContentView(R.layout.etms_start);
        if (!uspf.getIsAgreePrivacy()) {
            showPrivacyDialog();
        } else {
            init();
        }

    }

    private void showPrivacyDialog() {
        // ToDBC replaces each char with exactly one char, so the text keeps its length. The span
        // offsets 79 to 85 below are therefore indexes into this converted string, and changing
        // the wording means recounting them.
        String text = ToDBC("请您务必审慎阅读、充分理解“用户隐私协议”各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可阅读《用户隐私协议》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
        SpannableString spanStr = new SpannableString(text);
        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(StartActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Takes the paint's link color and removes the underline; the ForegroundColorSpan
                // on the same range also sets the color.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spanStr.setSpan(clickableSpanUser, 79, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3296d2")), 79, 85, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialogBuilder builder = new AlertDialogBuilder(this, getResources().getString(R.string.tv_hideorder), spanStr, getResources().getString(R.string.tv_agree), getResources().getString(R.string.tv_notuse));
        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                uspf.setIsAgreePrivacy(true);
                init();
            }
        });
        // Cancelling is turned off, leaving the agree and decline listeners as the two handled
        // outcomes.
        builder.setCancleAble(false);
        builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
            @Override
            public void onCancleClick() {
                StartActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Works on a char copy of the input: value 12288 becomes 32, and values strictly between 65280
     * and 65375 are lowered by 65248. For example, 65281 becomes 33 and 65374 becomes 126, while
     * 65280 and 65375 themselves pass unchanged, as does every other value.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Posts the routing after SPLASH_DISPLAY_LENGHT milliseconds. A first-run value of 0 takes
     * priority over any saved phone, and an empty or missing saved phone goes straight to login
     * with no network call.
     */
    public void init() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (uspf.getIsFirst() == 0) {
                    navigateGuideActivity();
                } else {
                    String phone = mCore.getShareHelper().getSetting("phone", "");
                    if (!TextUtils.isEmpty(phone)) {
                        requestToken();
                    } else {
                        navigateToLoginActivity();
                    }
                }
            }
        }, SPLASH_DISPLAY_LENGHT);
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
        // Passing null removes every pending callback and message on this Handler, including the
        // delayed init task.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void navigateGuideActivity() {
        Intent guideIntent = new Intent(this, GuideActivity.class);
        startActivity(guideIntent);
        overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
        overridePendingTransition(R.anim.side_in_right,
                R.anim.empty_anim);
        finish();
    }

    private void navigateToMainActivity() {
        Intent main = new Intent(mContext, MainActivity.class);
        startActivity(main);
        overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
        finish();
    }

    private void navigateToLoginActivity() {
        Intent main = new Intent(mContext, LoginActivity.class);
        StartActivity.this.startActivity(main);
        finish();
    }

    /**
     * 重新缓存Token
     */
    public void requestToken() {
        final String phone = mCore.getShareHelper().getSetting("phone", "");
        final String password = mCore.getShareHelper().getSetting("password", "");
        JSONObject obj = new JSONObject();
        try {
            obj.put("userCode", phone);
            obj.put("userPassword", MD5Utils.str2MD5(password));
            obj.put("equId", phone);
            obj.put("loginType", 0);
            obj.put("terminalType", 2);
        } catch (JSONException e) {
            E6Log.w("jsonException", e.toString());
        }

        mCore.getHttpClient().requestWithoutToken(YunDaoleUrlHelper.login(), obj, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                // The model is built from the "result" object; the saved phone and the unhashed
                // saved password are then set on it before mCore stores it.
                UserModel userModel = UserModel.createByJson(resultJson.optJSONObject("result"));
                userModel.setPhone(phone);
                userModel.setPassword(password);
                mCore.setModelUser(userModel);
                navigateToMainActivity();
            }

            @Override
            public void onError(String message) {
                navigateToLoginActivity();
            }

            @Override
            public void onFailure() {
                navigateToLoginActivity();
            }
        });
    }
}
