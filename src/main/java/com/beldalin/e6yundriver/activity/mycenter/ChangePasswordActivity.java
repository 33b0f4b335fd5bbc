/*
 * Changes the account password in two stages. change first checks locally that the new password is
 * not empty and that both new-password fields match, showing any problem in error_toast_tv. Only
 * then does it post the encrypted user id, old password and new password to UpdPassWordAjax. On
 * status 1 it opens LogonActivity with type 1 in the extras and finishes this screen. Server
 * errors and unreadable replies reuse error_toast_tv, while network failures show a toast.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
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
import com.beldalin.e6yundriver.activity.LogonActivity;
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

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	@ViewInject(id = R.id.error_toast_tv)
	TextView error_toast_tv;

	@ViewInject(id = R.id.old_pass_edit)
	EditText old_pass_edit;

	@ViewInject(id = R.id.new_pass_edit1)
	EditText new_pass_edit1;

	@ViewInject(id = R.id.new_pass_edit2)
	EditText new_pass_edit2;

	@ViewInject(id = R.id.change_btn, click = "change")
	Button change_btn;

	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;

	private UserMsgSharedPreference userMsg;
	/**
	 * Tag used when a failure while building the request is logged.
	 */
	private final String TAG = ChangePasswordActivity.class.getSimpleName();
	private final String urlPrex = UrlBean.getUrlEtms() + "/UpdPassWordAjax";
	private Dialog prodia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	private void init() {
		tv_tag.setText("修改密码");
		userMsg = new UserMsgSharedPreference(this);
		// Only the old-password field drives the button, so the new-password checks happen when
		// change runs, not while typing.
		old_pass_edit.addTextChangedListener(new TextWatcher() {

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
				if ("".equals(s.toString())) {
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

		});
	}

	public void back(View v) {
		onBackPressed();
	}

	public void change(View v) {
		String newPassword = new_pass_edit1.getText().toString();
		String confirmPassword = new_pass_edit2.getText().toString();

		// The empty check comes first, so with both new fields empty the message is the
		// empty-password one, not a mismatch.
		if ("".equals(newPassword)) {
			error_toast_tv.setVisibility(View.VISIBLE);
			error_toast_tv.setText("新密码为空");
		} else {
			error_toast_tv.setVisibility(View.GONE);
			// Example: new abc and confirm abd fail here and nothing is sent. Each pass through
			// change hides the label first, so only the current error shows.
			if (!newPassword.equals(confirmPassword)) {
				error_toast_tv.setVisibility(View.VISIBLE);
				error_toast_tv.setText("两次输入不一致！");
			} else {
				error_toast_tv.setVisibility(View.GONE);
				try {
					JSONObject obj = new JSONObject();
					obj.put("userid", userMsg.getUserId());
					obj.put("oldpw", old_pass_edit.getText().toString());
					// confirmPassword equals newPassword at this point, so either could be sent.
					obj.put("newpw", confirmPassword);
					// Percent-escaping '+' keeps the encrypted value intact through form decoding
					// on the server.
					String instr = new DES3().encrypt(obj.toString()).replace(
							"+", "%2B");
					AjaxParams params = new AjaxParams();
					params.put("sid", instr);
					prodia = ProgressDialogLoadingBuilder.createLoadingDialog(
							ChangePasswordActivity.this, "正在修改密码，请稍候...", true);
					prodia.show();
					FinalHttp fh = new FinalHttp();
					fh.post(urlPrex, params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							E6Log.printd("data:", t);
							try {
								// The dialog is dismissed before parsing so it closes even when
								// the reply is not valid JSON; the catch dismisses again for that
								// path.
								prodia.dismiss();
								JSONObject inObj = new JSONObject(t);
								if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
									error_toast_tv.setVisibility(View.GONE);
									ToastUtil.show(ChangePasswordActivity.this, "密码修改成功");
									// After a successful change the user is sent to the logon
									// screen, with an int extra named type set to 1.
									Intent intent = new Intent(ChangePasswordActivity.this,LogonActivity.class);
									Bundle bundle=new Bundle();
									bundle.putInt("type", 1);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else {
									// A status other than 1, or a missing one, shows the server's
									// msg in the inline label rather than a toast.
									error_toast_tv.setVisibility(View.VISIBLE);
									error_toast_tv.setText(inObj.getString("msg"));
								}
							} catch (JSONException e) {
								prodia.dismiss();
								e.printStackTrace();
								error_toast_tv.setVisibility(View.VISIBLE);
								error_toast_tv.setText(getResources().getString(R.string.network_anomalies));
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							prodia.dismiss();
							Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e1) {
					E6Log.printe(TAG, e1.getMessage());
				}
			}
		}
	}
}
