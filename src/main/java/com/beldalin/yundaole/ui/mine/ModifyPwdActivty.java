/*
 * Runs the change-password screen: the driver types the current and new password, and eye icons
 * toggle whether each field shows its text. A text watcher on both fields enables the confirm
 * button only while both trimmed fields are non-empty. Submitting checks that the new password is
 * 6 to 16 characters, shows a loading dialog, and posts MD5 digests of both passwords as JSON
 * through mCore's HTTP client. On success the stored password is cleared, the user is logged out
 * and the screen closes; on error or failure the dialog stops and a toast explains. The activity
 * is pushed onto ActivityManager's screen stack in onCreate and popped in onDestroy.
 */
package com.beldalin.yundaole.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.MD5Utils;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own focus listener, but init registers it only on et_oldpwd, so onFocusChange only
 * ever sees that field.
 */
public class ModifyPwdActivty extends BaseFinalActivity implements
        View.OnFocusChangeListener {

    private static final String TAG = "ModifyPwdActivty";
    /**
     * These fields are injected from the modifypwd layout by the ViewInject annotations, so
     * onCreate reads them only after setContentView.
     */
    @ViewInject(id = R.id.lay_top)
    LinearLayout lay_top;

    @ViewInject(id = R.id.tv_oldpwd)
    TextView tv_oldpwd;
    @ViewInject(id = R.id.et_oldpwd)
    EditText et_oldpwd;
    @ViewInject(id = R.id.tv_newpwd)
    TextView tv_newpwd;
    @ViewInject(id = R.id.et_newpwd)
    EditText et_newpwd;
    @ViewInject(id = R.id.lay_pwd_error)
    LinearLayout lay_pwd_error;
    @ViewInject(id = R.id.tv_pwd_error)
    TextView tv_pwd_error;

    @ViewInject(id = R.id.btn_left)
    Button btn_left;
    /**
     * The click attribute names a method that is found by name and called reflectively, so
     * renaming onCancle, onSubmit or onCheck silently unhooks the button.
     */
    @ViewInject(id = R.id.btn_center, click = "onCancle")
    Button btn_center;
    @ViewInject(id = R.id.btn_right, click = "onSubmit")
    Button btn_right;

    /**
     * Both eye icons share onCheck, which tells them apart by view id.
     */
    @ViewInject(id = R.id.img_visible1, click = "onCheck")
    ImageView img_visible1;

    @ViewInject(id = R.id.img_visible2, click = "onCheck")
    ImageView img_visible2;

    private Dialog dialog;
    private UserSharedPreferences uspf;
    private Activity context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getScreenManager().pushActivity(this);
        setContentView(R.layout.modifypwd);
        context = this;

        btn_left.setVisibility(View.INVISIBLE);
        btn_center.setBackgroundResource(R.drawable.btn_exit_red);
        btn_center.setText(getString(R.string.str_btn_cancle));
        // Confirm starts disabled, and only mTextWatcher turns it on, once both fields hold
        // non-blank text.
        btn_right.setEnabled(false);
        btn_right.setText(getString(R.string.str_btn_confirm));


        // The title bar is built by Topbuilder and added into the lay_top container with the
        // builder's own layout params.
        Topbuilder builder = new Topbuilder(this, "修改密码");
        lay_top.addView(builder.getTopBuilder(), builder.getTilebarParam());

        init();

    }

    private void init() {
        uspf = new UserSharedPreferences(this.context);
        et_oldpwd.setOnFocusChangeListener(this);

        HdcUtil.loadViewWidth(tv_newpwd, et_newpwd);

        // View widths are still zero before the first layout pass, so the indents are applied from
        // a one-shot global layout listener. It removes itself on its first call so later layouts
        // don't reapply the padding.
        tv_oldpwd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv_oldpwd.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Indents the old-password input and the error text by the measured width of
                // tv_oldpwd.
                et_oldpwd.setPadding(tv_oldpwd.getWidth(), 0, 0, 0);
                tv_pwd_error.setPadding(tv_oldpwd.getWidth(), 5, 0, 5);
            }
        });


        // Each field gets its own watcher instance, but every instance checks both fields, so an
        // edit in either one re-evaluates the button.
        et_oldpwd.addTextChangedListener(new mTextWatcher());
        et_newpwd.addTextChangedListener(new mTextWatcher());
    }

    /**
     * 判定焦点
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only et_oldpwd is registered, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.et_oldpwd:

                if (hasFocus) {
                    HdcUtil.setEdiTextSection(et_oldpwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The button is only enabled when both fields are non-blank, but the length rule is enforced
     * in requestModify, not here.
     */
    public void onSubmit(View view) {
        requestModify();
    }

    public void onCheck(View view) {
        switch (view.getId()) {

            case R.id.img_visible1:
                // The identity check works because getInstance returns a shared singleton for each
                // transformation method. A field in any other state takes the else branch and
                // becomes readable, so the first tap on a masked field shows its text along with
                // the pwd_show icon.
                if (et_oldpwd.getTransformationMethod() == HideReturnsTransformationMethod
                        .getInstance()) {
                    img_visible1.setImageResource(R.mipmap.pwd_hide);
                    et_oldpwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    img_visible1.setImageResource(R.mipmap.pwd_show);
                    et_oldpwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                }
                HdcUtil.setEdiTextSection(et_oldpwd);
                break;
            case R.id.img_visible2:
                if (et_newpwd.getTransformationMethod() == HideReturnsTransformationMethod
                        .getInstance()) {
                    img_visible2.setImageResource(R.mipmap.pwd_hide);
                    et_newpwd
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    img_visible2.setImageResource(R.mipmap.pwd_show);
                    et_newpwd
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                }
                HdcUtil.setEdiTextSection(et_newpwd);
                break;
            default:
                break;
        }

    }

    /**
     * Closes the screen without sending anything.
     */
    public void onCancle(View view) {
        finish();
    }

    class mTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Reads both fields instead of arg0 because the same watcher class serves both inputs.
            // Trimming means spaces alone count as empty: old "abc" with new "  " keeps the button
            // disabled.
            String pwd = et_oldpwd.getText().toString().trim();
            String newpwd = et_newpwd.getText().toString().trim();
            if (!"".equals(pwd) && !"".equals(newpwd)) {
                btn_right.setEnabled(true);
            } else {
                btn_right.setEnabled(false);

            }

        }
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
        // Pairs with the pushActivity in onCreate so the screen stack doesn't keep this finished
        // activity.
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void requestModify() {
        String oldPwd = et_oldpwd.getText().toString().trim();
        final String npwd = et_newpwd.getText().toString().trim();

        // The length is measured after trimming: "12345" (5) is rejected with a toast and no
        // request, 16 characters pass and 17 are rejected. The check runs before
        // showLoadingDialog, so a rejected input never leaves a dialog open.
        if (npwd.length() < 6 || npwd.length() > 16) {
            ToastUtils.show("请输入6~16位新密码");
            return;
        }
        showLoadingDialog("正在修改,请稍候");

        // If a put throws, the exception is only logged and the request still goes out with
        // whatever fields were added.
        JSONObject object = new JSONObject();
        try {
            object.put("oldPassword", MD5Utils.str2MD5(oldPwd));
            object.put("newPassword", MD5Utils.str2MD5(npwd));
        } catch (JSONException e) {
            E6Log.w("jsonException", e.toString());
        }
        // Every callback stops the loading dialog first, so the dialog closes whichever way the
        // request ends.
        mCore.getHttpClient().request(YunDaoleUrlHelper.updDriverPwd(), object, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                stopDialog();
                // A success toast is shown before the stored credentials are cleared.
                showToast(R.string.set_success);
                // The saved password is cleared in the user model and under the "password"
                // setting before logout and finish.
                mCore.getModelUser().setPassword("");
                mCore.getShareHelper().setSetting("password", "");
                HdcUtil.logout(getApplication());
                finish();
            }

            @Override
            public void onError(String error) {
                stopDialog();
                // onError shows the message string the client passes, while onFailure falls back
                // to the generic internet_error resource.
                showToast(error);
            }

            @Override
            public void onFailure() {
                stopDialog();
                showToast(R.string.internet_error);
            }
        });

    }

    private void requestModifyAbandon() {
        String pwd = et_oldpwd.getText().toString().trim();
        String newpwd = et_newpwd.getText().toString().trim();

        if (newpwd.length() < 6 || newpwd.length() > 16) {
            ToastUtils.show("请输入6~16位新密码");
            return;
        }

        AjaxParams params = ReqParams.getParams(this);
        params.put("oldPwd", MD5Utils.str2MD5(pwd));
        params.put("newPwd", MD5Utils.str2MD5(newpwd));
        dialog = LoadingDialogUtil.createLoadingDialog(context, "正在修改,请稍候",
                true);
        dialog.show();
        E6Log.printd(TAG, "requestModifyPassword");

        HttpUtils.getSSLFinalClinet().post(YunDaoleUrlHelper.updDriverPwd(),params,new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                E6Log.printi(TAG, "result:" + result);
                dealRetData(result);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                dialog.dismiss();
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    private void dealRetData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("1".equals(object.getString("s"))) {
                uspf.setPassword(et_newpwd.getText().toString().trim());
                ToastUtils.show(object.getString("m"));
                HdcUtil.logout(getApplication());
                finish();
            } else if ("8".equals(object.getString("s"))) {
                InvaliDailog.show(context, object.getString("auth"));
            } else {
                ToastUtils.show(object.getString("m"));
            }
        } catch (JSONException e) {
            Log.e("msg", e.getMessage());
        }
    }

}
