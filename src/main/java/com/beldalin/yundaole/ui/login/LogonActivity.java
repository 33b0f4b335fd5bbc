/*
 * Runs the login screen, which offers two modes in one layout: phone number with password, and
 * phone number with an SMS verification code. The toggles switch between them by showing one of
 * two LinearLayouts. Either mode posts credentials to a login endpoint and keeps the returned
 * token and secret in fields. It then calls requestGetInfoByToken, which fetches the profile,
 * saves it under the phone number and opens MainActivity. A loading dialog in progressDlg is shown
 * before each network step and closed in its callbacks. A Timer and the counter cnt drive a
 * 60-second countdown on the get-code button through myHandler.
 */
package com.beldalin.yundaole.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.logon.GetUserInfoByToken;
import com.beldalin.e6yundriver.logon.LoadLogData;
import com.beldalin.e6yundriver.logon.SelStartActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MyHttpClient;
import com.beldalin.etmsdriver.views.IHttpResponse;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mic.etoast2.EToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;

/**
 * Implements the click and focus listener interfaces itself, so initData can register this as the
 * listener on several views, and onClick and onFocusChange tell them apart by view id.
 */
public class LogonActivity extends FinalActivity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private final static String TAG = "LogonActivity";
	/**
	 * Fields marked ViewInject are bound to layout views by the base activity after
	 * setContentView; where a click name is given, that public method taking a View is called on
	 * click.
	 */
	@ViewInject(id = R.id.et_phoneNum)
	private EditText et_phoneNum;
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	@ViewInject(id = R.id.btn_comfirm)
	private Button btn_logon;
	@ViewInject(id = R.id.img_visible)
	private ImageView img_visible;
	@ViewInject(id = R.id.tv_forget_pwd)
	private TextView tv_forget_pwd;

	@ViewInject(id = R.id.lay_userCode_pwd)
	private LinearLayout userPwdLay;	// 用户名密码登录布局
	@ViewInject(id = R.id.lay_sms_login)
	private LinearLayout smsCodeLay;	// 短信登录布局
	@ViewInject(id = R.id.et_telphone)
	private EditText telphoneEt;
	@ViewInject(id = R.id.et_smc_code)
	private EditText smsCodeEt;
	@ViewInject(id = R.id.btn_get_sms, click = "toGetSmsCode")
	private Button getSmsBtn;
	@ViewInject(id = R.id.btn_sms_login, click = "onClickLoginSms")
	private Button smsCodeLoginBtn;
	@ViewInject(id = R.id.tv_userpwd_login, click = "toUserPwdLogin")
	private TextView userPwdLoginTv;	// 用户名密码登录
	@ViewInject(id = R.id.tv_smscode_login, click = "toSmsCodeLogin")
	private TextView smsCodeLoginTv;

	@ViewInject(click = "toClearName", id = R.id.iv_clear_userName)
	private ImageView clearNameImv;
	@ViewInject(click = "toClearPassword", id = R.id.iv_clear_pwd)
	private ImageView clearPwdImv;
	@ViewInject(click = "toClearPhone", id = R.id.iv_clear_telphone)
	private ImageView clearPhoneImv;

	/**
	 * Time in milliseconds of the last Back press that showed the exit hint; 0 means no press yet,
	 * so the first press always counts as a first press.
	 */
	private long firstime = 0;

	private UserSharedPreferences uspf;
	private Context mContext;
	private Dialog progressDlg;

	/**
	 * Written by whichever entry point starts a login and read later by the asynchronous
	 * callbacks, so these fields carry state between a request and its response.
	 */
	private String phoneNum;
	private String token;
	private String secret;

	/**
	 * The countdown state: timer is null when no countdown runs, and cnt stays 0 between
	 * countdowns, which the phone watcher uses to decide whether the get-code button may be
	 * enabled.
	 */
	Timer timer = null;
	int cnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etms_logon);
		// initData must run first because it fills et_phoneNum with the last saved number, which
		// updateUI then reads to show or hide the clear icons.
		initData();
		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LogonActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LogonActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops TimerCntTask from posting countdown messages once the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// Closes any loading dialog still open, so it does not outlive the activity's window.
		LoadingDialogUtil.close(progressDlg);
		// Pairs with the pushActivity call in initData, removing this screen from the app's
		// activity stack.
		ActivityManager.getScreenManager().popActivity(this);

	}

	// 从失效弹窗进入时，返回启动选择页
	@Override
	public void onBackPressed() {
		// Only a launch carrying fromWhere "InvaliDailog" with app type 0 also opens
		// SelStartActivity; every other case just closes the screen.
		String fromWhere = getIntent().getStringExtra("fromWhere");
		if ("InvaliDailog".equals(fromWhere)) {
			if (uspf.getAppType() == 0) {
				Intent intent = new Intent(LogonActivity.this,
						SelStartActivity.class);
				startActivity(intent);
			}
			LogonActivity.this.finish();
		} else {
			LogonActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long secondtime = System.currentTimeMillis();
			// A press more than 3000 ms after the stored one only shows the hint and records its
			// time. For example, presses at 10,000 and 12,000 ms differ by 2,000, so the second
			// exits the app; a second press at 14,000 differs by 4,000 and just shows the hint
			// again.
			if (secondtime - firstime > 3000) {
				EToastUtils.show("再按一次返回键退出");
				firstime = secondtime;
				return true;
			} else {
				AppExit.close(LogonActivity.this);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化登录界面数数据
	 */
	private void initData() {
		mContext = this;
		uspf = new UserSharedPreferences(mContext);
		// Registers this screen so ActivityManager can later pop it in onDestroy or clear it with
		// popAllActivity after a successful login.
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);

		btn_logon.setText("登录");
		// 检测btn 是否可用
		et_phoneNum.addTextChangedListener(new MyTextWatcher());
		et_password.addTextChangedListener(new MyTextWatcher());

		// 读取上次登录用户
		if (!TextUtils.isEmpty(uspf.getPhoneNum())) {
			et_phoneNum.setText(uspf.getPhoneNum());
		}
		// Puts the cursor after any pre-filled text.
		et_phoneNum.setSelection(et_phoneNum.getText().toString().length());
		// With a number already filled in, focus goes to the password field. For app type 0 the
		// focused field gets the "1" icon variant, the same one onFocusChange uses for focus.
		if (!"".equals(et_phoneNum.getText().toString())) {
			et_password.requestFocus();
			if (uspf.getAppType() == 0) {
				Drawable drawable = getResources().getDrawable(
						R.mipmap.psw_icon1);
				et_password.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);// 设置Left
			}
		} else {
			et_phoneNum.requestFocus();
			if (uspf.getAppType() == 0) {
				Drawable drawable = getResources()
						.getDrawable(R.mipmap.user_icon1);
				et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);// 设置Left
			}
		}
		tv_forget_pwd.setOnClickListener(this);
		btn_logon.setOnClickListener(this);
		et_phoneNum.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		img_visible.setOnClickListener(this);

		// 设置短信登录
		telphoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String phoneStr = telphoneEt.getText().toString();
				if (!StringUtils.isNull(phoneStr) && phoneStr.length() == 11) {
					if (cnt == 0) {
						getSmsBtn.setEnabled(true);
					} else {
						getSmsBtn.setEnabled(false);
					}
				} else {
					getSmsBtn.setEnabled(false);
				}
			}
		});

	} // end initData

	/**
	 * Creates a daemon Timer only when none exists; a cancelled Timer cannot take new tasks, which
	 * is why cancel points also set the field to null. The first tick fires at once and then every
	 * 1000 ms.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(new TimerCntTask(), 0, 1000);
	}

	/**
	 * 获取验证码
	 */
	private void sendSmsCode() {

		// phoneNum has already been set from telphoneEt by toGetSmsCode; smsCodeRes starts the
		// countdown only after the server accepts the request.
		AjaxParams params = new AjaxParams();
		params.put("phoneNumber", phoneNum);

		showProgressDialog("正在获取验证码,请稍等...");
		// 获取验证码
		MyHttpClient.getInstance().doHttpPostAfinal(UrlBean.getSmsCodeUrl(),
				params, smsCodeRes, LogonActivity.this);

	}

	/**
	 * 设置密码是否可视
	 */
	private void showPsw() {
		// The current transformation decides the direction: if the text is shown in plain form it
		// is masked again, otherwise it is revealed, and the eye image is swapped to match.
		if (et_password.getTransformationMethod() == HideReturnsTransformationMethod
				.getInstance()) {
			img_visible.setImageResource(R.mipmap.logon_eye);
			// 隐藏密码
			et_password
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		} else {
			img_visible.setImageResource(R.mipmap.logon_eye_click);
			// 显示密码
			et_password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		}
		HdcUtil.setEdiTextSection(et_password);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// For app type 0 only, gaining focus sets the "1" variant of the left icon and losing
		// focus sets the plain one; other app types keep their icons unchanged.
		switch (view.getId()) {
		case R.id.et_phoneNum:
			if (hasFocus) {
				HdcUtil.setEdiTextSection(et_phoneNum);
				if (uspf.getAppType() == 0) {
					Drawable drawable = getResources().getDrawable(
							R.mipmap.user_icon1);
					et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);// 设置Left
				}
			} else {
				if (uspf.getAppType() == 0) {
					Drawable drawable = getResources().getDrawable(
							R.mipmap.user_icon);
					et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);// 设置Left
				}
			}
			break;
		case R.id.et_password:
			if (hasFocus) {
				if (uspf.getAppType() == 0) {
					Drawable drawable = getResources().getDrawable(
							R.mipmap.psw_icon1);
					et_password.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);// 设置Left
				}
				HdcUtil.setEdiTextSection(et_password);
			} else {
				if (uspf.getAppType() == 0) {
					Drawable drawable = getResources().getDrawable(
							R.mipmap.psw_icon);
					et_password.setCompoundDrawablesWithIntrinsicBounds(
							drawable, null, null, null);// 设置Left
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示ProgressDialog
	 * 
	 * @param str
	 */
	private void showProgressDialog(String str) {
		// Replaces the reference in progressDlg, so hideProgressDialog closes only the most
		// recently shown dialog; callbacks that chain a second request hide the first dialog
		// before showing the next.
		progressDlg = LoadingDialogUtil.createLoadingDialog(LogonActivity.this,
				str, false);
		progressDlg.show();
	}

	/**
	 * 隐藏ProgressDialog
	 */
	private void hideProgressDialog() {
		LoadingDialogUtil.close(progressDlg);
	}

	/**
	 * 通过JSON接口进行密码登录
	 */
	private void doLoginJava() {
		Editable phoneNumEditable = et_phoneNum.getText();
		Editable passwordEditable = et_password.getText();
		phoneNum = phoneNumEditable.toString();
		String password = passwordEditable.toString();
		// Checks run in order: empty number, then isMobileNO format, then empty password. The
		// first failure shows a toast and sends nothing.
		if (StringUtils.isNull(phoneNum)) {
			EToastUtils.show(R.string.need_phone_number);
			return;
		}
		if (!StringUtils.isMobileNO(phoneNum)) {
			EToastUtils.show("手机号码有误");
			return;
		}
		if (StringUtils.isNull(password)) {
			EToastUtils.show(R.string.need_password);
			return;
		}

		showProgressDialog(getResources().getString(R.string.logining));

		try {
			JSONObject jo = new JSONObject();
			jo.put("code", "");
			jo.put("equId", HdcUtil.getUserPhoneIMIE(LogonActivity.this));
			jo.put("loginType", 0);
			jo.put("terminalType", 2);
			jo.put("userCode", phoneNum);
			jo.put("userPassword", MD5Util.str2MD5(password));

			RequestParams rp = new RequestParams("UTF-8");
			StringEntity se = new StringEntity(jo.toString(), "UTF-8");
			rp.setBodyEntity(se);
			rp.setContentType("application/json");

			HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST,
					UrlBean.getSmsLoginUrl(), rp, pwdLoginRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新ui设置
	 */
	private void updateUI() {
		// Each clear icon is visible only while its field holds text, so the icons follow every
		// edit through MyTextWatcher.
		String phoneNumStr = et_phoneNum.getText().toString();
		String passwordStr = et_password.getText().toString();
		if (!StringUtils.isNull(phoneNumStr)) {
			clearNameImv.setVisibility(View.VISIBLE);
		} else {
			clearNameImv.setVisibility(View.GONE);
		}
		if (!StringUtils.isNull(passwordStr)) {
			clearPwdImv.setVisibility(View.VISIBLE);
		} else {
			clearPwdImv.setVisibility(View.GONE);
		}
		if (!StringUtils.isMobileNO(phoneNumStr)
				|| TextUtils.isEmpty(passwordStr)) {
			btn_logon.setEnabled(true);
		} else {
			btn_logon.setEnabled(true);
		}

	}

	// 手机号码输入检测
	class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			updateUI();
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
	public void onClick(View v) {
		// The login button routes to doLogin, the form-post password login, not to doLoginJava.
		switch (v.getId()) {
		case R.id.img_visible:
			showPsw();
			break;
		case R.id.btn_comfirm:
			doLogin();
			break;
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.tv_forget_pwd:
			navigateToForgotPassword();
			break;

		default:
			break;
		}
	}

	//////////////////////////////////////
	// 短信登录 添加

	public void onClickLoginSms(View v) {

		// Number and code are checked by length only: the number must have exactly 11 characters
		// and the code exactly 4. For example, a code of "123" is rejected before any request is
		// sent.
		try {
			// Stores the number in the shared field because requestLoginWithCode and mLoginSmsRes
			// read it from there.
			phoneNum = telphoneEt.getText().toString();
			if (StringUtils.isNull(phoneNum)) {
				EToastUtils.show("请输入手机号");
				return;
			}
			if (phoneNum.length() != 11) {
				EToastUtils.show("手机号格式有误,请重新输入");
				return;
			}

			String smsCodeStr = smsCodeEt.getText().toString();
			if (StringUtils.isNull(smsCodeStr)) {
				EToastUtils.show("请输入验证码");
				return;
			}
			if (smsCodeStr.length() != 4) {
				EToastUtils.show("验证码有误,请重新输入");
				return;
			}

			
			requestLoginWithCode();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换到短信登录界面
	 * 
	 * @param v
	 */
	public void toSmsCodeLogin(View v) {
		userPwdLay.setVisibility(View.GONE);
		smsCodeLay.setVisibility(View.VISIBLE);

		// Setting the text fires the telphoneEt watcher, so a saved 11-digit number enables the
		// get-code button at once if no countdown runs.
		telphoneEt.setText(uspf.getPhoneNum());	// 读取上次登录的手机号码
	}

	/**
	 * 切换到用户登录界面
	 * 
	 * @param v
	 */
	public void toUserPwdLogin(View v) {
		userPwdLay.setVisibility(View.VISIBLE);
		smsCodeLay.setVisibility(View.GONE);
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param v
	 */
	public void toGetSmsCode(View v) {
		phoneNum = telphoneEt.getText().toString();
		// Only numbers shorter than 11 characters are rejected here; the watcher keeps the button
		// disabled unless the length is exactly 11.
		if (phoneNum.length() < 11) {
			EToastUtils.show("请输入正确的手机号");
			return;
		}
		sendSmsCode();
	}

	/**
	 * 触发定时器处理
	 */
	class TimerCntTask extends TimerTask {
		/**
		 * Runs on the Timer's own thread, so it only posts message 2056 and leaves the button
		 * changes to myHandler on the main thread.
		 */
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 2056;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 消息处理
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Each 2056 message raises cnt. For cnt 1 to 60 the button is disabled and shows 60 -
			// cnt seconds, so the first tick shows 59 and the sixtieth shows 0. At cnt 61 the
			// button is enabled again, cnt returns to 0 and the timer is cancelled and cleared so
			// startTimer can build a fresh one.
			switch (msg.what) {
			case 2056:// 定时器消息
				cnt++;
				if (cnt <= 60) {
					getSmsBtn.setEnabled(false);
					getSmsBtn.setText(String.valueOf((60 - cnt)) + "秒");
				} else {
					getSmsBtn.setEnabled(true);
					getSmsBtn.setText("获取验证码");
					cnt = 0;
					
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 清除编辑框清空
	 * @param v
	 */
	public void toClearName(View v) {
		et_phoneNum.setText("");
	}

	public void toClearPassword(View v) {
		et_password.setText("");
	}

	public void toClearPhone(View v) {
		telphoneEt.setText("");
	}

	//////////////////////////////////////////////////////////
	/**
	 * 跳转
	 */
	private void navigateToForgotPassword() {
		Intent intent = new Intent(this, FindPwdActivity.class);
		// The "type" extra "0" is the same one the wrong-password dialog passes when it opens
		// FindPwdActivity.
		intent.putExtra("type", "0");
		this.startActivity(intent);
	}

	/**
	 * 用户名密码登录
	 */
	private void doLogin() {

		// Validation here checks only that the number has exactly 11 characters, unlike the
		// isMobileNO check in doLoginJava.
		String editablePhoneNum = et_phoneNum.getText().toString();
		String editablePassword = et_password.getText().toString();
		if (StringUtils.isNull(editablePhoneNum)) {
			EToastUtils.show(R.string.need_phone_number);
			return;
		}
		if (editablePhoneNum.length() != 11) {
			EToastUtils.show("手机号码有误");
			return;
		}
		if (StringUtils.isNull(editablePassword)) {
			EToastUtils.show(R.string.need_password);
			return;
		}

		showProgressDialog(getResources().getString(R.string.logining));

		FinalHttp fh = HttpUtils.getSSLFinalClinet();

		// A final copy lets the anonymous callback record this exact number even if the field is
		// edited while the request is in flight.
		final String phoneNumStr = editablePhoneNum;

		AjaxParams params = new AjaxParams();
		// Form parameters: a device identifier, the app version code, the phone number and the MD5
		// of the password.
		params.put("m", HdcUtil.getUserPhoneIMIE(LogonActivity.this));
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(LogonActivity.this)));
		params.put("p", editablePhoneNum);
		params.put("pwd", MD5Util.str2MD5(editablePassword));

		LogUtil.printd(TAG, "url：" + UrlBean.getLoginUrl());
		fh.post(UrlBean.getLoginUrl(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				EToastUtils.show(R.string.server_error);
				hideProgressDialog();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject jsonResult = JSON.parseObject(result);
					// Status "s" equal to "1" means success: the token comes from "tk", the number
					// is saved, the stored password is blanked, and the loading dialog stays open
					// while requestGetInfoByToken continues.
					if (jsonResult.containsKey("s")
							&& jsonResult.getString("s")
									.equalsIgnoreCase("1")) {
						// login success
						token = jsonResult.getString("tk");
						secret = jsonResult.getString("secret");
						// 获取登录成功后，需要记录当前登录的手机号码
						uspf.setPhoneNum(phoneNumStr);
						uspf.setPassword("");
						// 使用token重新验证登录并获取用户信息
						requestGetInfoByToken(phoneNumStr);

					} else if (jsonResult.containsKey("s")
							&& jsonResult.getString("s")
									.equalsIgnoreCase("9")) {
						// Status "9" shows a notice with nothing bound to either button, and the
						// button label changes to the re-login text.
						hideProgressDialog();
						btn_logon.setText(R.string.reLogin);
						final CommonAlertDialog commonDialog = new CommonAlertDialog(
								LogonActivity.this, "提示", "账号不存在", "确定", "取消");
						commonDialog
								.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
									@Override
									public void onSubmitClick() {
										// 空实现
									}
								});
						commonDialog
								.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
									@Override
									public void onCancleClick() {
										// 空实现
									}
								});
						commonDialog.show();
					} else {
						// Any other status is treated as wrong credentials: the submit button
						// clears the password, and the cancel button opens FindPwdActivity with
						// type "0".
						hideProgressDialog();
						btn_logon.setText(R.string.reLogin);
						final CommonAlertDialog commonDialog = new CommonAlertDialog(
								LogonActivity.this, "提示", "账户或登录密码错误,请重新输入",
								"重新输入", "忘记密码");
						commonDialog
								.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
									@Override
									public void onSubmitClick() {
										et_password.setText("");
									}
								});
						commonDialog
								.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
									@Override
									public void onCancleClick() {
										Intent intent = new Intent();
										intent.putExtra("type", "0");
										intent.setClass(LogonActivity.this,
												FindPwdActivity.class);
										startActivity(intent);
									}
								});
						commonDialog.show();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON closes the dialog, shows the generic
					// failure toast and lets the user retry.
					Log.e("hdc", e.getMessage());
					hideProgressDialog();
					EToastUtils.show(getResources()
							.getString(R.string.opt_failed));
					btn_logon.setText(R.string.reLogin);
				}
			}
		});
	}

	/**
	 * 用户验证码登录的状态信息处理内容
	 */
	private void requestLoginWithCode() {
		E6Log.printi(TAG, "requestLoginWithCode");

		// In SMS mode the four-digit code travels in the userPassword field, with loginType 1
		// telling it apart from the password login.
		JSONObject jo = new JSONObject();
		jo.put("userCode", phoneNum);
		String smsCodeStr = smsCodeEt.getText().toString();
		jo.put("userPassword", smsCodeStr);
		jo.put("terminalType", 2);
		jo.put("loginType", 1);	//0=pwdlogin, 1=SMSlogin
		jo.put("equId", HdcUtil.getUserPhoneIMIE(LogonActivity.this));

		RequestParams rp = new RequestParams("UTF-8");
		try {
			StringEntity se = new StringEntity(jo.toString(), "UTF-8");
			rp.setBodyEntity(se);
			rp.setContentType("application/json");
		} catch (Exception e) {
			E6Log.printw(TAG, e.toString());
		}

		E6Log.printd(TAG, "url:" + UrlBean.getSmsLoginUrl());

		showProgressDialog("正在校验验证码,请稍等...");
		HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST,
				UrlBean.getSmsLoginUrl(), rp, mLoginSmsRes);
	}

	/**
	 * 短信登录交回接收数据处理回调函数
	 */
	private RequestCallBack mLoginSmsRes = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			try {
				// The dialog is closed first because every branch below either ends the step or
				// opens its own dialog.
				hideProgressDialog();
				JSONObject jResult = JSON.parseObject(responseInfo.result);
				if (jResult.getIntValue("code") == 1) {	// 成功
					JSONObject jResultV = jResult.getJSONObject("result");
					// registerAccount true means the number has no account yet, so the user goes
					// to RegisterAccountActivity with the number instead of fetching a profile.
					boolean isRegister = jResultV.getBoolean("registerAccount");
					uspf.setPhoneNum(phoneNum);
					if (isRegister) { // 该手机需要注册，则跳转到注册界面
						Intent intent = new Intent(LogonActivity.this,
								RegisterAccountActivity.class);
						intent.putExtra("phoneNum", phoneNum);
						startActivity(intent);
					} else {
						token = jResultV.getString("token");
						secret = jResultV.getString("secret");

						// 使用token重新验证登录并获取用户信息
						showProgressDialog("正在获取账号信息,请稍等...");
						requestGetInfoByToken(phoneNum);
					}

				} else {
					// A non-1 code shows the server's message and clears the code field so a fresh
					// code can be typed in.
					EToastUtils.show(jResult.getString("message"));
					smsCodeEt.setText("");	// 清空验证码输入框				
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			hideProgressDialog();
			EToastUtils.show("[" + error.getExceptionCode() + "]"
					+ error.getMessage());
		}

	};

	/**
	 * 获取验证码的接口
	 */
	private IHttpResponse smsCodeRes = new IHttpResponse() {
		// The countdown starts only on success, so a failed send leaves the get-code button usable
		// at once.
		@Override
		public void onSuccess(String result) {
			hideProgressDialog();
			EToastUtils.show("验证码已下发到手机");
			startTimer();
		}

		@Override
		public void onFailure(String result) {
			hideProgressDialog();
			EToastUtils.show(result);

		}
	};

	/**
	 * 校验密码的接口
	 */
	private RequestCallBack pwdLoginRes = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			try {
				hideProgressDialog();
				JSONObject jResult = JSON.parseObject(responseInfo.result);
				// Same result layout as mLoginSmsRes: code 1 with token and secret under "result",
				// then the profile fetch.
				if (jResult.getIntValue("code") == 1) { // 成功
					JSONObject jResultV = jResult.getJSONObject("result");
					uspf.setPhoneNum(phoneNum);

					token = jResultV.getString("token");
					secret = jResultV.getString("secret");

					// 使用token重新验证登录并获取用户信息
					showProgressDialog("正在获取账号信息,请稍等...");
					requestGetInfoByToken(phoneNum);
				} else {
					hideProgressDialog();
					ToastUtils.show(jResult.getString("message"));
					btn_logon.setText(R.string.reLogin);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			hideProgressDialog();
			EToastUtils.show("[" + error.getExceptionCode() + "]"
					+ error.getMessage());
		}
	};

	/**
	 * 使用token直接登录系统
	 */
	private void requestGetInfoByToken(String phone) {
		// Sends the device identifier, phone number and token saved by the login step; the profile
		// result is combined with the token and secret already held in the fields.
		GetUserInfoByToken.GetInfoByToken(getApplicationContext(),
				HdcUtil.getUserPhoneIMIE(LogonActivity.this), phone, token,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						hideProgressDialog();
						EToastUtils.show(R.string.server_error);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// mContext is set in initData, so this guard only skips the result if the
						// callback arrives before that has run.
						if (mContext != null) {
							try {
								JSONObject jsonResult = JSON
										.parseObject(result);
								LogUtil.printd("requestGetInfoByToken-->>>",
										result);
								int statusCode = jsonResult.getIntValue("s");
								// On status 1 the "da" object becomes a LogonBean, which is stored
								// in UserSharedPreferences under the saved phone number, with the
								// save time reset to an empty value.
								if (statusCode == 1) {
									LogonBean lb = GetUserInfoByToken
											.parseLogin(jsonResult
													.getJSONObject("da"));
									lb.setToken(token);
									lb.setSecret(secret);
									UserSharedPreferences usp = new UserSharedPreferences(
											mContext, uspf.getPhoneNum());
									usp.setLogonBean(lb);
									//同步账号数据,上传未上传log日志
									LoadLogData.load(getApplicationContext());
									usp.setSaveTime("");
									Intent intent = new Intent(mContext,
											MainActivity.class);
									// Opens MainActivity with a slide-in animation, then finishes
									// this screen and clears the app's activity stack so Back does
									// not return to login screens.
									startActivity(intent);
									overridePendingTransition(
											R.anim.side_in_right,
											R.anim.empty_anim);
									LogonActivity.this.finish();
									ActivityManager.getScreenManager().popAllActivity();
									
								} else if (statusCode == 0) {
									ToastUtils.show(jsonResult.getString("m"));
								} else {
									ToastUtils.show(jsonResult.getString("m"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								EToastUtils.show(getResources().getString(
										R.string.opt_failed));
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Runs after every success-path outcome, including a completed
								// login, so the profile dialog never stays open.
								hideProgressDialog();
							}
						}
					}
				});

	}

}
