/*
 * Checks the user's current login password before a new one can be set. init loads the stored
 * login name as the phone number and enables the check button while the field has any text. check
 * posts the user id, login name, typed password and app version as encrypted JSON to ValidOldPwd.
 * With status "1" it opens ChangePasswordNewActivity and finishes itself. Any other reply shows
 * the server's msg text inline. The forgot-password link opens FindPasswordActivity with type 2
 * and keeps this screen on the back stack.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPassActivity extends BaseFinalActivity {
	
	/**
	 * Requests go to the ValidOldPwd path under the shared server base address.
	 */
	private final String urlPrex = UrlBean.getUrlEtms()+ "/ValidOldPwd";

	private final String TAG = "ChangePasswordActivity";
	private Dialog prodia;
	private UserMsgSharedPreference userMsg;
	
	private String localVersion = "";
	
	/**
	 * Filled from the stored login name in init and reused both in the request and in the extras
	 * for the next screen.
	 */
	private String phoneNum = "";
	
	@ViewInject(click="back", id=R.id.lay_back)
	LinearLayout lay_back;
	
	@ViewInject(click="check", id=R.id.check_btn)
	Button check_btn;
	
	@ViewInject(click="toForgetPass", id=R.id.to_forgetpass_tv)
	TextView to_forgetpass_tv;
	
	@ViewInject(id=R.id.error_toast_tv)
	TextView error_toast_tv;
	
	@ViewInject(id=R.id.tv_tag)
	TextView tv_tag;
	
	@ViewInject(id=R.id.old_pass_edit)
	EditText old_pass_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_password);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	private void init(){
		tv_tag.setText("验证登录密码");
		userMsg = new UserMsgSharedPreference(CheckPassActivity.this);
		phoneNum = userMsg.getLoginUserName();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		old_pass_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Unlike the new-password screen there is no minimum length; a single character
				// enables the button.
				if (("").equals(s.toString())) {
					check_btn.setEnabled(false);
					check_btn.setBackgroundResource(R.drawable.fill_content_grey);
					check_btn.setTextColor(getResources().getColor(R.color.common_disable_text_color));
				} else {
					check_btn.setEnabled(true);
					check_btn.setBackgroundResource(R.drawable.btn_selector);
					check_btn.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
	}
	
	public void back(View v){
		onBackPressed();
	}
	
	/**
	 * 忘记密码
	 * @param v 
	 */
	public void toForgetPass(View v){
		Intent intent = new Intent(CheckPassActivity.this, FindPasswordActivity.class);
		// Type 2 is passed as an extra; this screen is not finished, so returning from it lands
		// back here.
		intent.putExtra("type", 2);
		startActivity(intent);
	}
	
	public void check(View v) {

		try {
			JSONObject obj = new JSONObject();

			// The stored user id is sent as it is, without the empty-to-"0" substitution done on
			// the new-password screen.
			obj.put("userid", userMsg.getUserId());
			obj.put("drivercode", phoneNum);
			obj.put("oldpwd", old_pass_edit.getText().toString());
			obj.put("version", localVersion);

			// Same encrypted sid scheme as ChangePasswordNewActivity.
			String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);

			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(CheckPassActivity.this, "正在验证密码，请稍候...", true);
			prodia.show();

			FinalHttp fh = new FinalHttp();

			fh.post(urlPrex, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					E6Log.printd("data:", t);
					try {
						prodia.dismiss();
						JSONObject inObj = new JSONObject(t);
						if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
							error_toast_tv.setVisibility(View.GONE);
							ToastUtil.show(CheckPassActivity.this, "密码验证成功");
							Intent intent = new Intent(CheckPassActivity.this,ChangePasswordNewActivity.class);
							// validtype 1 and the just-checked old password as pwdorcode tell the
							// next screen which check was passed; it sends both on to
							// SetNewPassword.
							intent.putExtra("validtype", 1);
							intent.putExtra("pwdorcode", old_pass_edit.getText().toString());
							intent.putExtra("phonenum", phoneNum);
							startActivity(intent);
							finish();
						} else {
							error_toast_tv.setVisibility(View.VISIBLE);
							// If the failure reply has no msg field, getString throws and the
							// catch below shows the network-error toast instead.
							error_toast_tv.setText(inObj.getString("msg"));
						}
					} catch (JSONException e) {
						prodia.dismiss();
						e.printStackTrace();
						// Unparseable replies reuse the network-error text rather than a separate
						// message.
						ToastUtil.show(CheckPassActivity.this, CheckPassActivity.this.getResources().getString(R.string.network_anomalies));
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(
							CheckPassActivity.this,
							CheckPassActivity.this.getResources()
									.getString(R.string.network_anomalies),
									Toast.LENGTH_LONG).show();
				}
			});

		} catch (Exception e) {
			// Failures before or during sending are only logged, with no message for the user.
			E6Log.printe(TAG, e.getMessage());
		}
	}
	
}
