/*
 * Lets the user type feedback and posts it to the SaveFeedBack endpoint. A text watcher keeps a
 * count label up to date and enables the commit button only for text that is not blank. The click
 * handler either closes the screen or sends the text as rmk along with the shared request
 * parameters. A reply whose s is 1 shows a success toast and closes the screen; other replies show
 * the server's m message or a fallback, and a failed request shows an error toast.
 */
package com.beldalin.e6yundriver.person;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends FinalActivity implements View.OnClickListener{
	
	/**
	 * Built from the URL prefix once, when the activity is created.
	 */
	private final String URL_SAVE_FEEDBACK = YunDaoleUrlHelper.getUrlPrex() + "/SaveFeedBack";
	@ViewInject(id=R.id.et_activity_feedback)
	private EditText etFeedback;
	@ViewInject(id=R.id.tv_activity_feedback_chat_num_indicator)
	private TextView tvIndicator;
	@ViewInject(click="onClick",id=R.id.btn_comfirm)
	private Button btnCommit;
	@ViewInject(click="onClick",id=R.id.linear_back)
	private LinearLayout linear_back;
	@ViewInject(id=R.id.tv_center)
	private TextView tv_center;
	// 最多反馈80个字
	private final int MAX_CHAT_COUNT = 80;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// 设置标题
		tv_center.setText(R.string.str_person_suggest);
		etFeedback.addTextChangedListener(mTextWatcher);
		tvIndicator.setText(0 + "/" + MAX_CHAT_COUNT);
		// 发送按钮
		btnCommit.setText(getResources().getString(R.string.commit));
		// Starts disabled because the field starts empty; the watcher enables it once text is
		// entered.
		btnCommit.setEnabled(false);
		ActivityManager.getScreenManager().pushActivity(this);
	}
	
	/**
	 * 提交意见反馈
	 */
	private void commitFeedback(){
		String feedbackTxt = etFeedback.getText().toString();
		
		FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		// rmk is added on top of the shared parameters from ReqParams.
		AjaxParams params = ReqParams.getParams(this);
		params.put("rmk", feedbackTxt);
		
		finalHttp.post(URL_SAVE_FEEDBACK, params, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				ToastUtils.show(R.string.server_error);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject object = new JSONObject(result);
					// optInt gives 0 when s is missing, so such a reply counts as failure, while a
					// string "1" still counts as success.
					if (object.optInt("s") == 1) {
						ToastUtils.show(R.string.commit_finish);
						finish();
					} else {
						// Shows the server's m text when present and the generic failure text
						// otherwise.
						ToastUtils.show(object.optString("m", getString(R.string.opt_failed)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON ends up here.
					ToastUtils.show(R.string.opt_failed);
				}
			}
			
		});
		
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if ("".equals(etFeedback.getText().toString().trim()))
			{
				btnCommit.setEnabled(false);
			} else {
				btnCommit.setEnabled(true);
			}
			// The last setEnabled decides the button state. Only text that is not blank enables
			// commit. Length counts chars, so "你好" shows 2/80.
			int currentCount = etFeedback.getText().toString().length();
			tvIndicator.setText(currentCount + "/" + MAX_CHAT_COUNT);
			btnCommit.setEnabled(etFeedback.getText().toString().trim().length() > 0);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
    protected void onDestroy() {
            super.onDestroy();
    		ActivityManager.getScreenManager().popActivity(this);
    }

	@Override
	public void onClick(View v) {
		// Both the back row and the commit button are bound to this method through their
		// @ViewInject click attributes.
		if(v.getId() == R.id.linear_back)
		{
			finish();
		} else if (v.getId() == R.id.btn_comfirm)
		{
			commitFeedback();
		}
	}
}
