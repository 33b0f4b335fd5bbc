/*
 * Collects free-text feedback and an optional phone or mail contact, and posts them to the
 * FeedbackInfo endpoint. init reads the app's versionCode and makes the submit button follow the
 * advice text. submit packs version, user id, advice and contact into JSON, encrypts it with DES3
 * and sends it as the single sid form field. The loading dialog held in prodia is shown before the
 * post and dismissed in both callbacks, and the screen closes only when the server answers status
 * 1.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.app.Dialog;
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

/**
 * 意见反馈页面
 */
public class AdviseActivity extends BaseFinalActivity {
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	@ViewInject(id = R.id.advise_edit)
	EditText advise_edit;

	@ViewInject(id = R.id.phone_or_mail_edit)
	EditText phone_or_mail_edit;

	@ViewInject(id = R.id.submit_btn, click = "submit")
	Button submit_btn;

	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;

	private UserMsgSharedPreference userMsg;
	private final String TAG = "ChangeNickActivity";
	/**
	 * Full endpoint address, built once per instance from UrlBean's base URL.
	 */
	private final String urlPrex = UrlBean.getUrlEtms() + "/FeedbackInfo";
	/**
	 * Stays empty if the package lookup fails, and is then sent as an empty version.
	 */
	private String localVersion = "";
	private Dialog prodia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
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
		tv_tag.setText("意见反馈");
		userMsg = new UserMsgSharedPreference(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The button starts in whatever state the layout gives it. This watcher only updates it
		// after the first edit, greying and disabling it while the advice is empty.
		advise_edit.addTextChangedListener(new TextWatcher() {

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
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundResource(R.drawable.fill_content_grey);
					submit_btn.setTextColor(getResources().getColor(
							R.color.common_disable_text_color));
				} else {
					submit_btn.setEnabled(true);
					submit_btn.setBackgroundResource(R.drawable.btn_selector);
					submit_btn.setTextColor(getResources().getColor(
							R.color.excute_waybillno_text));
				}
			}

		});
	}

	public void back(View v) {
		onBackPressed();
	}

	public void submit(View v) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("version", localVersion);
			obj.put("userid", userMsg.getUserId());
			obj.put("advice", advise_edit.getText().toString());
			String str=phone_or_mail_edit.getText().toString();
			// An empty contact is sent as an empty tel string rather than left out, so the JSON
			// carries all four keys.
			if (str==null||"".equals(str)) {
				obj.put("tel", "");
			}else {
				obj.put("tel", str);
			}
			
			// A '+' in the encrypted text is percent-escaped so that form decoding on the server
			// does not turn it into a space.
			String instr = new DES3().encrypt(obj.toString())
					.replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this,
					"正在提交意见，请稍候...", true);
			prodia.show();
			FinalHttp fh = new FinalHttp();

			fh.post(urlPrex, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					E6Log.printd("data:", t);
					prodia.dismiss();
					try {
						JSONObject inObj = new JSONObject(t);
						// Any other status, including a missing one, shows the server's msg. A
						// reply that is not JSON or has no msg falls into the catch and shows a
						// generic failure toast.
						if (inObj.has("status")
								&& "1".equals(inObj.getString("status"))) {
							ToastUtil.show(AdviseActivity.this,"意见反馈成功");
							AdviseActivity.this.finish();
						} else {
							ToastUtil.show(AdviseActivity.this,inObj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(AdviseActivity.this,"意见反馈失败，请稍后重试");
					}
				}

				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(
							AdviseActivity.this,
							getResources().getString(
									R.string.network_anomalies),
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e1) {
			// Errors while building or encrypting the request are only logged, so in that case the
			// user sees no message and no dialog.
			E6Log.printe(TAG, e1.getMessage());
		}
	}
}
