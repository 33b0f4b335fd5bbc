/*
 * Settings screen for prompts, order push, auto-start, account links and exit. initData reads a
 * global preference set and a phone-keyed one to put every switch in its saved state, and only
 * then are listeners attached. Voice and vibrate flags are written straight to preferences as "1"
 * or "0", and auto-start is flipped locally. Order push goes through switchPushBill, which posts
 * to the server and changes the image, its tag and the stored flag only on a success status. The
 * bill image's tag carries that switch's current state between clicks.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.SignedParams;
import com.beldalin.e6yundriver.application.UserPrefs;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.brower.HideOrderActivity;
import com.beldalin.e6yundriver.dialog.AuthDialog;
import com.beldalin.e6yundriver.dialog.ConfirmDialog;
import com.beldalin.e6yundriver.dialog.ModifyPwdActivty;
import com.beldalin.e6yundriver.util.AppManager;
import com.beldalin.e6yundriver.util.AppUtil;
import com.beldalin.e6yundriver.util.DialogUtil2;
import com.beldalin.e6yundriver.util.TitleBar;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.etmsdriver.views.feedback.FeedbackActivity;
import com.beldalin.etmsdriver.net.client.HttpClientHolder;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class E6ActivitySetting extends FinalActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(id = R.id.lay_top)
    LinearLayout lay_top;

    @ViewInject(id = R.id.cb_person_setting_prompt_voice)
    CheckBox mCbVoice;// 语音提示

    @ViewInject(id = R.id.cb_person_setting_prompt_vibrate)
    CheckBox mCbVibrate;// 震动提示

    /**
     * The tag holds the resource id of the toggle image now shown, and onClickBill reads it as the
     * switch state.
     */
    @ViewInject(click = "onClickBill", id = R.id.img_person_setting_prompt_bill)
    ImageView mImgViBill;// 定单推送

    @ViewInject(click = "onClickSelfstart", id = R.id.img_person_setting_selfstart)
    ImageView selfstartImage;// 软件自启动

    @ViewInject(click = "onClickAcc", id = R.id.rl_person_setting_acc)
    RelativeLayout mRlAcc;// 资金帐户

    @ViewInject(click = "onModifyPwd", id = R.id.lay_modify_pwd)
    private RelativeLayout modifyMdfLay;

    @ViewInject(id = R.id.rl_person_setting_bill)
    RelativeLayout mRlBill;// 定单推送

    @ViewInject(id = R.id.rl_person_setting_selfstart)
    RelativeLayout selfstartLay;// 软件自启动

    @ViewInject(click = "onClickAbout", id = R.id.rl_person_setting_about)
    RelativeLayout mRlAbout;// 关于我们

    @ViewInject(click = "onClickSuggest", id = R.id.rl_person_setting_suggest)
    RelativeLayout mRlSuggest;// 意见反馈

    @ViewInject(click = "onFeedBack", id = R.id.lay_feed_back)
    private RelativeLayout feedBackLay;

    private RelativeLayout mRlAgreement;// 用户协议

    @ViewInject(click = "onExitApp", id = R.id.rl_person_setting_logoff)
    RelativeLayout rlExitApp;// 退出程序

    @ViewInject(id = R.id.et_phone)
    private TextView phoneTv;// 登录手机号

    @ViewInject(id = R.id.tv_person_version)
    TextView tv_person_version;

    private Activity mContext;

    /**
     * One field shared by the order-push and exit confirmation dialogs; each opening replaces the
     * previous reference.
     */
    private ConfirmDialog builder;

    private UserPrefs uspf;

    /**
     * Phone-keyed preferences hold auto-start, order push and the login token, while uspf holds
     * voice and vibrate flags, the phone and version data.
     */
    private UserPrefs uspf_telphone;

    private Vibrator vib;
    private Dialog dialog;
    /**
     * Endpoint that switchPushBill posts to.
     */
    private String urlPrex = UrlBean.getUrlPrex() + "/UpdateAppStatus";
    /**
     * Local copy of the auto-start flag, 0 off or 1 on, loaded in initData and flipped by
     * onClickSelfstart.
     */
    private int startSelf = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e6_activity_setting);

        MobclickAgent.updateOnlineConfig(this);
        AppManager.getInstance().addActivity(this);

        mContext = this;

        vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        TitleBar title = new TitleBar(this, "设置");
        lay_top.addView(title.getView(), title.getLayoutParams());

        mRlAgreement = (RelativeLayout) findViewById(R.id.rl_person_setting_agreement);

        // initData runs before the check listeners are attached, so its setChecked calls trigger
        // no vibration or toast when the screen opens.
        initData();

        mCbVoice.setOnCheckedChangeListener(this);
        mCbVibrate.setOnCheckedChangeListener(this);
        mRlAgreement.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_person_setting_prompt_vibrate:
                // Turning vibrate on also vibrates for 500 ms as a sample; both flags are stored
                // as "1" or "0" strings.
                if (isChecked) {
                    uspf.setVibratePrompt("1");
                    vib.vibrate(500);
                    ToastUtil.show("震动提示开启");
                } else {
                    uspf.setVibratePrompt("0");
                    ToastUtil.show("震动提示关闭");
                }
                break;
            case R.id.cb_person_setting_prompt_voice:
                if (isChecked) {
                    uspf.setVoicePrompt("1");
                    ToastUtil.show("语音提示开启");
                } else {
                    uspf.setVoicePrompt("0");
                    ToastUtil.show("语音提示关闭");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mRlAgreement)) {
            HideOrderActivity.start(this);
        }
    }

    /**
     * 定单推送开关
     *
     * @param view
     */
    public void onClickBill(View view) {
        // Nothing happens until initData has set the tag. The off state sends 2 to switch on at
        // once; the on state asks first and sends 0 only on submit. The image changes only after
        // the server reports success.
        if (mImgViBill.getTag() != null) {
            switch ((Integer) mImgViBill.getTag()) {
                case R.mipmap.toggle_off:
                    switchPushBill(2);
                    break;
                case R.mipmap.toggle_on:
                    builder = new ConfirmDialog(mContext, "关闭运单推送", "您将无法收到运单信息提醒，很可能错过接单哦！", "坚持关闭", "取消");
                    builder.setOnSubmitListener(new ConfirmDialog.SubmitListener() {

                        @Override
                        public void onSubmitClick() {
                            switchPushBill(0);

                        }
                    });
                    builder.setOnCancelListener(new ConfirmDialog.CancelListener() {

                        @Override
                        public void onCancleClick() {

                            // Cancel reapplies the on image and tag, leaving the switch as it was.
                            mImgViBill.setTag(R.mipmap.toggle_on);
                            mImgViBill.setImageResource(R.mipmap.toggle_on);
                        }
                    });
                    builder.show();

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 软件自启动开关
     *
     * @param view
     */
    public void onClickSelfstart(View view) {
        // A value other than 0 or 1 matches neither branch, so a tap then changes nothing.
        if (this.startSelf == 0) {
            selfstartImage.setImageResource(R.mipmap.toggle_on);
            uspf_telphone.setStartSelf(1);
            this.startSelf = 1;
        } else if (startSelf == 1) {
            selfstartImage.setImageResource(R.mipmap.toggle_off);
            uspf_telphone.setStartSelf(0);
            this.startSelf = 0;
        }
    }

    private void initData() {
        uspf = new UserPrefs(this);
        uspf_telphone = new UserPrefs(this, uspf.getPhone());

        // An auto-start value other than 0 or 1 leaves whatever image the layout set.
        this.startSelf = uspf_telphone.getStartSelf();
        if (startSelf == 0) {
            selfstartImage.setImageResource(R.mipmap.toggle_off);
        } else if (startSelf == 1) {
            selfstartImage.setImageResource(R.mipmap.toggle_on);
        }

        // 初始化语音控件状态
        if ("1".equals(uspf.getVoicePrompt())) {
            mCbVoice.setChecked(true);
        } else {
            mCbVoice.setChecked(false);
        }

        // 初始化震动控件状态
        if ("1".equals(uspf.getVibratePrompt())) {
            mCbVibrate.setChecked(true);
        } else {
            mCbVibrate.setChecked(false);
        }

        // 初始化定单推送开关
        if (uspf_telphone.isPushBill()) {
            mImgViBill.setTag(R.mipmap.toggle_on);
            mImgViBill.setImageResource(R.mipmap.toggle_on);
        } else {
            mImgViBill.setTag(R.mipmap.toggle_off);
            mImgViBill.setImageResource(R.mipmap.toggle_off);
        }

        // 默认token时隐藏
        if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLoginInfo().getToken())) {
            // 隐藏退出
            rlExitApp.setVisibility(View.GONE);
            // When the saved token equals the fixed string compared above, the exit row is hidden
            // and the account and order-push rows are disabled; any other token enables both rows
            // and leaves the exit row as the layout has it.
            mRlAcc.setEnabled(false);
            mRlBill.setEnabled(false);

        } else {
            mRlAcc.setEnabled(true);
            mRlBill.setEnabled(true);
        }

        // 如果有新版本提示，否则不提示
        if (uspf.getLatestVersionCode() > AppUtil.getVersionCode((Context) mContext)) {
            tv_person_version.setTextColor(getResources().getColor(R.color.red_text));
            tv_person_version.setText("新版本V" + uspf.getLatestVersionName());
        } else {
            tv_person_version.setTextColor(getResources().getColor(R.color.item_color));
            tv_person_version.setText("V" + AppUtil.getVersionName(((Context) mContext)));
        }

        // Shows the phone number that also keys uspf_telphone.
        phoneTv.setText(uspf.getPhone());

    }

    /**
     * 修改密码
     *
     * @param view
     */
    public void onModifyPwd(View view) {
        startActivity(new Intent(this, ModifyPwdActivty.class));
    }

    /**
     * 意见反馈
     *
     * @param view
     */
    public void onFeedBack(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * 资金帐户
     *
     * @param view
     */
    public void onClickAcc(View view) {
        AppUtil.handleViewClick(view);
        Intent it = new Intent();
        it.setClass(this, UserAccActivity.class);
        startActivity(it);
    }

    /**
     * 关于我们
     *
     * @param view
     */
    public void onClickAbout(View view) {
        AppUtil.handleViewClick(view);
        startActivity(new Intent(mContext, E6ActivityAbout.class));
    }

    /**
     * 意见反馈
     *
     * @param view
     */
    public void onClickSuggest(View view) {
        AppUtil.handleViewClick(view);
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    /**
     * 退出程序
     *
     * @param view
     */
    public void onExitApp(View view) {
        AppUtil.handleViewClick(view);
        // Only a submit listener is set; on submit the dialog is dismissed, AppUtil.exitApp runs
        // and this screen finishes.
        builder = new ConfirmDialog(mContext, getString(R.string.str_person_log_off), getString(R.string.msg_dlg_exit_app), getString(R.string.exit), getString(R.string.cancel));

        builder.setOnSubmitListener(new ConfirmDialog.SubmitListener() {

            @Override
            public void onSubmitClick() {
                E6ActivitySetting.this.builder.dismiss();
                AppUtil.exitApp(getApplication());
                finish();
            }
        });
        builder.show();

    }

    /**
     * 定单推送 0关闭，其他值开启
     */
    public void switchPushBill(final int sta) {

        // Signed base parameters plus "sta": 0 switches push off, and any other value switches it
        // on (onClickBill sends 2).
        AjaxParams params = SignedParams.build(this);
        params.put("sta", String.valueOf(sta));

        String msg;
        if (0 == sta) {
            msg = "正在关闭,请稍候";
        } else {
            msg = "正在开启,请稍候";
        }
        // Kept in a field so both callbacks can dismiss it.
        dialog = DialogUtil2.createLoadingDialog(mContext, msg, true);
        dialog.show();

        HttpClientHolder.getInstance().post(urlPrex, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = JSON.parseObject(t);
                    // Status "1" applies the requested state to tag, image and phone-keyed prefs
                    // and toasts "m"; "8" opens AuthDialog with the "auth" value; any other status
                    // only toasts "m". E.g. sta 0 with "1" leaves toggle_off and push stored as
                    // false.
                    String status = json.getString("s");
                    if ("1".equals(status)) {// 成功
                        if (0 == sta) {
                            mImgViBill.setTag(R.mipmap.toggle_off);
                            mImgViBill.setImageResource(R.mipmap.toggle_off);
                            uspf_telphone.setPushBill(false);
                        } else {
                            mImgViBill.setTag(R.mipmap.toggle_on);
                            mImgViBill.setImageResource(R.mipmap.toggle_on);
                            uspf_telphone.setPushBill(true);
                        }
                        ToastUtil.show(json.getString("m"));
                    } else if ("8".equals(status)) {
                        AuthDialog.show(mContext, json.getString("auth"));
                    } else {
                        ToastUtil.show(json.getString("m"));
                    }
                } catch (Exception e) {
                    // A parse error is only printed and the switch keeps its old state; finally
                    // dismisses the loading dialog whichever path ran.
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                // A network failure leaves the switch unchanged and shows the server error text.
                dialog.dismiss();
                ToastUtil.showRes(R.string.server_error);
            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is logged before the session pause, mirroring the start-then-resume order
        // in onResume.
        MobclickAgent.onPageEnd("E6ActivitySetting");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("E6ActivitySetting");
        MobclickAgent.onResume(this);
    }
}
