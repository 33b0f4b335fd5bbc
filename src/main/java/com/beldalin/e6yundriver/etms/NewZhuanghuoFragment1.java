/*
 * Loads the waybills of one plan and line from the server, shows them in a searchable list, and
 * lets the driver open a waybill's detail or start loading it. onCreateView inflates the layout,
 * initView wires the search box, and initData posts the request, filling normalList with every row
 * and showList with the rows that match the current search text. The search watcher rebuilds
 * showList from normalList on each keystroke, and the adapter reads showList directly, so both
 * paths change the same list the ListView is bound to. Tapping the confirm button takes one
 * location fix and asks the server whether the device is inside the fence. Only then does it open
 * the edit screen, and a RESULT_OK return that carries data reloads the list.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.NoDataAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装货页面
 * */
public class NewZhuanghuoFragment1 extends Fragment {

    /**
     * Log tag, used only when setting up the list request throws.
     */
    private final String TAG = "NewZhuanghuoFragment1";

    private Activity mActivity;

    EditText search_et;

    ListView all_list;//订单列表

    TextView no_data_tv;

    /**
     * Per-account preferences keyed by the phone number stored in userMsg; initData reads the
     * login token from here.
     */
    private UserSharedPreferences uspf_telphone;//token存在里面，
    private UserSharedPreferences userMsg;

    /**
     * Kept so the anonymous callbacks inside MyAdapter can call startActivityForResult on the
     * fragment, which routes the result back to onActivityResult in this class.
     */
    private Fragment mfragment;

    private String localVersion = "";//app版本

    /**
     * Loading dialog created on each initData call; hiddenLoading and onDestroy dismiss it only
     * while it is still showing.
     */
    private Dialog prodia;

    private NewZhuanghuoActivity newZhuanghuoActivity;

    /**
     * Request code for the edit screen; onActivityResult reloads the list only for this code.
     */
    private static final int TO_ZHUANGHUO_EDIT = 1;//到装货 到选择装货页面
    private MyAdapter adapter;

    private View fgView;

    /**
     * Resolved once per fragment instance, when the field is initialised.
     */
    private final String urlPrex = YunDaoleUrlHelper.getGetOrderListByPlanNoAjax();

    private ArrayList<NewZhuanghuoBean> normalList = new ArrayList<>();//正常的数据集合，用于存放从网络上获取到的真实数据
    private ArrayList<NewZhuanghuoBean> searchList = new ArrayList<>();//搜索结果的数据集合，用于存放本地同名搜索出来的数据
    /**
     * The adapter wraps this list by reference, so every path clears and refills it in place
     * rather than replacing it, keeping the adapter's view current.
     */
    private ArrayList<NewZhuanghuoBean> showList = new ArrayList<>();//用于专门显示的数据，上面的normalList只是汇总用


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        fgView = inflater.inflate(R.layout.fragment_zhuanghuo1, container, false);

        mActivity = getActivity();
        // The cast requires the host to be a NewZhuanghuoActivity, which receives the order counts
        // for its title; any other host throws ClassCastException here.
        newZhuanghuoActivity = (NewZhuanghuoActivity) getActivity();
        mfragment = this;

        // initView must run before initData, because the success callback reads search_et to
        // filter rows as they arrive.
        initView();

        initData();
        return fgView;
    }

    private void initView() {
        all_list = (ListView) fgView.findViewById(R.id.all_list);
        no_data_tv = (TextView) fgView.findViewById(R.id.no_data_tv);

        // 搜索栏
        search_et = (EditText) fgView.findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchList.clear();// 清空searchList 不然的话，汇总不断叠加
                if (s == null || "".equals(s)) {
                    showList.clear();
                    showList.addAll(normalList);
                } else {
                    // Case-sensitive substring match on either the custom waybill number or the
                    // customer name; for example, typing 12 keeps a row numbered A1203 and drops
                    // one numbered B999 named Li.
                    for (int i = 0; i < normalList.size(); i++) {
                        NewZhuanghuoBean mbean = normalList.get(i);
                        String customWaybillNO = mbean.getCustomWaybillNO();//用于单据名搜索
                        String customName = mbean.getCustomName();//用于装货客户名搜索
                        if (customName.contains(s) || customWaybillNO.contains(s)) {
                            searchList.add(mbean);
                        }
                    }
                    // searchList is only a staging list; showList is cleared and refilled so the
                    // reference held by the adapter stays valid.
                    showList.clear();
                    showList.addAll(searchList);
                }

                // 无数据或尚未加载时没有列表适配器
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void initData() {
        // Clearing all three lists first means a reload after returning from the edit screen does
        // not append the new rows to the old ones.
        normalList.clear();
        searchList.clear();
        showList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        userMsg = new UserSharedPreferences(mActivity);
        // Built after userMsg because its key is the phone number read from userMsg.
        uspf_telphone = new UserSharedPreferences(mActivity, userMsg.getPhoneNum());//账号密码都存在这个里面，比如token

        /*版本号*/
        try {
            localVersion = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Any exception thrown while building the parameters or starting the request is only
        // logged, and the lists stay cleared.
        try {
            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
            params.put("apptp", userMsg.getAppType() + "");
            // planno and lineId come from the host activity's launch intent; the confirm-button
            // request sends the same two values.
            params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
            params.put("lineId", mActivity.getIntent().getStringExtra("lineId"));
            params.put("waybillStaus", "-1");

            //loading
            prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", true);
            prodia.show();


            // The callback runs after the request completes, and both outcomes dismiss the loading
            // dialog before doing anything else.
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    hiddenLoading();//停止加载

                    LogUtil.printd("data:", data);
                    try {
                        JSONObject jobj = new JSONObject(data);
                        // Only status "1" fills the list and the counts. Status 8 shows
                        // InvaliDailog with the auth field. Any other status, or a response
                        // without WaybillArr, leaves the list cleared.
                        if (jobj.has("status") && "1".equals(jobj.getString("status"))) {
                            if (jobj.has("WaybillArr")) {
                                JSONArray waybillarr = jobj.getJSONArray("WaybillArr");
                                // A non-empty array shows the list and hides the no-data text; the
                                // else branch leaves visibility unchanged and binds a one-row
                                // placeholder adapter instead.
                                if (waybillarr != null && waybillarr.length() > 0) {
                                    no_data_tv.setVisibility(View.GONE);
                                    all_list.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < waybillarr.length(); i++) {
                                        JSONObject itemobj = waybillarr.getJSONObject(i);

                                        NewZhuanghuoBean mbean = new NewZhuanghuoBean();

                                        // Each field is copied only when its key is present, so a
                                        // missing key leaves the bean's default value.
                                        if (itemobj.has("WaybillNo")) {
                                            mbean.setWaybillNO(itemobj.getString("WaybillNo"));
                                        }
                                        if (itemobj.has("WaybillCustomerName")) {
                                            mbean.setCustomName(itemobj.getString("WaybillCustomerName"));
                                        }
                                        if (itemobj.has("CustomWaybillNo")) {
                                            mbean.setCustomWaybillNO(itemobj.getString("CustomWaybillNo"));
                                        }
                                        if (itemobj.has("WaybillStatus")) {
                                            mbean.setWaybillStatus((itemobj.getInt("WaybillStatus")));
                                        }
                                        if (itemobj.has("WaybillStatusStr")) {
                                            mbean.setWaybillStatusStr(itemobj.getString("WaybillStatusStr"));
                                        }

                                        normalList.add(mbean);
                                        // Rows are checked against text already typed while
                                        // loading, so the visible list matches what the search
                                        // watcher would produce for the same text.
                                        String key = search_et.getText().toString();
                                        if ("".equals(key) || mbean.getCustomName().contains(key) || mbean.getCustomWaybillNO().contains(key)) {
                                            showList.add(mbean);
                                        }
                                    }

                                    // A fresh adapter is built on every load. It wraps showList,
                                    // which at this point holds the rows matching the search box.
                                    adapter = new MyAdapter(mActivity, showList);
                                    all_list.setAdapter(adapter);
                                } else {
                                    // Set to null so the search watcher and initData skip
                                    // notifyDataSetChanged while the placeholder adapter is bound.
                                    adapter = null;
                                    List<String> list = new ArrayList<String>();
                                    list.add("暂无数据");
                                    NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity(), list);
                                    all_list.setAdapter(noDataAdapter);
                                }
                            }

                            if (jobj.has("orderCount")) {
                                JSONObject orderCount = jobj.getJSONObject("orderCount");
                                // getString throws if WaitLoading is missing, which ends parsing
                                // in the catch below; optString tolerates a missing AllCount.
                                String WaitLoading = orderCount.getString("WaitLoading");
                                String AllCount = orderCount.optString("AllCount");
                                newZhuanghuoActivity.setTitleNum(WaitLoading, AllCount);
                            }
                        } else if (jobj.getInt("status") == 8) {
                            InvaliDailog.show(mActivity, jobj.getString("auth"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    hiddenLoading();
                    // On network failure the lists stay cleared and whatever adapter is bound
                    // stays in place; only a toast is shown.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_anomalies),
                            Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            LogUtil.printe(TAG, e.getMessage());
        }
    }


    /**
     * Guarded because the dialog may already be dismissed, or may never have been created if
     * parameter setup threw before it.
     */
    private void hiddenLoading() {
        if (prodia != null && prodia.isShowing()) {
            prodia.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the fragment when a request is
        // still pending at destruction.
        if (prodia != null && prodia.isShowing()) {
            prodia.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens only for a successful TO_ZHUANGHUO_EDIT result that carries an Intent;
        // a null Intent leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_ZHUANGHUO_EDIT://回来  依然需要刷新页面
                    if (data == null) {
                        return;
                    }
                    initData();
                    break;
            }
        }
    }


    /*自己写的 用于展示的ADptAdper*/
    class MyAdapter extends BaseAdapter {
        private Activity activity;
        /**
         * This is the fragment's showList, held by reference, so changes made by the search
         * watcher appear after notifyDataSetChanged.
         */
        private List<NewZhuanghuoBean> checkList;

        public MyAdapter(Activity activity, List<NewZhuanghuoBean> checkList) {
            this.activity = activity;
            this.checkList = checkList;
        }


        @Override
        public int getCount() {
            return checkList.size();
        }

        @Override
        public Object getItem(int position) {
            return checkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NewZhuanghuoBean itemBean = checkList.get(position);

            final ViewHolder holder;

            // View-holder reuse: a row is inflated and its child views cached in the tag only when
            // no recycled view is supplied.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.fragment_newzhuanghuo1_item, null);

                holder = new ViewHolder();
                holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
                holder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
                holder.order_status_tv = (TextView) convertView.findViewById(R.id.order_status_tv);
                holder.customer_name_tv = (TextView) convertView.findViewById(R.id.customer_name_tv);// 装货地客户名称
                holder.to_sure_btn = (Button) convertView.findViewById(R.id.to_sure_btn);
                holder.custNameLay = (LinearLayout) convertView.findViewById(R.id.lay_customer_name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are reattached on every bind, because a recycled row must act on the bean
            // now at this position.
            holder.item_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, TaskorderDetailActivity.class);
                    intent.putExtra("WaybillNO", itemBean.getWaybillNO());
                    intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                    intent.putExtra("ContactMan", itemBean.getCustomName());
                    intent.putExtra("isSignOrArr", 2);
                    startActivity(intent);
                }
            });
            holder.order_num_tv.setText(itemBean.getCustomWaybillNO());
            holder.customer_name_tv.setText(itemBean.getCustomName());
            holder.order_status_tv.setText(itemBean.getWaybillStatusStr());

            // The customer-name row is hidden when StringUtils.isNull is true for the name; both
            // branches set visibility, so a recycled row never keeps its old state.
            if (!StringUtils.isNull(itemBean.getCustomName())) {
                holder.custNameLay.setVisibility(View.VISIBLE);
            } else {
                holder.custNameLay.setVisibility(View.GONE);
            }


            // The confirm button shows only for rows whose status code equals 1720; every other
            // status hides it.
            if (1720 == itemBean.getWaybillStatus()) {
                holder.to_sure_btn.setVisibility(View.VISIBLE);
            } else {
                holder.to_sure_btn.setVisibility(View.GONE);
            }

            holder.to_sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // locFlag is shared by every row of this adapter; resetting it before each
                    // start lets the first location fix for this tap through.
                    locFlag = false;
                    final BDLocByOneService2 location = new BDLocByOneService2(
                            mActivity.getApplicationContext());
                    location.start();
                    location.setListener(new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation bdLocation) {
                            // The client is stopped on the first callback, and locFlag makes any
                            // later callback return without posting a second request.
                            location.stop();
                            if (locFlag) {
                                return;
                            }
                            locFlag = true;

                            String lat = (bdLocation.getLatitude() + "");
                            String lon = (bdLocation.getLongitude() + "");
                            String address = bdLocation.getAddrStr();//获取详细地址信息
                            try {
                                // Common parameters come from ReqParams; planNo and lineId repeat
                                // the launch-intent values used by the list request.
                                AjaxParams params = ReqParams.getParams(mActivity);
                                params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
                                params.put("lon", lon);
                                params.put("lat", lat);
                                params.put("address", address);
                                params.put("lineId", mActivity.getIntent().getStringExtra("lineId"));

                                HttpUtils.getSSLFinalClinet().post(YunDaoleUrlHelper.getCheckIsInElectronicFenceAjax(), params,
                                        new AjaxCallBack<String>() {
                                            @Override
                                            public void onSuccess(String data) {
                                                // hiddenLoading acts only if prodia is still
                                                // showing; this flow does not show the dialog
                                                // itself.
                                                hiddenLoading();
                                                LogUtil.printd("ChcekInElectronic", data);
                                                try {
                                                    JSONObject jobj = new JSONObject(data);
                                                    int status = jobj.getInt("status");
                                                    // Status 1 with IsIn equal to the string "true"
                                                    // opens the edit screen; any other IsIn shows an
                                                    // alert with the Distance value from the response.
                                                    if (status == 1) {
                                                        JSONObject jdata = jobj.getJSONObject("data");
                                                        String isIn = jdata.getString("IsIn");
                                                        if ("true".equals(isIn)) {//在里面
                                                            Intent intent = new Intent(mActivity, ZhuanghuoEditActivity.class);
                                                            intent.putExtra("WaybillNO", itemBean.getWaybillNO());
                                                            intent.putExtra("planno", mActivity.getIntent().getStringExtra("planno"));
                                                            intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                                                            intent.putExtra("ContactMan", itemBean.getCustomName());
                                                            // Started through the fragment so the result returns
                                                            // to onActivityResult with TO_ZHUANGHUO_EDIT and
                                                            // reloads the list.
                                                            mfragment.startActivityForResult(intent, TO_ZHUANGHUO_EDIT);
                                                        } else {
                                                            String Distance = jdata.getString("Distance");
                                                            CommonAlertDialog alertdiAlertDialog = new CommonAlertDialog(mActivity,
                                                                    "提示",
                                                                    "您当前距离目的地还有约" + Distance + "km,到达后才可操作", "知道了", "");
                                                            alertdiAlertDialog.setPartner();
                                                            alertdiAlertDialog.show();
                                                        }
                                                    } else if (status == 6) {
                                                    } else if (8 == status || 8 == jobj.optInt("s")) {
                                                        // Shown when either the status field or the s field
                                                        // equals 8.
                                                        InvaliDailog.show(mActivity, "");
                                                    }
                                                } catch (JSONException e) {
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, String strMsg) {
                                                hiddenLoading();
                                            }
                                        });
                            } catch (Exception e) {
                                // Any exception while building or sending the fence request only
                                // runs hiddenLoading, so the tap has no visible effect.
                                hiddenLoading();
                            }

                        }
                    });

                }
            });


            return convertView;
        }

        /**
         * Appends to the wrapped list without notifying the ListView. The list is showList, so the
         * item never enters normalList, and the next search or reload drops it.
         */
        public void addNewsItem(NewZhuanghuoBean item) {
            checkList.add(item);
        }

        public class ViewHolder {
            LinearLayout item_lay;
            TextView order_num_tv;// 编号
            TextView order_status_tv;//订单状态
            TextView customer_name_tv;//装货地客户名称
            Button to_sure_btn;
            LinearLayout custNameLay;
        }

        /**
         * One flag per adapter instance, shared by all rows; each reload builds a new adapter,
         * which starts with the flag false.
         */
        private boolean locFlag = false;

    }

}
