/*
 * Displays the user's invoice history as a paged list loaded from the server, with pull-to-refresh
 * and load-more on scroll. onRefresh resets to page 1 and calls search, and onScrollStateChanged
 * advances the page and calls search. The asynchronous callback in search either replaces the rows
 * (page 1) or appends them (later pages), and puts a NoDataAdapter on the list when there is
 * nothing to show. The fields currentPage, list, adapter and hasFoot are shared between the scroll
 * handlers and these callbacks, which keeps the page number and the footer consistent.
 */
package com.beldalin.e6yundriver.person.invoice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.InvoiceBean;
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

public class InvoiceHistoryAcitivity
        extends Activity
        implements XListView.XListViewListener, View.OnClickListener
{

    /**
     * Keeps a reference to this activity for the anonymous callbacks, where plain this would mean
     * the callback object.
     */
    private Activity mContext;
    /**
     * The backing list for MyAdapter. Each adapter is built over this same instance, so addAll
     * followed by notifyDataSetChanged is enough to update the rows.
     */
    private List<InvoiceBean> list = new ArrayList<InvoiceBean>();

    /**
     * A 1-based page number sent as "pg". It is incremented before a load-more and rolled back
     * when that load fails or is rejected.
     */
    private int currentPage = 1;
    /**
     * True while the loading footer is attached. Because onScrollStateChanged requires it to be
     * false, a second load-more cannot start until the first one's callback removes the footer.
     */
    private boolean hasFoot = false;
    private boolean chooseAll = false;
    private String urlList = UrlBean.getBaseUrl() + "/AppV48/GetInvoicedHistory";
    private View footView;
    private LayoutInflater inflater;

    @ViewInject(R.id.tv_history)
    private TextView tv_history;

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.lv_list)
    private XListView lv_list;
    private MyAdapter adapter;

    public static UserSharedPreferences uspf;
    public static UserSharedPreferences uspf_telphone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        mContext = this;
        ViewUtils.inject(this);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        uspf = new UserSharedPreferences(this);
        // Built second because it takes the phone number stored in uspf.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        ll_back.setOnClickListener(this);
        lv_list.register("InvoiceHistoryAcitivity");
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused, since addFoot and removeFoot attach and detach the same view.
        footView = inflater.inflate(R.layout.xlistview_footer, null);
        adapter = new MyAdapter(this, list,
                R.layout.activity_invoice_history_listitem);
        lv_list.setAdapter(adapter);
        lv_list.setXListViewListener(this);
        lv_list.setRefreshing();
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_INVOICE_HISTORY");
        // Lets other screens send "REFRESH_INVOICE_HISTORY" to reload this list. The receiver is
        // unregistered in onDestroy.
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if ("REFRESH_INVOICE_HISTORY".equals(intent.getAction()))
            {
                lv_list.setRefreshing();
            }
        }
    };

    /**
     * Requests page currentPage. The callback decides whether to replace, append or show an error
     * using the page captured at request time.
     */
    protected void search()
    {
        if (!NetworkUtil.isNetworkOk())
        {
            ToastUtils.show(R.string.net_error);
            lv_list.onRefreshComplete();
            return;
        }
        FinalHttp sslFinalClinet = HttpUtils.getSSLFinalClinet();
        // Fails the request after 10 seconds, which routes it to onFailure.
        sslFinalClinet.configTimeout(10000);
        AjaxParams params = ReqParams.getParams(mContext);
        params.put("pg", String.valueOf(currentPage));
        // Captured so the callbacks can tell whether currentPage has moved on while this request
        // was in flight.
        final int page = currentPage;
        sslFinalClinet.post(urlList, params, new AjaxCallBack<String>()
        {

            @Override
            public void onFailure(Throwable t, String strMsg)
            {
                lv_list.onRefreshComplete();
                removeFoot();
                // Rolls back only a load-more that is still current. For example, if loading page
                // 3 fails, currentPage returns to 2, so the next scroll to the end asks for page 3
                // again.
                if (page > 1 && page == currentPage)
                {
                    currentPage--;
                }

                // Rows already on screen are kept and only a toast is shown. With no rows, an
                // error placeholder replaces the adapter, and tapping it triggers a refresh.
                if (adapter != null && !list.isEmpty())
                {
                    ToastUtils.show(R.string.server_error);
                }
                else
                {
                    lv_list.setAdapter(new NoDataAdapter(mContext,
                            R.string.server_error, R.mipmap.wifi,
                            new NoDataAdapter.OnClickRefreshListener()
                            {

                                @Override
                                public void onClickRefresh()
                                {
                                    lv_list.setRefreshing();
                                }
                            }));
                }
            }

            public void onSuccess(String oJo)
            {
                // Drops stale responses. For example, if a page-2 load is in flight and the user
                // pulls to refresh (currentPage becomes 1), the page-2 result is ignored. This
                // return happens before the try, so the finally block does not run for it.
                if (page != currentPage)
                {
                    return;
                }
                try
                {
                    JSONObject oJsonObj = JSON.parseObject(oJo);
                    // "s" equal to "1" means success, and "da" carries the JSON array of invoices.
                    if (oJsonObj.containsKey("s")
                            && "1".equals(oJsonObj.getString("s")))
                    {

                        List<InvoiceBean> pageList = JSON.parseArray(
                                oJsonObj.getString("da"), InvoiceBean.class);

                        // Page 1 replaces everything, so the old rows are cleared first.
                        if (currentPage == 1)
                        {
                            list.clear();
                            if (pageList.size() < 1)
                            {
                                lv_list.setAdapter(new NoDataAdapter(mContext,
                                        "暂无数据", R.mipmap.bill_no_data, null));
                            }
                            else
                            {
                                // A new adapter is set because the list may still be showing a
                                // NoDataAdapter from an earlier empty or error result.
                                adapter = new MyAdapter(
                                        mContext,
                                        list,
                                        R.layout.activity_invoice_history_listitem);
                                lv_list.setAdapter(adapter);
                                list.addAll(pageList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // An empty later page means there are no more rows. currentPage is not
                            // decremented here.
                            if (pageList.size() < 1)
                            {
                                ToastUtils.show("全部加载完毕");
                            }
                            else
                            {
                                list.addAll(pageList);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }

                    else
                    {
                        // Any non-success status undoes a load-more increment.
                        if (currentPage > 1)
                        {
                            currentPage--;
                        }
                        // Status "0" carries a server message in "m", which is placed the same way
                        // as in onFailure: a toast over existing rows, otherwise a placeholder
                        // that can be tapped to retry.
                        if ("0".equals(oJsonObj.getString("s")))
                        {
                            if (adapter != null && !list.isEmpty())
                            {

                                ToastUtils.show(oJsonObj.getString("m"));
                            }
                            else
                            {
                                lv_list.setAdapter(new NoDataAdapter(mContext,
                                        oJsonObj.getString("m"), R.mipmap.wifi,
                                        new NoDataAdapter.OnClickRefreshListener()
                                        {

                                            @Override
                                            public void onClickRefresh()
                                            {
                                                lv_list.setRefreshing();
                                            }
                                        }));
                            }
                        } // 令牌失效，重新登录
                        else if ("2".equals(oJsonObj.getString("s")))
                        {

                            InvaliDailog.show(mContext,
                                    oJsonObj.getString("auth"));
                        }
                        else
                        { // 其他错误
                            ToastUtils.show(oJsonObj.getString("m"));
                        }
                    }
                }
                catch (Exception e)
                {
                    // A body that fails to parse, or a missing field that throws, ends up here.
                    e.printStackTrace();
                    ToastUtils.show(R.string.data_error);
                }
                finally
                {
                    // Runs on every path past the stale check. Removing the footer here re-enables
                    // load-more, and the list's refresh state is ended.
                    removeFoot();
                    lv_list.onRefreshComplete();
                }
            }

        });
    }

    /**
     * Idempotent: the footer is added at most once until removeFoot runs.
     */
    private void addFoot()
    {
        if (!hasFoot)
        {
            lv_list.addFooterView(footView);
            hasFoot = true;
        }
    }

    private void removeFoot()
    {
        if (hasFoot)
        {
            lv_list.removeFooterView(footView);
            hasFoot = false;
        }
    }

    @Override
    public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }

    /**
     * Binds one InvoiceBean into each history row.
     */
    class MyAdapter extends CommonAdapter<InvoiceBean>
    {
        private Context activity;
        private List<InvoiceBean> list;

        public MyAdapter(Context context, List<InvoiceBean> datas, int layoutId)
        {
            super(context, datas, layoutId);
            activity = context;
            list = datas;
        }

        public void convert(MyViewHolder holder, final InvoiceBean bean)
        {
            TextView tv_totalmon = ((TextView) holder.getView(R.id.tv_totalmon));
            TextView tv_time = ((TextView) holder.getView(R.id.tv_time));
            TextView tv_status = ((TextView) holder.getView(R.id.tv_status));

            tv_time.setText(bean.getTm());
            tv_totalmon.setText(bean.getInvmy());

            // The status must be numeric, otherwise parseInt throws. Codes 3 and 5 show the same
            // label, and codes outside 1 to 5 leave the text unchanged.
            switch (Integer.parseInt(bean.getStatus()))
            {
                case 1:
                    tv_status.setText("待审核");
                    break;
                case 2:
                    tv_status.setText("审核不通过");
                    break;
                case 3:
                    tv_status.setText("待开票");
                    break;
                case 4:
                    tv_status.setText("已发出");
                    break;
                case 5:
                    tv_status.setText("待开票");
                    break;
                default:
                    break;
            }

            // Tapping a row opens the details for that invoice's id.
            holder.getConvertView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    InvoiceDetailsActivity.start(mContext, bean.getInvid());
                }
            });
        }
    }

    @Override
    public void onRefresh()
    {
        // A refresh always restarts from the first page, which makes the success callback clear
        // the list.
        currentPage = 1;
        search();
    }

    @Override
    public void onScrollStateChanged(int scrollState)
    {

        // idle (0) with the last item visible
        Boolean scrollEnd = scrollState == 0
                && lv_list.getLastVisiblePosition() == lv_list.getCount() - 1;

        adapter.getCount();
        // Load-more needs no footer, an idle list scrolled to its last item, and at least 10 rows.
        // For example, with 10 rows shown, this adds the footer, moves currentPage from 1 to 2 and
        // searches. With 7 rows, nothing happens.
        if (!hasFoot && scrollEnd && adapter != null && list.size() >= 10)
        {
            addFoot();
            currentPage++;
            search();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends page tracking, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("InvoiceHistoryAcitivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("InvoiceHistoryAcitivity");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call and the pushActivity call in onCreate.
        unregisterReceiver(receiver);
        ActivityManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back:
                InvoiceHistoryAcitivity.this.finish();
                break;
            default:
                break;
        }
    }
}
