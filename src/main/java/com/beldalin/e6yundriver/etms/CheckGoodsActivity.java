/*
 * Fetches the goods of one plan from the server and lists them so the user can pick one, returning
 * that pick to the calling screen. onCreate calls init, which reads the "planNo" and "checkedId"
 * extras and the stored login data, then initData posts the request. The success callback parses
 * each GoodsArr entry into checkList and attaches a MyAdapter over that same list. Tapping a row
 * sets RESULT_OK with the row's waybill goods ID, goods name and waybill number, then finishes the
 * activity.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.CheckGoodsBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the goods of a plan and returns the one the user picks.
 */
public class CheckGoodsActivity extends FinalActivity {
    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.checkgoods_list)
    ListView checkgoods_list;

    private final String TAG = "CheckGoodsActivity";
    private String localVersion = "";
    private Dialog prodia;
    /**
     * Read once, when the activity object is constructed.
     */
    private final String urlPrex = YunDaoleUrlHelper.getGetTeamGoodsDetail2();
    private ArrayList<CheckGoodsBean> checkList = new ArrayList<>();
    private MyAdapter adapter;
    private UserSharedPreferences userMsg;
    private UserSharedPreferences uspf_telphone;
    private String planNo;
    /**
     * Compared in MyAdapter.getView against each row's WaybillGoodsID to pick the row's text
     * colour.
     */
    private String checkedId;
    @ViewInject(id = R.id.no_data_tv)
    TextView no_data_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkgoods);
        ActivityManager.getScreenManager().pushActivity(CheckGoodsActivity.this);
        init();
    }

    private void init() {
        planNo = this.getIntent().getStringExtra("planNo");
        checkedId = this.getIntent().getStringExtra("checkedId");
        tv_tag.setText("选择货物");
        userMsg = new UserSharedPreferences(this);
        // Second preference store, keyed by the user's phone number; initData reads the session
        // token from it.
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());

        try {
            // On NameNotFoundException the stack trace is printed and localVersion stays an empty
            // string.
            localVersion = this.getPackageManager().getPackageInfo(
                getPackageName(), 0).versionCode
                + "";
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        initData();
    }

    private void initData() {
        try {

            // 参数
            AjaxParams params = new AjaxParams();
            // Every request carries the same session fields: the value from
            // HdcUtil.getUserPhoneIMIE, phone number, token, version code and app type, plus the
            // plan number.
            params.put("m", HdcUtil.getUserPhoneIMIE(this));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
            params.put("apptp", userMsg.getAppType() + "");
            params.put("planno", planNo);
            // The dialog is shown before the post and dismissed at the start of both onSuccess and
            // onFailure.
            prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String str) {
                    prodia.dismiss();
                    LogUtil.printd("data:", str);
                    try {
                        JSONObject json = new JSONObject(str);
                        // Only a string status of "1" is handled; any other status, or a missing
                        // GoodsArr, leaves the views as they are and shows no message.
                        if(json.has("status")&&("1").equals(json.getString("status"))){
                            if(json.has("GoodsArr")){
                                JSONArray GoodsArr = json.getJSONArray("GoodsArr");
                                // An empty array shows no_data_tv in place of the list.
                                if(null !=GoodsArr && GoodsArr.length()>0){
                                    no_data_tv.setVisibility(View.GONE);
                                    checkgoods_list.setVisibility(View.VISIBLE);
                                    for(int i=0;i<GoodsArr.length();i++){
                                        JSONObject j = GoodsArr.getJSONObject(i);
                                        CheckGoodsBean bean = new CheckGoodsBean();
                                        // Each key is optional, so an entry without one leaves
                                        // that bean field unset.
                                        if(j.has("WaybillNO")){
                                            bean.setWaybillNO(j.getString("WaybillNO"));
                                        }
                                        if(j.has("WaybillGoodsID")){
                                            bean.setWaybillGoodsID(j.getString("WaybillGoodsID"));
                                        }
                                        if(j.has("GoodsName")){
                                            bean.setGoodsName(j.getString("GoodsName"));
                                        }
                                        checkList.add(bean);
                                    }
                                    // The adapter keeps a reference to checkList itself rather
                                    // than a copy of its rows.
                                    adapter = new MyAdapter(CheckGoodsActivity.this,checkList);
                                    checkgoods_list.setAdapter(adapter);
                                }else{
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    checkgoods_list.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String str) {
                    prodia.dismiss();
                    Toast.makeText(CheckGoodsActivity.this,
                        getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is logged by its message only.
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * No result is set here, so the caller receives RESULT_CANCELED.
     */
    public void back(View v) {
        this.onBackPressed();

    }
    /**
     * One row per CheckGoodsBean, using the list position as the item ID.
     */
    class MyAdapter extends BaseAdapter {

        private Activity activity;
        private List<CheckGoodsBean> checkList;

        public MyAdapter(Activity activity, List<CheckGoodsBean> checkList) {
            super();
            this.activity = activity;
            this.checkList =  checkList;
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

        /**
         * Appends to the shared list without calling notifyDataSetChanged, so the row appears only
         * on the next redraw.
         */
        public void addNewsItem(CheckGoodsBean news) {
            checkList.add(news);
        }

        public class ViewHolder {
            TextView content_tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CheckGoodsBean itemBean = checkList
                .get(position);
            ViewHolder holder;
            // Rows are inflated only when there is no view to recycle; the ViewHolder stored in
            // the tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                    R.layout.activity_checkgoods_listitem, null);
                holder = new ViewHolder();

                holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.content_tv.setText(itemBean.getGoodsName());
            // Both branches set a colour because a recycled row would otherwise keep the highlight
            // of the bean it showed before.
            if(checkedId.equals(itemBean.getWaybillGoodsID())){
                holder.content_tv.setTextColor(getResources().getColor(R.color.money_yellow));
            }else{
                holder.content_tv.setTextColor(getResources().getColor(R.color.black_text));
            }

            // A new listener is attached on every bind, so a recycled row always returns the bean
            // it currently shows.
            holder.content_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("waybillGoodsID", itemBean.getWaybillGoodsID());
                    data.putExtra("goodsName", itemBean.getGoodsName());
                    data.putExtra("waybillNO", itemBean.getWaybillNO());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });

            return convertView;
        }
    }
}
