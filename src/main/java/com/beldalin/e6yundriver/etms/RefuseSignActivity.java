package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LocBean;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 拒签：填写拒签原因，定位后把拒签作为订单事件上报（firsttype "拒签"），成功后以 RESULT_OK 和 type 9999 返回。
 * 入参 waybillNO、customWaybillNO、planNo。
 */
public class RefuseSignActivity extends Activity {
	private final String TAG = "RefuseSignActivity";

	private String waybillNO;
	private String planNo;
	private EditText et_refuse_reason;
	private Dialog prodia;
	private MyBroadcast receiver;
	private UserSharedPreferences userMsg;
	private UserSharedPreferences uspf_telphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuse_sign);
		ActivityManager.getScreenManager().pushActivity(this);
		userMsg = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		waybillNO = getIntent().getStringExtra("waybillNO");
		planNo = getIntent().getStringExtra("planNo");

		LinearLayout lay_top = (LinearLayout) findViewById(R.id.lay_top);
		lay_top.addView(new Topbuilder(this, "拒签").getTopBuilder());
		TextView tv_waybill_no = (TextView) findViewById(R.id.tv_waybill_no);
		tv_waybill_no.setText("订单号：" + getIntent().getStringExtra("customWaybillNO"));
		et_refuse_reason = (EditText) findViewById(R.id.et_refuse_reason);
		Button btn_refuse_submit = (Button) findViewById(R.id.btn_refuse_submit);
		btn_refuse_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// 定位服务定位后发出此广播，收到后再上报
		receiver = new MyBroadcast();
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
			@Override
			public void onReceiver(Context context, Intent intent) {
				report();
			}
		});
		registerReceiver(receiver, new IntentFilter("com.beldalin.e6yundriver.refuse"));
	}

	/**
	 * 原因不能为空；先定位，定位结果由广播送回
	 */
	private void submit() {
		if ("".equals(et_refuse_reason.getText().toString().trim())) {
			ToastUtils.show("请填写拒签原因");
			return;
		}
		prodia = LoadingDialogUtil.createLoadingDialog(this, "正在提交数据，请稍后...", true);
		prodia.show();
		Intent intent = new Intent(this, BDLocByOneService.class);
		intent.putExtra("type", "refuse");
		startService(intent);
	}

	/**
	 * 以最近一次保存的位置上报拒签事件
	 */
	private void report() {
		LocBean loc = uspf_telphone.getLocBean();
		AjaxParams params = ReqParams.getParams(this);
		params.put("waybillgoodsid", "");
		params.put("waybillno", waybillNO);
		params.put("planno", planNo);
		params.put("type", "1");
		params.put("firsttype", "拒签");
		params.put("secondtype", "");
		params.put("remark", et_refuse_reason.getText().toString().trim());
		params.put("lon", loc.getLon());
		params.put("lat", loc.getLat());
		params.put("address", loc.getAdress());
		HttpUtils.getSSLFinalClinet().post(YunDaoleUrlHelper.getReportTransportEvent(), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				LoadingDialogUtil.close(prodia);
				LogUtil.printd(TAG, t);
				try {
					JSONObject jo = new JSONObject(t);
					if (jo.getInt("status") == 1) {
						ToastUtils.show("拒签成功");
						// 调用方从结果里读 type：9999 回到"全部"页
						setResult(RESULT_OK, new Intent().putExtra("type", 9999));
						finish();
					} else {
						ToastUtils.show(jo.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show("提交结果未知，请稍后刷新订单确认");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				LoadingDialogUtil.close(prodia);
				ToastUtils.show(getResources().getString(R.string.network_anomalies));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		ActivityManager.getScreenManager().popActivity(this);
	}
}
