/*
 * Activity-based two-button dialog. A caller starts it with the Title, Content, btnCancle and
 * btnSubmit extras and reads back which button was pressed. Either button sets RESULT_OK, with
 * EVENT_TAG set to EVENT_Cancle or EVENT_Submit, and then finishes.
 */
package com.beldalin.e6yundriver.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.StringUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * activiy方式调用弹窗  Dialogactivity:
 * 控件（两个按钮, 一个文字）
 * 参数：Title 标题, Content 内容, btnCancle 左按钮, btnSubmit 右按钮
 */
public class DialogActivtiy extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.btn_submit)
	Button btn_submit;
	@ViewInject(id = R.id.btn_cancle)
	Button btn_cancle;
	@ViewInject(id = R.id.tv_content)
	TextView tv_content;
	@ViewInject(id = R.id.tv_header)
	TextView tv_title;
	private String retClass = "";
	public static String EVENT_TAG = "EVENT_TAG";
	public static String EVENT_Cancle = "EVENT_Cancle";
	/**
	 * Its value differs from its name, so callers should compare against this constant rather than
	 * a literal.
	 */
	public static String EVENT_Submit = "EVENT_RIGTH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdcdialog);
		btn_cancle.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		String title = getIntent().getStringExtra("Title");  //标题
		String content = getIntent().getStringExtra("Content"); //内容
		String btnCancle = getIntent().getStringExtra("btnCancle"); //左按钮
		String btnSubmit = getIntent().getStringExtra("btnSubmit"); //右按钮
		tv_title.setText(title);
		tv_content.setText(content);
		// A label replaces the layout default only when StringUtils.isNull rejects the extra, so a
		// missing extra keeps the layout text.
		if(!StringUtils.isNull(btnCancle)) btn_cancle.setText(btnCancle);
		if(!StringUtils.isNull(btnSubmit)) btn_submit.setText(btnSubmit);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		try {
			// When retClass names a class, the result intent targets it. A ClassNotFoundException
			// skips setResult and finish and leaves the dialog open.
			if (!StringUtils.isNull(retClass)) i.setClass(this, Class.forName(retClass));
			if (v.getId() == R.id.btn_cancle){
				i.putExtra(EVENT_TAG, EVENT_Cancle); //返回参数标记
			}else {
				i.putExtra(EVENT_TAG, EVENT_Submit); //返回参数标记
			}
			setResult(RESULT_OK, i);
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// No setResult runs on this path, so the caller gets RESULT_CANCELED and no EVENT_TAG.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
