/*
 * Runs a change-password screen with two fields, a confirm button enabled only while both are
 * non-blank, and eye icons that toggle plain-text display. onSubmit checks the new password
 * length, then posts both passwords, passed through MD5Util, with the common request parameters
 * over the SSL client; dealRetData reads the JSON reply. On status "1" the new password is saved,
 * the user is logged out and the screen closes. Status "8" opens InvaliDailog with the auth field,
 * and any other status shows the server message. The screen is pushed to ActivityManager in
 * onCreate and popped in onDestroy.
 */
package com.beldalin.e6yundriver.dialog;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.utils.E6Log;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 修改密码对话框
 */
public class ModifyPwdActivty extends FinalActivity implements View.OnFocusChangeListener {

    @ViewInject(id = R.id.btn_left)             Button      btn_left;
    @ViewInject(id = R.id.btn_center,click = "onCancle")          Button      btn_center;
    @ViewInject(id = R.id.btn_right,click = "onSubmit")           Button      btn_right;
    @ViewInject(id = R.id.et_oldpwd)            EditText    et_oldpwd;
    @ViewInject(id = R.id.et_newpwd)            EditText    et_newpwd;
    @ViewInject(id = R.id.tv_oldpwd)            TextView    tv_oldpwd;
    @ViewInject(id = R.id.tv_newpwd)            TextView    tv_newpwd;
    @ViewInject(id = R.id.lay_top)              LinearLayout lay_top;
    @ViewInject(id = R.id.tv_pwd_error)         TextView 	tv_pwd_error;
    @ViewInject(id = R.id.lay_pwd_error)        LinearLayout	lay_pwd_error;
    @ViewInject(id = R.id.img_visible1,click = "onCheck")         ImageView   img_visible1;
    @ViewInject(id = R.id.img_visible2,click = "onCheck")         ImageView   img_visible2;
    private Activity context;
    private Dialog dialog;
    private UserSharedPreferences uspf;
    private static final String TAG = "ModifyPwdActivty";
    /**
     * The endpoint is read from UrlBean once per instance, when the activity object is
     * constructed.
     */
    private String urlPrex = UrlBean.getUpdPasswordAjax();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        setContentView(R.layout.modifypwd);
        context = this;
        btn_left.setVisibility(View.INVISIBLE);
        btn_center.setBackgroundResource(R.drawable.btn_exit_red);
        btn_center.setText(getString(R.string.str_btn_cancle));
        // The confirm button starts disabled; mTextWatcher enables it once both fields hold
        // non-blank text.
        btn_right.setEnabled(false);
        btn_right.setText(getString(R.string.str_btn_confirm));
        Topbuilder top = new Topbuilder(this, "修改密码");
        lay_top.addView(top.getTopBuilder(), top.getTilebarParam());
        init();
    }

    private void init() {
        uspf = new UserSharedPreferences(context);
        et_oldpwd.setOnFocusChangeListener(this);
        HdcUtil.loadViewWidth(tv_newpwd, et_newpwd);
        // The listener removes itself on its first call, so the padding is set once, after the
        // label has been measured; before layout getWidth would return 0.
        tv_oldpwd.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tv_oldpwd.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // A left padding equal to the label width makes typed text start to the
                        // right of the label, and the error text is indented the same way.
                        et_oldpwd.setPadding(tv_oldpwd.getWidth(), 0, 0, 0);
                        tv_pwd_error.setPadding(tv_oldpwd.getWidth(), 5, 0, 5);
                    }
                });
        // Each field gets its own watcher, but every watcher checks both fields, so typing in
        // either one updates the button.
        et_oldpwd.addTextChangedListener(new mTextWatcher());
        et_newpwd.addTextChangedListener(new mTextWatcher());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only et_oldpwd registers this listener, and only gaining focus triggers any action.
        switch (v.getId()) {
            case R.id.et_oldpwd:
                if (hasFocus)
                    HdcUtil.setEdiTextSection(et_oldpwd);
                else {
                    final String s = et_oldpwd.getText().toString();
                    break;
                }
        }
    }

    public void onSubmit(View v) {
      // Both values are trimmed, so surrounding spaces are neither counted nor sent.
      String strOldpwd = et_oldpwd.getText().toString().trim();
      String strNewpwd = et_newpwd.getText().toString().trim();
      // The new password must be 6 to 16 characters after trimming: 5 or 17 characters show a
      // toast and send nothing, and the old password gets no length check here.
      if(strNewpwd.length() < 6 || strNewpwd.length() > 16) {
          ToastUtils.show("请输入6~16位新密码");
          return;
      }
      final AjaxParams params = ReqParams.getParams(this);
      params.put("oldPwd", MD5Util.str2MD5(strOldpwd));
      params.put("newPwd", MD5Util.str2MD5(strNewpwd));

      // The loading dialog is kept in a field so that both callbacks can dismiss it.
      dialog = LoadingDialogUtil.createLoadingDialog(context,
              "正在修改,请稍候", true);
      dialog.show();
      E6Log.printd(TAG, "requestModifyPassword");
      E6Log.printd(TAG, "url:" + urlPrex);
      HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
          @Override
          public void onSuccess(String returnStr) {
              super.onSuccess(returnStr);
              E6Log.printi(TAG, "result:" + returnStr);
              // dealRetData runs before the dismiss and may already have finished the activity on
              // status "1".
              dealRetData(returnStr);
              dialog.dismiss();

          }

          @Override
          public void onFailure(Throwable t, String strMsg) {
              super.onFailure(t, strMsg);
              dialog.dismiss();
              // A network or server failure only shows the generic error toast; the fields keep
              // their text, so the user can retry.
              ToastUtils.show(R.string.server_error);
          }
      });
    }


    public void onCheck(View v){
        // Each icon toggles its own field: a field showing plain text switches to masked with the
        // hide icon, and any other state switches to plain text with the show icon, so the first
        // tap on a masked field reveals it.
        if (v.getId() == R.id.img_visible1) {
            if (et_oldpwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                img_visible1.setImageResource(R.mipmap.pwd_hide);
                et_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                img_visible1.setImageResource(R.mipmap.pwd_show);
                et_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
            HdcUtil.setEdiTextSection(et_oldpwd);

        }
        if (v.getId() == R.id.img_visible2) {
            if (et_newpwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                img_visible2.setImageResource(R.mipmap.pwd_hide);
                et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                img_visible2.setImageResource(R.mipmap.pwd_show);
                et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            HdcUtil.setEdiTextSection(et_newpwd);

        }
    }

    /**
     * Expects a JSON object whose "s" status is compared as a string and whose "m" holds the
     * message to show.
     */
    private void dealRetData(String str)
    {
     try {
        JSONObject jobj = JSON.parseObject(str);
        if("1".equals(jobj.getString("s"))){
            // Stores the new password as typed and trimmed, not the digest that was sent, before
            // logging out and closing.
            uspf.setPassword(et_newpwd.getText().toString().trim());
            ToastUtils.show(jobj.getString("m"));
            HdcUtil.logout(getApplication());
            finish();
        }else if("8".equals(jobj.getString("s"))){
            InvaliDailog.show(context, jobj.getString("auth"));
        }
        else{
            ToastUtils.show(jobj.getString("m"));
        }
    } catch (JSONException e) {
        Log.e("msg",e.getMessage());
    }
    }
    /**
     * beforeTextChanged and onTextChanged are left empty because only the final text of each field
     * matters.
     */
    class mTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String oldpwd = et_oldpwd.getText().toString().trim();
            String newpwd = et_newpwd.getText().toString().trim();
            if (!"".equals(oldpwd) &&  !"".equals(newpwd)){
                btn_right.setEnabled(true);
            }
            else{
                btn_right.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Bound to the center button, which onCreate relabels as cancel; closes the screen without
     * sending anything.
     */
    public void onCancle(View v){
      finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPwdDialog");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyPwdDialog");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
