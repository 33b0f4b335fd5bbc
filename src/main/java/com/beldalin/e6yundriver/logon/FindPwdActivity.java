package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserPrefs;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.etms.dialog.ConfirmDialog;
import com.beldalin.e6yundriver.util.AppManager;
import com.beldalin.e6yundriver.util.AppUtil;
import com.beldalin.e6yundriver.util.DialogUtil;
import com.beldalin.e6yundriver.util.ProgressDialogUtil;
import com.beldalin.e6yundriver.util.EncryptUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.PhoneUtil;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.etmsdriver.net.http.HttpClientHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends FinalActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private static final String URL_GET_SMS_VERIFY_CODE = UrlBean.getUrlPrex() + "/GetVerifyCode";
	private static final String URL_RESET_PASSWORD = UrlBean.getUrlPrex() + "/ResetPwd";

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(click = "onClick", id = R.id.btn_verifycode)
	Button btn_verifycode;

	@ViewInject(click = "onClick", id = R.id.btn_comfirm)
	Button btn_comfirm;

	@ViewInject(id = R.id.et_phoneNum)
	EditText et_phoneNum;

	@ViewInject(id = R.id.et_password)
	EditText et_password;

	@ViewInject(click = "onCheck", id = R.id.img_visible)
	ImageView img_visible;

	@ViewInject(id = R.id.et_verifycode)
	EditText et_verifycode;

	@ViewInject(id = R.id.linear_back, click = "onClick")
	private LinearLayout linear_back;
	private UserPrefs userPrefs;
	private Dialog progressDialog;
	private SmsObserver content;
	private VerifyCountDown time;
	private boolean isCountDown = false;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		activity = this;
		AppManager.getInstance().addActivity(this);

		MobclickAgent.updateOnlineConfig(this);
		init();
	}

	public void init() {
		content = new SmsObserver(new Handler());
		tv_center.setText("忘记密码");
		Button btn_right = (Button) findViewById(R.id.btn_titlebar_right);
		btn_right.setText("联系客服");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showServiceDialog(activity, "联系客服", "有事没事都可以拨打我们的客服电话" + getResources().getString(R.string.str_hotline) + "，客服MM会以最快的速度帮你解决问题", getResources().getString(R.string.str_hotline));
			}
		});

		btn_verifycode.setOnClickListener(this);
		btn_comfirm.setOnClickListener(this);
		userPrefs = new UserPrefs(this);
		et_phoneNum.setText(userPrefs.getPhone());
		et_phoneNum.setEnabled(true);
		btn_comfirm.setText("重置密码");
		// Starts disabled. updateUI at the end of init re-evaluates it against the phone number
		// prefilled from UserPrefs.
		btn_comfirm.setEnabled(false);
		et_phoneNum.setOnFocusChangeListener(this);
		et_verifycode.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		// Any edit in the three fields re-runs updateUI, so button states always follow the
		// current input.
		et_phoneNum.addTextChangedListener(mTextWatcher);
		et_verifycode.addTextChangedListener(mTextWatcher);
		et_password.addTextChangedListener(mTextWatcher);
		// The countdown runs 60000 ms total with 1000 ms ticks. onTick shows whole seconds left by
		// integer division, e.g. 59400 ms shows 59.
		time = new VerifyCountDown(60000, 1000, btn_verifycode);
		updateUI();

	}

	/** 更改密码text可视化和隐藏化 **/
	public void onCheck(android.view.View v) {

		// The comparison is by identity with the shared instances. Any other state, including the
		// initial one, switches to plain text on the first tap.
		if (et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {

			et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}

		// The icon is chosen from the state after the toggle, so it always matches what the field
		// now shows.
		if (et_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
			img_visible.setImageResource(R.mipmap.pwd_hide);
		} else {
			img_visible.setImageResource(R.mipmap.pwd_show);
		}
		AppUtil.showKeyboard(et_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_verifycode:
			getSmsVerifyCode();
			break;

		case R.id.btn_comfirm:
			resetPassword();
			break;

		case R.id.linear_back: {
			toBack();
			break;
		}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_phoneNum: {
			if (hasFocus) {
				AppUtil.showKeyboard(et_phoneNum);
				Drawable drawable = getResources().getDrawable(R.mipmap.user_icon1);
				et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.mipmap.user_icon);
				et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				// Leaving the phone field with an invalid number only shows a toast. It does not
				// keep focus or block anything.
				if (!PhoneUtil.isPhoneNum(et_phoneNum.getText().toString())) {
					ToastUtil.show("手机号码不正确");
				}
			}
			break;
		}
		case R.id.et_password: {
			if (hasFocus) {
				AppUtil.showKeyboard(et_password);
				Drawable drawable = getResources().getDrawable(R.mipmap.psw_icon1);
				et_password.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.mipmap.psw_icon);
				et_password.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			break;
		}

		case R.id.et_verifycode: {
			if (hasFocus) {
				AppUtil.showKeyboard(et_verifycode);
				Drawable drawable = getResources().getDrawable(R.mipmap.auth_code_icon1);
				et_verifycode.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(R.mipmap.auth_code_icon);
				et_verifycode.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			break;
		}
		default:
			break;

		}
	}

	/**
	 * 提取6位动态密码
	 *
	 * @param patternStr
	 * @return
	 */
	public String getDynamicPassword(String patternStr) {
		// Matches runs of digits and dots. The loop keeps the last run that is exactly 6
		// characters long. For "123456 then 654321" it returns "654321". If no run has length 6 it
		// returns "".
		String regex = "[0-9\\.]+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(patternStr);
		String temp = "";
		while (m.find()) {
			if (m.group().length() == 6) {
				temp = m.group();
			}
		}
		return temp;
	}

	class SmsObserver extends ContentObserver {
		private Cursor cursor = null;

		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Only the newest unread inbox message is read ("_id desc", read=0), and only its
			// first row decides whether a code is filled in.
			cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" }, " read=?", new String[] { "0" }, "_id desc");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					cursor.moveToNext();
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString(smsbodyColumn);
					// When the body contains a keyword, the extracted code replaces the field text
					// and the cursor is moved to its end. An empty result clears the field.
					if (smsBody.contains(AppUtil.getSmsKeyword(userPrefs.getUserType())) || smsBody.contains("易流科技")) {
						String verifyCode = getDynamicPassword(smsBody);
						et_verifycode.setText(verifyCode);
						et_verifycode.setSelection(verifyCode.length());

					} else {
						cursor.moveToNext();
					}
				}
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		}
	}

	/** 获取验证码请求 **/
	private void getSmsVerifyCode() {
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.show(R.string.net_error);
			return;
		}
		progressDialog = ProgressDialogUtil.createProgressDialog(this, getString(R.string.msg_progress_dlg), false);
		progressDialog.show();
		String m = AppUtil.getDeviceId(this);
		String p = et_phoneNum.getText().toString();
		FinalHttp fh = HttpClientHolder.get();
		AjaxParams params = new AjaxParams();
		params.put("m", m);
		params.put("p", p);
		params.put("tp", "2");
		params.put("vc", String.valueOf(AppUtil.getVersionCode(this)));
		// The user type is sent as its decimal string. The same value selects the SMS keyword and
		// the login screen in toBack.
		params.put("apptp", userPrefs.getUserType() + "");
		fh.post(URL_GET_SMS_VERIFY_CODE, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				String response = (String) o;
				handleSmsReply(response);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				ProgressDialogUtil.dismiss(progressDialog);
				ToastUtil.show(R.string.server_error);
			}

			public void handleSmsReply(String o) {
				super.onSuccess(o);
				try {
					JSONObject json = new JSONObject(o);
					// Only a reply whose "s" equals "1" (case-insensitive) counts as sent. That
					// starts the countdown and sets isCountDown, which keeps the send button
					// unclickable until onFinish.
					if (json.has("s") && json.getString("s").equalsIgnoreCase("1")) {
						time.start();
						isCountDown = true;
						ToastUtil.show(R.string.get_verifycode_success);
					} else {
						// The server's "m" text is shown when present, otherwise the generic
						// failure string.
						ToastUtil.show(json.optString("m", getString(R.string.opt_failed)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(getString(R.string.opt_failed));
				} finally {
					// In finally, the progress dialog is dismissed on success, on a server refusal
					// and on unparsable JSON alike.
					ProgressDialogUtil.dismiss(progressDialog);
				}
			}
		});
	}

	/** 重置用户密码 **/
	private void resetPassword() {
		String p = et_phoneNum.getText().toString();
		String verifyCode = et_verifycode.getText().toString();
		progressDialog = ProgressDialogUtil.createProgressDialog(this, getString(R.string.msg_progress_dlg), false);
		progressDialog.show();

		FinalHttp fh = HttpClientHolder.get();
		AjaxParams params = new AjaxParams();
		params.put("m", AppUtil.getDeviceId(this));
		params.put("p", p);
		String passWord = et_password.getText().toString();
		// Only the password is passed through EncryptUtil. Phone and SMS code go as entered.
		params.put("pwd", EncryptUtil.encrypt(passWord));
		params.put("sms", verifyCode);
		params.put("tk", "XXXXXXXXXXXXXXXX");
		params.put("vc", String.valueOf(AppUtil.getVersionCode(this)));
		params.put("apptp", userPrefs.getUserType() + "");
		fh.post(URL_RESET_PASSWORD, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				String response = (String) o;
				handleResetReply(response);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				ToastUtil.show(R.string.server_error);
				ProgressDialogUtil.dismiss(progressDialog);
			}

			public void handleResetReply(String o) {
				super.onSuccess(o);
				try {
					JSONObject json = new JSONObject(o);
					// optInt yields 0 for a missing or non-numeric "s", so such replies take the
					// failure branch.
					if (json.optInt("s") == 1) {
						ConfirmDialog dialog = new ConfirmDialog(FindPwdActivity.this, "提示", "系统已帮您重置密码，请使用新密码登录", "确定", "");
						dialog.show();
						dialog.adjust();
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

							@Override
							public void onConfirm() {
								toBack();
							}
						});
					} else {
						String msg = json.optString("m", getString(R.string.opt_failed));
						ConfirmDialog dialog = new ConfirmDialog(FindPwdActivity.this, "提示", msg, "确定", "");
						dialog.show();
						dialog.adjust();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(getString(R.string.opt_failed));
				} finally {
					ProgressDialogUtil.dismiss(progressDialog);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(content);
		ProgressDialogUtil.dismiss(progressDialog);
		if (time != null) {
			time.cancel();
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateUI();
		}
	};

	private void updateUI() {
		String phone = et_phoneNum.getText().toString();
		String verifyCode = et_verifycode.getText().toString();
		String password = et_password.getText().toString();

		// During the countdown the send button stays unclickable whatever the phone number is, and
		// its background is left as it was.
		if (isCountDown) {
			btn_verifycode.setClickable(false);
		} else {
			if (!PhoneUtil.isPhoneNum(phone)) {
				btn_verifycode.setClickable(false);
				btn_verifycode.setBackgroundColor(Color.parseColor("#e0e0e0"));
			} else {
				btn_verifycode.setClickable(true);
				btn_verifycode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
			}
		}

		// Reset is allowed only with a valid phone number and non-empty code and password. No
		// other password rule is checked here.
		if (PhoneUtil.isPhoneNum(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(verifyCode)) {
			btn_comfirm.setEnabled(true);
		} else {
			btn_comfirm.setEnabled(false);
		}
	}

	private void toBack() {
		String fromWhere = getIntent().getStringExtra("fromWhere");
		// Only when started with fromWhere "InvaliDailog" does leaving open a login screen as a
		// new task. User type 0 goes to SelStartActivity, any other to LogonActivity.
		if ("InvaliDailog".equals(fromWhere)) {
			Intent intent = new Intent();
			if (userPrefs.getUserType() == 0) {
				intent.setClass(FindPwdActivity.this, SelStartActivity.class);
			} else {
				intent.setClass(FindPwdActivity.this, LogonActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/** 获取验证码倒数倒数 **/
	class VerifyCountDown extends CountDownTimer {
		private Button button;

		public VerifyCountDown(long millisInFuture, long countDownInterval, Button button) {
			super(millisInFuture, countDownInterval);
			this.button = button;
		}

		@Override
		public void onFinish() {
			// Clearing isCountDown before updateUI lets the send button become clickable again if
			// the phone number is valid.
			button.setText("重新获取");
			isCountDown = false;
			updateUI();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setText(getString(R.string.left_second, millisUntilFinished / 1000));
			updateUI();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs toBack first, and the key event is still passed on to the default handling
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
		}
		return super.onKeyDown(keyCode, event);
	}

}
