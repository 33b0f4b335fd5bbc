/*
 * Shows one bill waiting to be paid, with a countdown to its expiry, an optional coupon and an
 * agreement toggle that controls the pay button. The bill number comes from start() or
 * onNewIntent. On every onResume, getBillInfo reloads the DES-encrypted bill details, fills the
 * views, stores the sdpost amount in baozhangMoney and restarts the TimerCount countdown. Choosing
 * a coupon goes through CheckDaijinquanActivity, whose result updates money and djqid. Paying
 * subtracts the coupon from baozhangMoney and passes the net amount, the bill number and the
 * coupon id to PayBaoZhangJinActivity before this page closes.
 */
package com.beldalin.e6yundriver.person.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.e6.hdcdes.DesUtil;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @ClassName CurrentBillActivity
 * @Description 当前待支付订单页面
 */
public class CurrentBillActivity extends FinalActivity implements View.OnClickListener {

    /**
     * Request code that links onActivityResult to the coupon picker started from daijinquan_lay.
     */
    private static final int TO_CHECK_DJQ = 1;
    private UserSharedPreferences uspf;
    private UserSharedPreferences uspf_telphone;
    private String billNo;
    private Activity mActivity;
    /**
     * Holds at most one countdown: it is cancelled before each reload replaces it and again in
     * onDestroy.
     */
    private TimerCount mTimer;
    /**
     * Set from "sdpost" by getBillInfo; btn_pay parses it as a BigDecimal, so paying relies on a
     * bill load having succeeded first.
     */
    private String baozhangMoney;
    /**
     * Coupon amount returned by the picker: "0" means none chosen, "-1" means none available and
     * counts as 0 when paying, and any other value is subtracted from baozhangMoney.
     */
    private String money = "0";
    /**
     * 0 means no coupon; the id is passed both to the picker, to mark the current row, and to the
     * payment page.
     */
    private int djqid = 0;

    @ViewInject(R.id.relative_back)
    private RelativeLayout relative_back;

    @ViewInject(R.id.tv_corp_name)
    private TextView tv_corp_name;

    @ViewInject(R.id.tv_from)
    private TextView tv_from;

    @ViewInject(R.id.tv_to)
    private TextView tv_to;

    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;

    @ViewInject(R.id.tv_goods_info)
    private TextView tv_goods_info;

    @ViewInject(R.id.tv_left_minutes)
    private TextView tv_left_minutes;

    @ViewInject(R.id.tv_left_seconds)
    private TextView tv_left_seconds;

    @ViewInject(R.id.linear_hide_or_show)
    private LinearLayout linear_hide_or_show;

    @ViewInject(R.id.tv_hide_or_show)
    private TextView tv_hide_or_show;

    @ViewInject(R.id.img_hide_or_show)
    private ImageView img_hide_or_show;

    @ViewInject(R.id.img_isAgree)
    private ImageView img_isAgree;

    @ViewInject(R.id.linear_xieyi)
    private LinearLayout linear_xieyi;

    @ViewInject(R.id.btn_pay)
    private Button btn_pay;

    @ViewInject(R.id.tv_baozhangxieyi)
    private TextView tv_baozhangxieyi;

    @ViewInject(R.id.linear_bill_detail)
    private LinearLayout linear_bill_detail;

    @ViewInject(R.id.tv_daijinquan)
    private TextView tv_daijinquan;

    @ViewInject(R.id.daijinquan_lay)
    private LinearLayout daijinquan_lay;


    @ViewInject(R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;

    @ViewInject(R.id.tv_loading_failed_refresh)
    private TextView tv_loading_failed_refresh;

    @ViewInject(R.id.sc_data)
    private ScrollView sc_data;

    @ViewInject(R.id.tv_baozhangjin)
    private TextView tv_baozhangjin;

    /**
     * ----------------------------------------URL区域---------------------------------------------
     */
    private String URL_BILL_DETAIL_INFO = UrlBean.getUrlPrex() + "/GetGoodSourceDetialASCII";

    /**
     * Callers pass the bill number here; initData later reads it from the intent.
     */
    public static void start(Context context, String billNo) {
        Intent mIntent = new Intent(context, CurrentBillActivity.class);
        mIntent.putExtra("billNo", billNo);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_bill);
        ActivityManager.getScreenManager().pushActivity(this);
        // View injection must run before initView, which calls methods on the injected views.
        ViewUtils.inject(this);
        mActivity = CurrentBillActivity.this;
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        // This runs on every resume, including the return from the coupon picker and the resume
        // after onNewIntent, so the details and countdown are refreshed each time.
        getBillInfo();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps the old extras; the new number takes effect
        // through the getBillInfo call that onResume makes next.
        billNo = intent.getStringExtra("billNo");
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getScreenManager().popActivity(this);
        // The timer is cancelled so that no tick or finish callback writes to views after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        relative_back.setOnClickListener(this);
        linear_hide_or_show.setOnClickListener(this);
        img_isAgree.setOnClickListener(this);
        linear_xieyi.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        tv_baozhangxieyi.setOnClickListener(this);
        tv_loading_failed_refresh.setOnClickListener(this);
        daijinquan_lay.setOnClickListener(this);

        String str = tv_baozhangxieyi.getText().toString().trim();
        SpannableString ss = new SpannableString(str);
        // Colours the last five characters of the agreement text; the text must be at least five
        // characters long or setSpan throws. For a 12-character text the span covers 7 to 12.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), str.length() - 5, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_baozhangxieyi.setText(ss);
    }

    /**
     * @return void
     * @Title: initData
     * @Description: 数据初始化
     */
    private void initData() {
        billNo = getIntent().getStringExtra("billNo");
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
    }

    /**
     * 获取订单详情
     */
    private void getBillInfo() {
        // When offline, no request is sent: the string event is posted on EventBus and the failure
        // panel with its refresh button is shown instead.
        if (!NetworkUtil.isNetworkOk()) {
            EventBus.getDefault().post("NET_STATE_CHANGED");
            linear_loading_failed.setVisibility(View.VISIBLE);
            sc_data.setVisibility(View.GONE);
            return;
        }
        AjaxParams params = ReqParams.getParams(mActivity);
        params.put("sourceid", billNo);
        params.put("tp", "3");

        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.str_loading), false);
        dialog.show();
        HttpUtils.getSSLFinalClinet().post(URL_BILL_DETAIL_INFO, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    // The response body is DES-decrypted before JSON parsing; a failure to decrypt
                    // or parse lands in the catch below, which shows the data-error panel.
                    JSONObject object = JSON.parseObject(DesUtil.decrypt(t));
                    // "1" fills the page, "0" shows the failure panel, and "2" opens InvaliDailog
                    // with the "auth" value; any other status only dismisses the dialog.
                    if ("1".equals(object.getString("s"))) {
                        if (!StringUtils.isNull(object.getString("da"))) {
                            JSONObject item = object.getJSONObject("da");
                            tv_from.setText(item.getString("fc"));
                            tv_to.setText(item.getString("tc"));
                            tv_price.setText(item.getString("prc"));
                            tv_start_time.setText(item.getString("dtm"));
                            String goodsInfoStr = item.getString("gsinfo");
                            if (!StringUtils.isNull(goodsInfoStr)) {
                                tv_goods_info.setText(goodsInfoStr);
                            } else {
                                tv_goods_info.setText("无");
                            }
                            tv_corp_name.setText(item.getString("cpna"));

                            // 保障金金额
                            baozhangMoney = item.getString("sdpost");
                            tv_baozhangjin.setText(baozhangMoney + "元");

                            // The countdown treats "ltm" as milliseconds remaining. A value of "0"
                            // or an empty value shows the expiry toast and starts no timer, so the
                            // minute and second views keep their previous text; a non-numeric
                            // value throws into the data-error path.
                            if (!StringUtils.isNull(item.getString("ltm"))) {
                                if (Long.parseLong(item.getString("ltm")) == 0) {
                                    ToastUtils.show("订单已过期！");
                                } else {
                                    // The previous timer is cancelled first so that two countdowns
                                    // never write to the same views after a reload.
                                    if (mTimer != null) {
                                        mTimer.cancel();
                                    }
                                    mTimer = new TimerCount(Long.parseLong(item.getString("ltm")), 1000);
                                    mTimer.start();
                                }
                            } else {
                                ToastUtils.show("订单已过期！");
                            }

                            linear_loading_failed.setVisibility(View.GONE);
                            sc_data.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.show("暂无运单详情");
                        }
                    } else if ("0".equals(object.getString("s"))) {
                        linear_loading_failed.setVisibility(View.VISIBLE);
                        sc_data.setVisibility(View.GONE);
                    } else if ("2".equals(object.getString("s"))) {
                        InvaliDailog.show(mActivity, object.getString("auth"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(R.string.data_error);
                    linear_loading_failed.setVisibility(View.VISIBLE);
                    sc_data.setVisibility(View.GONE);
                } finally {
                    // Runs on every success-path outcome, including exceptions, so the loading
                    // dialog never stays open.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                linear_loading_failed.setVisibility(View.VISIBLE);
                sc_data.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
    }

    /**
     * 将剩余毫秒数显示为两位的分和秒
     */
    private void formatTime(long time) {
        // Integer division truncates to whole seconds. For example, 125999 ms gives 125 s, which
        // is 2 minutes and 5 seconds, shown as "02" and "05"; 100 minutes or more shows three
        // digits.
        long seconds = time / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        if (minutes < 10) {
            tv_left_minutes.setText("0" + minutes);
        } else {
            tv_left_minutes.setText(minutes + "");
        }

        if (seconds < 10) {
            tv_left_seconds.setText("0" + seconds);
        } else {
            tv_left_seconds.setText(seconds + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_back:
                finish();
                break;
            case R.id.tv_loading_failed_refresh:
                // 加载失败，刷新按钮
                getBillInfo();
                break;
            case R.id.linear_hide_or_show:
                // Only the tag "hide" counts as collapsed; any other tag, including none, counts
                // as expanded, so the first tap then collapses the details.
                if ("hide".equals(linear_hide_or_show.getTag())) {
                    linear_hide_or_show.setTag("show");
                    linear_bill_detail.setVisibility(View.VISIBLE);
                    img_hide_or_show.setImageResource(R.mipmap.curr_bill_up);
                    tv_hide_or_show.setText("订单收缩");
                } else {
                    linear_hide_or_show.setTag("hide");
                    linear_bill_detail.setVisibility(View.GONE);
                    img_hide_or_show.setImageResource(R.mipmap.curr_bill_down);
                    tv_hide_or_show.setText("订单展开");
                }
                break;
            case R.id.img_isAgree:
                // Only the tag "true" counts as agreed; each tap flips the tag, the icon and
                // whether btn_pay is enabled.
                if ("true".equals(img_isAgree.getTag())) {
                    img_isAgree.setTag("false");
                    img_isAgree.setImageResource(R.mipmap.unselected);
                    btn_pay.setEnabled(false);
                } else {
                    img_isAgree.setTag("true");
                    img_isAgree.setImageResource(R.mipmap.selected);
                    btn_pay.setEnabled(true);
                }
                break;
            case R.id.linear_xieyi:
            case R.id.tv_baozhangxieyi:
                HdcPayDealActivity.start(mActivity, "1");
                break;
            case R.id.daijinquan_lay:
                // The current selection is passed on so the picker can mark it and return it
                // unchanged when the user backs out.
                Intent intent = new Intent(CurrentBillActivity.this, CheckDaijinquanActivity.class);
                intent.putExtra("checkedId", djqid);
                intent.putExtra("money", money);
                startActivityForResult(intent, TO_CHECK_DJQ);
                break;
            case R.id.btn_pay:
                // 跳转交保障金页面
                BigDecimal baozhangBigDecimal = new BigDecimal(baozhangMoney);
                BigDecimal djqBigDecimal = new BigDecimal("-1".equals(money) ? "0" : money);
                BigDecimal subtract = baozhangBigDecimal.subtract(djqBigDecimal);
                String tempMoney = "";
                if (subtract.doubleValue() > 0) {
                    tempMoney = subtract.doubleValue() + "";
                } else {
                    tempMoney = "0";
                }
                PayBaoZhangJinActivity.start(mActivity, billNo,tempMoney,djqid);
                // This page is finished so that the payment flow does not return to it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for TO_CHECK_DJQ updates the coupon, and both exits of the picker set
        // RESULT_OK. This runs before onResume reloads the bill, and the reload keeps money and
        // djqid.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == TO_CHECK_DJQ) {
                    money = data.getStringExtra("money");
                    djqid = data.getIntExtra("djqid", 0);
                    // "0" leaves the label blank, "-1" shows the no-coupon text, and any other
                    // amount is shown with a leading minus sign.
                    if ("0".equals(money)) {
                        tv_daijinquan.setText("");
                    } else {
                        if ("-1".equals(money)) {
                            tv_daijinquan.setText("无可用代金券");
                        } else {
                            tv_daijinquan.setText("-" + money);
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Counts down the bill's remaining time, ticking at the interval given when it is created
     * (1000 ms in getBillInfo), and updates the minute and second views on each tick.
     */
    private class TimerCount extends CountDownTimer {
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            formatTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            tv_left_minutes.setText("00");
            tv_left_seconds.setText("00");
            // When time runs out the pay button is disabled, the display is set to "00" and "00",
            // and the expiry toast is shown.
            btn_pay.setEnabled(false);
            ToastUtils.show("订单已过期！");
        }
    }
}
