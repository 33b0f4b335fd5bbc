/*
 * Shows a paged list of the driver's completed transport tasks that it fetches from a server.
 * onCreate sets the layout, registers the activity with ActivityManager and calls init, which
 * builds the preference readers and starts the first load with initData(0). initData posts the
 * device, user, token and page parameters. Its callback parses the JSON reply into FinishedBean
 * objects in the shared newOrderList, which MyAdapter draws row by row. The list's refresh
 * callback reloads page one, and its paging callback asks for the next page. Those two paths share
 * the currentPage, pageCount and recordCount counters, and the footer view is attached or detached
 * through the hasFoot flag.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.FinishedBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.util.JSONUtil;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishBakActivity extends FinalActivity implements
        XListView.XListViewListener {
    /**
     * Stays null until a response brings at least one row; dividePage relies on this to skip
     * paging before the first data arrives.
     */
    private MyAdapter adapter;
    /**
     * Page number sent with the latest request: reset to pageindex for initial load and refresh,
     * incremented by one for load-more.
     */
    int currentPage;
    /**
     * Static, so the value outlives this instance and is shared by all of them; it is written only
     * when the reply carries "tCt", otherwise the previous value stays.
     */
    private static int pageCount;
    /**
     * Server total of records, compared with the adapter's row count to decide whether the
     * load-more footer is shown.
     */
    private static int recordCount;
    private View footView;
    /**
     * Tracks whether footView is attached so addFoot and removeFoot never add or remove it twice.
     */
    Boolean hasFoot = false;
    /**
     * First page number; initData copies it into currentPage for types 0 and 1.
     */
    private int pageindex = 1;
    private String localVersion = "";
    /**
     * Resolved once when the instance is constructed, not on each request.
     */
    private String getFinishedUrl = YunDaoleUrlHelper.getQryTrsptComplete();
    /**
     * Backing list handed to MyAdapter by reference, so clearing or appending here and then
     * calling notifyDataSetChanged updates the list view.
     */
    private ArrayList<FinishedBean> newOrderList = new ArrayList<FinishedBean>();

    private UserSharedPreferences userMsg;
    /**
     * Preferences scoped by the phone number read from userMsg; initData reads the login token
     * from here.
     */
    private UserSharedPreferences uspf_telphone;
    private Dialog dialog = null;
    private String TAG = "FinishBakActivity";
    @ViewInject(id = R.id.lv_new_waybill)
    XListView lv_newWaybill;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.lay_refresh)
    LinearLayout lay_refresh;

    private static String address = "";

    // 没有数据时的提示布局
    @ViewInject(id = R.id.nodata_tv)
    TextView nodata_tv;
    @ViewInject(id = R.id.nodata_image)
    ImageView nodata_image;
    @ViewInject(id = R.id.havedata_lay)
    LinearLayout havedata_lay;

    // title
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    private MyBroadcast receiver;
    /**
     * Request code passed by handleData2 to startActivityForResult and checked again in
     * onActivityResult.
     */
    public static final int NEW_TO_DETAIL = 3;// 详情页
    /**
     * Same value as the load-more type handled in initData.
     */
    public static final int TYPE_LOAD_MORE = 2;

    private String lon = "0";
    private String lat = "0";

    @ViewInject(id = R.id.tv_tips)
    private TextView tipsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishbak);
        ActivityManager.getScreenManager().pushActivity(this);
        this.pageindex = 1;
        init();
    }


    /**
     * 界面初始化
     */
    private void init() {
        // 初始化title
        tv_title.setText("完成任务");

        lv_newWaybill.setXListViewListener(this);
        // Inflated once and kept, so removeFooterView receives the very instance that
        // addFooterView attached.
        footView = FinishBakActivity.this.getLayoutInflater().inflate(
                R.layout.xlistview_footer, null);
        userMsg = new UserSharedPreferences(FinishBakActivity.this);
        // Must come after userMsg is built, because the phone number from userMsg selects this
        // preference file.
        uspf_telphone = new UserSharedPreferences(FinishBakActivity.this,
                userMsg.getPhoneNum());

        try {
            localVersion = String.valueOf(getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Type 0 is the initial load, the only type that shows the lay_refresh loading layout.
        initData(0);
    }

    /**
     * 加载已完成任务列表（0 初始化，1 刷新，2 加载更多）
     */
    public void initData(final int type) {

        // Load-more advances only while pages remain. For example, with pageCount 3 and
        // currentPage 3 it returns without sending a request.
        if (type == 2) {
            if (currentPage < pageCount) {
                currentPage++;
            } else
                return;
        } else {
            // Initial load and refresh both restart at page one.
            currentPage = pageindex;
        }

        // Request carries the device identifier (m), phone (p), token (tk), version code (vc), app
        // type (apptp) and the page number (pg).
        AjaxParams params = new AjaxParams();
        params.put("m", HdcUtil.getUserPhoneIMIE(FinishBakActivity.this));
        params.put("p", userMsg.getPhoneNum());
        params.put("tk", uspf_telphone
                .getLogonBean().getToken());
        params.put("vc",String.valueOf(HdcUtil.getVersionCode(this)));
        params.put("apptp", "" + userMsg.getAppType());
        params.put("pg", "" + currentPage);
        LogUtil.printd("pg--->>","" + currentPage);
        if (type == 0)
            lay_refresh.setVisibility(View.VISIBLE);
        HttpUtils.getSSLFinalClinet().post(getFinishedUrl, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        System.out.println("我的运单--->>" + t);
                        LogUtil.printd(TAG,t);
                        // Called for every successful reply so the list's refresh indicator stops
                        // whatever the payload holds.
                        lv_newWaybill.onRefreshComplete();
                        if (type == 0)
                            lay_refresh.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(t);
                            // Status 1 means data; statuses other than 1 and 6 switch to the empty
                            // state; status 6 leaves the screen unchanged.
                            int status = object.getInt("s");
                            if (status == 1) {
                                // When "tCt" is missing, recordCount drops to 0 but pageCount
                                // keeps its previous value.
                                if (object.has("tCt")) {
                                    recordCount = object.getInt("tCt");
                                    pageCount = object.getInt("tPg");
                                } else {
                                    recordCount = 0;
                                }
                                tipsTv.setText("共完成" + recordCount + "趟运输任务（近三个月）");
                                tipsTv.setVisibility(View.VISIBLE);

                                JSONArray jsonArray = null;
                                // A missing or empty-string "da" shows the empty state and a toast
                                // at once, leaving jsonArray null.
                                if (object.has("da") && !"".equals(object.getString("da"))) {
                                    jsonArray = object.getJSONArray("da");
                                } else {
                                    noDataShow();
                                    Toast.makeText(FinishBakActivity.this, "无数据!", Toast.LENGTH_LONG).show();
                                }

                                // The inner null check keeps the empty state and toast from
                                // appearing a second time when the branch above already showed
                                // them. For example, recordCount 0 with an empty "da" array shows
                                // them once, here.
                                if (recordCount == 0 || jsonArray == null || jsonArray.length() == 0) {

                                    if (jsonArray != null) {
                                        noDataShow();
                                        Toast.makeText(FinishBakActivity.this, "无数据!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    //刷新或者是0
                                    if (type == 1 || type == 0) {
                                        newOrderList.clear();
                                    }
                                    JSONObject child;
                                    for (int index = 0; index < jsonArray.length(); index++) {

                                        // Each field is copied only when its key is present, so
                                        // absent keys leave the bean's own default values.
                                        child = jsonArray.getJSONObject(index);
                                        //终态
                                        FinishedBean bean = new FinishedBean();
                                        if (child.has("otp")) {
                                            bean.setOtp(child.getInt("otp"));
                                        }
                                        if (child.has("oId")) {
                                            bean.setWaybillTeamNO(child.getString("oId"));
                                        }
                                        if (child.has("oIdNo")) {
                                            bean.setCustomTrainNO(child.getString("oIdNo"));
                                        }
                                        if (child.has("staCount")) {
                                            bean.setStateNum(child.getInt("staCount"));
                                        }
                                        if (child.has("Sta")) {
                                            bean.setTeamStatus(child.getInt("Sta"));
                                        }
                                        if (child.has("cNm")) {
                                            bean.setCorpName(child.getString("cNm"));
                                        }
                                        if (child.has("sTm")) {
                                            bean.setSendTime(child.getString("sTm"));
                                        }
                                        if (child.has("vno")) {
                                            bean.setVehicleNO(child.getString("vno"));
                                        }
                                        if (child.has("eTm")) {
                                            bean.setFinishTime(child.getString("eTm"));
                                        }
                                        if (child.has("fC")) {
                                            bean.setStartAddress(child.getString("fC"));
                                        }

                                        if (child.has("tC")) {
                                            bean.setEndAddress(child.getString("tC"));
                                        }
                                        newOrderList.add(bean);

                                    }  // end for

                                    //下拉刷新或者初始化时
                                    havedata_lay.setVisibility(View.VISIBLE);
                                    nodata_image.setVisibility(View.GONE);
                                    nodata_tv.setVisibility(View.GONE);
                                    // Builds the adapter on the first load, or on a later load if
                                    // no earlier reply had rows; otherwise only notifies the
                                    // existing adapter, which shares newOrderList.
                                    if (type == 0 || adapter == null) {
                                        adapter = new MyAdapter(FinishBakActivity.this, newOrderList);
                                        lv_newWaybill.setAdapter(adapter);
                                    } else if (type == 1 || type == 2) {
                                        adapter.notifyDataSetChanged();// 更新数组时改变此处
                                    }
                                    // Example: recordCount 25 with pages of 10; after two pages
                                    // the count is 20, so the footer is added; after the third it
                                    // is 25, so the footer is removed and a toast says all data is
                                    // loaded. A count above recordCount changes neither.
                                    int count = adapter.getCount();
                                    if (count == recordCount) {
                                        removeFoot();
                                        ToastUtils.show("数据全部加载完成", Toast.LENGTH_LONG);
                                    } else if (count < recordCount) {

                                        addFoot();
                                    }

                                }
                                /**
                                 * 返回码不为1
                                 */
                            } else if (status != 6) {
                                // Non-success replies other than 6 drop the footer and show the
                                // empty layout.
                                removeFoot();
                                noDataShow();

                            }
                        } catch (JSONException e) {
                            // A malformed reply shows the same empty-state views as noDataShow.
                            e.printStackTrace();
                            havedata_lay.setVisibility(View.GONE);
                            nodata_image.setVisibility(View.VISIBLE);
                            nodata_tv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // Hides the loading layout and stops the refresh indicator for every
                        // request type, then shows the empty state and a network error toast.
                        lay_refresh.setVisibility(View.GONE);
                        lv_newWaybill.onRefreshComplete();
                        havedata_lay.setVisibility(View.GONE);
                        nodata_image.setVisibility(View.VISIBLE);
                        nodata_tv.setVisibility(View.VISIBLE);
                        Toast.makeText(
                                FinishBakActivity.this,
                                "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                    }

                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was assigned, so a null receiver is never passed to
        // unregisterReceiver.
        if (receiver != null)
            unregisterReceiver(receiver);
    }


    /**
     * Renders newOrderList rows; it holds the same list object, not a copy of its contents.
     */
    class MyAdapter extends BaseAdapter {
        private Activity mActivity;
        private ArrayList<FinishedBean> newBillBeans;

        public MyAdapter(Activity activity,
                         ArrayList<FinishedBean> newBillBeans) {
            super();
            this.newBillBeans = newBillBeans;
            this.mActivity = activity;
        }

        @Override
        public int getCount() {
            return newBillBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return newBillBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View holder pattern: a fresh row is inflated and its child views are looked up once
            // and cached in the tag; recycled rows reuse that cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(
                        R.layout.activity_finishbak_item, null);
                holder.new_order_item_lay = (LinearLayout) convertView
                        .findViewById(R.id.new_order_item1);
                holder.tv_waybill_no = (TextView) convertView
                        .findViewById(R.id.tv_waybill_no);
                holder.tv_area_name_start = (TextView) convertView
                        .findViewById(R.id.tv_area_name_start);
                holder.tv_start = (TextView) convertView
                        .findViewById(R.id.tv_start);
                holder.start_lay = (LinearLayout) convertView
                        .findViewById(R.id.start_lay);
                holder.tv_end = (TextView) convertView
                        .findViewById(R.id.tv_end);
                holder.tv_area_name_end = (TextView) convertView
                        .findViewById(R.id.tv_area_name_end);
                holder.end_lay = (LinearLayout) convertView
                        .findViewById(R.id.end_lay);
                holder.tv_stateNum = (TextView) convertView
                        .findViewById(R.id.tv_state_num);
                holder.total_lay = (LinearLayout) convertView
                        .findViewById(R.id.total_lay);
                holder.reg_name_tv = (TextView) convertView
                        .findViewById(R.id.reg_name_tv);
                holder.tv_startTime = (TextView) convertView
                        .findViewById(R.id.tv_start_time);
                holder.tv_createdCorpName = (TextView) convertView
                        .findViewById(R.id.tv_created_corpname);
                holder.tv_createdTime = (TextView) convertView
                        .findViewById(R.id.tv_created_time);
                holder.tv_lay = (LinearLayout) convertView
                        .findViewById(R.id.tv_lay);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.create_lay = (LinearLayout) convertView
                        .findViewById(R.id.create_lay);
                holder.img_complete = (ImageView) convertView
                        .findViewById(R.id.img_complete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout new_order_item_lay = holder.new_order_item_lay;
            final FinishedBean bean = newBillBeans.get(position);

            //应用类型
            final int appType = bean.getOtp();
            String planOrTranNo = "";
            // Shared defaults set before the branch below, which overrides tv_end and total_lay
            // again depending on the app type.
            holder.tv_end.setText("" + bean.getStateNum());
            holder.start_lay.setVisibility(View.VISIBLE);
            holder.end_lay.setVisibility(View.VISIBLE);
            holder.tv_area_name_start.setText(bean.getStartAddress());
            holder.tv_area_name_end.setText(bean.getEndAddress());
            holder.total_lay.setVisibility(View.VISIBLE);

            // Prefers the custom number and falls back to the oId value only when it is the empty
            // string; a null value is kept, since only "" triggers the fallback.
            planOrTranNo = bean.getCustomTrainNO();
            if ("".equals(planOrTranNo)) {
                planOrTranNo = bean.getWaybillTeamNO();
            }
            // App type 1 shows the plan layout: create and total sections visible, and a
            // 1-to-stateNum range. Any other type shows the waybill layout with 起/终 labels and
            // those sections hidden.
            if (appType == 1) {

                holder.tv_waybill_no.setText("计划号" + planOrTranNo);
                holder.create_lay.setVisibility(View.VISIBLE);
                holder.total_lay.setVisibility(View.VISIBLE);
                holder.tv_start.setText("1");
                holder.tv_end.setText("" + bean.getStateNum());

            } else {
                holder.tv_waybill_no.setText("运单号" + planOrTranNo);
                holder.create_lay.setVisibility(View.GONE);
                holder.total_lay.setVisibility(View.GONE);
                holder.tv_start.setText("起");
                holder.tv_end.setText("终");
            }

            holder.reg_name_tv.setText(bean.getVehicleNO());
            holder.tv_startTime.setText(formatTime(bean.getSendTime()));
            holder.tv_stateNum.setText("" + bean.getStateNum());
            String corpName = bean.getCorpName();
            // Line text is the dispatching company name, "派车 " and the finish time, with "--" in
            // place of an empty time.
            holder.tv_createdCorpName.setText(corpName
                    + "派车 " + formatTime(bean.getFinishTime()));

            //订单详情
            holder.new_order_item_lay
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {//进入计划详情
                            Intent intent = null;
                            if (appType == 1) {
                                intent = new Intent(FinishBakActivity.this,
                                        OrderDetailActivity.class);
                                intent.putExtra("planNo", bean.getWaybillTeamNO());
                                FinishBakActivity.this.startActivity(intent);
                            }

                        }
                    });
            int teamStatus = bean.getTeamStatus();
            // Status 6 gets the yichang_bill image; every other status, 21 included, gets
            // complete_bill.
            if (teamStatus == 6) {
                holder.img_complete
                        .setBackgroundResource(R.mipmap.yichang_bill);
            } else if (teamStatus == 21) {
                holder.img_complete
                        .setBackgroundResource(R.mipmap.complete_bill);
            } else {
                holder.img_complete
                        .setBackgroundResource(R.mipmap.complete_bill);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_start;
            TextView tv_area_name_start;

            TextView tv_end;
            TextView tv_area_name_end;
            LinearLayout end_lay;
            LinearLayout new_order_item_lay;
            LinearLayout start_lay;
            LinearLayout total_lay;
            TextView reg_name_tv;
            TextView tv_startTime;
            TextView tv_createdTime;
            LinearLayout tv_lay;
            TextView tv_time;
            TextView tv_stateNum;
            LinearLayout create_lay;
            TextView tv_createdCorpName;
            ImageView img_complete;
            //订单编号
            TextView tv_waybill_no;

        }
    }

    /**
     * 从详情页返回时关闭当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        // Any return carrying NEW_TO_DETAIL closes this activity, whatever the result code.
        if (requestCode == NEW_TO_DETAIL) {
            finish();
        }
    }


    /**
     * Bound through the ViewInject click attribute on lay_back.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onRefresh() {
        // Reloads from page one and replaces the current rows.
        initData(1);
    }

    @Override
    public void dividePage() {
        if (null == adapter)
            return;// 刚开始时adapter还没实例化，可能会返回null
        int count = adapter.getCount();// 当前已有的数据量
        // Requests more only while fewer rows are shown than the server total; initData also stops
        // once currentPage reaches pageCount.
        if (count < recordCount) {
            initData(TYPE_LOAD_MORE);
        }

    }

    /**
     * Handles a reply whose "status" is a string. For "1" with an IsCarryWayBill value of 1
     * (missing reads as 0), it offers a dialog whose confirm button opens ExcuteActivity and
     * closes this page. Any other IsCarryWayBill value shows a toast and closes the page, and
     * without that key it does nothing. Status "6" is ignored, and other replies show their "msg".
     */
    public void handleData2(String t) {

        try {
            JSONObject object = new JSONObject(t);
            if (object.has("status")
                    && object.getString("status").equals("1")) {
                if (object.has("IsCarryWayBill")) {
                    int isCarry = JSONUtil.getInt(object, "IsCarryWayBill", 0);
                    if (isCarry == 1) {
                        String content = getResources().getString(R.string.has_order_content);
                        CommonAlertDialog mCommonAlertDialog = new CommonAlertDialog(this, "提示", content, "去完成运单", "取消");
                        mCommonAlertDialog.show();
                        mCommonAlertDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                Intent intent = new Intent(FinishBakActivity.this, ExcuteActivity.class);
                                intent.putExtra("havewaybill", 1);
                                // Passes NEW_TO_DETAIL with the "havewaybill" extra set to 1, then
                                // finishes this activity right away.
                                startActivityForResult(intent, NEW_TO_DETAIL);
                                finish();
                            }
                        });

                    } else {
                        ToastUtils.show("已开始运输，去正在执行页面进行查看！");
                        finish();
                    }
                }
            } else if (object.has("status")
                    && "6".equals(object.getString("status"))) {
                return;
            } else if (object.has("msg")) {

                ToastUtils.show(object.getString("msg"), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // Every exception, JSON errors included, is only logged with its message; the screen
            // stays as it was.
            LogUtil.printe(TAG, e.getMessage());
        }

    }


    /**
     * 格式化时间
     */

    public String formatTime(String startTime) {
        // Only the empty string becomes "--"; any other value, null included, is returned
        // unchanged. For example, "" gives "--".
        String time = "";
        time = startTime;
        if ("".equals(startTime)) {
            time = "--";
        }
        return time;
    }


    /**
     * 设置无数据时的显示布局
     */
    public void noDataShow() {
        // Hides the list container and shows the no-data image and text; the footer is left as it
        // is.
        havedata_lay.setVisibility(View.GONE);
        nodata_image.setVisibility(View.VISIBLE);
        nodata_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 加脚步
     */

    public void addFoot() {
        // Attaches the load-more footer at most once; hasFoot records that it is attached.
        if (!hasFoot) {
            lv_newWaybill.addFooterView(footView);
            hasFoot = true;
        }
    }

    /**
     * 去脚步
     */
    public void removeFoot() {
        // Detaches the footer only when hasFoot says it is attached, then clears the flag.
        if (hasFoot) {
            lv_newWaybill.removeFooterView(footView);
            hasFoot = false;
        }
    }


}
