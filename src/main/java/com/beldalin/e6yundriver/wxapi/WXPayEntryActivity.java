/*
 * Receives the WeChat SDK's result after a payment and acts on it. The SDK object is created in
 * onCreate and handed each incoming intent, both from onCreate and from onNewIntent, and it
 * dispatches results back into onResp. On success it opens the bill detail screen for the stored
 * pending bill number, broadcasts PAY_SUCCESS and closes. Failure or cancellation shows a toast
 * and closes.
 */
package com.beldalin.e6yundriver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.person.MyBillDetailActivity;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxpay_entry);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so later getIntent calls see the newest callback rather than
		// the one that first started the activity.
		setIntent(intent);

		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled. For any other response type, and for error codes
		// other than the three below, nothing happens and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(!TextUtils.isEmpty(ConfigInfoSP.getInstance().getToPayBillNo())) {
					Intent intent = new Intent(this, MyBillDetailActivity.class);
					intent.putExtra("billNo", ConfigInfoSP.getInstance().getToPayBillNo());
					intent.putExtra("fromPay", "1");
					startActivity(intent);
				}
				sendBroadcast(new Intent("PAY_SUCCESS"));
				finish();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				finish();
				ToastUtils.show("支付失败，请联系客服！");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ToastUtils.show("你已取消支付");
				finish();
				break;
			default:
				break;
			}
		}
	}
}
