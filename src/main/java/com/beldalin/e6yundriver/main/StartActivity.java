/*
 * Launch screen that decides where the app goes next. onCreate closes a duplicate copy started on
 * top of an existing task. Otherwise it sets up the two preference sets, registers with AppManager
 * and checks permissions. Once every permission is held, either at once or through the permission
 * callback, checkFirstRun starts a token sync and, after a short delay, shows the consent dialog
 * on a first run or hands over to the login flow. The delayed step is posted on a shared Handler
 * that onDestroy clears.
 */
package com.beldalin.e6yundriver.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserPrefs;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.brower.HideOrderActivity;
import com.beldalin.e6yundriver.dialog.ConfirmDialog;
import com.beldalin.e6yundriver.etms.guide.GuideActivity;
import com.beldalin.e6yundriver.logon.LoginApi;
import com.beldalin.e6yundriver.logon.LogonNavigator;
import com.beldalin.e6yundriver.util.AppManager;
import com.beldalin.e6yundriver.util.AppUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.PrefUtil;
import com.beldalin.e6yundriver.util.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Description: 启动页
 */
public class StartActivity extends Activity {

    /**
     * Pause before the first-run check runs; the token sync started just before it is not awaited.
     */
    private final int delayMillis = 1000;// 切换页面延迟时间
    /**
     * Created with the activity on the main thread, so the delayed first-run runnable runs there;
     * onDestroy empties its queue.
     */
    private final Handler handler = new Handler();

    private Activity activity;
    private UserPrefs userPrefs;
    private UserPrefs telPrefs;

    public String initDataUrl = UrlBean.getUrlPrex() + "/InitDataSource";

    public static Bitmap splashBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this instance is not the root of its task, both branches below end it before any
        // setup, so no prefs or AppManager registration happen for that copy.
        if (!isTaskRoot()) {
            //这个Activity如果不是task的root，且具有intent filter是android.intent.action.MAIN和android.intent.category.LAUNCHER
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // A plain launcher start into an existing task just closes this copy, leaving the
            // task's top screen in view.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
                return;
            }
            //从第三方链接进来关闭自身RootActivity,否则一直在RootActivity进行跳转，用户无法进行正常操作
            else if (Intent.ACTION_VIEW.equals(intentAction) && "hdcdriver://android".equals(intent.getDataString())) {
                // For the deep link with exactly the data string compared above, the class of the
                // activity AppManager reports as current is started again with NEW_TASK and
                // SINGLE_TOP, then this copy finishes; if none is reported, only finish runs.
                Activity root = AppManager.getInstance().currentActivity();
                if (root != null) {
                    Intent rootIntent = new Intent();
                    rootIntent.setClass(this, root.getClass());
                    rootIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    rootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(rootIntent);
                }
                finish();
                return;
            }
        }

        activity = this;
        userPrefs = new UserPrefs(activity);
        // Second preference set keyed by the saved phone number; it supplies the login token that
        // fetchToken sends.
        telPrefs = new UserPrefs(activity, userPrefs.getPhone());
        // The cache value is reset to an empty string on every start that gets past the root
        // check.
        userPrefs.setCacheValue("");

        setContentView(R.layout.etms_start);

        MobclickAgent.updateOnlineConfig(this);
        AppManager.getInstance().addActivity(this);

        // Navigation continues only from checkPermissions or its permission callback, never
        // directly from onCreate.
        checkPermissions();

    }

    /**
     * 进入前判断是否是第一次启动，如果是则引导用户到引导页面，否则进入登录流程
     */
    public void checkFirstRun() {
        //！！！同步token
        fetchToken();

        // After delayMillis the first-run flag decides the path: 0 shows the consent dialog, any
        // other value goes straight to LogonNavigator.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否是第一次登陆
                LogUtil.debug("isfirst--->>", userPrefs.getFirstFlag() + "");
                if (userPrefs.getFirstFlag() == 0) {
                    // 进入引导页面
                    String msg = toHalfWidth("请您务必审慎阅读、充分理解“用户协议及隐私政策”各条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。您可阅读《用户协议及隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");
                    // toHalfWidth swaps characters one for one, so the message keeps its length
                    // and the span offsets below still point into it.
                    SpannableString spanStr = new SpannableString(msg);
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            //用户协议及隐私政策
                            HideOrderActivity.start(StartActivity.this);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Uses the paint's link color and drops the underline for the
                            // clickable part.
                            ds.setColor(ds.linkColor);
                            ds.setUnderlineText(false);// 去掉下划线
                        }
                    };
                    // Offsets 82 to 91 (end exclusive) are fixed counts into this exact message;
                    // editing the text means recounting them, and an end past the text length
                    // makes setSpan throw.
                    spanStr.setSpan(span, 82, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置文字的前景色
                    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3296d2")), 82, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ConfirmDialog hideOrder = new ConfirmDialog(StartActivity.this, getResources().getString(R.string.tv_hideorder), spanStr, getResources().getString(R.string.tv_agree),
                            getResources().getString(R.string.tv_notuse));
                    hideOrder.setOnSubmitListener(new ConfirmDialog.SubmitListener() {
                        @Override
                        public void onSubmitClick() {
                            // Agreeing opens the guide and finishes this activity, so Back does
                            // not return to the splash; declining only finishes it.
                            startActivity(new Intent(StartActivity.this, GuideActivity.class));
                            overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
                            overridePendingTransition(R.anim.side_in_right, R.anim.empty_anim);
                            finish();
                        }
                    });
                    hideOrder.setOnCancelListener(new ConfirmDialog.CancelListener() {

                        @Override
                        public void onCancleClick() {
                            finish();
                        }
                    });
                    hideOrder.show();

                } else {
                    // 不是第一次登陆，则直接进入登录流程
                    LogonNavigator.start(StartActivity.this);
                }
            }
        }, delayMillis);
    }

    /**
     * 全角转化为半角
     */
    public static String toHalfWidth(String input) {
        // U+3000 becomes an ASCII space; code units from U+FF01 to U+FF5E are shifted down by
        // 65248 onto ASCII 0x21 to 0x7E, e.g. U+FF0C (full-width comma) gives 0x2C ','; all other
        // characters are kept, and a null input throws from toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    private void fetchToken() {
        // Sends the client id, phone and stored token; success stores the reply as a String under
        // "token_info_etms", while failure writes "" there, clearing any earlier value.
        LoginApi.syncToken(activity, AppUtil.getClientId(activity), userPrefs.getPhone(), telPrefs.getLoginInfo().getToken(), new
                AjaxCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        saveToken((String) o);
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        PrefUtil.putString(activity, "token_info_etms", "");
                    }

                    public void saveToken(String result) {
                        PrefUtil.putString(activity, "token_info_etms", result);
                    }
                });
    }

    /**
     * All seven permissions must be held for checkFirstRun to run at once; otherwise all seven are
     * requested together under code 8452, and the flow resumes in onRequestPermissionsResult.
     */
    public void checkPermissions() {

        // 先判断有没有权限
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager
                        .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission
                .SEND_SMS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest
                .permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED && (
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager
                        .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission
                        .RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
            checkFirstRun();
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                    .permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission
                    .SEND_SMS, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission
                    .READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO},
                    8452);
        }
    }

    /**
     * Only grantResults[0], the first permission in the requested array, is inspected; if it was
     * granted and the code is 8452 the first-run check runs. An empty result or a first denial
     * shows a toast and leaves the splash with no navigation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // 是不是我想要的权限回调
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 8452) {
                checkFirstRun();
            }
        } else {
            // 默认拒绝了权限后，没有再弹出申请按钮
            ToastUtil.showWithDuration("用户禁止授权", Toast.LENGTH_SHORT);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The page end is recorded before the session pause; onResume records them in the reverse
        // order.
        MobclickAgent.onPageEnd("StartActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing every pending callback stops the delayed first-run runnable from opening
        // another screen after this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
