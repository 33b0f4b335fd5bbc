/*
 * Lets the driver change the stored name. init pre-fills the field from UserMsgSharedPreference
 * and keeps the button disabled while the text is empty or still equals that stored name. change
 * encrypts the user id and new name with DES3 and posts them as the sid field to UpdateDriverInfo.
 * On status 1 it writes the new name back to the preferences and returns it to the caller through
 * setResult before finishing. Other statuses go to UpdateUtil.needUpdate and then show the
 * server's msg.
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
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改姓名
 */
public class ChangeNicknameActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	@ViewInject(id = R.id.new_nick_edit)
	EditText new_nick_edit;

	@ViewInject(id = R.id.change_btn, click = "change")
	Button change_btn;

	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;

	private UserMsgSharedPreference userMsg;
	private final String TAG = "ChangeNickActivity";
	private final String urlPrex = UrlBean.getUrlEtms() + "/UpdateDriverInfo";

	/**
	 * Holds the name as loaded at start, which the watcher compares against. It is not refreshed
	 * after a successful change because the screen finishes then.
	 */
	private String nickName = "";
	private Dialog prodia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	/**
	 * void
	 * <p>
	 * Method : init
	 * <p>
	 * Description :初始化数据
	 */
	private void init() {
		tv_tag.setText("修改姓名");
		userMsg = new UserMsgSharedPreference(this);
		nickName = userMsg.getNickName();
		// The text is set before the watcher is attached, so pre-filling does not fire it, and the
		// button keeps its layout state until the user edits.
		new_nick_edit.setText(nickName);
		// Puts the cursor after the last character; for a stored name of 4 characters the
		// selection index is 4.
		new_nick_edit.setSelection(nickName.length());
		new_nick_edit.addTextChangedListener(new TextWatcher() {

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
				// Example: with the stored name Li, typing Lin enables the button, and deleting
				// back to Li disables it again.
				if ("".equals(s.toString()) || nickName.equals(s.toString())) {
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
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userMsg.getUserId());
			obj.put("username", new_nick_edit.getText().toString());
			String instr = new DES3().encrypt(obj.toString())
					.replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this,
					"正在修改姓名，请稍候...", true);
			prodia.show();
			FinalHttp fh = new FinalHttp();

			fh.post(urlPrex, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					E6Log.printd("data:", t);
					prodia.dismiss();
					try {
						JSONObject inObj = new JSONObject(t);
						if (inObj.has("status")
								&& "1".equals(inObj.getString("status"))) {
							ToastUtil.show(ChangeNicknameActivity.this,"姓名修改成功");
							// The preference is updated only after the server confirms, so a
							// failed request leaves the local name unchanged.
							userMsg.setNickName(new_nick_edit.getText().toString());
							Intent in = new Intent();
							// When RESULT_OK arrives, the caller can read success=1 and the new
							// nickname from the result intent.
							in.putExtra("success", 1);
							in.putExtra("nickname", new_nick_edit.getText().toString());
							setResult(RESULT_OK, in);  
							finish();
						} else {
							UpdateUtil.needUpdate(ChangeNicknameActivity.this, inObj);
							ToastUtil.show(ChangeNicknameActivity.this,inObj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ChangeNicknameActivity.this,"姓名修改失败");
					}
				}

				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(
							ChangeNicknameActivity.this,
							getResources().getString(
									R.string.network_anomalies),
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e1) {
			E6Log.printe(TAG, e1.getMessage());
		}
	}
}
