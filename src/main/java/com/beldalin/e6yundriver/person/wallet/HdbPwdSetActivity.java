/*
 * Runs a multi-step screen that sets or changes a six-digit wallet payment password. The intent
 * extra "type" picks the path: "2" first checks the old password with the server, and any other
 * value first checks an SMS code. Both paths then collect the new password twice through a custom
 * number keypad and submit hashed, signed values. Digits land in six TextViews per field, tracked
 * by per-field counters and by the field the keypad currently targets, while pwd_current_step
 * tells doPwdStepNext which stage to advance. Requests use the shared SSL client, and a content
 * observer plus a countdown timer support SMS code entry.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.MD5Util;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.dialog.PwdBoardWindow;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包密码设置
 * 设置交易密码
 */
@SuppressWarnings("unused")
public class HdbPwdSetActivity extends FinalActivity {

	/**
	 * Endpoint that sends the SMS code; the other URLs below are built from the same UrlBean
	 * helpers when the instance is created.
	 */
	private static final String URL_GET_SMS_VERIFY_CODE =UrlBean.getUrlPrex()+ "/GetVerifyCode";
	private Activity mActivity;
	/** 设置交易密码接口 */
	private String pwdSetUrl = UrlBean.getBaseUrl() + "/Wallet/SetPwd";
	/** 修改交易密码接口 */
	private String pwdMdfUrl = UrlBean.getBaseUrl() + "/Wallet/ModifyPwd";
	/** hdb验证密码 */
	private String hdb_virifyPwdUrl = UrlBean.getBaseUrl() + "/Wallet/VerifyPwd";
	/** 验证短信验证码 */
	private String chkSmsCodeUrl = UrlBean.getUrlPrex() + "/CheckVerifyCode";

	/**
	 * Fields marked ViewInject are bound by FinalActivity once setContentView runs; a click
	 * attribute names the method that handles the tap, so the code button calls getSmsCode.
	 */
	@ViewInject(id = R.id.et_verifycode)
	private EditText smCodeEt;
	@ViewInject(id = R.id.btn_verifycode, click = "getSmsCode")
	private Button getSmCodeBtn;
	@ViewInject(id = R.id.tv_pwd_set_phone)
	private TextView pwdPhoneTV;

	/**
	 * Six single-digit slots for the first new-password entry; setPwdNum fills them left to right
	 * and getPassword joins them.
	 */
	@ViewInject(id = R.id.tv_pwdIndex1_1)
	private TextView pwdIndex1_1Tv;
	@ViewInject(id = R.id.tv_pwdIndex1_2)
	private TextView pwdIndex1_2Tv;
	@ViewInject(id = R.id.tv_pwdIndex1_3)
	private TextView pwdIndex1_3Tv;
	@ViewInject(id = R.id.tv_pwdIndex1_4)
	private TextView pwdIndex1_4Tv;
	@ViewInject(id = R.id.tv_pwdIndex1_5)
	private TextView pwdIndex1_5Tv;
	@ViewInject(id = R.id.tv_pwdIndex1_6)
	private TextView pwdIndex1_6Tv;
	/**
	 * Slots for the confirmation entry, which toSubmit compares with the first entry.
	 */
	@ViewInject(id = R.id.tv_pwdIndex2_1)
	private TextView pwdIndex2_1Tv;
	@ViewInject(id = R.id.tv_pwdIndex2_2)
	private TextView pwdIndex2_2Tv;
	@ViewInject(id = R.id.tv_pwdIndex2_3)
	private TextView pwdIndex2_3Tv;
	@ViewInject(id = R.id.tv_pwdIndex2_4)
	private TextView pwdIndex2_4Tv;
	@ViewInject(id = R.id.tv_pwdIndex2_5)
	private TextView pwdIndex2_5Tv;
	@ViewInject(id = R.id.tv_pwdIndex2_6)
	private TextView pwdIndex2_6Tv;
	/**
	 * Slots for the old password, shown and masked only when type is "2".
	 */
	@ViewInject(id = R.id.tv_pwdIndex_old_1)
	private TextView pwdIndex_old_1Tv;
	@ViewInject(id = R.id.tv_pwdIndex_old_2)
	private TextView pwdIndex_old_2Tv;
	@ViewInject(id = R.id.tv_pwdIndex_old_3)
	private TextView pwdIndex_old_3Tv;
	@ViewInject(id = R.id.tv_pwdIndex_old_4)
	private TextView pwdIndex_old_4Tv;
	@ViewInject(id = R.id.tv_pwdIndex_old_5)
	private TextView pwdIndex_old_5Tv;
	@ViewInject(id = R.id.tv_pwdIndex_old_6)
	private TextView pwdIndex_old_6Tv;

	@ViewInject(id = R.id.tv_tips)
	private TextView tv_tips;
	@ViewInject(id = R.id.tv_smscode)
	private TextView smscodeTv;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	/**
	 * typeTv holds the type extra as text; hdbPwdSet and the set-password callback read the type
	 * back from this view rather than from the type field.
	 */
	@ViewInject(id = R.id.tv_pckAmt)
	private TextView pckAmtTv;
	@ViewInject(id = R.id.tv_type)
	private TextView typeTv;
	@ViewInject(id = R.id.lay_pwd_header)
	private LinearLayout pwdHeaderLay;
	@ViewInject(id = R.id.lay_pwd1_panel)
	private LinearLayout pwd1PanelLay;
	@ViewInject(id = R.id.lay_pwd2_panel)
	private LinearLayout pwd2PanelLay;
	@ViewInject(id = R.id.lay_pwd_old_panel)
	private LinearLayout pwdOldPanelLay;
	/**
	 * All three password rows share one click handler, which tells them apart by view id.
	 */
	@ViewInject(id = R.id.lay_pwd_1, click = "pwd1LayClick")
	private LinearLayout pwd1Lay;
	@ViewInject(id = R.id.lay_pwd_2, click = "pwd1LayClick")
	private LinearLayout pwd2Lay;
	@ViewInject(id = R.id.lay_pwd_old, click = "pwd1LayClick")
	private LinearLayout pwdOldLay;
	@ViewInject(id = R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(id = R.id.btn_next)
	private Button nextBtn;
	/**
	 * Observer on the SMS provider that fills smCodeEt from an incoming message; it is registered
	 * in initTimer and unregistered in onDestroy.
	 */
	private SmsContent content;// 短信内容观察
	private TimeCount time;
	
	/**
	 * Keypad popup whose key callback, set in initViews, routes each press to setPwdNum or
	 * delPwdNum.
	 */
	PwdBoardWindow pwdWin;
	String bksRealName;

	private String pckAmt, selBank;
	UserSharedPreferences uspf;
	UserSharedPreferences uspf_telphone;
	
	
	/**
	 * Markers for the keypad's target field, stored in currentPwdSetInext; the code only compares
	 * them for equality, so they only need to differ from each other.
	 */
	private final int pwdSetIndex_old = 24576;
	private final int pwdSetIndex1 = 24577;
	private final int pwdSetIndex2 = 24578;
	/**
	 * Stage names held in pwd_current_step; doPwdStepNext compares against them to decide what the
	 * just-finished input means.
	 */
	private final String pwd_step_smscode = "pwd_step_smscode";
	private final String pwd_step_oldpwd = "pwd_step_oldpwd";
	private final String pwd_step_newpwd1 = "pwd_step_newpwd1";
	private final String pwd_step_newpwd2 = "pwd_step_newpwd2";
	private String type;
	/**
	 * Loading dialog shared by every request; each request replaces it, so a callback dismisses
	 * the most recently created one.
	 */
	private Dialog dialog;
	
	/**
	 * Digits entered so far per field, kept within 0..6 by setPwdNum and delPwdNum; 6 means the
	 * field is full.
	 */
	private int pwd_old = 0;//长度
	private int pwd_1 = 0;
	private int pwd_2 = 0;
	
	/**
	 * Field that receives keypad digits; only openPwdWin sets it, and until its first call it is
	 * 0, so key presses change nothing.
	 */
	private int currentPwdSetInext;
	
	/**
	 * Current stage; empty until onCreate picks the first stage from type.
	 */
	private String pwd_current_step = "";
	/**
	 * Login token read once in onCreate and put at the front of the signature input in doSetHdbPwd
	 * and doModifyHdbPwd.
	 */
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdb_pwd_set);

		mActivity = this;
		// Registers on the app's activity stack; onDestroy pops it again.
		ActivityManager.getScreenManager().pushActivity(this);

		MobclickAgent.updateOnlineConfig(HdbPwdSetActivity.this);
		
		uspf = new UserSharedPreferences(this);
		// Login data sits in preferences scoped by the stored phone number, so the plain instance
		// must be built first to read that number.
		uspf_telphone = new UserSharedPreferences(HdbPwdSetActivity.this, uspf.getPhoneNum());
		token = uspf_telphone.getLogonBean().getToken();
		bksRealName = uspf_telphone.getLogonBean().getDriverName();

		// Must run before the type checks below, since it fills type from the intent.
		initBunldData();

		initViews();

		initTimer();

		// Types "1", "200" and any value other than "2" all start at the SMS step with the same
		// title; only "2" hides the header and starts at the old password.
		if ("1".equals(type)) {// 钱包 开通
			tv_title.setText("身份验证");
			pwd_current_step = pwd_step_smscode;
		}else if("200".equals(type)){//钱包支付开通
			tv_title.setText("身份验证");
			pwd_current_step = pwd_step_smscode;
		}else if("2".equals(type)){//修改密码
			tv_title.setText("输入旧密码");
			pwdHeaderLay.setVisibility(View.GONE);
			pwdOldPanelLay.setVisibility(View.VISIBLE);
			pwd_current_step = pwd_step_oldpwd;
			//延迟打开密码键盘
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					openPwdWin(pwdSetIndex_old);
				}
			}, 200);
		}else{//默认 开通
			tv_title.setText("身份验证");
			pwd_current_step = pwd_step_smscode;
		}

	}

	public void initBunldData() {
		// pckAmt and selBank are not used on this screen except for display; they are passed on to
		// the payment step after a successful set for types "1" and "200".
		type = getIntent().getStringExtra("type");
		pckAmt = getIntent().getStringExtra("pckAmt");
		selBank = getIntent().getStringExtra("selBank");
		typeTv.setText(type);
		pckAmtTv.setText(pckAmt);
		pwdPhoneTV.setText(uspf.getPhoneNum());
	}

	/** 初始化短信收听  */
	public void initTimer() {
		// The observer is registered with descendant notification on, so changes under the inbox
		// path also reach onChange.
		content = new SmsContent(new Handler());
		// 注册内容观察者
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
		// 验证码按钮定时器
		time = new TimeCount(60000, 1000, getSmCodeBtn);
	}

	public void initViews() {
		iv_back.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Checks the typed SMS code with the server; only a reply whose "s" is "1" advances
		// through doPwdStepNext, otherwise the field is cleared. A reply that is not JSON is only
		// logged after the dialog is dismissed.
		nextBtn.setOnClickListener(new View.OnClickListener() {// 校验短信验证码，如果成功，继续完成下一步
					@Override
					public void onClick(View v) {
						dialog = LoadingDialogUtil.createLoadingDialog(mActivity,"正在校验短信验证码...", false);
						dialog.show();
						AjaxParams params = ReqParams.getParams(mActivity);
						params.put("sms", smCodeEt.getText().toString());
						// 调用校验验证码的接口
						HttpUtils.getSSLFinalClinet().post(chkSmsCodeUrl,params,new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								try {
									if (dialog.isShowing()) 
										dialog.dismiss();
									
									JSONObject object = new JSONObject(t);
									if ("1".equals(object.optString("s", "0"))) {// 短信校验成功
										doPwdStepNext();
									} else {
										smCodeEt.setText("");
										ToastUtils.show("验证码校验失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e("msg", e.getMessage());
								}
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								super.onFailure(t, strMsg);
								ToastUtils.show("网络异常，请稍后再试");
								if (dialog.isShowing()) 
									dialog.dismiss();
							}
						});
					}
				});

		// 校验验证码输入框 内容变化监听， 当输入长度为6位时，启用下一步按钮
		smCodeEt.addTextChangedListener(new TextWatcher() {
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
				// Any length other than six, including zero after a failed check clears the field,
				// keeps next disabled.
				if (s.toString().length() == 6) {
					nextBtn.setEnabled(true);
				} else {
					nextBtn.setEnabled(false);
				}
			}
		});

		// Old-password slots are masked only in modify mode, the only mode that shows that panel.
		if ("2".equals(type)) {//修改密码
			
			pwdIndex_old_1Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdIndex_old_2Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdIndex_old_3Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdIndex_old_4Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdIndex_old_5Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdIndex_old_6Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		pwdIndex1_1Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex1_2Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex1_3Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex1_4Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex1_5Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex1_6Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());

		pwdIndex2_1Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex2_2Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex2_3Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex2_4Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex2_5Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex2_6Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		//密码输入窗
		pwdWin = new PwdBoardWindow(HdbPwdSetActivity.this);
		// Keypad codes: -1 deletes the last digit, 10 hides the popup, and any other number is
		// appended as a digit to the current field.
		pwdWin.setOnNumCkcListener(new PwdBoardWindow.OnNumClickListener() {
			@Override
			public void numCklCallBack(int number) {
				 if(number == -1){//删除密码
					 delPwdNum();
				 }else if(number == 10){//关闭密码窗
					 pwdWin.hidden();
				 }else{//输入密码
					 setPwdNum(String.valueOf(number));
				 }
			}
		});
		pwdWin.InitPwdWin();
	}

	
	/**
	 * 输入密码
	 * @param pwdNum
	 */
	public void setPwdNum(String pwdNum) {
		 // Clearing the tip removes an earlier mismatch message as soon as typing resumes.
		 tv_tips.setText("");
		 if(currentPwdSetInext == pwdSetIndex_old){
			 // The do/while(false) lets break skip the append once the field holds six digits. For
			 // example, with pwd_old at 5 a press of 7 makes it 6, writes "7" into the sixth slot
			 // and schedules doPwdStepNext after 500 ms; the check below then hides the keypad,
			 // and a further press changes nothing.
			 do{
				 if(pwd_old > 5 || pwd_old < 0)
					 break;
				 
				 pwd_old++;
				 switch (pwd_old) {
				 case 1:
					 pwdIndex_old_1Tv.setText(pwdNum);
					 break;
				 case 2:
					 pwdIndex_old_2Tv.setText(pwdNum);
					 break;
				 case 3:
					 pwdIndex_old_3Tv.setText(pwdNum);
					 break;
				 case 4:
					 pwdIndex_old_4Tv.setText(pwdNum);
					 break;
				 case 5:
					 pwdIndex_old_5Tv.setText(pwdNum);
					 break;
				 case 6:
					 pwdIndex_old_6Tv.setText(pwdNum);
					 //延迟进入下一步
					 new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								doPwdStepNext();
							}
					}, 500);
					 break;
				 }	 
			 }while(false);
			 
			 // Hides the keypad right away; the scheduled step runs later.
			 if(pwd_old >= 6)
				 pwdWin.hidden();
			 
		 }else if(currentPwdSetInext == pwdSetIndex1){
			 // Same pattern for the first new entry; the sixth digit leads to doPwdStepNext, which
			 // moves on to the confirmation field.
			 do{
				 if(pwd_1 > 5 || pwd_1 < 0)
					 break;
				 
				 pwd_1++;
				 switch (pwd_1) {
				 case 1:
					 pwdIndex1_1Tv.setText(pwdNum);
					 break;
				 case 2:
					 pwdIndex1_2Tv.setText(pwdNum);
					 break;
				 case 3:
					 pwdIndex1_3Tv.setText(pwdNum);
					 break;
				 case 4:
					 pwdIndex1_4Tv.setText(pwdNum);
					 break;
				 case 5:
					 pwdIndex1_5Tv.setText(pwdNum);
					 break;
				 case 6:
					 pwdIndex1_6Tv.setText(pwdNum);
					 //延迟进入下一步
					 new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								doPwdStepNext();
							}
						}, 500);
					 
					 break;
				 }	 
			 }while(false);
			 
			 if(pwd_1 >= 6)
				 pwdWin.hidden();
			 
		 }else if(currentPwdSetInext == pwdSetIndex2){
			 // For the confirmation entry the sixth digit schedules toSubmit instead of
			 // doPwdStepNext.
			 do{
				 if(pwd_2 > 5 || pwd_2 < 0)
					 break;
				 
				 pwd_2++;
				 switch (pwd_2) {
				 case 1:
					 pwdIndex2_1Tv.setText(pwdNum);
					 break;
				 case 2:
					 pwdIndex2_2Tv.setText(pwdNum);
					 break;
				 case 3:
					 pwdIndex2_3Tv.setText(pwdNum);
					 break;
				 case 4:
					 pwdIndex2_4Tv.setText(pwdNum);
					 break;
				 case 5:
					 pwdIndex2_5Tv.setText(pwdNum);
					 break;
				 case 6:
					 pwdIndex2_6Tv.setText(pwdNum);
					 //延迟进入下一步
					 new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								toSubmit();
							}
						}, 500);
					 break;
				 }	 
			 }while(false);
			 
			 if(pwd_2 >= 6)
				 pwdWin.hidden();
		 }
	}
	
	
	/**
	 * 删除最后一位数字
	 */
	public void delPwdNum() {
		 tv_tips.setText("");
		 if(currentPwdSetInext == pwdSetIndex_old){//原密码
			 // The counter is decremented, clamped to 0..5, and the slot at position count+1 is
			 // cleared. With 3 digits the count becomes 2 and the third slot empties; at 0 the
			 // count stays 0 and the already empty first slot is cleared again.
			 pwd_old--;
			 if(pwd_old > 5)
				 pwd_old = 5;
			 if(pwd_old < 0)
				 pwd_old = 0;
				 
			 switch (pwd_old) {
			 case 0:
				 pwdIndex_old_1Tv.setText("");
				 break;
			 case 1:
				 pwdIndex_old_2Tv.setText("");
				 break;
			 case 2:
				 pwdIndex_old_3Tv.setText("");
				 break;
			 case 3:
				 pwdIndex_old_4Tv.setText("");
				 break;
			 case 4:
				 pwdIndex_old_5Tv.setText("");
				 break;
			 case 5:
				 pwdIndex_old_6Tv.setText("");
				 break;
			 }	 
		}else if(currentPwdSetInext == pwdSetIndex1){//新密码
			 pwd_1--;
			 if(pwd_1 > 5)
				 pwd_1 = 5;
			 if(pwd_1 < 0)
				 pwd_1 = 0;
				 
			 switch (pwd_1) {
			 case 0:
				 pwdIndex1_1Tv.setText("");
				 break;
			 case 1:
				 pwdIndex1_2Tv.setText("");
				 break;
			 case 2:
				 pwdIndex1_3Tv.setText("");
				 break;
			 case 3:
				 pwdIndex1_4Tv.setText("");
				 break;
			 case 4:
				 pwdIndex1_5Tv.setText("");
				 break;
			 case 5:
				 pwdIndex1_6Tv.setText("");
				 break;
			 }	 
		
		}else if(currentPwdSetInext == pwdSetIndex2){//确认密码
			pwd_2--;
			 if(pwd_2 > 5)
				 pwd_2 = 5;
			 if(pwd_2 < 0)
				 pwd_2 = 0;
				 
			 switch (pwd_2) {
			 case 0:
				 pwdIndex2_1Tv.setText("");
				 break;
			 case 1:
				 pwdIndex2_2Tv.setText("");
				 break;
			 case 2:
				 pwdIndex2_3Tv.setText("");
				 break;
			 case 3:
				 pwdIndex2_4Tv.setText("");
				 break;
			 case 4:
				 pwdIndex2_5Tv.setText("");
				 break;
			 case 5:
				 pwdIndex2_6Tv.setText("");
				 break;
			 }
			 
		}
	}
	
	
	/** 获取短信验证码 */
	public void getSmsCode(View v) {
		// Click handler bound through ViewInject on the code button; the work is in getSmCode.
		getSmCode();
	}

	/** 请求发送短信验证码 */
	public void getSmCode() {

		// Disables the button and starts the countdown before the request. Every failure path
		// below cancels the timer and re-enables the button with a retry label.
		getSmCodeBtn.setEnabled(false);
		time.start();

		String deviceId = HdcUtil.getUserPhoneIMIE(HdbPwdSetActivity.this);
		String phoneNo = pwdPhoneTV.getText().toString();

		FinalHttp sslFinalClinet = HttpUtils.getSSLFinalClinet();

		// Sends the device id, the phone number shown on screen, a fixed "tp" of "2", the app
		// version code and the app type.
		AjaxParams params = new AjaxParams();
		params.put("m", deviceId);
		params.put("p", phoneNo);
		params.put("tp", "2");
		params.put("vc",String.valueOf(HdcUtil.getVersionCode(HdbPwdSetActivity.this)));
		params.put("apptp", uspf.getAppType() + "");

		sslFinalClinet.post(URL_GET_SMS_VERIFY_CODE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						time.cancel();
						getSmCodeBtn.setEnabled(true);
						getSmCodeBtn.setText("重新获取");
						ToastUtils.show(strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject object = new JSONObject(t);
							// Success needs key "s" equal to "1", ignoring case; the code returned
							// in "cd" is then shown in smscodeTv.
							if (object.has("s") && object.getString("s").equalsIgnoreCase("1")) {
								ToastUtils.show(R.string.get_verifycode_success);
								smscodeTv.setText(object.getString("cd"));
							} else {
								time.cancel();
								getSmCodeBtn.setEnabled(true);
								getSmCodeBtn.setText("重新获取");
								ToastUtils.show(object.optString("m",
										getString(R.string.opt_failed)));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							time.cancel();
							getSmCodeBtn.setEnabled(true);
							getSmCodeBtn.setText("重新获取");
							ToastUtils.show(getString(R.string.opt_failed));
						}

					}
				});

	}
	
	
	public void openPwdWin(int pwdInt) {
		// The target is stored before the early returns. If the popup is already open for another
		// field, later digits go to the newly chosen field while the popup stays where it was.
		currentPwdSetInext = pwdInt;
		if (pwdWin.getPw() == null)
			return;
		
		if (pwdWin.getPw().isShowing())
			return;

		if(currentPwdSetInext == pwdSetIndex_old){
			pwdWin.show(pwdOldLay);
		}else if(currentPwdSetInext == pwdSetIndex1){
			pwdWin.show(pwd1Lay);
		}else if(currentPwdSetInext == pwdSetIndex2){
			pwdWin.show(pwd2Lay);
		}
		
	}
	
	
	/**
	 * 输入密码监听
	 * @param v
	 */
	public void pwd1LayClick(View v){
		
		switch(v.getId()){
			case R.id.lay_pwd_old:
				openPwdWin(pwdSetIndex_old);
				break;
			case R.id.lay_pwd_1:
				openPwdWin(pwdSetIndex1);
				break;
			case R.id.lay_pwd_2:
				openPwdWin(pwdSetIndex2);
				break;
		}
	}
	
	/** 输入完成后跳转下一步 */
	public void doPwdStepNext() {
		// Runs after the SMS code passes or after a field reaches six digits. In modify mode the
		// old-password stage is verified on the server and the newpwd1 stage moves to
		// confirmation. In other modes the SMS stage opens the first field and newpwd1 moves to
		// confirmation. The newpwd2 stage has no branch here, because the confirmation field calls
		// toSubmit.
		if ("2".equals(type)) {// 修改密码
			//校验老密码
			if(pwd_current_step.equals(pwd_step_oldpwd)){
				String oldpwdStr = getPassword("old");
				if(StringUtils.isNull(oldpwdStr) || oldpwdStr.length() != 6){
					ToastUtils.show("请输入6位数密码");
					return;
				}
				
				// Rebuilds both preference objects so the signature below uses the token currently
				// stored for the phone number.
				uspf = new UserSharedPreferences(HdbPwdSetActivity.this);
				uspf_telphone = new UserSharedPreferences(HdbPwdSetActivity.this, uspf.getPhoneNum());
				
				AjaxParams params = ReqParams.getParams(HdbPwdSetActivity.this);

				// Password is the MD5Util hash of the old digits, and SignData is the hash of the
				// token followed by that hash and mobilePhone, which is empty here.
				String passwd_old = MD5Util.str2MD5(oldpwdStr);
				String mobilePhone = "";
				params.put("Password", passwd_old);

				StringBuffer sbBuffer = new StringBuffer();
				sbBuffer.append(uspf_telphone.getLogonBean().getToken()).append(passwd_old).append(mobilePhone);
				String signData = "";
				try {
					signData = MD5Util.str2MD5(sbBuffer.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("SignData", signData);
				dialog = LoadingDialogUtil.createLoadingDialog(HdbPwdSetActivity.this, "正在校验密码...",false);
				dialog.show();
				HttpUtils.getSSLFinalClinet().post(hdb_virifyPwdUrl,params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject object = new JSONObject(t);
							// Only a RespCode equal to HdbErrorCode.SUCCESS opens the first
							// new-password field. Any other code, a missing RespCode, bad JSON or
							// a network failure clears the old slots and reopens the keypad on
							// them.
							if (object.has("RespCode")) {
								String respCode = object.getString("RespCode");
								if (HdbErrorCode.SUCCESS.val().equals(respCode)) {
									pwdOldPanelLay.setVisibility(View.GONE);
									pwd1PanelLay.setVisibility(View.VISIBLE);
									pwd_current_step = pwd_step_newpwd1;
									tv_title.setText("设置钱包密码");
									openPwdWin(pwdSetIndex1);
								} else if(HdbErrorCode.PWD_ERROR.val().equals(respCode)){
									ToastUtils.show("密码输入错误，请重新输入");
									clearOldPwd();
								}else {
									clearOldPwd();
									ToastUtils.show(object.getString("ErrMsg"));
								}
							} else {
								clearOldPwd();
								ToastUtils.show(t);
							}

						} catch (JSONException e) {
							clearOldPwd();
							e.printStackTrace();
							Log.e("msg", e.getMessage());
						}
						if (dialog.isShowing())
							dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						clearOldPwd();
						ToastUtils.show("网络超时，请重试");
						if (dialog.isShowing())
							dialog.dismiss();
					}
				});
				
			}else if(pwd_current_step.equals(pwd_step_newpwd1)){//设置新密码
				String pwd1Str = getPassword("1");
				if(StringUtils.isNull(pwd1Str) || pwd1Str.length() != 6){
					ToastUtils.show("请输入6位数密码");
					return;
				}
				pwd1PanelLay.setVisibility(View.GONE);
				pwd2PanelLay.setVisibility(View.VISIBLE);
				pwd_current_step = pwd_step_newpwd2;
				tv_title.setText("确认钱包密码");
				openPwdWin(pwdSetIndex2);
			}
			
		} else {
			// Here the code is only checked for being non-empty; the server checks it in the next
			// button handler and again in toSubmit.
			if(pwd_current_step.equals(pwd_step_smscode)){//校验验证码
				String smsCode = smCodeEt.getText().toString();
				String scsTipStr = smscodeTv.getText().toString();

				if (StringUtils.isNull(smsCode)) {
					ToastUtils.show("请输入验证码");
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(HdbPwdSetActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				pwdHeaderLay.setVisibility(View.GONE);
				pwd1PanelLay.setVisibility(View.VISIBLE);
				pwd_current_step = pwd_step_newpwd1;
				tv_title.setText("设置钱包密码");
				openPwdWin(pwdSetIndex1);
			}else if(pwd_current_step.equals(pwd_step_newpwd1)){//设置密码
				String pwd1Str = getPassword("1");
				if(StringUtils.isNull(pwd1Str) || pwd1Str.length() != 6){
					ToastUtils.show("请输入6位数密码");
					return;
				}
				pwd1PanelLay.setVisibility(View.GONE);
				pwd2PanelLay.setVisibility(View.VISIBLE);
				pwd_current_step = pwd_step_newpwd2;
				tv_title.setText("确认钱包密码");
				openPwdWin(pwdSetIndex2);
				
			}
		}

	}
	
	

	/** 输入密码完成，提交时，校验发起请求 */
	public void toSubmit() {

		// Validates in order: the SMS code for non-modify types, the old password for modify, then
		// both new entries non-empty and equal. Modify submits at once. Other types check the SMS
		// code with the server a second time before setting, so a code the server no longer
		// accepts fails at this point.
		String deviceId = HdcUtil.getUserPhoneIMIE(HdbPwdSetActivity.this);
		String phoneNo = pwdPhoneTV.getText().toString();
		String smsCodeStr = smCodeEt.getText().toString();


		String passwd_old = getPassword("old");
		String passwd1 = getPassword("1");
		String passwd2 = getPassword("2");

		if (!"2".equals(type) && "".equals(smsCodeStr)) {
			ToastUtils.show("请输入验证码");
		} else if ("2".equals(type)
				&& (("").equals(passwd_old) || ("").equals(passwd_old))) {
			ToastUtils.show("请输入旧密码");
		} else if (!"".equals(passwd1) && !"".equals(passwd2)) {
			if (passwd1.equals(passwd2)) {

				if ("2".equals(type)) {//修改密码
					hdbPwdSet(passwd_old, passwd1);
				} else {
					// 先校验短信验证码，成功后再设置密码
					dialog = LoadingDialogUtil.createLoadingDialog(
							HdbPwdSetActivity.this, "正在校验短信验证码...", false);
					dialog.show();
					AjaxParams params = ReqParams.getParams(mActivity);
					params.put("sms", smsCodeStr);
					// 调用校验验证码的接口
					HttpUtils.getSSLFinalClinet().post(chkSmsCodeUrl, params, new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									// hdbPwdSet runs only after the server accepts the code; a
									// rejection, bad JSON or a network failure clears the
									// confirmation and reopens the keypad on it.
									try {

										if (dialog.isShowing())
											dialog.dismiss();

										JSONObject object = new JSONObject(t);
										if ("1".equals(object.optString("s","0"))) {// 短信校验成功
											hdbPwdSet(passwd_old, passwd1);
										} else {
											clearPwd();
											ToastUtils.show(object.optString("m", "验证码校验失败"));
										}
									} catch (JSONException e) {
										clearPwd();
										e.printStackTrace();
										Log.e("msg", e.getMessage());
									}
								}

								@Override
								public void onFailure(Throwable t, String strMsg) {
									super.onFailure(t, strMsg);
									ToastUtils.show("网络异常，请稍后再试");
									clearPwd();
									if (dialog.isShowing())
										dialog.dismiss();
								}
							});
				}
				
				
			} else {
				// On a mismatch only the confirmation entry is cleared and re-targeted; the first
				// entry stays as typed.
				tv_tips.setText("前后密码输入不一致");
				clearPwd();
			}
		} else {
			ToastUtils.show("请输入密码");
		}
	}
	
	/** 判断调用哪个接口完成 设置密码 交易 */
	public void hdbPwdSet(String oldPwd, String pwd) {
		// The choice reads typeTv. Types "1", "200" and unknown values all set a new password,
		// only "2" modifies, and oldPwd is used only when modifying.
		String typeStr = typeTv.getText().toString();
		if ("1".equals(typeStr)) {// 钱包开通
			doSetHdbPwd(pwd);

		}else if("200".equals(typeStr)){//钱包支付配置
			doSetHdbPwd(pwd);
		}else if ("2".equals(typeStr)) {// 修改密码
			doModifyHdbPwd(oldPwd, pwd);
		} else {// 默认为设置密码
			doSetHdbPwd(pwd);
		}
	}

	/** 修改密码申请请求 */
	public void doModifyHdbPwd(String oldPwd, String pwd) {
		dialog = LoadingDialogUtil.createLoadingDialog(HdbPwdSetActivity.this,"正在修改钱包密码...", false);
		dialog.show();
		try {
			// Both passwords are hashed, and SignData is the hash of the token, hashed old
			// password and hashed new password joined with no separator; the reply goes to
			// myPwsMdfCallBack.
			String passwd_old = MD5Util.str2MD5(oldPwd);
			String passwd = MD5Util.str2MD5(pwd);
			AjaxParams params = ReqParams.getParams(HdbPwdSetActivity.this);
			params.put("OldPassword", passwd_old);
			params.put("Password", passwd);
			// 签名：token + 旧密码 + 新密码
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(token).append(passwd_old).append(passwd);

			String signData = MD5Util.str2MD5(sbBuffer.toString());

			params.put("SignData", signData);

			FinalHttp sslFinalClinet = HttpUtils.getSSLFinalClinet();
			sslFinalClinet.post(pwdMdfUrl, params, myPwsMdfCallBack);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage());
		}
	}

	/** 设置密码申请请求 */
	public void doSetHdbPwd(String pwd) {

		dialog = LoadingDialogUtil.createLoadingDialog(HdbPwdSetActivity.this,"正在设置钱包密码...", false);
		dialog.show();

		try {

			// SignData is the hash of the token followed by the hashed password; the reply goes to
			// myPwsSetCallBack.
			String passwd = MD5Util.str2MD5(pwd);
			AjaxParams params = ReqParams.getParams(HdbPwdSetActivity.this);
			params.put("Password", passwd);
			// 签名：token + 密码
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(token).append(passwd);
			String signData = MD5Util.str2MD5(sbBuffer.toString());

			params.put("SignData", signData);

			FinalHttp sslFinalClinet = HttpUtils.getSSLFinalClinet();
			sslFinalClinet.post(pwdSetUrl, params, myPwsSetCallBack);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage());
		}

	}
	
	
	/**
	 * Joins the six slots of field "old", "1" or "2". Empty slots add nothing, so four typed
	 * digits give a four-character string, which is why callers check for length 6. Any other flag
	 * returns an empty string.
	 */
	public String getPassword(String flag){
		StringBuffer passWdStrBfBuffer = new StringBuffer();
		if("old".equals(flag)){
			passWdStrBfBuffer.append(pwdIndex_old_1Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex_old_2Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex_old_3Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex_old_4Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex_old_5Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex_old_6Tv.getText().toString());
		}else if("1".equals(flag)){
			passWdStrBfBuffer.append(pwdIndex1_1Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex1_2Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex1_3Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex1_4Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex1_5Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex1_6Tv.getText().toString());
		}else if("2".equals(flag)){
			passWdStrBfBuffer.append(pwdIndex2_1Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex2_2Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex2_3Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex2_4Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex2_5Tv.getText().toString());
			passWdStrBfBuffer.append(pwdIndex2_6Tv.getText().toString());
		}
		
		return passWdStrBfBuffer.toString();
	}

	/** 清空输入的旧密码 */
	public void clearOldPwd() {
		// The counter is reset with the slots so the next digit lands in the first slot; the
		// keypad then reopens on the old field.
		pwd_old = 0;
		pwdIndex_old_1Tv.setText("");
		pwdIndex_old_2Tv.setText("");
		pwdIndex_old_3Tv.setText("");
		pwdIndex_old_4Tv.setText("");
		pwdIndex_old_5Tv.setText("");
		pwdIndex_old_6Tv.setText("");
		openPwdWin(pwdSetIndex_old);
	}
	/** 清空输入的确认密码 */
	public void clearPwd() {
		// Clears only the confirmation entry; the old and first new entries remain, so retyping
		// six confirmation digits submits again.
		pwd_2 = 0;
		pwdIndex2_1Tv.setText("");
		pwdIndex2_2Tv.setText("");
		pwdIndex2_3Tv.setText("");
		pwdIndex2_4Tv.setText("");
		pwdIndex2_5Tv.setText("");
		pwdIndex2_6Tv.setText("");
		openPwdWin(pwdSetIndex2);
	}

	/**
	 * Handles the modify reply. Success marks the password as set in the per-phone preferences and
	 * closes the screen, and PWD_ERROR shows its description. Other codes show the code and
	 * message, and a reply without RespCode is shown raw. Each non-success path clears the
	 * confirmation field. A RespCode without ErrMsg makes getString throw and takes the catch
	 * path.
	 */
	private AjaxCallBack<String> myPwsMdfCallBack = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {

			try {
				JSONObject object = new JSONObject(t);
				if (object.has("RespCode")) {
					String code = object.getString("RespCode");
					String errMsg = object.getString("ErrMsg");

					dialog.dismiss();

					if (HdbErrorCode.SUCCESS.val().equals(code)) {
						uspf_telphone.setHdbPwdSet(true);
						ToastUtils.show("钱包密码修改成功");
						finish();
					} else if(HdbErrorCode.PWD_ERROR.val().equals(code)){
						clearPwd();
						ToastUtils.show(HdbErrorCode.PWD_ERROR.desc());
					}else {
						clearPwd();
						ToastUtils.show("钱包密码修改失败【" + code + "】:" + errMsg);
					}
				} else {
					clearPwd();
					ToastUtils.show(t);
				}

			} catch (JSONException e) {
				clearPwd();
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			clearPwd();
			Log.e("msg", strMsg);
			ToastUtils.show("网络异常，请稍后再试");
			dialog.dismiss();
		}

	};

	/**
	 * Handles the set reply. On success it marks the password as set and posts "hdb.pwd.set" on
	 * the default EventBus. Types "200" and "1" then go on to a payment step with the selected
	 * bank, the plain new password and the amount; other types close the screen.
	 */
	private AjaxCallBack<String> myPwsSetCallBack = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String t) {
			try {

				JSONObject object = new JSONObject(t);
				if (object.has("RespCode")) {
					String code = object.getString("RespCode");
					String errMsg = object.getString("ErrMsg");

					if (HdbErrorCode.SUCCESS.val().equals(code)) {
						uspf_telphone.setHdbPwdSet(true);
						ToastUtils.show("钱包密码设置成功");
						EventBus.getDefault().post("hdb.pwd.set");
						dialog.dismiss();
						String typeStr = typeTv.getText().toString();
						if("1".equals(typeStr) || "200".equals(typeStr)){
							if("200".equals(typeStr)){
								// getPassword("1") still returns the new password because nothing
								// clears the first field on success.
								new VerifyCashOut(mActivity, selBank, getPassword("1"), pckAmt).doVirifyPwdAndPay();
							}else if("1".equals(typeStr)){
								new VirifyPwdForPay(mActivity, selBank, getPassword("1"), pckAmt).doVirifyPwdAndPay();
							}
						}else{
							finish();
						}
						
					} else {
						clearPwd();
						ToastUtils.show("钱包密码设置失败【" + code + "】:" + errMsg);
					}
				} else {
					clearPwd();
					ToastUtils.show(t);
				}
			} catch (JSONException e) {
				clearPwd();
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}

			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			clearPwd();
			Log.e("msg", strMsg);
			ToastUtils.show("网络异常，请稍后再试");
			dialog.dismiss();
		}

	};

	/** 获取验证码的倒计时 */
	class TimeCount extends CountDownTimer { // 刷新验证码的定时器
		private Button btn;

		/**
		 * Updates the button passed in; onTick shows whole seconds by integer division, so 45300
		 * ms left displays 45.
		 */
		public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
			super(millisInFuture, countDownInterval);
			this.btn = btn;
		}

		@Override
		public void onFinish() { // 如果计时器正常结束，则执行此方法
			btn.setText("重新获取");
			btn.setEnabled(true);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			btn.setEnabled(false);
			btn.setText(getString(R.string.left_second,millisUntilFinished / 1000));
		}
	}

	/**
	 * Reacts to any change in the SMS provider by reading the newest unread message and filling
	 * smCodeEt with a code found in it.
	 */
	class SmsContent extends ContentObserver {
		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// 读取收件箱中的未读短信
			cursor = managedQuery(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" }, " read=?",
					new String[] { "0" }, "_id desc");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("read", "1");
					cursor.moveToNext();
					int smsbodyColumn = cursor.getColumnIndex("body");// 信息的内容
					String smsBody = cursor.getString(smsbodyColumn);
					// A code is extracted only when the body contains the app name from
					// HdcUtil.getName for the current app type, or the other fixed string;
					// otherwise the field is left as is.
					if (smsBody.contains(HdcUtil.getName(uspf.getAppType())) || smsBody.contains("易流科技")) {
						String validateCode = getDynamicPassword(smsBody);
						smCodeEt.setText(validateCode);
						smCodeEt.setSelection(validateCode.length());
					} else {
						cursor.moveToNext();
					}
				}
			}
			// The cursor is closed here only on versions older than ICE_CREAM_SANDWICH.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		}
	}

	/** 取短信中最后一个6位的数字串（验证码等） */
	public String getDynamicPassword(String str) {
		// Matches runs of digits and dots and keeps the last run exactly six characters long. For
		// "code 123456, ref 654321" the result is "654321", and for "code 12345" it is an empty
		// string.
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
	public void onPause() {
		super.onPause();
		// Ends the analytics page session started in onResume.
		MobclickAgent.onPageEnd("HdbPwdSetActivity");
		MobclickAgent.onPause(HdbPwdSetActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HdbPwdSetActivity");
		MobclickAgent.onResume(HdbPwdSetActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops SMS observation and the countdown so neither touches views after destruction, then
		// pops the entry pushed in onCreate.
		if (null != content)
			getContentResolver().unregisterContentObserver(content);
		if (null != time)
			time.cancel();

		ActivityManager.getScreenManager().popActivity(this);
	}

}
