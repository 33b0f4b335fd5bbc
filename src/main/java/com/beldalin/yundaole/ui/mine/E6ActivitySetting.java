/*
 * Builds the driver settings screen: initData loads stored sound, vibration, self-start,
 * waybill-push and version values into the controls, and the listeners write user changes back to
 * the stored values. Sound, vibration and self-start change only locally. Waybill push goes
 * through switchPushBill, which updates the toggle and stored flag only after the server confirms.
 * Account cancellation runs as confirmation dialog, then requestCancellation, then logout and
 * finish. The shared builder and dialog fields are overwritten by whichever flow ran last, and the
 * image tag of mImgViBill holds the current push state.
 */
package com.beldalin.yundaole.ui.mine;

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
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.E6ActivityAbout;
import com.beldalin.e6yundriver.person.FeedBackActivity;
import com.beldalin.e6yundriver.person.UserAccActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.dialog.PrivacyRevokeDialog;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class E6ActivitySetting extends BaseFinalActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "E6ActivitySetting";

    @ViewInject(id = R.id.lay_top)
    LinearLayout lay_top;
    @ViewInject(id = R.id.cb_person_setting_prompt_vibrate)
    CheckBox mCbVibrate;
    @ViewInject(id = R.id.cb_person_setting_prompt_voice)
    CheckBox mCbVoice;
    @ViewInject(id = R.id.rl_person_setting_bill)
    RelativeLayout mRlBill;
    @ViewInject(click = "onClickBill", id = R.id.img_person_setting_prompt_bill)
    ImageView mImgViBill;
    @ViewInject(id = R.id.tv_person_version)
    TextView tv_person_version;
    @ViewInject(click = "onClickAbout", id = R.id.rl_person_setting_about)
    RelativeLayout mRlAbout;
    @ViewInject(click = "onModifyPwd", id = R.id.lay_modify_pwd)
    private RelativeLayout modifyMdfLay;
    @ViewInject(click = "onFeedBack", id = R.id.lay_feed_back)
    private RelativeLayout feedBackLay;
    @ViewInject(click = "onExitApp", id = R.id.rl_person_setting_logoff)
    RelativeLayout rlExitApp;
    @ViewInject(click = "onClickSuggest", id = R.id.rl_person_setting_suggest)
    RelativeLayout mRlSuggest;
    @ViewInject(click = "onClickAcc", id = R.id.rl_person_setting_acc)
    RelativeLayout mRlAcc;
    @ViewInject(click = "onClickPermissionCheck", id = R.id.rlSystemPermissionCheck)
    RelativeLayout rlSystemPermissionCheck;
    @ViewInject(id = R.id.et_phone)
    private TextView phoneTv;
    @ViewInject(click = "onClickCancellation", id = R.id.rl_person_setting_cancellation)
    RelativeLayout mRlCancellation;

    @ViewInject(click = "onClickPermissionRevoke", id = R.id.rlPermissionRevoke)
    RelativeLayout rlPermissionRevoke;
    /**
     * Not annotated, so it is looked up in onCreate and routed through onClick instead of a named
     * handler.
     */
    private RelativeLayout mRlAgreement;


    private Activity mContext;

    private Vibrator vib;
    /**
     * uspf is built without a key and supplies the phone number; uspf_telphone is built with that
     * number, so push, self-start and vehicle-name values are kept per account.
     */
    private UserSharedPreferences uspf, uspf_telphone;

    /**
     * Built once when the activity is constructed, so a prefix change made later does not reach
     * this screen until it is recreated.
     */
    private String urlPrex = YunDaoleUrlHelper.getUrlPrex() + "/UpdateAppStatus";
    /**
     * Both fields are reassigned by each flow, and the network callbacks dismiss whatever the
     * field holds when they run, not necessarily the dialog their own request opened.
     */
    private Dialog dialog;
    private AlertDialogBuilder builder;
    @ViewInject(click = "onClickSelfstart", id = R.id.img_person_setting_selfstart)
    ImageView selfstartImage;
    @ViewInject(id = R.id.rl_person_setting_selfstart)
    RelativeLayout selfstartLay;
    /**
     * Mirrors the stored self-start flag, 0 for off and 1 for on; any other stored value leaves
     * the image as laid out and makes onClickSelfstart do nothing.
     */
    private int startSelf = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e6_activity_setting);

        // Paired with popActivity in onDestroy so the screen manager only lists live instances.
        ActivityManager.getScreenManager().pushActivity(this);

        mContext = this;
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // This local builder shadows the AlertDialogBuilder field of the same name; the field is
        // untouched here.
        Topbuilder builder = new Topbuilder(this, "设置");
        lay_top.addView(builder.getTopBuilder(), builder.getTilebarParam());

        mRlAgreement = findViewById(R.id.rl_person_setting_agreement);

        findViewById(R.id.rl_person_setting_simple_agreement).setOnClickListener(v -> {
            PrivacyActivity.startBySimple(this, "https://static.cdn.example/privacy/app-android-abstract.html", "隐私协议摘要");
        });

        // Runs before the checkbox listeners are attached, because its setChecked calls would
        // otherwise fire onCheckedChanged, rewrite the same values, show toasts and vibrate on
        // every open.
        initData();

        mCbVoice.setOnCheckedChangeListener(this);
        mCbVibrate.setOnCheckedChangeListener(this);
        mRlAgreement.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_person_setting_prompt_vibrate:
                if (isChecked) {
                    uspf.setHasVibrate("1");
                    // A 500 ms vibration serves as a preview, given only when vibration is
                    // switched on.
                    vib.vibrate(500);
                    ToastUtils.show("震动提示开启");
                } else {
                    uspf.setHasVibrate("0");
                    ToastUtils.show("震动提示关闭");
                }
                break;
            case R.id.cb_person_setting_prompt_voice:
                if (isChecked) {
                    uspf.setHasSound("1");
                    ToastUtils.show("语音提示开启");
                } else {
                    uspf.setHasSound("0");
                    ToastUtils.show("语音提示关闭");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Compares against the stored row instance, so only the agreement row reaches this
        // handler.
        if (view.equals(mRlAgreement)) { //用户协议
            PrivacyActivity.start(this);
        }
    }

    /**
     * The tag carries the drawable id of the current state; with no tag the click is ignored.
     * Turning on sends sta 2 at once, while turning off first asks for confirmation and sends sta
     * 0 only on submit.
     */
    public void onClickBill(View v) {
        if (mImgViBill.getTag() != null) {
            switch ((int) mImgViBill.getTag()) {
                case R.mipmap.toggle_off:
                    switchPushBill(2);
                    break;
                case R.mipmap.toggle_on:
                    builder = new AlertDialogBuilder(mContext, "关闭运单推送", "您将无法收到运单信息提醒，很可能错过接单哦！", "坚持关闭", "取消");
                    builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            switchPushBill(0);
                        }
                    });
                    builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                        @Override
                        public void onCancleClick() {
                            // The image is not changed before the dialog, so cancelling just
                            // restates the on state.
                            mImgViBill.setTag(R.mipmap.toggle_on);
                            mImgViBill.setImageResource(R.mipmap.toggle_on);
                        }
                    });
                    builder.show();
                    break;
            }
        }
    }

    /**
     * Toggles between 0 and 1 and stores the new value at once, with no server call.
     */
    public void onClickSelfstart(View view){
        if(startSelf == 0) {
            selfstartImage.setImageResource(R.mipmap.toggle_on);
            uspf_telphone.setStartSelf(1);
            startSelf = 1;
        }else if(startSelf == 1){
            selfstartImage.setImageResource(R.mipmap.toggle_off);
            uspf_telphone.setStartSelf(0);
            startSelf = 0;
        }
    }

    private void initData() {

        uspf = new UserSharedPreferences(this);
        // Depends on uspf already existing, since its phone number selects the per-account store.
        uspf_telphone = new UserSharedPreferences(this,uspf.getPhoneNum());
        startSelf = uspf_telphone.getStartSelf();
        if(startSelf == 0) {
            selfstartImage.setImageResource(R.mipmap.toggle_off);
        }else if(startSelf == 1){
            selfstartImage.setImageResource(R.mipmap.toggle_on);
        }
        // Any stored value other than "1", including null, leaves the checkbox unchecked.
        if ("1".equals(uspf.getHasSound()))
            mCbVoice.setChecked(true);
        else {
            mCbVoice.setChecked(false);
        }

        if ("1".equals(uspf.getHasVibrate()))
            mCbVibrate.setChecked(true);
        else
            mCbVibrate.setChecked(false);

        if (uspf_telphone.getPushBill()) {
            mImgViBill.setTag(R.mipmap.toggle_on);
            mImgViBill.setImageResource(R.mipmap.toggle_on);
        } else {
            mImgViBill.setTag(R.mipmap.toggle_off);
            mImgViBill.setImageResource(R.mipmap.toggle_off);
        }


        // With a stored newest code of 12 and an installed code of 10, the label turns red and
        // shows the newest version name; with equal codes it shows the installed version name in
        // the normal colour.
        if (uspf.getNewVersionCode() > HdcUtil.getVersionCode(mContext)) {
            tv_person_version.setTextColor(getResources().getColor(R.color.red_text));
            tv_person_version.setText("新版本V" + uspf.getNewVersionName());
        } else {
            tv_person_version.setTextColor(getResources().getColor(R.color.item_color));
            tv_person_version.setText("V" + HdcUtil.getVersionName(mContext));
        }
        // mCore is not declared here and comes from the base activity.
        phoneTv.setText(mCore.getModelUser().getPhone());
    }

    public void onModifyPwd(View v) {
        Intent intent = new Intent(this, ModifyPwdActivty.class);
        startActivity(intent);
    }

    public void onFeedBack(View v) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void onClickAcc(View v) {
        // Called with the clicked row before navigating, as in the other row handlers that use it.
        HdcUtil.loadViewSate(v);
        Intent intent = new Intent();
        intent.setClass(this, UserAccActivity.class);
        startActivity(intent);
    }

    public void onClickAbout(View v) {
        HdcUtil.loadViewSate(v);
        Intent intent = new Intent(mContext, E6ActivityAbout.class);
        startActivity(intent);
    }

    public void onClickSuggest(View v) {
        HdcUtil.loadViewSate(v);
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    public void onExitApp(View view) {
        showLogoutDialog(view);
    }

    public void onClickCancellation(View view) {
        showCancellationDialog();
    }

    public void onClickPermissionRevoke(View view) {
        // The method reference and the lambda are the dialog's two actions: one leads into the
        // cancellation confirmation, the other opens the legal terms page.
        PrivacyRevokeDialog dialog = new PrivacyRevokeDialog(this, this::showCancellationDialog, () -> {
            PrivacyActivity.startBySimple(this, YunDaoleUrlHelper.getH5Privacy(), "法律条款与平台规则");
        });
        // With both cancel paths off, back presses and outside touches cannot close it, so it
        // closes only through its own controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void onClickPermissionCheck(View view) {
        startActivity(new Intent(this, PermissionCheckActivity.class));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showCancellationDialog() {
        // Reuses the shared builder field, which the submit callback reads when it runs.
        builder = new AlertDialogBuilder(mContext, getString(R.string.cancellation_remind), getString(R.string.cancellation_account_that_all_information_will_delete), getString(R.string.sure), getString(R.string.cancel));
        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                // The confirmation is hidden before the request starts so only the loading dialog
                // stays on screen.
                builder.hidden();
                requestCancellation();
            }
        });
        builder.show();
    }

    private void showLogoutDialog(View v) {
        HdcUtil.loadViewSate(v);
        builder = new AlertDialogBuilder(mContext, getString(R.string.str_person_log_off), getString(R.string.msg_dlg_exit_app), getString(R.string.exit), getString(R.string.cancel));
        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                builder.hidden();
                // Logs out using the application object rather than this activity, then finishes
                // the screen.
                HdcUtil.logout(E6ActivitySetting.this.getApplication());
                E6ActivitySetting.this.finish();
            }
        });
        builder.show();
    }

    /**
     * sta 0 means switch off; onClickBill sends 2 to switch on, and any non-zero value gets the
     * enabling tip. The loading dialog stays until a callback dismisses it.
     */
    public void switchPushBill(int sta) {
        AjaxParams params = ReqParams.getParams(this);
        params.put("sta", String.valueOf(sta));
        String tip = "正在开启,请稍候";
        if (sta == 0) {
            tip = "正在关闭,请稍候";
        }
        dialog = LoadingDialogUtil.createLoadingDialog(mContext, tip, true);
        dialog.show();
        HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = JSON.parseObject(t);
                    // Field s decides the outcome: "1" applies the new state to tag, image and
                    // stored flag and shows message m; "8" hands the auth field to InvaliDailog;
                    // anything else shows m and leaves the toggle unchanged.
                    if ("1".equals(jo.getString("s"))) {
                        // sta is read from the enclosing call, so the branch matches the requested
                        // change, not the current tag.
                        if (sta == 0) {
                            mImgViBill.setTag(R.mipmap.toggle_off);
                            mImgViBill.setImageResource(R.mipmap.toggle_off);
                            uspf_telphone.setPushBill(false);
                        } else {
                            mImgViBill.setTag(R.mipmap.toggle_on);
                            mImgViBill.setImageResource(R.mipmap.toggle_on);
                            uspf_telphone.setPushBill(true);
                        }
                        ToastUtils.show(jo.getString("m"));
                    } else if ("8".equals(jo.getString("s"))) {
                        InvaliDailog.show(mContext, jo.getString("auth"));
                    } else {
                        ToastUtils.show(jo.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                // A transport failure closes the loading dialog and shows the generic server
                // error, leaving tag and stored flag as they were.
                dialog.dismiss();
                ToastUtils.show(R.string.server_error);
            }

        });
    }

    private void requestCancellation() {
        E6Log.printi(TAG, "requestCancellation");
        dialog = LoadingDialogUtil.createLoadingDialog(mContext, getString(R.string.progressing), true);
        dialog.show();
        // These are the shared default request parameters; the token travels in the query string
        // instead.
        RequestParams params = HttpUtils.getRequestParams();
        String token = mCore.getModelUser().getToken();
        String cancelUrl = YunDaoleUrlHelper.getDriverLogOff() + "?token=" + token;
        // Logs only the base address, so the token appended in cancelUrl is kept out of the log.
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDriverLogOff());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.GET, cancelUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                E6Log.printd(TAG, result);
                try {

                        org.json.JSONObject jsonObject;
                        jsonObject = new org.json.JSONObject(responseInfo.result);
                        // optInt yields 0 when code is missing, so such responses take the error
                        // branch and show message, or an empty string if that is missing too.
                        if (1 == jsonObject.optInt("code")) {
                            // The vehicle name is cleared in the per-account store before logout,
                            // so a later login with this number starts without it.
                            uspf_telphone.setVehicleName("");
                            dialog.dismiss();
                            HdcUtil.logout(E6ActivitySetting.this.getApplication());
                            E6ActivitySetting.this.finish();
                        } else {
                            dialog.dismiss();
                            ToastUtils.show(jsonObject.optString("message"));
                        }

                } catch (JSONException e) {
                    dialog.dismiss();
                    ToastUtils.show(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                E6Log.printd(TAG, "onFailure " + error.toString());
                // A network failure closes the loading dialog and shows the connection error; the
                // account remains logged in.
                dialog.dismiss();
                ToastUtils.show(getString(R.string.internet_error));
            }
        });
    }

}
