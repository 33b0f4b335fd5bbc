/*
 * Shows a paged list of cash-out orders from the server, and each row has a button that opens
 * ChooseBankCardActivity with that row's amount and transaction number. initData sends a signed
 * page request. Its callback then replaces or extends updateList, installs a MyAdapter or notifies
 * the current one, and adds or removes the list footer by comparing the adapter count with the
 * server's RecordCount. onCreate calls initData with type 0, and the XListView callbacks onRefresh
 * and dividePage call it with types 1 and 2. The methods share updateList, pageindex, recordCount,
 * adapter and hasFoot, and noDataShow sets adapter to null so further paging stops.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.util.MD5Util;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.GetYunfeiBean;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the XListView listener in init, so pull-to-refresh reaches onRefresh and paging
 * reaches dividePage.
 */
public class GetYunfeiActivity extends FinalActivity implements XListView.XListViewListener{
    private  String TAG = "GetYunfeiActivity";
    @ViewInject(id = R.id.getyunfei_listview)
    XListView getyunfei_listview;
    @ViewInject(id = R.id.lay_refresh)
    LinearLayout lay_refresh;
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;
    Boolean hasFoot = false;
    private View footView;
    private MyAdapter adapter;
    /**
     * Total the last successful response reported. Because it is static, every instance of this
     * activity shares it.
     */
    private static int recordCount;
    /**
     * The last page appended to the list. A success of type 0 or 1 resets it to 1, and a load-more
     * raises it only when its page has rows.
     */
    private int pageindex = 1;
    /**
     * Sent as PageSize and also included in the SignData hash.
     */
    private static int pagesize = 10;
    private String getUpdateListUrl = UrlBean.getBaseUrl()+"/Wallet/QryCashOutOrderList";
    public static final int TYPE_LOAD_MORE = 2;
    /**
     * The same list object is handed to MyAdapter, so clearing or appending here changes the
     * adapter's rows directly. The adapter still needs notifyDataSetChanged or a fresh setAdapter
     * to redraw.
     */
    private List<GetYunfeiBean> updateList = new ArrayList<>();
    private UserSharedPreferences userMsg;
    /**
     * Preferences keyed by the phone number from userMsg; they supply the login token used in the
     * signature.
     */
    private UserSharedPreferences uspf_telphone;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getyunfei);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }
    private void init() {
        tv_tag.setText("运费提现");
        getyunfei_listview.setXListViewListener(this);
        // Inflated only once, so removeFooterView removes the same instance that addFooterView
        // added.
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        userMsg = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
        initData(0);
    }
    public void initData(final int type) {
        try {
            //加载类型 0：进入页面 1：调用刷新方法 2：点击加载更多或滑动到低部加载更多
            int pageNo=(type == 1) ? 1 : pageindex;
            if (type == TYPE_LOAD_MORE) {
                pageNo=pageindex+1;
            }
            AjaxParams params = ReqParams.getParams(this);
            params.put("Page", "" + pageNo);
            params.put("PageSize", "" + pagesize);
            // Signature is the MD5 of the token, then the page number, then the page size. With
            // page 3 and size 10, the hashed text is the token followed by "310".
            params.put("SignData",MD5Util.str2MD5(new StringBuffer().append(uspf_telphone.getLogonBean().getToken()).append(pageNo).append(pagesize).append("").toString()));
            if(type == 0){
                lay_refresh.setVisibility(View.VISIBLE);
            }
            HttpUtils.getSSLFinalClinet().post(getUpdateListUrl, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    LogUtil.printd(TAG, t);
                    // Stops the refresh indicator on every successful reply, whatever RespCode
                    // holds.
                    getyunfei_listview.onRefreshComplete();
                    if(type == 0){
                        lay_refresh.setVisibility(View.GONE);
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(t);
                        String code = json.getString("RespCode");
                        if (HdbErrorCode.SUCCESS.val().equals(code)) {
                            if(type == 1 || type == 0){
                                // Refresh and first entry empty the list before adding, so page 1
                                // replaces the old rows instead of being appended to them.
                                updateList.clear();
                                pageindex = 1;
                            }
                            // A missing RecordCount throws JSONException, which is only printed.
                            // By then a type 0 or 1 call has already cleared the list.
                            recordCount = json.getInt("RecordCount");
                            // The order array is parsed only when the key is present and its value
                            // is not an empty string.
                            if (json.has("CashOutOrderList") && !"".equals(json.getString("CashOutOrderList"))) {
                                String orderStr = json.getString("CashOutOrderList");
                                // keep the list the adapter holds and append the fetched page to it
                                List<GetYunfeiBean> orders = JSONArray.parseArray(orderStr, GetYunfeiBean.class);
                                if (orders != null) {
                                    updateList.addAll(orders);
                                    // If a load-more page comes back empty, pageindex stays put,
                                    // so the next load-more asks for the same page again.
                                    if (type == TYPE_LOAD_MORE && !orders.isEmpty()) {
                                        pageindex++;
                                    }
                                }
                            }
                            // noDataShow sets adapter to null, and the return skips the footer
                            // logic below.
                            if (recordCount == 0 || updateList == null || updateList.size() == 0){
                                noDataShow();
                                Toast.makeText(GetYunfeiActivity.this, "无数据!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            if(type == 0){
                            	adapter = new MyAdapter(GetYunfeiActivity.this, updateList);
                                getyunfei_listview.setAdapter(adapter);
                            }else if(type == 1 || type == TYPE_LOAD_MORE){
                            	// A one-item list, or any list while no MyAdapter is shown, gets a
                            	// new MyAdapter set on the view. Otherwise the list only notifies
                            	// the existing adapter.
                            	if(updateList.size()==1 || adapter == null){
                            		adapter = new MyAdapter(GetYunfeiActivity.this, updateList);
                                    getyunfei_listview.setAdapter(adapter);
                            	}else {
                            		adapter.notifyDataSetChanged();
                            	}
                            }
                            // Example: with RecordCount 25, page 1 gives a count of 10, which is
                            // below 25, so the footer is added. Once three pages give 25, the
                            // footer is removed and the "all data loaded" toast shows. If the
                            // count is above recordCount, neither branch runs and the footer stays
                            // as it was.
                            int Count = adapter.getCount();
                            if (Count == recordCount) {
                                removeFoot();
                                ToastUtils.show("数据全部加载完成", Toast.LENGTH_LONG);
                            } else if (Count < recordCount) {
                                addFoot();
                            }
                        } else {
                            // A non-success code shows the placeholder but does not clear
                            // updateList.
                            removeFoot();
                            noDataShow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // Hides the loading layout for every request type; the list and adapter are
                    // left unchanged.
                    lay_refresh.setVisibility(View.GONE);
                    getyunfei_listview.onRefreshComplete();
                    Toast.makeText(GetYunfeiActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            // An exception while building the request, such as reading the token, is only logged.
            // No request is sent, so the refresh indicator is not stopped here.
            Log.e("msg", e.getMessage());
        }
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1.
        initData(1);
    }
    @Override
    public void dividePage() {
        // Nothing loads while the placeholder is showing (adapter is null) or once every record is
        // already in the list.
        if (adapter == null || adapter.getCount() >= recordCount) {
            return;
        } else {
            initData(TYPE_LOAD_MORE);
        }
    }
    public void noDataShow() {
        List<String> DataShow= new ArrayList<String>();
        DataShow.add("暂无数据");
        // The placeholder is a single "no data yet" row served by NoDataAdapter.
        NoDataAdapter noDataShow =new NoDataAdapter(GetYunfeiActivity.this, DataShow);
        // Clearing adapter makes a later refresh or load-more build a new MyAdapter instead of
        // notifying one that is no longer attached.
        adapter = null;
        getyunfei_listview.setAdapter(noDataShow);
    }
    public void addFoot() {
        // hasFoot stops the footer from being added twice and lets removeFoot act only when the
        // footer is attached.
        if (!hasFoot) {
            getyunfei_listview.addFooterView(footView);
            hasFoot = true;
        }
    }
    public void removeFoot() {
        if (hasFoot) {
            getyunfei_listview.removeFooterView(footView); hasFoot = false;
        }
    }
    /**
     * Reads from the list reference it was given, so it always reflects updateList's current
     * contents.
     */
    class MyAdapter extends BaseAdapter {
        private List<GetYunfeiBean> updateBeans;
        private Activity mActivity;
        public MyAdapter(Activity mActivity, List<GetYunfeiBean> updateBeans) {
            this.updateBeans = updateBeans;
            this.mActivity = mActivity;
        }

        @Override
        public int getCount() {
            return updateBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return updateBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position, so ids move when the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views looked up once. Recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(R.layout.activity_getyunfei_listitem, null);
                holder.order_no_tv =  (TextView) convertView.findViewById(R.id.order_no_tv);
                holder.the_line_tv =  (TextView) convertView.findViewById(R.id.the_line_tv);
                holder.the_time_tv =  (TextView) convertView.findViewById(R.id.the_time_tv);
                holder.money_tv =  (TextView) convertView.findViewById(R.id.money_tv);
                holder.submit_btn = (Button) convertView.findViewById(R.id.submit_btn);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            // These values are final so the click listener below can use them.
            final GetYunfeiBean updateBean = updateBeans.get(position);
            final String TransNo = updateBean.getTransNo();
            String orderNo = updateBean.getOrderNo();
            String store_time = updateBean.getTransTime();
            final String amt = updateBean.getTransAmt();
            String cashOutState = updateBean.getCashOutState();
            String lineName = updateBean.getLineName();
        	holder.order_no_tv.setText("单号："+orderNo);
            holder.the_line_tv.setText(lineName);
            holder.the_time_tv.setText(store_time);
            holder.money_tv.setText(amt);
            // A state of "0" enables a blue withdraw button. "1" shows withdrawn and "2" shows
            // paid out, both disabled and grey. Any other state shows a grey, disabled withdraw
            // label.
            if("0".equals(cashOutState)){
            	holder.submit_btn.setText("提现");
            	holder.submit_btn.setEnabled(true);
            	holder.submit_btn.setBackgroundResource(R.drawable.position_blue_selector);
            }else if("1".equals(cashOutState)){
            	holder.submit_btn.setText("已提现");
            	holder.submit_btn.setEnabled(false);
            	holder.submit_btn.setBackgroundResource(R.drawable.fill_content_grey);
            }else if("2".equals(cashOutState)){
            	holder.submit_btn.setText("已放款");
            	holder.submit_btn.setEnabled(false);
            	holder.submit_btn.setBackgroundResource(R.drawable.fill_content_grey);
            }else{
            	holder.submit_btn.setText("提现");
            	holder.submit_btn.setEnabled(false);
            	holder.submit_btn.setBackgroundResource(R.drawable.fill_content_grey);
            }
            // The listener is set again on every bind so a recycled row carries its current order.
            // A disabled button does not deliver clicks.
            holder.submit_btn.setOnClickListener(new View.OnClickListener(){
            	@Override
                public void onClick(View v) {
            		Intent intent = new Intent(GetYunfeiActivity.this, ChooseBankCardActivity.class);
            		// ChooseBankCardActivity receives the amount as pckAmt and the transaction
            		// number as TransNo.
            		intent.putExtra("pckAmt", amt);
            		intent.putExtra("TransNo", TransNo);
            		startActivity(intent);
            	}
                
            });
            return convertView;
        }

        class ViewHolder {
            TextView order_no_tv;
            TextView the_line_tv;
            TextView the_time_tv;
            TextView money_tv;
            Button submit_btn;
        }
    }
    public void back(View v) {
        onBackPressed();
    }

}
