package com.beldalin.e6yundriver.etms.zxingqrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;

/**
 * 扫二维码，扫到的内容以 "qrcode" 随 RESULT_OK 返回。
 * 摄像头是设备，这里用一个简单的替身代替：不开摄像头，由使用者在输入框里填入码的内容，
 * 确定后按扫到该内容处理。
 */
public class CaptureActivity extends Activity {

	private EditText et_qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		LinearLayout lay_top = (LinearLayout) findViewById(R.id.lay_top);
		lay_top.addView(new Topbuilder(this, "扫一扫").getTopBuilder());
		et_qrcode = (EditText) findViewById(R.id.et_qrcode);
		Button btn_qrcode_sure = (Button) findViewById(R.id.btn_qrcode_sure);
		btn_qrcode_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecode(et_qrcode.getText().toString().trim());
			}
		});
	}

	/**
	 * 扫描结果：为空时提示重扫，否则返回给调用页
	 */
	private void handleDecode(String result) {
		if (TextUtils.isEmpty(result)) {
			ToastUtils.show("扫描失败，请重新扫描");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("qrcode", result);
		setResult(RESULT_OK, intent);
		finish();
	}
}
