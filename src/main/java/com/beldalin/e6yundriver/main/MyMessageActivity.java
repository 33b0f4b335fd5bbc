/*
 * Shows the driver's message center as a paged list loaded from the server. onCreate wires the
 * adapter, item clicks and list listener, then calls setRefreshing; onRefresh reloads page 1 and
 * onScrollStateChanged asks for the next page. Both go through search, whose callback appends rows
 * to the shared list or swaps in a NoDataAdapter placeholder. The fields currentPage, list,
 * hasFoot and totalCount are shared by these paths. Tapping a row calls readMessage, which marks
 * it read, and then opens a screen chosen by the message type.
 */
package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.active.LotteryListActivity;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.person.MyBillDetailActivity;
import com.beldalin.e6yundriver.person.wallet.RedEvnActivity;
import com.beldalin.e6yundriver.register.InputUserDataAcivity;
import com.beldalin.e6yundriver.supplyhall.GoodsDetailActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyMessageActivity extends FinalActivity implements XListView.XListViewListener {
    /**
     * Static, so the last created instance's preferences are visible to all code that reads this
     * field; uspf_telphone is opened under the phone number stored here.
     */
    public static UserSharedPreferences uspf;
    public static UserSharedPreferences uspf_telphone;
    //布局
    @ViewInject(id = R.id.lv_list)
    private XListView lv_list;
    @ViewInject(id = R.id.ll_back, click = "toBack")
    private LinearLayout ll_back;
    //上下文对象
    private Activity mContext;
    private LayoutInflater inflater;
    private MyAdapter myAdapter;
    /**
     * One-based page number sent as "pg"; a failed next-page request steps it back down.
     */
    private int currentPage = 1;
    /**
     * Rows as string maps taken field by field from the server JSON. Keys read here include id,
     * tp, scid, url, tpn, ct, mcnt, icon and isread.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * True while the loading footer is attached; onScrollStateChanged also treats it as "a
     * next-page request is in flight".
     */
    private boolean hasFoot = false;
    private View footView;
    /**
     * Server-reported total ("rdct") compared with the loaded row count to decide whether more
     * pages exist.
     */
    private int totalCount;//数据总个数
    private String urlList = UrlBean.getUrlPrex() + "/GetMessageCenter";
    private String urlReadMessage = UrlBean.getUrlPrex() + "/ChangeMessageStatus";

    /**
     * First method is called Initialize what you need
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        mContext = MyMessageActivity.this;
        ActivityManager.getScreenManager().pushActivity(MyMessageActivity.this);
        MobclickAgent.updateOnlineConfig(this);
        uspf = new UserSharedPreferences(this);
        // Preferences keyed by phone number supply the login bean used for the driver ID, token
        // and audit status.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        lv_list.register("MyMessageActivity");
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused, so addFoot and removeFoot always attach and detach the same
        // view.
        footView = inflater.inflate(R.layout.xlistview_footer, null);

        myAdapter = new MyAdapter(MyMessageActivity.this, list, R.layout.activity_my_message_item);
        lv_list.setAdapter(myAdapter);
        lv_list.setXListViewListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Ignores clicks when nothing is loaded or the position lies past the last row,
                // such as the footer.
                if (list.isEmpty() || i > list.size()) {
                    return;
                }
                // Click positions are offset by one from list indexes, so position 1 is row 0.
                final Map<String, String> item = list.get(i - 1);
                // Marking read runs asynchronously and does not wait, so navigation below happens
                // at once. Types without a case still get marked read.
                readMessage(item.get("id"), i - 1);
                // A missing or non-numeric "tp" throws NumberFormatException here, after
                // readMessage was already sent.
                switch (Integer.parseInt(item.get("tp"))) {
                    case 2://审核个人资料
                        // Audit status "2" sends the driver back to the data entry screen; any
                        // other status opens the profile detail.
                        if ("2".equals(uspf_telphone.getLogonBean().getAuditStatus())) {
                            startActivity(new Intent(mContext, InputUserDataAcivity.class));
                        } else {
                            startActivity(new Intent(mContext, E6ActivityPersonDetail.class));
                        }
                        break;
                    case 5:
                        startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("id", item.get("scid")).putExtra("type", "1"));
                        break;
                    case 6:
                        MyBillDetailActivity.start(mContext, item.get("scid"));
                        break;
                    case 7:
                        MyBillDetailActivity.start(mContext, item.get("scid"));
                        break;
                    case 8:
                        startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("id", item.get("scid")).putExtra("type", "1"));
                        break;
                    case 9:
                        MyBillDetailActivity.start(mContext, item.get("scid"));
                        break;
                    case 10://幸运抽奖
                        startActivity(new Intent(mContext, LotteryListActivity.class));
                        break;
                    case 11://红包
                        startActivity(new Intent(mContext, RedEvnActivity.class));
                        break;
                    case 12:
                        startActivity(new Intent(mContext, RedEvnActivity.class));
                        break;
                    case 13:
                        Intent intent = new Intent(mContext,
                                HdcBrowserActivity.class);
                        // Appends the login token with the right separator, e.g. "page" becomes
                        // "page?tk=T" and "page?a=1" becomes "page?a=1&tk=T".
                        intent.putExtra("webUrl", item.get("url") + (item.get("url").contains("?") ? "&" : "?") + "tk=" + uspf_telphone.getLogonBean().getToken());
                        intent.putExtra("title", item.get("tpn"));
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        lv_list.setRefreshing();

    }

    /**
     * Posts the message id. Only a reply with "s" equal to "1" changes local state; other replies
     * and failures leave the row unread on screen.
     */
    protected void readMessage(final String id, final int pos) {
        FinalHttp mClint = HttpUtils.getSSLFinalClinet();
        AjaxParams params = ReqParams.getParams(this);
        params.put("msgid", id);
        mClint.post(urlReadMessage, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                try {
                    JSONObject resultJson = JSON.parseObject(o);
                    if (resultJson.containsKey("s")) {
                        if ("1".equals(resultJson.getString("s"))) {
                            // Matches rows by id rather than by position, so the right row is
                            // marked even if the list was reloaded while the request ran.
                            for (Map<String, String> m : list) {
                                if (id != null && id.equals(m.get("id"))) {
                                    m.put("isread", "1");
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 查询数据
     */
    protected void search() {
        // Loads page currentPage. On success it appends rows, or resets the list on page 1. On
        // failure it rolls the page back so the same page can be requested again.
        FinalHttp mClint = HttpUtils.getSSLFinalClinet();
        AjaxParams params = ReqParams.getParams(mContext);
        params.put("did", uspf_telphone.getLogonBean().getDriverID());
        params.put("pg", String.valueOf(currentPage));
        // Snapshot of the page asked for, so the callback only rolls back if currentPage still
        // equals it and was not reset by a refresh meanwhile.
        final int requestPage = currentPage;
        mClint.post(urlList, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject resultJson = JSON.parseObject(o);
                    if (resultJson.containsKey("s") && "1".equals(resultJson.getString("s"))) {
                        // A non-numeric "rdct" throws into the catch below, which still clears the
                        // footer and the refresh state.
                        totalCount = Integer.parseInt(resultJson.getString("rdct"));
                        // An empty result replaces the list's adapter with a placeholder;
                        // myAdapter stays alive but detached until page 1 loads again.
                        if (totalCount == 0 || StringUtils.isNull(resultJson.getString("da"))) {
                            lv_list.setDividerHeight(0);
                            lv_list.setAdapter(new NoDataAdapter(mContext, "暂无消息", R.mipmap.nomessage, null));
                        } else {
                            // On page 1 the rows are cleared and a fresh adapter is attached,
                            // because an earlier placeholder may have replaced the old one.
                            if (currentPage == 1) {
                                list.clear();
                                myAdapter = new MyAdapter(mContext, list, R.layout.activity_my_message_item);
                                lv_list.setAdapter(myAdapter);
                            }
                            JSONArray data = JSON.parseArray(resultJson.getString("da"));
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                Map<String, String> temp = new HashMap<String, String>();
                                // Every JSON field is stored as its string form, so nested values
                                // become JSON text.
                                for (String key : object.keySet()) {
                                    temp.put(key, object.getString(key));
                                }
                                list.add(temp);
                            }
                            // The placeholder paths set the divider to zero, so it is restored
                            // whenever real rows are shown.
                            lv_list.setDividerHeight(HdcUtil.dip2px(mContext, 1.0F));
                            myAdapter.notifyDataSetChanged();
                        }
                    } else if ("0".equals(resultJson.getString("s"))) {
                        // Example: a request for page 3 that gets "0" sets currentPage back to 2,
                        // so the next scroll asks for page 3 again.
                        if (requestPage > 1 && currentPage == requestPage) {
                            currentPage--;
                        }
                        // With no rows to keep, the server message "m" is shown in a placeholder
                        // that refreshes when tapped. Otherwise loaded rows stay and the message
                        // is only toasted.
                        if (myAdapter == null || list.isEmpty()) {
                            lv_list.setDividerHeight(0);
                            lv_list.setAdapter(new NoDataAdapter(mContext, resultJson.getString("m"), R.mipmap.wifi, new NoDataAdapter.OnClickRefreshListener() {
                                @Override
                                public void onClickRefresh() {
                                    lv_list.setRefreshing();
                                }
                            }));
                        } else {
                            ToastUtils.show(resultJson.getString("m"));
                        }
                    } else if ("8".equals(resultJson.getString("s"))) {//账号过期
                        // Status "8" passes the "auth" value to the account-expired dialog.
                        InvaliDailog.show(mContext, resultJson.getString("auth"));
                    } else {
                        ToastUtils.show(resultJson.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every parsed or failed reply, so the footer is always removed and
                    // the refresh indicator always stopped, which re-enables next-page loading.
                    removeFoot();
                    lv_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Same rollback rule as the "0" status, applied to transport failures.
                if (requestPage > 1 && currentPage == requestPage) {
                    currentPage--;
                }
                lv_list.onRefreshComplete();
                removeFoot();
                // A failure while rows are already shown keeps them with no message; an empty list
                // gets the retry placeholder.
                if (myAdapter == null || list.isEmpty()) {
                    lv_list.setDividerHeight(0);
                    lv_list.setAdapter(new NoDataAdapter(mContext, R.string.server_error, R.mipmap.wifi, new NoDataAdapter.OnClickRefreshListener() {
                        @Override
                        public void onClickRefresh() {
                            lv_list.setRefreshing();
                        }
                    }));
                }
            }
        });
    }

    /**
     * @Description:添加底部项目
     */
    private void addFoot() {
        // The hasFoot check prevents adding the footer twice.
        if (!hasFoot) {
            lv_list.addFooterView(footView);
            hasFoot = true;
        }
    }

    /**
     * @Description:移除底部项目
     */
    private void removeFoot() {
        // The hasFoot check keeps repeated calls harmless.
        if (hasFoot) {
            lv_list.removeFooterView(footView);
            hasFoot = false;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so that search rebuilds the list from page 1.
        currentPage = 1;
        search();
    }

    @Override
    public void onScrollStateChanged(int i) {
        // 0: scrolling stopped
        boolean flag = i == 0
                && lv_list.getLastVisiblePosition() == lv_list.getCount() - 1;
        int totalItemCount = myAdapter.getCount();
        // Example: with totalCount 25 and 20 rows loaded, page 2 is requested. Once 25 rows are
        // loaded, no further page is asked for. The footer check stops a second request while one
        // is pending.
        if (!hasFoot && flag && myAdapter != null && totalItemCount < totalCount) {
            addFoot();
            currentPage++;
            search();
        }
    }

    @Override
    public void onXlistScroll(int first, int visibleCount, int total) {

    }

    //listView中适配数据的类
    class MyAdapter extends CommonAdapter<Map<String, String>> {
        public MyAdapter(Context context, List<Map<String, String>> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(MyViewHolder helper, Map<String, String> item) {
            ImageView iconImage = (ImageView) helper.getView(R.id.iv_image);
            TextView textTitle = (TextView) helper.getView(R.id.tv_title);
            TextView textTime = (TextView) helper.getView(R.id.tv_time);
            TextView textContent = (TextView) helper.getView(R.id.tv_content);

            textTitle.setText(item.get("tpn"));
            textTime.setText(item.get("ct"));
            textContent.setText(item.get("mcnt"));
            String icon_url = item.get("icon");
            // Known icon file names map to bundled images; any other value, including null, falls
            // back to the system warning image.
            if ("AuditCertification.png".equals(icon_url)) {
                iconImage.setImageResource(R.mipmap.auditcertification);
            } else if ("GoodsSourceInfo.png".equals(icon_url)) {
                iconImage.setImageResource(R.mipmap.goodssourceinfo);
            } else if ("TransportInfo.png".equals(icon_url)) {
                iconImage.setImageResource(R.mipmap.transportinfo);
            } else if ("SystemTimeWarn.png".equals(icon_url)) {
                iconImage.setImageResource(R.mipmap.systemtimewarn);
            } else if ("CashOutInfo.png".equals(icon_url)) {
                iconImage.setImageResource(R.mipmap.cashoutinfo);
            } else if ("RedpacketInfo.png".equals(icon_url)) {
                iconImage.setImageResource(R.mipmap.redpacketinfo);
            } else {
                iconImage.setImageResource(R.mipmap.systemtimewarn);
            }
            // Read rows (isread "1") are drawn in light grey and unread rows in dark text.
            // readMessage flips this after the server confirms.
            if ("1".equals(item.get("isread"))) {
                textTitle.setTextColor(Color.parseColor("#c4c4c4"));
                textTime.setTextColor(Color.parseColor("#c4c4c4"));
                textContent.setTextColor(Color.parseColor("#c4c4c4"));
            } else {
                textTitle.setTextColor(Color.parseColor("#333333"));
                textTime.setTextColor(Color.parseColor("#333333"));
                textContent.setTextColor(Color.parseColor("#333333"));
            }

        }
    }

    /**
     * Called through the click attribute of the ll_back injection.
     */
    public void toBack(View v) {
        this.finish();
    }

    /**
     * 暂停以及开始的时候友盟注册生命周期事件
     */
    @Override
    public void onPause() {
        super.onPause();
        // The analytics page end is recorded before the session pause, mirroring the order used in
        // onResume.
        MobclickAgent.onPageEnd("MyMessageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyMessageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the push in onCreate, so the activity manager stops holding this screen once it
        // is destroyed.
        ActivityManager.getScreenManager().popActivity(MyMessageActivity.this);
    }
}
