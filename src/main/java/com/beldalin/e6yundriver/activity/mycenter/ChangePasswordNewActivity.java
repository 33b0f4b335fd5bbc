/*
 * Sets a new password once the old password or a code has been checked: init reads the check type,
 * the old password or code, and the phone number from the starting intent. It also enables the
 * submit button only while the new password has at least six characters. change sends all of these
 * as encrypted JSON to the SetNewPassword endpoint. A reply with status "1" logs out of the chat
 * manager, opens the logon screen and finishes this screen. Any other reply, an unparseable reply
 * or a network failure shows a toast and leaves the screen open. onCheck switches the field
 * between masked and plain text.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.easemob.chat.EMChatManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordNewActivity extends BaseFinalActivity {

	/**
	 * Built once per instance from the shared server base address; change posts every request
	 * here.
	 */
	private final String urlPrex = UrlBean.getUrlEtms() + "/SetNewPassword";

	/**
	 * Used only when change logs an exception thrown while building or sending the request.
	 */
	private final String TAG = "ChangePasswordActivity";
	private Dialog prodia;
	private UserMsgSharedPreference userMsg;

	// 验证类型
	private int validtype;
	// 验证密码或验证码
	private String pwdorcode;
	// 电话号码
	private String phonenum;

	/**
	 * Stays empty if the package lookup in init fails, and change then sends an empty version.
	 */
	private String localVersion = "";

	/**
	 * afinal binds the view by id and routes clicks to the method with this exact name, so
	 * renaming back, change or onCheck silently stops the click.
	 */
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;

	@ViewInject(click = "change", id = R.id.change_btn)
	Button change_btn;

	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	@ViewInject(id = R.id.new_pass_edit)
	EditText new_pass_edit;
	@ViewInject(click = "onCheck", id = R.id.img_visible)
	private ImageView img_visible;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenew_password);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	private void init() {
		// Defaults to 0 if the caller gave no validtype; the two strings are null when their
		// extras are missing.
		validtype = getIntent().getIntExtra("validtype", 0);
		pwdorcode = getIntent().getStringExtra("pwdorcode");
		phonenum = getIntent().getStringExtra("phonenum");
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_tag.setText("修改密码");
		userMsg = new UserMsgSharedPreference(ChangePasswordNewActivity.this);

		new_pass_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The empty check is already covered by the length test: "abc12" (5 chars) keeps
				// the button disabled, "abc123" enables it.
				if (("").equals(s.toString())
						|| s.toString().length() < 6 ) {
					change_btn.setEnabled(false);
					change_btn.setBackgroundResource(R.drawable.fill_content_grey);
					change_btn.setTextColor(getResources().getColor(
							R.color.common_disable_text_color));
				} else {
					change_btn.setEnabled(true);
					change_btn.setBackgroundResource(R.drawable.btn_selector);
					change_btn.setTextColor(getResources().getColor(
							R.color.excute_waybillno_text));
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
		});
	}

	public void back(View v) {
		onBackPressed();
	}

	public void change(View v) {

		try {
			JSONObject obj = new JSONObject();

			// An empty stored user id is sent as "0", so the request always has a user id.
			String userId = userMsg.getUserId();
			if ("".equals(userId)) {
				userId = "0";
			}
			obj.put("userid", userId);
			obj.put("drivercode", phonenum);
			obj.put("validtype", validtype);
			obj.put("pwdorcode", pwdorcode);
			obj.put("newpwd", new_pass_edit.getText().toString());
			obj.put("version", localVersion);

			// The whole JSON payload travels as one encrypted value in the sid parameter; in form
			// encoding a raw '+' means a space, hence the replacement.
			String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);

			// The dialog is shown before the post, and every callback path below dismisses it.
			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(
					ChangePasswordNewActivity.this, "正在修改密码，请稍候...", true);
			prodia.show();

			FinalHttp fh = new FinalHttp();
			fh.post(urlPrex, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					E6Log.printd("data:", t);
					try {
						prodia.dismiss();
						JSONObject inObj = new JSONObject(t);
						// Both a missing status and any value other than "1" count as failure;
						// org.json getString also turns a numeric 1 into "1".
						if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
							ToastUtil.show(ChangePasswordNewActivity.this, "密码修改成功");
							/*
							 * 修改密码成功，自动退出，跳转至登录界面
							 */
							EMChatManager.getInstance().logout();
							// The logon screen gets type 1 in its extras, and finish removes this
							// screen so Back does not return to it.
							Intent intent = new Intent(ChangePasswordNewActivity.this, LogonActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.show(ChangePasswordNewActivity.this, "密码修改失败");
						}
					} catch (JSONException e) {
						// Reached when the reply is not valid JSON; it is treated like a rejected
						// change.
						prodia.dismiss();
						e.printStackTrace();
						ToastUtil.show(ChangePasswordNewActivity.this, "密码修改失败");
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(
							ChangePasswordNewActivity.this,
							ChangePasswordNewActivity.this.getResources()
									.getString(R.string.network_anomalies),
							Toast.LENGTH_LONG).show();
				}
			});

		} catch (Exception e) {
			// Errors here happen before or during sending, so only a log line is written and the
			// user sees no message.
			E6Log.printe(TAG, e.getMessage());
		}
	}
/**
 * 点击查看切换
 */
	public void onCheck(View v){
		// Compares against the shared singleton instance; any state other than plain text,
		// including the layout's starting one, is treated as masked and switched to plain.
		if(new_pass_edit.getTransformationMethod()==HideReturnsTransformationMethod.getInstance()){
			img_visible.setImageResource(R.drawable.login_switchoff);
			//隐藏密码
			new_pass_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			img_visible.setImageResource(R.drawable.login_switchon);
			//显示密码
			new_pass_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		//切换后将EditText光标置于末尾
		HdcUtil.setEdiTextSection(new_pass_edit);
	}

}
