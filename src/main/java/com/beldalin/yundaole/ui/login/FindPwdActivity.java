/*
 * Drives a forgotten-password screen where the user enters a phone number, requests an SMS code
 * and submits phone and code to reset the password. Text watchers, focus changes and the countdown
 * timer all lead into updateUI. It decides from the phone format, the code field and the shared
 * isCountDown flag whether the code and confirm buttons can be pressed. A successful code request
 * starts a 60-second TimeCount and sets isCountDown, and its onFinish clears the flag so a new
 * code can be requested. The reset outcome is shown in a dialog, and only the success dialog leads
 * back through toBack; onDestroy releases the observer, the loading dialog and the timer.
 */
package com.beldalin.yundaole.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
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

import androidx.core.content.ContextCompat;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.permissionreq.CommonPermissionCheckHelper;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.ui.base.BaseFinalActivity;
import com.beldalin.yundaole.utils.MD5Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class FindPwdActivity extends BaseFinalActivity implements View.OnClickListener, View.OnFocusChangeListener  {
	/**
	 * afinal's ViewInject binds this field to the view with the given id, and its click attribute
	 * routes clicks to the method named onClick.
	 */
	@ViewInject(click="onClick",id=R.id.linear_back)
	private LinearLayout linear_back;
	@ViewInject(id=R.id.tv_center)
	TextView tv_center;
	@ViewInject(click="onClick",id=R.id.btn_verifycode)
	Button btn_verifycode;
	@ViewInject(click="onClick",id=R.id.btn_comfirm)
	Button btn_comfirm;
	@ViewInject(id=R.id.et_phoneNum)
	EditText et_phoneNum;
	@ViewInject(id=R.id.et_verifycode)
	EditText et_verifycode;
	@ViewInject(id=R.id.et_password)
	EditText et_password;//新密码

	/**
	 * Its click goes to onCheck rather than onClick, so the eye icon only toggles password
	 * visibility.
	 */
	@ViewInject(id=R.id.img_visible,click="onCheck")
	ImageView img_visible;
	private UserSharedPreferences uspf;
	private Dialog pd;
	/**
	 * ContentObserver that copies a code out of the newest unread SMS into et_verifycode;
	 * onDestroy unregisters it.
	 */
	private SmsContent content;// 短信内容提取
	/**
	 * True from a successful code request until TimeCount.onFinish; while true, updateUI keeps the
	 * code button unclickable whatever the phone number is.
	 */
	private boolean isCountDown=false;
	/**
	 * Created once in init and reused: each successful code request calls start() on the same
	 * instance, and onDestroy cancels it.
	 */
	private TimeCount time;
	/**
	 * This activity, passed to DialPhone.dial from showPhoneDialog.
	 */
	private Activity activity;

	/**
	 * Request code passed to requestPermissions for CALL_PHONE and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSIONS_PHONE = 100;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		activity = this;
		ActivityManager.getScreenManager().pushActivity(this); // activity入栈
		// init reads views from the inflated layout, so it must run after setContentView.
		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only one permission is requested under this code, so the first grant result decides; a
		// denial or an empty result array (interrupted request) shows a toast instead of the dial
		// dialog.
		if (requestCode == REQUEST_PERMISSIONS_PHONE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				showPhoneDialog();
			} else {
				ToastUtils.show(R.string.user_denied_permission);
			}
		}
	}

	public void init() {
		// The Handler is created on the UI thread here, so onChange runs on it and may write to
		// the code field directly.
		content=new SmsContent(new Handler());
		tv_center.setText("忘记密码");

		// The title-bar button is not among the injected fields, so it is looked up by id and
		// turned into the customer-service button here.
		Button btn = (Button) findViewById(R.id.btn_titlebar_right);
		btn.setText("联系客服");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拨打电话
				checkPhonePermission();
			}
		});
		// Setting the listener here replaces any earlier one on these buttons; either way clicks
		// end up in onClick.
		btn_verifycode.setOnClickListener(this);
		btn_comfirm.setOnClickListener(this);
        uspf = new UserSharedPreferences(FindPwdActivity.this);
		// Prefills the number saved in preferences; the field stays editable so another number can
		// be typed.
		et_phoneNum.setText(uspf.getPhoneNum());
        et_phoneNum.setEnabled(true);
		btn_comfirm.setText("重置密码");
		// Starts disabled; the updateUI call at the end of init recomputes it from the prefilled
		// number.
		btn_comfirm.setEnabled(false);
		//设置焦点转移事件
		et_phoneNum.setOnFocusChangeListener(this);
		et_verifycode.setOnFocusChangeListener(this);
		et_password.setOnFocusChangeListener(this);
		// One shared watcher on all three fields, so any edit re-runs updateUI.
		et_phoneNum.addTextChangedListener(mTextWatcher);
		et_verifycode.addTextChangedListener(mTextWatcher);
		et_password.addTextChangedListener(mTextWatcher);

		// 60000 ms total with 1000 ms ticks; each tick shows whole seconds left, e.g. 45300 ms
		// remaining shows 45.
		time=new TimeCount(60000, 1000, btn_verifycode);
		// Run once so both buttons match the prefilled phone number before any typing.
		updateUI();
	}

	private void checkPhonePermission() {

		// From API 23 CALL_PHONE is a runtime permission. If it is missing, the helper gets a
		// callback that requests it, and the answer arrives in onRequestPermissionsResult. If it
		// is already granted, or below API 23 where it is granted at install, the dial dialog
		// opens at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				CommonPermissionCheckHelper.INSTANCE.checkCallPhonePermission(this,
						() -> requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_PHONE));
			} else {
				showPhoneDialog();
			}
		} else {
			showPhoneDialog();
		}

	}

	/**
	 * 显示隐藏密码
	 * @param view
	 */
	public void onCheck(View view) {
		// Toggles between the two shared transformation singletons, compared by identity; any
		// state other than plain text, including a password field's initial state, switches to
		// plain text.
		if (et_password.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
			et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}

		// The icon is picked from the state just set, so it always follows what the field now
		// shows.
		if (et_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
			img_visible.setImageResource(R.mipmap.pwd_hide);
		} else {
			img_visible.setImageResource(R.mipmap.pwd_show);
		}
		//光标移到末端
		HdcUtil.setEdiTextSection(et_password);
	}

	@Override
	public void onClick(View v) {
		// Handles the back area, code button and confirm button; the title-bar button has its own
		// listener from init.
		switch (v.getId()) {
		case R.id.linear_back:
				//返回
			toBack();
			break;
		case R.id.btn_verifycode:
				//获取验证码
			requestSendSms();
			break;
		case R.id.btn_comfirm:
				//重置密码
			requestReset();
			break;
		default:
			break;
		}
	}

	/*
	 *焦点转换事件
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field swaps its left icon between the focused variant and the normal one. Only the
		// phone field is validated, and only when focus leaves it; a bad number shows a toast but
		// blocks nothing.
		switch(v.getId()){
		case R.id.et_phoneNum:
			if(hasFocus){
				HdcUtil.setEdiTextSection(et_phoneNum);
				et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.user_icon1), null, null, null);
			}else{
				et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.user_icon), null, null, null);
				if(!StringUtils.isMobileNO(et_phoneNum.getText().toString())){
					ToastUtils.show("手机号码不正确");
				}
			}
			break;
		case R.id.et_verifycode:
			if(hasFocus){
				HdcUtil.setEdiTextSection(et_verifycode);
				et_verifycode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.auth_code_icon1), null, null, null);
			}else{
				et_verifycode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.auth_code_icon), null, null, null);
			}
			break;
		case R.id.et_password:
			if(hasFocus){
				HdcUtil.setEdiTextSection(et_password);
				et_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.psw_icon1), null, null, null);
			}else{
				et_password.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.psw_icon), null, null, null);
			}
			break;
		default:break;
		}
	}

	//获取6位验证码
	public String getDynamicPassword(String str) {
		// Runs of digits and dots are scanned left to right, and the last run exactly six
		// characters long wins. For example "code 123456, valid 5 min" gives runs 123456 and 5, so
		// the result is 123456. Dots count toward the six, so 12.345 also qualifies, and with no
		// such run the result is empty.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the observer and cancelling the timer stop SMS changes and onTick/onFinish
		// from touching this activity's views after it is destroyed.
		getContentResolver().unregisterContentObserver(content);
		LoadingDialogUtil.close(pd);
		if(time!=null) time.cancel();
	}

	/**
	 * 拨打联系电话
	 */
	private void showPhoneDialog() {
		// The hotline string from resources is used both inside the message text and as the number
		// to dial.
		DialPhone.dial(activity,"联系客服","有事没事都可以拨打我们的客服电话"+getResources().getString(R.string.str_hotline)+"，客服MM会以最快的速度帮你解决问题", getResources().getString(R.string.str_hotline));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	/* 获取验证码 按钮相关*/
	class TimeCount extends CountDownTimer {
		/**
		 * Button whose text shows the countdown; init passes btn_verifycode.
		 */
		private Button btn;

		public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.btn = btn;
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Clearing the flag before updateUI lets it make the button clickable again if the
			// phone number is still valid.
			btn.setText("重新获取");
			isCountDown=false;
			updateUI();
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// left_second is formatted with the whole seconds left; updateUI runs on each tick
			// while isCountDown holds, keeping the button unclickable.
			btn.setText(getString(R.string.left_second,millisUntilFinished / 1000));
			updateUI();
		}
		}
	
	/*
	 *判断功能按钮是否可用
	 */
	private void updateUI(){
		// Recomputes both buttons from the current input; called from init, every text change and
		// every timer tick.
		String phoneNum=et_phoneNum.getText().toString();
		String verifyCode=et_verifycode.getText().toString();
		//更新验证码按钮状态
		if(isCountDown){
			// During a countdown only clickability changes; the background keeps whatever the last
			// pass outside the countdown set.
			btn_verifycode.setClickable(false);
		}else if(!StringUtils.isMobileNO(phoneNum)){
			btn_verifycode.setClickable(false);
			// An invalid number greys the button out; a valid one restores the blue drawable in
			// the branch below.
			btn_verifycode.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}else{
			btn_verifycode.setClickable(true);
			btn_verifycode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue));
		}
		// Confirm is enabled only when the phone passes isMobileNO and the code field is
		// non-empty. The isEmpty test on the constant string always passes, and the new-password
		// field plays no part.
		if(StringUtils.isMobileNO(phoneNum)  && !TextUtils.isEmpty("111111") && !TextUtils.isEmpty(verifyCode)){
			btn_comfirm.setEnabled(true);

		}else{
			btn_comfirm.setEnabled(false);

		}
	}
	/*
	 *短信内容监听者
	 */
	class SmsContent extends ContentObserver {
		/**
		 * Holds the latest query result; from API 14 it is left to the activity's managed-cursor
		 * handling.
		 */
		private Cursor cursor = null;
		public SmsContent(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 读取收件箱中的未读短信
			cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, " read=?", new String[]{"0"}, "_id desc");
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues(); 
				values.put("read", "1");
				// From its start position the cursor moves onto the newest unread message, and
				// only that one message is examined.
				cursor.moveToNext();
				int nameIndex = cursor.getColumnIndex("body");
				String body = cursor.getString(nameIndex);
				// The code is taken only if the body contains the app name from HdcUtil.getName
				// for the stored app type, or the fixed sender text. Otherwise the field is left
				// alone.
				if (body.contains(HdcUtil.getName(uspf.getAppType())) || body.contains("示例科技")) {
					String dynamicPsw = getDynamicPassword(body);
					// If no six-character run is found this clears the field; setSelection then
					// puts the cursor after whatever was written.
					et_verifycode.setText(dynamicPsw);
					et_verifycode.setSelection(dynamicPsw.length());
				} else {
					cursor.moveToNext();
				}
			}
			// Only below API 14 is the cursor closed here; on later versions the managed cursor
			// stays owned by the activity.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through toBack, and the event is then still passed to the superclass
		// handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			toBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回事件
	 */
	private void toBack() {
		// When the launching intent's fromWhere extra equals this value, LoginActivity is started
		// in a new task before finishing. Any other or missing extra just finishes, and calling
		// equals on the literal keeps a null extra from throwing.
		if ("InvaliDailog".equals(getIntent().getStringExtra("fromWhere"))) {
			Intent intent = new Intent();
			intent.setClass(FindPwdActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			this.finish();
		} else {
			this.finish();
		}
	}

	//获取验证码
	private void requestSendSms() {
		showLoadingDialog("正在获取验证码,请稍等...");
		String phoneNum = et_phoneNum.getText().toString();
		// The phone number is URL-encoded into the query string, e.g. a plus sign becomes %2B.
		mCore.getHttpClient().requestWithoutToken(YunDaoleUrlHelper.getVerificationCode() + "?phoneNumber=" + Uri.encode(phoneNum), null, new EHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				// Every callback closes the loading dialog first.
				stopDialog();
				// The timer and isCountDown start only after the server accepts; the first tick
				// then runs updateUI and locks the button.
				time.start();
				isCountDown = true;

				ToastUtils.show(R.string.get_verifycode_success);
			}

			@Override
			public void onError(String err) {
				// A server-side error shows the message it returned; a transport failure below
				// shows the generic network text.
				stopDialog();
				showToast(err);
			}

			@Override
			public void onFailure() {
				stopDialog();
				showToast(getString(R.string.internet_error));
			}
		});
	}

	//重置新密码
	private void requestReset() {
		// Sends only the phone number and the code, both URL-encoded, as query parameters.
		String phone = et_phoneNum.getText().toString();
		String code = et_verifycode.getText().toString();
		showLoadingDialog(getString(R.string.msg_progress_dlg), false);
		mCore.getHttpClient().requestWithoutToken(YunDaoleUrlHelper.resetDriverPwd() + "?phone=" + Uri.encode(phone) + "&code=" + Uri.encode(code), null, new EHttpClient.HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				// The dialog text is the response's result field, or empty when it is absent.
				String result = object.optString("result");
				stopDialog();
				final CommonAlertDialog mConfirmDialog = new CommonAlertDialog(FindPwdActivity.this, "提示"
						, result
						, "确定", "");
				mConfirmDialog.setPartner();
				mConfirmDialog.show();
				// Confirming the success dialog leaves through toBack, so the fromWhere rule
				// applies here too.
				mConfirmDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {


						toBack();

					}
				});
			}

			@Override
			public void onError(String err) {
				stopDialog();
				// The error dialog has no submit listener, so the user stays on this screen to
				// correct the input and retry.
				final CommonAlertDialog mConfirmDialog = new CommonAlertDialog(FindPwdActivity.this, "提示"
						, err
						, "确定", "");
				mConfirmDialog.setPartner();
				mConfirmDialog.show();
			}

			@Override
			public void onFailure() {
				stopDialog();
				// On a transport failure only a toast appears, and the form stays as filled.
				showToast(getString(R.string.internet_error));
			}
		});
	}

	/**
	 * 重置新密码
	 */
	private void resetPasswordAbandon() {
		String phone = et_phoneNum.getText().toString();
		String code = et_verifycode.getText().toString();

		pd = LoadingDialogUtil.createLoadingDialog(this,
				getString(R.string.msg_progress_dlg), false);
		pd.show();
		FinalHttp fh = HttpUtils.getSSLFinalClinet();

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("m", HdcUtil.getUserPhoneIMIE(this));
		ajaxParams.put("p", phone);
		ajaxParams.put("pwd", MD5Utils.str2MD5("111111"));
		ajaxParams.put("sms", code);
		ajaxParams.put("tk", "XXXXXXXXXXXXXXXX");
		ajaxParams.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		ajaxParams.put("apptp", uspf.getAppType() + "");


		fh.post("", ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				ToastUtils.show(R.string.server_error);
				LoadingDialogUtil.close(pd);
			}

			@Override
			public void onSuccess(String strResult) {
				super.onSuccess(strResult);
				String msg;
				JSONObject jsonData;
				try {
					jsonData = new JSONObject(strResult);
					if (jsonData.optInt("s") == 1) {
						msg = jsonData.optString("m");
						final CommonAlertDialog mConfirmDialog = new CommonAlertDialog(
								FindPwdActivity.this, "提示", msg, "确定", "");
						mConfirmDialog.setPartner();
						mConfirmDialog.show();
						mConfirmDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {

							@Override
							public void onSubmitClick() {

								//跳回上个界面
								toBack();
							}
						});
					} else {
						msg = jsonData.optString("m", getString(R.string.opt_failed));
						final CommonAlertDialog mConfirmDialog = new CommonAlertDialog(
								FindPwdActivity.this, "提示", msg, "确定", "");
						mConfirmDialog.setPartner();
						mConfirmDialog.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getString(R.string.opt_failed));
				} finally {
					LoadingDialogUtil.close(pd);
				}
			}
		});

	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsVerifyCodeAbandon() {
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtils.show(R.string.net_error);
			return;
		}
		pd = LoadingDialogUtil.createLoadingDialog(this,
				getString(R.string.msg_progress_dlg), false);
		pd.show();
		String m = HdcUtil.getUserPhoneIMIE(this);
		String p = et_phoneNum.getText().toString();


		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("m", m);
		ajaxParams.put("p", p);
		ajaxParams.put("tp", "2");
		ajaxParams.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		ajaxParams.put("apptp", uspf.getAppType() + "");

		fh.post("", ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LoadingDialogUtil.close(pd);

				ToastUtils.show(R.string.server_error);

			}

			@Override
			public void onSuccess(String strResult) {
				super.onSuccess(strResult);
				JSONObject jsonData;
				try {
					jsonData = new JSONObject(strResult);
					if (jsonData.has("s")
							&& jsonData.getString("s").equalsIgnoreCase("1")){
						time.start();
						isCountDown=true;

						ToastUtils.show(R.string.get_verifycode_success);
					}else{
						ToastUtils.show(
								jsonData.optString("m", getString(R.string.opt_failed)));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(getString(R.string.opt_failed));

				}finally {
					LoadingDialogUtil.close(pd);

				}
			}
		});

	}
	
	
	/**
	 * Created as a field initializer, so it exists before init attaches it to the three fields;
	 * only afterTextChanged acts.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {



		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			//当editText有输入值的时候。button设置为可以点击，否则，不可以点击
			updateUI();
		}

	};
}
