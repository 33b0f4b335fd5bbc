/*
 * Runs the driver login screen: it restores saved credentials, enables the login button only while
 * both fields hold text, and logs in automatically when both were saved and the launch type is not
 * 1. A login first waits for a one-shot location fix. It then builds a JSON body with the MD5 of
 * the password, DES3-encrypts it and posts it as "sid". handleData reads the reply. Status "1"
 * saves the user data, sets the push alias, signs in to chat and opens the home page. Status "6"
 * offers an update, and other replies show an error label. The fields loginUserName and password
 * are rewritten from the views by the watchers and by toLogon, and the location callback reads
 * them later.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.MD5Util;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.mycenter.FindPasswordActivity;
import com.beldalin.e6yundriver.application.AppExit;
import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.etmsdriver.views.dialog.UpdateDialogBuilder;
import com.beldalin.e6yundriver.jpush.JpushUtil;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.etms.util.JSONUtil;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogonActivity extends FinalActivity {

	private final String TAG = "LoginActivity";
	@ViewInject(id = R.id.et_password)
	private EditText passwordEt;
	@ViewInject(id = R.id.et_userName)
	private EditText userNameAutoTv;
	@ViewInject(id = R.id.btn_click_comfirm)
	private Button loginBt;

	/**
	 * Time of the last back press in milliseconds. Starting at 0 means the first press is always
	 * more than 3000 ms after it, so it only shows the hint.
	 */
	private long firstime = 0;
	private Dialog prodia;

	private UserMsgSharedPreference userMsg;

	@ViewInject(id = R.id.tv_phoneNum_error)
	private TextView tv_phoneNum_error;

	/**
	 * Read from the "type" extra; 1 clears the saved password and skips auto-login.
	 */
	private int type = 0;
	private String localVersionCode = "";
	private String localVersionName = "";

	/**
	 * Both values are overwritten from the edit texts before each login, so the request uses
	 * whatever the fields hold when the location fix arrives.
	 */
	private String password = "";
	private String loginUserName = "";
	@ViewInject(id = R.id.iv_clear_userName, click = "clearUserName")
	private ImageView clearUserName;

	PubParamsApplication application;
	/**
	 * Set in handleData before registerEmChat runs; the registration thread logs in with these
	 * fields, not with its own arguments.
	 */
	String emNameMd5;
	String emPassMd5;

	/**
	 * Built once when the activity is constructed, from the base URL UrlBean gives at that moment.
	 */
	private final String urlPrex = UrlBean.getUrlEtms() + "/Login";

	private String newVersionCode = "";
	private String newVersionName = "";
	private String apkUrl = "";
	private String versionInfo = "";
	/**
	 * When true, a successful login also starts the application's location service.
	 */
	private boolean isFirst = false;
	
	/**
	 * These sets gather values from every UserDriverArr entry; HashSet drops repeats, and they are
	 * never cleared while this activity lives.
	 */
	private Set<String> vehicleNo = new HashSet<String>();
	private Set<String> vehicleId = new HashSet<String>();
	private Set<String> driverName = new HashSet<String>();
	private Set<String> driverId = new HashSet<String>();
	private Set<String> corpId = new HashSet<String>();
	private Set<String> driverUserId = new HashSet<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before LoadUserData because it creates userMsg and reads type. initBtn
		// runs last so the button's enabled state matches the restored text.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
		LoadUserData();
		initBtn();
	}

	@ViewInject(click="toForgetPass",id = R.id.to_forgetpass_tv)
	TextView to_forgetpass_tv;
	public void init() {
		MobclickAgent.updateOnlineConfig(this);

		application = (PubParamsApplication) getApplicationContext();
		userMsg = new UserMsgSharedPreference(this);
		// getExtras returns null when the activity is started without extras, hence the checks
		// below.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
			}
		}
		if (bundle != null) {
			if (bundle.containsKey("isFirst")) {
				isFirst = bundle.getBoolean("isFirst");
			}
		}

	}

	@ViewInject(click = "onCheck", id = R.id.img_visible)
	private ImageView img_visible;

	public void initBtn() {
		// Trimmed here, so a name or password of only spaces leaves the button disabled. Only the
		// enabled flag is set; background and colour are left unchanged.
		String userName = userNameAutoTv.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		if (!userName.equals("") && !password.equals("")) {
			loginBt.setEnabled(true);
		} else {
			loginBt.setEnabled(false);
		}
	}

	private void LoadUserData() {
		try {
			// Saves the installed version code and name, and the code is sent with every login. If
			// the package lookup fails, localVersionCode stays "".
			PackageManager pm = getPackageManager();
			PackageInfo pI = pm.getPackageInfo(getPackageName(), 0);
			localVersionCode = String.valueOf(pI.versionCode);
			localVersionName = pI.versionName;
			userMsg.setVersionCode(localVersionCode);
			userMsg.setVersionName(localVersionName);
		} catch (PackageManager.NameNotFoundException e1) {
			E6Log.printe(TAG, e1.getMessage());
		}
		// 获取UserMsgSharedPreference中保存的用户名和密码，并设置editText的值
		loginUserName = userMsg.getLoginUserName();
		password = userMsg.getUserPassword();
		// A stored literal "null" counts as no saved user, and the password is dropped with it.
		if ("null".equals(loginUserName) || loginUserName == null) {
			loginUserName = "";
			password  = "";
		}
		userNameAutoTv.setText(loginUserName);
		if (type == 1) {
			// Type 1 wipes the stored password both in preferences and on screen, so no auto-login
			// can follow.
			new UserMsgSharedPreference(this).setUserPassword("");
			passwordEt.setText("");
			userNameAutoTv.setSelection(loginUserName.length()); // 设置光标
		} else {
			passwordEt.setText(password);
			userNameAutoTv.setSelection(loginUserName.length()); // 设置光标
			// Auto-login fires only when both saved values are non-empty. It starts before the
			// listeners below are attached.
			if ("".equals(loginUserName) || "".equals(password)) {
			} else {
				clearUserName.setVisibility(View.VISIBLE);
				loginBt.setEnabled(true);
				loginBt.setBackgroundResource(R.drawable.btn_selector);
				loginBt.setTextColor(getResources().getColor(
						R.color.excute_waybillno_text));
				toLogon();
			}
		}
		userNameAutoTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		userNameAutoTv.addTextChangedListener(txtWatcher);
		userNameAutoTv.addTextChangedListener(new TextWatcher() {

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
				// Name watcher: an empty name also hides the clear icon, while an empty password
				// only greys the button.
				loginUserName = userNameAutoTv.getText().toString();
				password = passwordEt.getText().toString();
				if ("".equals(loginUserName)) {
					clearUserName.setVisibility(View.GONE);
					loginBt.setEnabled(false);
					loginBt.setBackgroundResource(R.drawable.fill_content_logingrey);
					loginBt.setTextColor(getResources().getColor(
							R.color.login_btn_color));
				} else if ("".equals(password)) {
					clearUserName.setVisibility(View.VISIBLE);
					loginBt.setEnabled(false);
					loginBt.setBackgroundResource(R.drawable.fill_content_logingrey);
					loginBt.setTextColor(getResources().getColor(
							R.color.login_btn_color));
				} else {
					clearUserName.setVisibility(View.VISIBLE);
					loginBt.setEnabled(true);
					loginBt.setBackgroundResource(R.drawable.btn_selector);
					loginBt.setTextColor(getResources().getColor(
							R.color.excute_waybillno_text));
				}

			}
		});
		passwordEt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		passwordEt.addTextChangedListener(txtWatcher);
		passwordEt.addTextChangedListener(new TextWatcher() {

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
				// Password watcher: same button rules as the name watcher, but it never touches
				// the clear icon.
				loginUserName = userNameAutoTv.getText().toString();
				password = passwordEt.getText().toString();
				if ("".equals(password)) {
					loginBt.setEnabled(false);
					loginBt.setBackgroundResource(R.drawable.fill_content_logingrey);
					loginBt.setTextColor(getResources().getColor(
							R.color.login_btn_color));
				} else if ("".equals(loginUserName)) {
					loginBt.setEnabled(false);
					loginBt.setBackgroundResource(R.drawable.fill_content_logingrey);
					loginBt.setTextColor(getResources().getColor(
							R.color.login_btn_color));
				} else {
					loginBt.setEnabled(true);
					loginBt.setBackgroundResource(R.drawable.btn_selector);
					loginBt.setTextColor(getResources().getColor(
							R.color.excute_waybillno_text));
				}
			}
		});
		userNameAutoTv
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The clear icon is shown only while the name field has focus and is
						// non-empty; the last check overrides the focus result.
						loginUserName = userNameAutoTv.getText().toString();

						if (hasFocus) { // 此处为得到焦点时的处理内容
							clearUserName.setVisibility(View.VISIBLE);
						} else {

							clearUserName.setVisibility(View.GONE);
						}
						if ("".equals(loginUserName)) {
							clearUserName.setVisibility(View.GONE);
						}

					}
				});

		passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				password = passwordEt.getText().toString();
				if ("".equals(password)) {
				} 
			}
		});
		loginBt.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				toLogon();
			}
		});
	}
	
	public void toForgetPass(View v){
		// Opens password recovery with type 1.
		Intent intent = new Intent(this, FindPasswordActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	public void toLogon() {
		loginUserName = userNameAutoTv.getText().toString();
		password = passwordEt.getText().toString();
		// Unlike initBtn, this check does not trim, so a name of spaces passes here and is sent.
		if ("".equals(loginUserName) || "".equals(password)) {
			Toast msg = Toast.makeText(LogonActivity.this, "用户名或密码不能为空",
					Toast.LENGTH_SHORT);
			// Centres the toast and halves its default offsets.
			msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2,
					msg.getYOffset() / 2);
			msg.show();
		} else {
			login();
		}
	}

	public void login() {
		// The loading dialog stays up until handleData's finally block or onFailure dismisses it.
		prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this,
				"正在验证用户信息，请稍候", true);
		prodia.show();
		final String mtype = Build.MODEL; // 手机型号
		System.out.println("手机型号-->>" + mtype);
		final BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
		// Nothing is sent until a location arrives, and the listener builds and posts the request
		// from inside the callback.
		location.start();
		location.setListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// If the address is null, org.json's put removes the key, so "loginaddress" is
				// left out of the body.
				String address = bdLocation.getAddrStr();
				JSONObject obj = new JSONObject();
				try {
					obj.put("name", loginUserName);
					// The server receives the MD5 of the password exactly as typed, without
					// trimming.
					obj.put("password", MD5Util.str2MD5(password));
					obj.put("version", localVersionCode);
					obj.put("systemtype", 1);
					obj.put("mobilemodel", mtype);
					obj.put("loginaddress", address);
					//加密
					DES3 des3 = new DES3();
					// The whole JSON text is encrypted as one string. Every "+" in the ciphertext
					// is then replaced by its percent escape "%2B" before it goes into the form
					// field.
					String instr = des3.encrypt(obj.toString());
					//处理加号
					instr = instr.replace("+", "%2B");
					
					AjaxParams params = new AjaxParams();
					params.put("sid", instr);
					FinalHttp fh = new FinalHttp();
					fh.post(urlPrex, params, new AjaxCallBack<String>() {   

						@Override
						public void onSuccess(String t) {
							E6Log.printd("data:", t);
							handleData(t);
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// Network failure: close the dialog, restore the active button look
							// and show the network error text.
							prodia.dismiss();
							loginBt.setEnabled(true);
							loginBt.setBackgroundResource(R.drawable.btn_selector);
							loginBt.setTextColor(getResources().getColor(
									R.color.excute_waybillno_text));
							Toast.makeText(
									LogonActivity.this,
									getResources().getString(
											R.string.network_anomalies),
									Toast.LENGTH_LONG).show();
						}
						
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops location after the first fix is handled, so each login makes exactly one
				// request.
				location.stop();
			}
		});
	}
	
	/**
	 * 设置别名和通知样式
	 */
	public void setJpushStyleAndAlia(String phone){
		// Re-enables push delivery, applies the notification style and sets the given string as
		// the alias.
		JpushUtil jpush = new JpushUtil(this);
		jpush.resumePush();
		jpush.setNoticeStyle();
		jpush.setAlia(phone);
	}
	
	/**
	 * 登陆环信聊天服务器
	 */
	private void loginEmChat(String emName,String emPass){
		EMChatManager.getInstance().login(emName, emPass, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// The SDK callback is not assumed to be on the UI thread, so success is logged
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Log.d("main", "登陆聊天服务器成功！");
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				Log.d("main", "登陆聊天服务器失败！");
			}
		});
	}
	
	/**
	 * 注册环信聊天服务器
	 */
	private void registerEmChat(final String emName,final String emPass){
		// The account-creation call runs on a new thread instead of the UI thread. Registration
		// succeeds or the user already exists (-1015): both lead to a chat login. The other codes
		// are only logged or toasted.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(emName, emPass);
					Log.d("main", "注册成功！");
					//注册成功后登陆
					loginEmChat(emNameMd5, emPassMd5);
				} catch (final EaseMobException e) {
					//注册失败
					int errorCode=e.getErrorCode();
					if(errorCode==-1001){
						Log.d("main", "网络异常，请检查网络！");
					}else if(errorCode==-1015){
						Log.d("main", "用户已存在！");
						loginEmChat(emNameMd5, emPassMd5);
					}else if(errorCode==-1021){
						Log.d("main", "注册失败，无权限！");
					}else{
						Log.d("main", "注册失败:");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();
	}

	public void handleData(String postStr) {// 处理返回的json数据
		// A body that is not a JSON object throws JSONException. The catch then shows the error
		// label and re-enables the button.
		E6Log.printi(TAG, postStr);
		try {
			JSONObject inObj = new JSONObject(postStr);
			// Status must be the string "1"; a numeric 1 also passes because getString converts
			// it.
			if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
				tv_phoneNum_error.setVisibility(View.GONE);
				if (isFirst) {
					application.startServiceLocation(true);
				}
				if (inObj.has("UserID")) {
					String userId = inObj.getString("UserID");
					//设置别名和通知样式
					String md5 =  MD5Util.str2MD5("e6_gps" + userId + "!OhMyGod");
					setJpushStyleAndAlia(md5);
					userMsg.setUserId(userId);
					emNameMd5 = MD5Util.str2MD5("e6_gps" + userId + "!OhMyGod");
					// The chat password is the MD5 of the user id followed by a fixed suffix, so
					// it is the same every time for a given user.
					emPassMd5 = MD5Util.str2MD5(userId + "EM_PASSWORD_SALT_PLACEHOLDER");
					System.out.println("emname-->>"+emNameMd5);
					
					registerEmChat(emNameMd5, emPassMd5);
				}
				if (inObj.has("DriverCode")) {
					String driverCode = inObj.getString("DriverCode");
					// The saved login name is replaced by DriverCode, which fills the name field
					// on the next start.
					userMsg.setLoginUserName(driverCode);
				}
				if (inObj.has("NickName")) {
					String nickName = inObj.getString("NickName");
					userMsg.setNickName(nickName);
				}
				// Saving the password lets the next launch log in on its own unless it is started
				// with type 1.
				userMsg.setUserPassword(password);
				
				if (inObj.has("UserDriverArr")) {
					JSONArray objArr = inObj.getJSONArray("UserDriverArr");
					// The six preference sets are written only when the array has at least one
					// entry. An empty array leaves earlier saved values in place.
					if (objArr != null && objArr.length() > 0) {
						for (int i = 0; i < objArr.length(); i++) {
							JSONObject obj = objArr.getJSONObject(i);
							if (obj.has("VehicleID")) {
								String ve = JSONUtil.getString(obj, "VehicleID", "");
								vehicleId.add(ve);
							}
							if (obj.has("VehicleNo")) {
								String veNo = JSONUtil.getString(obj, "VehicleNo", "");
								vehicleNo.add(veNo);
							}
							if (obj.has("DriverName")) {
								String dn = JSONUtil.getString(obj, "DriverName", "");
								driverName.add(dn);
							}
							if (obj.has("DriverID")) {
								String di = JSONUtil.getString(obj, "DriverID", "");
								driverId.add(di);
							}
							if (obj.has("DriverUserID")) {
								String du = JSONUtil.getString(obj, "DriverUserID", "");
								driverUserId.add(du);
							}
							if (obj.has("CorpID")) {
								String ci = JSONUtil.getString(obj, "CorpID", "");
								corpId.add(ci);
							}
						}
						userMsg.setVehicleId(vehicleId);
						userMsg.setVehicleNo(vehicleNo);
						userMsg.setDriverName(driverName);
						userMsg.setDriverId(driverId);
						userMsg.setDriverUserId(driverUserId);
						userMsg.setCorpId(corpId);
					}
				}

				// finish removes the login screen, so back from the home page does not return
				// here.
				Intent intent = new Intent(this, HomepageActivity.class);// 跳转到Activity
																	
				startActivity(intent);
				finish();

			} else if (inObj.has("status")
					&& "6".equals(inObj.getString("status"))) {
				needUpdate(inObj);
			} else if (inObj.has("msg")) {
				tv_phoneNum_error.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			tv_phoneNum_error.setVisibility(View.VISIBLE);
			loginBt.setEnabled(true);
			loginBt.setBackgroundResource(R.drawable.btn_selector);
			loginBt.setTextColor(getResources().getColor(
					R.color.excute_waybillno_text));
			E6Log.printe(TAG, e.getMessage());
		} finally {
			// Runs on every path, including success and update, so the loading dialog never
			// outlives the reply.
			prodia.dismiss();
		}
	}

	/**登陆之前，从服务端返回最新版本参数**/
	public void needUpdate(JSONObject inObj) throws JSONException {
		// Without a "version" object no dialog appears. A missing subfield keeps its earlier
		// value, which starts as "".
		if (inObj.has("version")) {
			JSONObject o = inObj.getJSONObject("version");
			if (o.has("vercode")) {
				newVersionCode = o.getString("vercode");
			}
			if (o.has("url")) {
				apkUrl = o.getString("url");
			}
			if (o.has("vername")) {
				newVersionName = o.getString("vername");
			}
			if (o.has("verupdinfo")) {
				versionInfo = o.getString("verupdinfo");
			}
			UpdateDialogBuilder dialog = new UpdateDialogBuilder(
					this, versionInfo, apkUrl, newVersionName, "立即更新", "取消");

			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Exits only when two back presses come within 3000 ms. For example, a press at 10000 ms
		// shows the hint and stores 10000; a press at 11500 ms gives 1500 ≤ 3000 and closes the
		// app; a press at 14500 ms instead would show the hint again.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				ToastUtil.show(LogonActivity.this,
						"再按一次返回键退出");
				firstime = secondtime;
				return true;
			} else {
				AppExit exit = new AppExit(LogonActivity.this, "0");
				exit.close();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void clearUserName(View v) {
		// Emptying the text also fires both name watchers, so the button greys out.
		userNameAutoTv.setText("");
		clearUserName.setVisibility(View.GONE);
	}

	/**
	 * Shared by both fields, so any edit rechecks the button through initBtn, alongside the
	 * per-field watchers.
	 */
	public TextWatcher txtWatcher = new TextWatcher() {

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
			initBtn();
		}
	};

	/**
	 * 展示密码与隐藏 事件
	 */
	public void onCheck(View v) {
		// Compares against the shared singleton. Visible text switches to masked; any other
		// method, including the initial one, switches to visible.
		if (passwordEt.getTransformationMethod() == HideReturnsTransformationMethod
				.getInstance()) {
			img_visible.setImageResource(R.drawable.login_switchoff);
			passwordEt.setTransformationMethod(PasswordTransformationMethod
					.getInstance()); // 密码不显
		} else {
			img_visible.setImageResource(R.drawable.login_switchon);
			passwordEt.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance()); // 密码显

		}
		// Changing the transformation method can move the cursor, so it is put back through
		// HdcUtil.
		HdcUtil.setEdiTextSection(passwordEt);// 设置光标位置

	}
}
