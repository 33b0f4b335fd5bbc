package com.beldalin.e6yundriver.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * First registration step: collects phone, SMS code and password, enables "next" only when the
 * agreement is ticked, then hands all three to InputUserDataAcivity.
 */
public class RegisterActivity extends FragmentActivity implements
		OnClickListener {
	private Activity mActivity;
	private Button btn_getVerifyCode; // 获取短信验证码
	private Button btn_register; // 注册下一步
	private EditText et_phone; // 用户手机号
	private EditText et_verifyCode; // 验证码
	private EditText et_password; // 密码
	private ImageView iv_clearPhone; // 清除手机号
	private ImageView img_visible; // 密码可见设置
	private ImageView img_isRead; // 是否阅读了协议
	private LinearLayout ll_xieyi; // 跳转到协议

	private UserSharedPreferences uspf;
	// 短信验证 业务用
	private static final String URL_GET_SMS_VERIFY_CODE = UrlBean.getUrlPrex()
			+ "/GetVerifyCode";
	private TimeCount time;
	private SmsContent content;
	/**
	 * True while the 60-second resend timer runs; it keeps the code button unclickable even when
	 * the phone number is valid.
	 */
	private boolean isCountDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mActivity = this;
		initView();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		if (time != null) {
			time.cancel();
			time = null;
		}
		ActivityManager.getScreenManager().popActivity(this);
	}

	// 控件初始化
	private void initView() {
		initTopView();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_verifycode);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_getVerifyCode = (Button) findViewById(R.id.btn_verifycode);
		iv_clearPhone = (ImageView) findViewById(R.id.iv_clearPhone);
		iv_clearPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_phone.setText("");
			}
		});
		img_visible = (ImageView) findViewById(R.id.img_visible);
		img_isRead = (ImageView) findViewById(R.id.img_isRead);
		// Tag "1" means the agreement is accepted and "0" means not; it starts accepted, and
		// updateLayoutState compares the string tag.
		img_isRead.setTag("1");
		ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
		btn_register = (Button) this.findViewById(R.id.btn_comfirm);
		btn_register.setText("下一步");
		btn_getVerifyCode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		ll_xieyi.setOnClickListener(this);
		img_visible.setOnClickListener(this);
		img_isRead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(img_isRead.getTag())) {
					img_isRead.setTag("0");
					img_isRead.setImageResource(R.mipmap.unselected);
				} else {
					img_isRead.setTag("1");
					img_isRead.setImageResource(R.mipmap.selected);
				}
				updateLayoutState();
			}
		});
		// 手机号点击时事件
		et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					HdcUtil.setEdiTextSection(et_phone);
					et_phone.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(R.mipmap.user_icon1), null,
							null, null);
				} else {
					et_phone.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.user_icon), null,
							null, null);
					// Runs when focus leaves the field, so an empty number also triggers the
					// toast.
					if (!StringUtils.isMobileNO(et_phone.getText().toString())) {
						ToastUtils.show("手机号码不正确");
					}
				}
			}
		});
		// 手机后输入框输入时事件
		et_phone.addTextChangedListener(new TextWatcher() {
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
				if (TextUtils.isEmpty(et_phone.getText().toString())) {
					iv_clearPhone.setVisibility(View.GONE);
				} else {
					iv_clearPhone.setVisibility(View.VISIBLE);
				}
				updateLayoutState();
			}
		});

		// 密码输入框点击事件
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_password.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(R.mipmap.psw_icon1), null,
							null, null);
				} else {
					et_password.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.psw_icon), null,
							null, null);
				}
			}
		});

		// 密码输入框变化事件
		et_password.addTextChangedListener(new TextWatcher() {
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
				updateLayoutState();
			}
		});

		// 验证码输入框点击事件
		et_verifyCode.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_verifyCode.setCompoundDrawablesWithIntrinsicBounds(
							getResources()
									.getDrawable(R.mipmap.auth_code_icon1), null,
							null, null);
				} else {
					et_verifyCode.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.mipmap.auth_code_icon),
							null, null, null);
				}
			}
		});
		// 验证码输入框变化事件
		et_verifyCode.addTextChangedListener(new TextWatcher() {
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
				updateLayoutState();
			}
		});
	}

	// titlebar
	private void initTopView() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.linear_back);
		ll_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleMiddle = (TextView) findViewById(R.id.tv_center);
		titleMiddle.setText(R.string.register);
		Button btnRight = (Button) findViewById(R.id.btn_titlebar_right);
		btnRight.setText("联系客服");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialPhone.dial(mActivity, "联系客服", "有事没事都可以拨打我们的客服电话" + getResources().getString(R.string.str_hotline) + "，客服MM会以最快的速度帮你解决问题", getResources().getString(R.string.str_hotline));
			}
		});
	}
	// 初始化参数
	private void initData() {
		uspf = new UserSharedPreferences(mActivity);
		et_phone.requestFocus();
		et_phone.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.mipmap.user_icon1), null, null, null);
		// The Handler is created on the main thread, so onChange runs there and can write to
		// et_verifyCode directly.
		content = new SmsContent(new Handler());
		// 注册内容观察者
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
		updateLayoutState();
	}

	// 设置下一步跳转页面按钮是否可以触发
	private void updateLayoutState() { 
		String phone = et_phone.getText().toString();
		String code = et_verifyCode.getText().toString();
		String pass = et_password.getText().toString();
		// During the countdown only clickability changes; the background stays as it was. onTick
		// calls this every second, and onFinish calls it once more to re-enable the button.
		if(isCountDown){
			btn_getVerifyCode.setClickable(false);
		}else{
			if (!StringUtils.isMobileNO(phone)) {
				btn_getVerifyCode.setClickable(false);
				btn_getVerifyCode.setBackgroundColor(Color.parseColor("#e0e0e0"));
			} else {
				btn_getVerifyCode.setClickable(true);
				btn_getVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
			}
		}
		
		// All four conditions must hold. Password length is not checked here; signIn checks it.
		if (StringUtils.isMobileNO(phone) && !TextUtils.isEmpty(code)
				&& !TextUtils.isEmpty(pass) && "1".equals(img_isRead.getTag())) {
			btn_register.setEnabled(true);
		} else {
			btn_register.setEnabled(false);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verifycode:
			getSmsVerifyCode();
			break;
		case R.id.img_visible:
			// Any transformation other than the visible one counts as hidden, so the first tap
			// reveals the text.
			if (et_password.getTransformationMethod() == HideReturnsTransformationMethod
					.getInstance()) {
				img_visible.setImageResource(R.mipmap.pwd_hide);
				et_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				img_visible.setImageResource(R.mipmap.pwd_show);
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			HdcUtil.setEdiTextSection(et_password);
			break;
		case R.id.btn_comfirm:
			signIn();
			break;
		case R.id.ll_xieyi:
			Intent intent = null;
			intent = new Intent(mActivity, XieYiActivity.class);
			startActivity(intent);
			break;
		}
	}

	/** 获取短信验证码 */
	private void getSmsVerifyCode() {
		String userid = HdcUtil.getUserPhoneIMIE(mActivity);
		final String phoneNumber = et_phone.getText().toString();
		if (!StringUtils.isMobileNO(phoneNumber)) {
			ToastUtils.show(R.string.error_phone_number);
			return;
		}
		final FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		AjaxParams params = new AjaxParams();
		params.put("m", userid);
		params.put("p", phoneNumber);
		params.put("tp", "1"); // 1注册
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
		params.put("apptp", uspf.getAppType() + "");
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity,
				getResources().getString(R.string.str_loading), false);
		dialog.show();
		finalHttp.post(URL_GET_SMS_VERIFY_CODE, params,
				new AjaxCallBack<String>() {
					public void onFailure(Throwable t, String strMsg) {
						dialog.dismiss();
						ToastUtils.show(R.string.server_error);
					};
					public void onSuccess(String data) {
						try {
							JSONObject obj = new JSONObject(data);
							// "s" equal to "1" means the code was sent; otherwise the server text
							// in "m" is shown. A parse error or missing key shows opt_failed, and
							// the finally block closes the dialog on every path.
							if ("1".equals(obj.getString("s"))) {
								// The timer starts only after the server accepts, so a failed
								// request leaves the button usable.
								startCountDownTimer();
								ToastUtils.show(R.string.get_verifycode_success);
							} else {
								ToastUtils.show(obj.getString("m"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.show(R.string.opt_failed);
						} finally {
							dialog.dismiss();
						}
					};
				});
	}

	private void signIn() {
		// The dialog is shown before validation, so each early return below must dismiss it.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity,
				"请稍后...", false);
		dialog.show();
		String str_password = et_password.getText().toString().trim();
		// Length is measured after trim, so "  12345 " counts as 5 and is rejected. The password
		// extra below carries the untrimmed text.
		if (str_password.length() < 6) {
			dialog.dismiss();
			ToastUtils.show("您的密码少于6位，请重新输入");
			return;
		}
		if (!NetworkUtil.isNetworkOk()) {
			dialog.dismiss();
			ToastUtils.show(R.string.net_error);
			return;
		}
		final String phoneNumber = et_phone.getText().toString().trim(); // 手机号
		final String smsVerifyCode = et_verifyCode.getText().toString()
				.trim(); // 验证码
		// The code check runs off the UI thread, and results are posted back with runOnUiThread.
		// The intent reads the fields again at that moment, so edits made while waiting are what
		// get sent.
		new Thread() {
			public void run() {
				if (HdcUtil.verifySmsCode(mActivity, phoneNumber,
						smsVerifyCode)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog may already be gone by the time this runs.
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Intent intent = new Intent(mActivity,
									InputUserDataAcivity.class);
							intent.putExtra("isModify", false);
							intent.putExtra("phoneNumber", et_phone.getText()
									.toString().trim());
							intent.putExtra("password", et_password.getText()
									.toString());
							intent.putExtra("verifyCode", et_verifyCode
									.getText().toString());
							startActivity(intent);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							ToastUtils.show(getResources().getString(
									R.string.error_verifycode));
						}
					});
				}
			}
		}.start();
	}

	// 点击"获取动态码"改变按钮
	public void startCountDownTimer() {
		// Cancel the previous timer so two timers never write to the same button.
		if (time != null) {
			time.cancel();
			time = null;
		}
		// 60000 ms total with 1000 ms ticks; with 42500 ms left the button reads "42秒".
		time = new TimeCount(60000, 1000, btn_getVerifyCode);
		time.start();
		isCountDown = true;
	}

	class TimeCount extends CountDownTimer {
		private Button btn;

		public TimeCount(long millisInFuture, long countDownInterval,
				Button button) {
			super(millisInFuture, countDownInterval);
			btn = button;
		}

		@Override
		public void onFinish() {
			// Clearing the flag lets updateLayoutState re-enable the button, but only if the phone
			// number is still valid.
			btn.setText("重新获取");
			isCountDown = false;
			updateLayoutState();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn.setText(millisUntilFinished / 1000 + "秒");
			updateLayoutState();
		}
	}

	// 获取动态码中的数字
	public String getDynamicPassword(String str) {
		// Matches runs of digits and dots. Only runs exactly 6 characters long count, the last one
		// wins, and "" is returned if none match. For example, "code 123456, valid 5 min" gives
		// "123456".
		Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) {
			if (m.group().length() == 6) {
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}

	// 读取手机验证码
	class SmsContent extends ContentObserver {
		private Cursor cursor = null;
		public SmsContent(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				// 读取收件箱中的未读短信
				cursor = mActivity.managedQuery(
						Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" },
						" read=?", new String[] { "0" },
						"_id desc");
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					cursor.moveToNext(); // 游标移到第一条
					int smsbodyColumn = cursor.getColumnIndex("body");
					String smsBody = cursor.getString((smsbodyColumn));
					// Only bodies containing one of the two keywords are parsed. Otherwise the
					// field is left untouched.
					if (smsBody.contains("验证码") || smsBody.contains("易流科技")) {
						String yzm = getDynamicPassword(smsBody);
						et_verifyCode.setText(yzm);
						// 设置光标位置
						et_verifyCode.setSelection(yzm.length());
					} else {
						cursor.moveToNext(); // 游标移到下一条
					}
				}
				// On API 14 and above the activity manages this cursor's lifecycle, so it is
				// closed by hand only on older versions.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
