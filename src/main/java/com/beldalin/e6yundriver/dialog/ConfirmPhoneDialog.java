/*
 * Dialog-styled activity that checks the user's current phone number and password before it opens
 * ModifyPhoneDialog. The Next button is enabled only while the typed phone equals the stored one
 * and the password is not blank. The focus listener shows an error when the user leaves the phone
 * field with a number that does not match. toNext posts the MD5 of the password along with the
 * common request parameters and routes on the response status. The activity registers itself with
 * ActivityManager in onCreate and removes itself in onDestroy.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.utils.MD5Utils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ConfirmPhoneDialog extends FinalActivity implements View.OnFocusChangeListener{
	/**
	 * FinalActivity fills these fields from their layout ids. The click attribute names the method
	 * that each view's taps call: onCheck, toNext or toCancle.
	 */
	@ViewInject(id = R.id.framedialog)
	FrameLayout framedialog;
	@ViewInject(id = R.id.tv_phonenum)
	TextView tv_phonenum;
	@ViewInject(id = R.id.et_phonenum)
	EditText et_phonenum;
	@ViewInject(id = R.id.ck_tv)
	TextView ck_tv;
	@ViewInject(id = R.id.tv_phoneNum_error)
	TextView tv_phoneNum_error;
	@ViewInject(id = R.id.tv_pwd)
	TextView tv_pwd;
	@ViewInject(id = R.id.et_pwd)
	EditText et_pwd;
	@ViewInject(id = R.id.img_visible,click = "onCheck")
	ImageView img_visible;
	@ViewInject(id = R.id.btn_submit,click = "toNext")
	Button btn_confirm;
	@ViewInject(id = R.id.btn_cancle,click = "toCancle")
	Button btn_cancle;
	/**
	 * Built once per instance from the prefix that exists when the activity object is created.
	 */
	private String urlprex = YunDaoleUrlHelper.getUrlPrex() + "/CheckPwdAndPhone";
	private Dialog dialog;
	private UserSharedPreferences uspf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmphone);
		// Paired with popActivity in onDestroy, so that popAllActivity elsewhere can also close
		// this screen.
		ActivityManager.getScreenManager().pushActivity(this);
		// 按钮下一步
		btn_confirm.setText(getString(R.string.str_btn_next));
		btn_confirm.setEnabled(false);
		init();
	}

	private void init(){
		// The dialog frame width is 85 percent of HdcUtil.getWidthPixels, truncated to int: 1080
		// gives 918.
		framedialog.setLayoutParams(new FrameLayout.LayoutParams((int) (HdcUtil.getWidthPixels(ConfirmPhoneDialog.this)*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		uspf = new UserSharedPreferences(ConfirmPhoneDialog.this);
		btn_confirm.setEnabled(false);
		et_phonenum.setOnFocusChangeListener(this);
		et_pwd.setOnFocusChangeListener(this);

		HdcUtil.loadViewWidth(tv_pwd, et_pwd);

		// Runs after the first layout pass, when the label width is known. The listener removes
		// itself first so it does not fire again on later layouts.
		ViewTreeObserver vto = tv_phonenum.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				tv_phonenum.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// A left padding equal to the label width makes the typed text start after the
				// label and lines up the error text under it.
				et_phonenum.setPadding(tv_phonenum.getWidth(), 0, 0, 0);
				tv_phoneNum_error.setPadding(tv_phonenum.getWidth(), 5, 0, 5);
			}
		});

		// Each field has its own watcher instance, but every instance checks both fields, so a
		// change in either one re-evaluates the Next button.
		et_phonenum.addTextChangedListener(new mTextWatcher());
		et_pwd.addTextChangedListener(new mTextWatcher());
	}

	//显示/不显示密码
	public void onCheck(View v) {
		// Comparing against the shared singleton shows which mode is active. Any other method,
		// such as the password mask, switches the field to plain text and the icon to show.
		if (et_pwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
			img_visible.setImageResource(R.mipmap.pwd_hide);
			et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			img_visible.setImageResource(R.mipmap.pwd_show);
			et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		HdcUtil.setEdiTextSection(et_pwd);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String str_cell;
		//控制电话、密码输入框焦点
		if(v.getId() == R.id.et_phonenum){
			if(hasFocus){
				HdcUtil.setEdiTextSection(et_phonenum);
			}else{
				str_cell = et_phonenum.getText().toString();
				// The error stays hidden for an empty field or an exact match with the stored
				// number. INVISIBLE keeps the error's space, so the layout does not shift when it
				// appears.
				if (StringUtils.isNull(str_cell) ||
						uspf.getPhoneNum().equals(str_cell)){
					tv_phoneNum_error.setVisibility(View.INVISIBLE);
				}else {
					tv_phoneNum_error.setVisibility(View.VISIBLE);
				}
			}
		}else if(v.getId() == R.id.et_pwd){
			HdcUtil.setEdiTextSection(et_pwd);
		}
	}

	/**
	 * 下一步
	 *
	 * @param v
	 */
	public void toNext(View v) {
		AjaxParams params = ReqParams.getParams(ConfirmPhoneDialog.this);
		// The password is sent as its MD5 hash, added on top of the common parameters from
		// ReqParams.
		params.put("pwd", MD5Utils.str2MD5(et_pwd.getText().toString()));
		dialog = LoadingDialogUtil.createLoadingDialog(
				ConfirmPhoneDialog.this,
				getResources().getString(R.string.str_loading), true);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlprex, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The loading dialog is dismissed in both callbacks before the response is
				// handled.
				dialog.dismiss();
				try {

					JSONObject jsonObject = JSON.parseObject(t);
					// Status "1" opens ModifyPhoneDialog and closes this screen. Status "8" shows
					// InvaliDailog with the auth field, and any other status shows the m field as
					// a toast.
					if ("1".equals(jsonObject.getString("s"))) {
						Intent intent = new Intent(ConfirmPhoneDialog.this, ModifyPhoneDialog.class);
						startActivity(intent);
						finish();
					} else if ("8".equals(jsonObject.getString("s"))) {
						InvaliDailog.show(ConfirmPhoneDialog.this, jsonObject.getString("auth"));
					} else {
						ToastUtils.show(jsonObject.getString("m"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(R.string.server_error);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dialog.dismiss();
				ToastUtils.show(R.string.server_error);
			}
		});

	}

	public void toCancle(View v){
		finish();
	}



	class mTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			// The phone must equal the stored number exactly, with no trimming. The password only
			// needs to be non-blank after trimming.
			if (!"".equals(et_pwd.getText().toString().trim()) && uspf.getPhoneNum().equals(et_phonenum.getText().toString())) {
				btn_confirm.setEnabled(true);
			} else {
				btn_confirm.setEnabled(false);
			}
			// Hides the soft keyboard once the typed password equals the stored one. This check
			// does not change the button state.
			if (et_pwd.getText().toString().equals(uspf.getPassword())){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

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
		ActivityManager.getScreenManager().popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with no result, and the default key handling still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
