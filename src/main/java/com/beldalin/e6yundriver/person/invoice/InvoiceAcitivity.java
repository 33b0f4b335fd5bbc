/*
 * Shows a paged list of orders fetched by POST from the server, in one of two modes picked by the
 * "type" extra. In mode "1" each row can be checked; the header checkbox and the totals are kept
 * in step, and the submit button hands the checked ids and sum to ApplyInvoiceActivity. In any
 * other mode the rows are read-only and the bottom bar is hidden. Refresh resets the page to 1 and
 * the selection. Scrolling to the end shows a footer and fetches the next page, and the callback
 * merges the results into one shared list that the adapter draws. A broadcast "APPLY_INVOICE_OK"
 * closes the screen.
 */
package com.beldalin.e6yundriver.person.invoice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.InvoiceOrderBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the XListView listener for pull-to-refresh and scroll paging, and as the click listener
 * for the back button, history link, select-all row and submit button.
 */
public class InvoiceAcitivity extends Activity implements XListView.XListViewListener, View.OnClickListener {
    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.lv_list)
    private XListView lv_list;
    private Activity mContext;
    public static UserSharedPreferences uspf;
    public static UserSharedPreferences uspf_telphone;
    private LayoutInflater inflater;
    private MyAdapter adapter;
    /**
     * The one list shared with every MyAdapter instance; it is only cleared and refilled, never
     * reassigned, so an adapter built later still sees the same rows.
     */
    private List<InvoiceOrderBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as "pg"; it is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int currentPage = 1;
    private View footView;
    /**
     * Guards the footer so it is added at most once; while it is present, onScrollStateChanged
     * starts no further page load, so it also marks a load in progress.
     */
    private boolean hasFoot = false;
    private String urlList = UrlBean.getBaseUrl() + "/AppV48/GetInvoicReletedOrders";
    @ViewInject(R.id.tv_totalnum)
    private TextView tv_totalnum;
    @ViewInject(R.id.tv_totalmon)
    private TextView tv_totalmon;
    @ViewInject(R.id.iv_choose)
    private ImageView iv_choose;
    @ViewInject(R.id.ll_choose)
    private LinearLayout ll_choose;
    private String type;
    private String  invid;
    /**
     * Comma-joined ids of the checked rows, rebuilt by countMoney and passed on by the submit
     * button.
     */
    private String oids;
    /**
     * Mirrors the header checkbox; countMoney sets it from whether every loaded row is checked.
     */
    private boolean chooseAll = false;
    @ViewInject(R.id.tv_regName)
    private TextView tv_regName;
    @ViewInject(R.id.tv_history)
    private TextView tv_history;
    @ViewInject(R.id.btn_next_submit)
    private Button btn_next_submit;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;

    /**
     * Type "1" opens selection mode; any other value, null included, opens read-only mode.
     */
    public static void startMe(Activity video, String type,String invid) {
        video.startActivity(new Intent(video, InvoiceAcitivity.class).putExtra("type", type).putExtra("invid", invid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_acitivity);
        mContext = this;
        ViewUtils.inject(this);
        type = getIntent().getStringExtra("type");
        invid = getIntent().getStringExtra("invid");
        // Comparing from the literal side keeps a missing extra (null) from throwing and sends it
        // to read-only mode.
        if("1".equals(type)) {
            tv_history.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            tv_regName.setText("\u7533\u8bf7\u5f00\u7968");
        }else{
            tv_history.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            tv_regName.setText("\u5df2\u7533\u8bf7\u5f00\u7968\u8fd0\u5355");
        }
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        uspf = new UserSharedPreferences(this);
        // The second preferences store is keyed by the phone number read from uspf, so uspf must
        // be created first.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("APPLY_INVOICE_OK");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(receiver, intentFilter);

        ll_back.setOnClickListener(this);
        ll_choose.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        btn_next_submit.setOnClickListener(this);
        lv_list.register("InvoiceAcitivity");
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused for every load-more, which is what lets removeFooterView find
        // the same view again.
        footView = inflater.inflate(R.layout.xlistview_footer, null);
        adapter = new MyAdapter(this, list, R.layout.activity_invoice_list_item);
        lv_list.setAdapter(adapter);
        lv_list.setXListViewListener(this);
        lv_list.setRefreshing();
    }
    /**
     * Requests page currentPage with the current type and invid; the callback replaces the list
     * when the page is 1 and appends to it otherwise.
     */
    protected void search() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            lv_list.onRefreshComplete();
        } else {
            FinalHttp fh = HttpUtils.getSSLFinalClinet();
            fh.configTimeout(10 * 1000);
            AjaxParams params = ReqParams.getParams(mContext);
            params.put("type", type);
            params.put("invid", invid);
            params.put("pg", String.valueOf(currentPage));
            fh.post(urlList, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonobject = JSON.parseObject(t);
                        // Status "s" selects the branch: "1" carries rows in "da", "0" and unknown
                        // codes carry a message in "m", and "2" opens the auth dialog with "auth".
                        if (jsonobject.containsKey("s") && "1".equals(jsonobject.getString("s"))) {
                            List<InvoiceOrderBean> info = JSON.parseArray(jsonobject.getString("da"), InvoiceOrderBean.class);
                            // Page 1 clears the list, then builds and sets a fresh MyAdapter, so
                            // an empty-data placeholder set by an earlier load is replaced.
                            if (currentPage == 1) {
                                list.clear();
                                // An empty first page leaves the list cleared and shows the
                                // placeholder; the adapter field still refers to the previous
                                // MyAdapter.
                                if (info.size() < 1) {
                                    lv_list.setAdapter(new NoDataAdapter(mContext, "\u6682\u65e0\u6570\u636e", R.mipmap.bill_no_data, null));
                                } else {
                                    adapter = new MyAdapter(mContext, list, R.layout.activity_invoice_list_item);
                                    lv_list.setAdapter(adapter);
                                    list.addAll(info);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (info.size() < 1) {
                                    ToastUtils.show("\u5168\u90e8\u52a0\u8f7d\u5b8c\u6bd5");
                                } else {
                                    list.addAll(info);
                                    adapter.notifyDataSetChanged();
                                    // Recounting after an append keeps the header in step: if 10
                                    // checked rows are followed by 10 new unchecked ones, num is
                                    // 10, not 20, so select-all turns off.
                                    countMoney();
                                }
                            }
                        } else if ("0".equals(jsonobject.getString("s"))) {
                            // The placeholder is used only when no rows are on screen; otherwise a
                            // toast leaves the loaded rows visible.
                            if (adapter == null || list.isEmpty()) {
                                lv_list.setAdapter(new NoDataAdapter(mContext, jsonobject.getString("m"),
                                        R.mipmap.bill_no_data, null));
                            } else {
                                ToastUtils.show(jsonobject.getString("m"));
                            }
                        } else if ("2".equals(jsonobject.getString("s"))) {
                            InvaliDailog.show(mContext, jsonobject.getString("auth"));
                        } else {
                            ToastUtils.show(jsonobject.getString("m"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(R.string.data_error);
                    } finally {
                        // Running in finally removes the footer and stops the refresh indicator
                        // for every outcome, parse exceptions included, so the next load-more is
                        // not blocked.
                        removeFoot();
                        lv_list.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // Rolling back lets the next scroll to the end retry the same page; page 1 is
                    // never lowered.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    lv_list.onRefreshComplete();
                    removeFoot();
                    // Same split as the "0" status: a placeholder when nothing is shown, a toast
                    // otherwise.
                    if (adapter == null || list.isEmpty()) {
                        lv_list.setAdapter(new NoDataAdapter(mContext, R.string.server_error, R.mipmap.wifi, null));
                    } else {
                        ToastUtils.show(R.string.server_error);
                    }
                }
            });
        }
    }
    private void addFoot() {
        if (!hasFoot) {
            lv_list.addFooterView(footView);
            hasFoot = true;
        }
    }

    private void removeFoot() {
        if (hasFoot) {
            lv_list.removeFooterView(footView);
            hasFoot = false;
        }
    }
    @Override
    public void onRefresh() {
        // Page 1 rebuilds the list from fresh beans with no checks, so the selection header,
        // totals and submit button are cleared to match.
        currentPage = 1;
        chooseAll = false;
        iv_choose.setImageResource(R.mipmap.unchecked);
        tv_totalnum.setText("0");
        tv_totalmon.setText("0.00");
        btn_next_submit.setEnabled(false);
        search();
    }

    @Override
    public void onXlistScroll(int view, int visibleCount, int totalCount) {
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        Boolean scrollEnd = false;
        // State 0 is idle; the end counts as reached when the last visible position is the final
        // index of the list view's own count.
        if (scrollState == 0 && lv_list.getLastVisiblePosition() == lv_list.getCount() - 1) {
            scrollEnd = true;
        }
        adapter.getCount();
        // load the next page once the list is scrolled to its end
        if (!hasFoot && scrollEnd && adapter != null && list.size() >= 10) {
            // Adding the footer before raising the page and searching prevents a second scroll
            // event from firing another request before this one ends.
            addFoot();
            currentPage++;
            search();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvoiceAcitivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("InvoiceAcitivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(receiver);
        ActivityManager.getScreenManager().popActivity(this);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen once an application has succeeded elsewhere.
            if ("APPLY_INVOICE_OK".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Binds one order per row; in selection mode a tap on the row toggles that order's check and
     * recounts the totals.
     */
    class MyAdapter extends CommonAdapter<InvoiceOrderBean> {
        private Context activity;
        private List<InvoiceOrderBean> list;

        public MyAdapter(Context context, List<InvoiceOrderBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            activity = context;
            list = mDatas;
        }

        @Override
        public void convert(MyViewHolder holder, final InvoiceOrderBean bean) {

            ImageView iv_choose = (ImageView) holder.getView(R.id.iv_choose);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            TextView tv_from = (TextView) holder.getView(R.id.tv_from);
            TextView tv_to = (TextView) holder.getView(R.id.tv_to);
            TextView tv_money = (TextView) holder.getView(R.id.tv_money);

            tv_time.setText(bean.getTm());
            tv_money.setText(bean.getSdmy());
            tv_from.setText(bean.getFc());
            tv_to.setText(bean.getTc());
            if("1".equals(type)) {
                // Both icon states are set on purpose because row views are reused, and a stale
                // check icon would otherwise carry over.
                if (bean.isChecked()) {
                    iv_choose.setImageResource(R.mipmap.check);
                } else {
                    iv_choose.setImageResource(R.mipmap.unchecked);
                }
                // The listener is reset on each bind so it captures the bean now shown; countMoney
                // then notifies the adapter, which redraws the icon.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.isChecked()) {
                            bean.setChecked(false);
                        } else {
                            bean.setChecked(true);
                        }
                        countMoney();
                    }
                });
            }else{
                // type reads the activity's field, so every row of a read-only screen hides its
                // checkbox.
                iv_choose.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_history:
                startActivity(new Intent(mContext, InvoiceHistoryAcitivity.class));
                break;
            case R.id.btn_next_submit:
                // Sends the ids and the displayed total as countMoney last built them; the button
                // is only enabled when at least one row is checked.
                ApplyInvoiceActivity.start(mContext,oids,tv_totalmon.getText().toString());
                break;
            case R.id.ll_choose:
                // With no rows there is nothing to select, so the header checkbox stays as it is.
                if(list.size()<1){
                    return;
                }
                if(chooseAll){
                    chooseAll = false;
                    iv_choose.setImageResource(R.mipmap.unchecked);
                    for (InvoiceOrderBean bean : list){
                        bean.setChecked(false);
                    }
                }else{
                    chooseAll = true;
                    iv_choose.setImageResource(R.mipmap.check);
                    for (InvoiceOrderBean bean : list){
                        bean.setChecked(true);
                    }
                }
                // Recomputes totals and redraws the rows after the bulk change.
                countMoney();
                break;
        }
    }

    /**
     * Notifies the adapter first so row icons match the flags, then walks the list once, counting
     * checked rows, summing their amounts and joining their ids.
     */
    private void countMoney() {
        int num = 0;
        float money = 0;
        StringBuffer sb = new StringBuffer();
        adapter.notifyDataSetChanged();
        for (InvoiceOrderBean bean : list){
            if(bean.isChecked()){
                num++;
                // Each amount must parse as a float; for example checked rows of "12.5" and "7.5"
                // with ids A and B give num 2, total "20.00" and oids "A,B".
                money+= Float.parseFloat(bean.getSdmy());
                // An empty buffer means this is the first id, so it is written without a leading
                // comma.
                if(TextUtils.isEmpty(sb)){
                    sb.append(bean.getOid());
                }else{
                    sb.append(","+bean.getOid());
                }
            }
        }
        oids = sb.toString();
        if(num>0){
            btn_next_submit.setEnabled(true);
        }else{
            btn_next_submit.setEnabled(false);
        }
        tv_totalnum.setText(""+num);
        // Formats the float sum to two decimal places for display and for the submit hand-off.
        tv_totalmon.setText(String.format("%.2f",money));
        // Select-all turns on only when every loaded row is checked; unchecking one row turns it
        // off.
        if(num == list.size()){
            chooseAll = true;
            iv_choose.setImageResource(R.mipmap.check);
        }else{
            chooseAll = false;
            iv_choose.setImageResource(R.mipmap.unchecked);
        }
    }
}
