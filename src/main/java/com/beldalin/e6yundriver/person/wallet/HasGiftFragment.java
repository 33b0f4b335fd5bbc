/*
 * Shows the user's redeemed gift vouchers as a paged list fetched from the server, with
 * pull-to-refresh and load-more. onRefresh resets to page 1 and calls getHasGiftList;
 * onScrollStateChanged increments pgNo and calls the same method once the list rests on its last
 * row. The response callback either replaces hasGiftBeanList (page 1) or appends to it, and swaps
 * in a NoDataAdapter when there is nothing to show. pgNo, totalCount and hasFoot are shared
 * between the scroll handler and the callbacks. A local broadcast with action
 * ACTION_REFRESH_HASGIFT puts the list back into its refreshing state.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.bean.HasGiftBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.LogUtil;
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
 * 已兑换送礼券
 */
public class HasGiftFragment extends Fragment implements XListView.XListViewListener{
    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null before the view exists.
     */
    @ViewInject(R.id.lv_hasgift)
    private XListView lv_hasgift;
    /**
     * True while footView is attached; onScrollStateChanged checks it so a second load-more cannot
     * start while one is pending.
     */
    private Boolean hasFoot=false;
    private View footView;
    /**
     * Total record count from the server's "rct" field; load-more stops once the list holds this
     * many items.
     */
    private int totalCount = 1;
    /**
     * Page currently requested: 1 replaces the list contents, higher pages append to them.
     */
    private int pgNo = 1;
    private HasGiftAdapter hasGiftAdapter;
    /**
     * The adapter is built around this same list object, so addAll followed by
     * notifyDataSetChanged shows new rows without a new adapter.
     */
    private List<HasGiftBean>hasGiftBeanList = new ArrayList<>();
    private String hasgiftUrl = UrlBean.getBaseUrl() + "/AppV48/GetRedeemPrizesHistory";

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static HasGiftFragment newInstance(int position) {
        HasGiftFragment fragment = new HasGiftFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册本地广播
        IntentFilter filter=new IntentFilter();
        filter.addAction("ACTION_REFRESH_HASGIFT");
        // Unregistering first keeps the receiver from being registered twice if this callback runs
        // again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_has_gift, container, false);
        ViewUtils.inject(this, view);
        lv_hasgift.register("HasGiftFragment");
        lv_hasgift.setXListViewListener(this);
        // Inflated once and then attached or detached only through addFoot and removeFoot.
        footView = getActivity().getLayoutInflater().inflate(
                R.layout.xlistview_footer, null);
        // Not attached to the list here; a successful page-1 response sets it as the list adapter.
        hasGiftAdapter = new HasGiftAdapter(getActivity(), hasGiftBeanList,
                R.layout.gift_voucher_item);
        lv_hasgift.setRefreshing();
        return view;
    }

    @Override
    public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
                              int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the response clears the list instead of appending to it.
        pgNo = 1;
        getHasGiftList();
    }

    /**
     * 已兑换列表
     */
    protected void getHasGiftList() {
        // With no network, the refresh indicator is stopped and no request is sent.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            lv_hasgift.onRefreshComplete();
            return;
        }

        final FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        finalHttp.configTimeout(10 * 1000);
        AjaxParams params = ReqParams.getParams(getActivity());
        params.put("pg", String.valueOf(pgNo));
        // Captures the page this request asked for, so the callbacks can tell whether a newer
        // request has replaced it. Example: page 3 is in flight and a pull-to-refresh sets pgNo to
        // 1; the page-3 reply has reqPg 3 != 1, so only the footer is removed and the data is
        // dropped.
        final int reqPg = pgNo;
        finalHttp.post(hasgiftUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                if (reqPg != pgNo) {
                    removeFoot();
                    return;
                }
                try {
                    LogUtil.printd("已兑换列表-->", obj);
                    JSONObject temp = JSON.parseObject(obj);
                    // Status "s": "1" is success with data, "0" carries a message in "m", "2"
                    // means the login is no longer valid, and any other value is shown as a toast.
                    if (temp.containsKey("s") && "1".equals(temp.getString("s"))) {
                        // "rct" is unboxed from an Integer; if it is missing, the
                        // NullPointerException is caught below and the data error toast is shown.
                        totalCount = temp.getInteger("rct");
                        List<HasGiftBean> list = JSON.parseArray(
                                temp.getString("da"), HasGiftBean.class);
                        // Page 1 rebuilds from scratch; an empty page 1 shows a placeholder with
                        // no dividers instead of the voucher adapter.
                        if (pgNo == 1) {
                            hasGiftBeanList.clear();
                            if (list.size() < 1) {
                                lv_hasgift.setAdapter(new NoDataAdapter(getActivity(),"暂无礼品券",R.mipmap.bill_no_data,null));
                                lv_hasgift.setDividerHeight(0);
                            } else {
                                hasGiftBeanList.addAll(list);
                                // A new adapter over the same list, so any placeholder adapter set
                                // earlier is replaced.
                                hasGiftAdapter = new HasGiftAdapter(getActivity(), hasGiftBeanList,
                                        R.layout.gift_voucher_item);
                                lv_hasgift.setAdapter(hasGiftAdapter);
                            }
                        } else {
                            // An empty later page means everything is loaded; the rows already
                            // shown stay.
                            if (list.size() < 1) {
                                ToastUtils.show("全部加载完毕");
                            } else {
                                hasGiftBeanList.addAll(list);
                                hasGiftAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("0".equals(temp.getString("s"))) {
                        // A server message replaces the list with a placeholder only when nothing
                        // is displayed yet; otherwise it is shown as a toast so the loaded rows
                        // stay visible.
                        if (hasGiftAdapter == null
                                || hasGiftBeanList.isEmpty() == true) {
                            lv_hasgift.setAdapter(new NoDataAdapter(getActivity(),
                                    temp.getString("m"), R.mipmap.bill_no_data, null));
                            lv_hasgift.setDividerHeight(0);
                        }else {
                            ToastUtils.show(temp.getString("m"));
                        }
                    } else if("2".equals(temp.getString("s"))) {
                        //重新登陆
                        InvaliDailog.show(getActivity(),temp.getString("auth"));
                    } else {
                        ToastUtils.show(temp.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.data_error);
                } finally {
                    removeFoot();
                    lv_hasgift.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // A failed load-more that is still current steps the page back so the next scroll
                // retries it. Example: the page-3 request fails, pgNo goes to 2, and the next
                // scroll raises it to 3 again; page 1 is never decremented.
                if (reqPg == pgNo && reqPg > 1) {
                    pgNo--;
                }
                lv_hasgift.onRefreshComplete();
                removeFoot();
                // As for status "0": a placeholder with the wifi image when nothing is shown,
                // otherwise a toast.
                if (hasGiftAdapter == null || hasGiftBeanList.isEmpty() == true) {
                    lv_hasgift.setAdapter(new NoDataAdapter(getActivity(),
                            R.string.server_error, R.mipmap.wifi, null));
                    lv_hasgift.setDividerHeight(0);
                } else {
                    ToastUtils.show(R.string.server_error);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // Load-more is considered only when scrolling has stopped and the last adapter position is
        // visible.
        Boolean autoRefresh = scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && lv_hasgift.getLastVisiblePosition() == lv_hasgift
                .getCount() - 1;
        if (autoRefresh) {
            // Requires at least 10 loaded items, fewer than totalCount, and no pending load.
            // Example: 10 loaded with totalCount 25 requests page 2; at 25 loaded, nothing more is
            // requested.
            if (hasGiftBeanList != null && hasGiftBeanList.size() >= 10
                    && (hasGiftBeanList.size() < totalCount) && !hasFoot) {
                // The footer goes on before the request, so hasFoot blocks further triggers until
                // a callback removes it.
                addFoot();
                pgNo++;
                getHasGiftList();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing; onResume starts it and onPause ends it.
        MobclickAgent.onPageEnd("HasGiftFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HasGiftFragment");
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated.
        super.onDestroy();
        //注销本地广播
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * The hasFoot check keeps footView from being added twice.
     */
    public void addFoot() {
        if (!hasFoot) {
            lv_hasgift.addFooterView(footView);
            hasFoot = true;
        }
    }

    public void removeFoot() {
        if (hasFoot) {
            lv_hasgift.removeFooterView(footView);
            hasFoot = false;
        }
    }
    /**
     * Binds each HasGiftBean into gift_voucher_item and picks one of two sub-layouts by the bean's
     * padid.
     */
    class HasGiftAdapter extends CommonAdapter<HasGiftBean> {
        private Activity activity;
        private List<HasGiftBean> list;

        public HasGiftAdapter(Activity activity, List<HasGiftBean> list,
                              int layoutId) {
            super(activity, list, layoutId);
            this.activity = activity;
            this.list = list;
        }

        @Override
        public void convert(MyViewHolder holder, final HasGiftBean bean) {
            // Both sub-layouts live in every row; rows can be recycled, so each branch sets both
            // visibilities and the row click listener explicitly.
            LinearLayout newlay = (LinearLayout) holder.getConvertView().findViewById(R.id.newlay);
            LinearLayout oldlay = (LinearLayout) holder.getConvertView().findViewById(R.id.oldlay);
            LogUtil.printd("thetp-->>", bean.getTp());
            // padid "0" uses the newlay layout with no click action; any other padid uses oldlay
            // and opens GiftDetailsActivity.
            if("0".equals(bean.getPadid())){
                newlay.setVisibility(View.VISIBLE);
                oldlay.setVisibility(View.GONE);
                // Clears any listener that a recycled row still carries from the other branch.
                holder.getConvertView().setOnClickListener(null);
                final TextView tv_name = (TextView)holder.getConvertView().findViewById(R.id.tv_name);
                final TextView tv_time = (TextView)holder.getConvertView().findViewById(R.id.tv_time1);
                final LinearLayout end_time_lay = (LinearLayout)holder.getConvertView().findViewById(R.id.end_time_lay);
                final TextView etme_time= (TextView)holder.getConvertView().findViewById(R.id.tv_endtime);
                final TextView tv_statu= (TextView)holder.getConvertView().findViewById(R.id.tv_status_new);
                String status = bean.getStatus();
                // Status codes 1 to 5 map to display labels; any other value leaves the text
                // unchanged.
                switch (status){
                    case "1":
                        tv_statu.setText("待处理");
                        break;
                    case "2":
                        tv_statu.setText("已发出");
                        break;
                    case "3":
                        tv_statu.setText("已收货");
                        break;
                    case "4":
                        tv_statu.setText("已使用");
                        break;
                    case "5":
                        tv_statu.setText("已过期");
                        break;
                }
                // The end-time row is shown only when etm is non-null and non-empty; the start
                // time is set either way.
                if(bean.getEtm()==null||"".equals(bean.getEtm())){
                    tv_time.setText(bean.getTm());
                    end_time_lay.setVisibility(View.GONE);
                }else{
                    tv_time.setText(bean.getTm());
                    etme_time.setText(bean.getEtm());
                    end_time_lay.setVisibility(View.VISIBLE);
                }
                tv_name.setText(bean.getRedna());
            }else{
                newlay.setVisibility(View.GONE);
                oldlay.setVisibility(View.VISIBLE);
                final TextView linear_time = (TextView) holder.getConvertView()
                        .findViewById(R.id.tv_time);
                final TextView linear_number = (TextView) holder.getConvertView()
                        .findViewById(R.id.tv_number);
                final TextView linear_status = (TextView) holder.getConvertView()
                        .findViewById(R.id.tv_status);
                linear_time.setText(bean.getTm());
                // The item count is shown followed by the "件奖品" suffix.
                linear_number.setText(bean.getNum() + "件奖品");
                String status = bean.getStatus();
                switch (status) {
                    case "1":
                        linear_status.setText("待处理");
                        break;
                    case "2":
                        linear_status.setText("已发出");
                        break;
                    case "3":
                        linear_status.setText("已收货");
                        break;
                    case "4":
                        linear_status.setText("已使用");
                        break;
                    case "5":
                        linear_status.setText("已过期");
                        break;
                }
                // The padid passed to GiftDetailsActivity is the one captured for this row's bean.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"0".equals(bean.getPadid())) {
                            GiftDetailsActivity.start(getActivity(), bean.getPadid());
                        }
                    }
                });
            }
        }
    }
    /**
     * Does not refetch directly; it puts the list into its refreshing state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_REFRESH_HASGIFT".equals(intent.getAction())) {
                lv_hasgift.setRefreshing();
            }
        }
    };
}
