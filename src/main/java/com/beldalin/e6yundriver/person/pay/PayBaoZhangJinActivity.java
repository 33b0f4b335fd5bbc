/*
 * Shows a deposit amount passed in by the caller and, on pay, asks the server to create a payment
 * order for a bill, then hands the returned prepay data to the WeChat Open SDK as a signed PayReq.
 * start packs billNo, money and djqid into the intent; initView and initData read them back and
 * register the SDK app id, and onClick checks that the client is installed before pay runs. The
 * server reply is XML flattened by xml2map into tag-to-text pairs, and the screen closes itself
 * when a PAY_SUCCESS broadcast arrives.
 */
package com.beldalin.e6yundriver.person.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.wxapi.util.Constants;
import com.beldalin.e6yundriver.wxapi.util.Signature;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PayBaoZhangJinActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.relative_back)
    private RelativeLayout  relative_back;

    @ViewInject(R.id.tv_baozhangjin)
    private TextView        tv_baozhangjin;

    @ViewInject(R.id.btn_pay)
    private Button          btn_pay;

    /**
     * uspf_telphone is opened with the phone number read from uspf, so uspf must be created first,
     * as initData does.
     */
    private UserSharedPreferences uspf, uspf_telphone;

    private Activity        mActivity;

    private IWXAPI          api;

    private BroadcastReceiver mBroadcast;

    /**
     * djqid travels as an int; pay reads it back with a default of 0 when absent.
     */
    public static void start(Context context, String billNo, String money, int djqid) {
        Intent intent = new Intent(context, PayBaoZhangJinActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("billNo", billNo);
        intent.putExtra("djqid", djqid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bao_zhang_jin);
        ViewUtils.inject(this);
        mActivity = this;
        initView();
        initData();

        // Registered here and removed in onDestroy; a PAY_SUCCESS broadcast closes this screen.
        mBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("PAY_SUCCESS".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        registerReceiver(mBroadcast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver stays registered after
        // the activity is gone.
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
        super.onDestroy();
    }

    private void initView() {
        relative_back.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        // A missing money extra shows as the text null after the currency sign.
        tv_baozhangjin.setText("¥" + getIntent().getStringExtra("money"));
    }

    private void initData() {
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        // api is created and registered here, and onClick dereferences it, so initData has to run
        // before any click.
        api = WXAPIFactory.createWXAPI(mActivity, Constants.appId, true);
        api.registerApp(Constants.appId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Returns before pay, so no request is sent when the client is missing.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.show("未安装微信，请安装后支付");
                    return;
                }
                pay();
                break;
            case R.id.relative_back:
                finish();
                break;
        }
    }

    private void pay() {
        // The dialog is dismissed on every exit: in the finally of onSuccess and in onFailure.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "正在发起支付，请稍后...", false);
        dialog.show();
        String url = UrlBean.getBaseUrl() + "/Pay/PayOrderSecurity";
        AjaxParams params = ReqParams.getParams(mActivity);
        params.put("bNo", getIntent().getStringExtra("billNo"));
        // Sent as a decimal string, e.g. 12 becomes "12", or "0" when no coupon id was passed.
        params.put("redid", getIntent().getIntExtra("djqid", 0) + "");
        HttpUtils.getSSLFinalClinet().post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtil.printd("paybaozhangjinactivity", t);
                try {
                    // xml2map returns null when parsing fails; map.get then throws, and the catch
                    // below shows the generic failure toast.
                    Map<String, String> map = xml2map(t);
                    // Checked in two stages: a non-SUCCESS return_code shows return_msg, a
                    // non-SUCCESS result_code shows err_code_des; either returns early, and
                    // finally still dismisses the dialog.
                    String code = map.get("return_code");
                    if (!"SUCCESS".equals(code)) {
                        ToastUtils.show(map.get("return_msg"));
                        return;
                    }

                    code = map.get("result_code");
                    if (!"SUCCESS".equals(code)) {
                        ToastUtils.show(map.get("err_code_des"));
                        return;
                    }

                    // The mere presence of result_notin_weixin, whatever its text, means no client
                    // payment is launched: the message is shown and the screen closes.
                    if (map.containsKey("result_notin_weixin")) {
                        ToastUtils.show(map.get("return_msg"));
                        finish();
                    } else {
                        // Every PayReq field except packageValue and timeStamp comes from the
                        // reply; the fixed package string must equal the value signed below.
                        PayReq req = new PayReq();
                        req.appId = map.get("appid");
                        req.partnerId = map.get("mch_id");
                        req.prepayId = map.get("prepay_id");
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = map.get("nonce_str");
                        req.timeStamp = String.valueOf(System.currentTimeMillis() / 10L);

                        // The sign map repeats the request fields under the lowercase keys
                        // noncestr, partnerid, prepayid and timestamp, reusing req.timeStamp so
                        // the signed and sent timestamps are identical.
                        Map<String, String> signMap = new HashMap<String, String>();
                        signMap.put("appid", map.get("appid"));
                        signMap.put("package", "Sign=WXPay");
                        signMap.put("noncestr", map.get("nonce_str"));
                        signMap.put("partnerid", map.get("mch_id"));
                        signMap.put("prepayid", map.get("prepay_id"));
                        signMap.put("timestamp", req.timeStamp);
                        String s = Signature.getSign(signMap);
                        req.sign = s;

                        // The screen stays open after sendReq and closes only through the
                        // PAY_SUCCESS broadcast or the back button.
                        api.sendReq(req);
                    }
                } catch (Exception e) {
                    LogUtil.printd("paybaozhangjinactivity", String.valueOf(e));
                    ToastUtils.show("发起支付失败，请稍后重试");
                } finally {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                dialog.dismiss();
                ToastUtils.show("网络异常！");
            }
        });
    }

    /**
     * Flattens XML into a map from element name to text, ignoring nesting and attributes:
     * <xml><a>1</a><b>2</b></xml> gives {a=1, b=2}, the root getting no entry because it holds no
     * direct text.
     */
    private Map<String, String> xml2map(String xml) {
        try {
            Map<String, String> xmlMap = new HashMap<String, String>();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            // An empty name means outside any element, so text after an end tag, such as
            // whitespace between siblings, is dropped.
            String curNode = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    curNode = xpp.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    curNode = "";
                } else if (eventType == XmlPullParser.TEXT && !"".equals(curNode)) {
                    // A later element with the same name overwrites the earlier entry.
                    xmlMap.put(curNode, xpp.getText());
                }

                eventType = xpp.next();
            }

            return xmlMap;
        } catch (Exception e) {
            // ignore
        }
        // null, not an empty map, signals any parse failure to the caller.
        return null;
    }

}
