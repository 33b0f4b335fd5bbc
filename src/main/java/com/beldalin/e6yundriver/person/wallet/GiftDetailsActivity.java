/*
 * Shows the details of one prize-redemption record, identified by padid, and lets the user confirm
 * receipt of it. onCreate reads padid from the intent, or from saved state when the activity is
 * recreated, and then calls getDetails. getDetails posts padid to the details endpoint, fills the
 * text views and builds one clickable row per express entry; each row opens a tracking page in
 * HdcBrowserActivity. The confirm-receipt bar is shown only for status "2". Tapping it opens a
 * confirmation dialog whose submit posts to the receipt endpoint, sends a local
 * ACTION_REFRESH_HASGIFT broadcast and reruns getDetails, so the screen shows the new status.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @Desc 礼品详情
 **/
public class GiftDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Both endpoint URLs are final and are built once, when the activity instance is created, from
     * UrlBean.getBaseUrl().
     */
    private final String urlGetDetails = UrlBean.getBaseUrl() + "/AppV48/GetRedeemPrizesDetial";
    private final String URL_submit = UrlBean.getBaseUrl() + "/AppV48/ReceiptGoods";
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_addr)
    private TextView tv_addr;
    @ViewInject(R.id.tv_applytime)
    private TextView tv_applytime;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.rl_goods)
    private RelativeLayout rl_goods;
    @ViewInject(R.id.tv_goodsnum)
    private TextView tv_goodsnum;
    @ViewInject(R.id.ll_exp)
    private LinearLayout ll_exp;
    @ViewInject(R.id.ll_commit)
    private LinearLayout ll_commit;

    private Activity mActivity;

    /**
     * Record key sent with both requests and passed on to GiftVoucherActivity; it may be null if
     * the launching intent had no extra.
     */
    private String padid;

    private UserSharedPreferences uspf;
    /**
     * Keyed by the phone number read from uspf, so uspf must be created first; the tracking link
     * takes its token from this instance.
     */
    private UserSharedPreferences uspf_telphone;

    public static void start(Context context, String padid) {
        Intent intent = new Intent(context, GiftDetailsActivity.class);
        intent.putExtra("padid", padid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_details);
        ViewUtils.inject(this);
        padid = getIntent().getStringExtra("padid");
        // On recreation the saved value replaces the intent extra; onSaveInstanceState writes it
        // under the same key.
        if (savedInstanceState != null) {
            padid = savedInstanceState.getString("padid");
        }

        mActivity = this;
        ActivityManager.getScreenManager().pushActivity(mActivity);
        MobclickAgent.updateOnlineConfig(mActivity);

        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

        initView();
        getDetails();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("padid", padid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GiftDetailsActivity");
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GiftDetailsActivity");
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        // Matches the pushActivity in onCreate, so the shared activity stack no longer holds this
        // screen once it is destroyed.
        ActivityManager.getScreenManager().popActivity(mActivity);
        super.onDestroy();
    }

    private void initView() {
        tv_title.setText("兑换历史");
        tv_back.setOnClickListener(this);
        rl_goods.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    /*
    * 获取礼品券详情
    * */
    private void getDetails() {
        // Starts from the shared request parameters and adds padid, the only field specific to
        // this call.
        AjaxParams params = ReqParams.getParams(this);
        params.put("padid", padid);

        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.str_loading), true);
        dialog.show();

        HttpUtils.getSSLFinalClinet().post(urlGetDetails, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = JSON.parseObject(s);
                    // Response code "s": "1" means data is in "da", "2" shows InvaliDailog with
                    // the "auth" value, and any other value shows the "m" message as a toast.
                    if ("1".equals(json.getString("s"))) {
                        JSONObject obj = json.getJSONObject("da");
                        // The bar is hidden before the switch, so only status "2" shows it. An
                        // unlisted status leaves tv_status unchanged, and a missing status makes
                        // the switch throw, which the catch below absorbs.
                        ll_commit.setVisibility(View.GONE);
                        switch (obj.getString("status")) {
                            case "1":
                                tv_status.setText("待处理");
                                break;
                            case "2":
                                tv_status.setText("已发出");
                                ll_commit.setVisibility(View.VISIBLE);
                                break;
                            case "3":
                                tv_status.setText("已收货");
                                break;
                        }
                        tv_applytime.setText(obj.getString("tm"));
                        // Name and phone are joined with no separator, as are area and address on
                        // the next line.
                        tv_name.setText(obj.getString("recna") + obj.getString("recph"));
                        tv_addr.setText(obj.getString("recarea") + obj.getString("recaddr"));
                        // For example, num "3" displays as "(3件奖品)".
                        tv_goodsnum.setText("(" + obj.getString("num") + "件奖品)");
                        // The list is cleared and hidden before each rebuild, so rerunning
                        // getDetails after a confirmation does not duplicate rows, and an empty or
                        // absent express array leaves it hidden.
                        ll_exp.setVisibility(View.GONE);
                        ll_exp.removeAllViews();
                        JSONArray express = obj.getJSONArray("express");
                        if (express != null && express.size() > 0) {
                            ll_exp.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = mActivity.getLayoutInflater();
                            for (int i = 0; i < express.size(); i++) {
                                View item = inflater.inflate(R.layout.express_item, null);
                                TextView tv_expname = (TextView) item.findViewById(R.id.tv_expname);
                                TextView tv_expno = (TextView) item.findViewById(R.id.tv_expno);
                                TextView tv_goods = (TextView) item.findViewById(R.id.tv_goods);

                                // Declared final so the row's click listener can read this entry's
                                // fields after the loop has moved on.
                                final JSONObject tempObj = express.getJSONObject(i);
                                tv_expno.setText(tempObj.getString("trackno"));
                                tv_expname.setText(tempObj.getString("expressna"));
                                tv_goods.setText(tempObj.getString("goods"));
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The tracking URL carries the express name, tracking
                                        // number and goods, plus the device identifier, phone
                                        // number, login token and version code. The values are
                                        // appended as they are, with no URL encoding.
                                        Intent intent = new Intent(mActivity, HdcBrowserActivity.class).putExtra("webUrl", UrlBean.getBaseUrl() + "/Tools/ExpressDelivery?expressna=" +
                                                tempObj.getString("expressna") + "&trackno=" + tempObj.getString("trackno") + "&goodsna=" + tempObj.getString("goods") + "&m=" +
                                                HdcUtil.getUserPhoneIMIE(mActivity) + "&p=" + uspf.getPhoneNum() + "&tk=" + uspf_telphone.getLogonBean().getToken() + "&vc=" + HdcUtil.getVersionCode(mActivity)).putExtra("title", "物流详情");
                                        startActivity(intent);
                                    }
                                });
                                ll_exp.addView(item);
                            }
                        }
                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    } else {
                        ToastUtils.show(json.getString("m"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged here, so the screen keeps whatever it showed
                    // before; the finally block still closes the loading dialog.
                    e.printStackTrace();
                } finally {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On network failure the dialog is closed and a generic server-error toast is
                // shown; the fields are left untouched.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    /*
       确认收货
       */
    private void submit() {
        // Uses the same loading-dialog pattern as getDetails. The dialog is closed in both
        // callbacks, including when parsing throws.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "请稍候...", true);
        dialog.show();

        FinalHttp fH = HttpUtils.getSSLFinalClinet();
        AjaxParams ajaxParams = ReqParams.getParams(mActivity);
        ajaxParams.put("padid", padid);
        fH.post(URL_submit, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                ToastUtils.show(R.string.server_error);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = JSON.parseObject(t);
                    if ("1".equals(json.getString("s"))) {
                        ToastUtils.show("提交成功");
                        // Sent through LocalBroadcastManager, so only receivers registered with
                        // that manager inside this app get it.
                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("ACTION_REFRESH_HASGIFT"));
                        // Reloads the record so the new status is displayed, and the confirm bar
                        // hides unless the server still reports status "2".
                        getDetails();
                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    } else {
                        ToastUtils.show(json.getString("m"));
                    }
                } catch (Exception e) {
                    // Unlike getDetails, a parse failure here is reported to the user as a
                    // data-error toast.
                    ToastUtils.show(R.string.data_error);
                } finally {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_goods:
                // With a non-empty padid, GiftVoucherActivity hides its tabs and shows only the
                // unredeemed-voucher page, with padid passed in its arguments.
                GiftVoucherActivity.start(mActivity, padid);
                break;
            case R.id.tv_commit:
                // submit is reached only through this dialog's confirm button, so every receipt
                // request is confirmed by the user first.
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mActivity, "确认收货", "收到奖品验收无问题后，请进行确认收货");
                alertDialogBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        submit();
                    }
                });
                alertDialogBuilder.show();
                break;
        }
    }
}
