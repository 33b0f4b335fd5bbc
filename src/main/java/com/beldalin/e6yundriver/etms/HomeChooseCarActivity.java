/*
 * Lets the driver pick one vehicle from a list fetched from the server and save that choice. On
 * create, the activity reads the current VehicleNo and VehicleID from the launching intent. It
 * then posts to the profile URL and turns each entry of data.DriverList into a PublicBean, with
 * VehicleID as id and VehicleNo as name, and shows the rows through MyAdapter. The adapter
 * pre-checks the row whose name equals carno, and tapping a row or its radio button rewrites the
 * activity's carid and carno. The sure handler posts carid as "vid" to the update URL and closes
 * the screen when the reply's "s" field is "1".
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.PublicBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeChooseCarActivity extends FinalActivity {


    /**
     * Log tag used when starting the profile request throws.
     */
    private final String TAG = "HomeChooseCarActivity";

    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;

    @ViewInject(id = R.id.checkcars_list)
    ListView checkcars_list;

    @ViewInject(id = R.id.no_data_tv)
    TextView no_data_tv;

    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;

    @ViewInject(click = "sure", id = R.id.btn_sure)
    Button btn_sure;

    //配置文件对象
    private UserSharedPreferences userMsg;
    /**
     * Second preferences store, opened under the phone number read from userMsg.
     */
    private UserSharedPreferences uspf_telphone;

    /**
     * Shared loading dialog: each request replaces it, and both callbacks of that request dismiss
     * it.
     */
    private Dialog prodia;

    private MyAdapter adapter;
    /**
     * Rows backing the list; MyAdapter keeps this same list instance rather than a copy.
     */
    private ArrayList<PublicBean> checkList = new ArrayList<PublicBean>();

    /**
     * carno and carid start from the intent extras and are overwritten by row taps; carno decides
     * which row is pre-checked and carid is what sure() sends.
     */
    private String carno;
    private String carid;

    /**
     * Both URLs are resolved once, when the activity object is constructed.
     */
    private final String urlPrex = UrlBean.getGetMyProfile();
    private final String upurl = UrlBean.getUpdShowVehicleIDAjax();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_choosecar);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }


    private void init() {
        // If the extras are absent both fields stay null, so no row matches and carid has no value
        // until a row is tapped.
        carno = getIntent().getStringExtra("VehicleNo");
        carid = getIntent().getStringExtra("VehicleID");
        tv_tag.setText("监控车辆设置");
        userMsg = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(
                this, userMsg.getPhoneNum());
        initData();
    }

    private void initData() {
        try {
            // The dialog is shown before the asynchronous post, and whichever callback runs
            // dismisses it.
            AjaxParams ap = ReqParams.getParams(HomeChooseCarActivity.this);
            prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, ap, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    prodia.dismiss();
                    LogUtil.printd("data:", data);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                        // Only status "1" is processed; any other status leaves the views in their
                        // layout state with no message shown.
                        if (json != null
                                && json.has("status")
                                && "1".equals(json.getString("status"))) {
                            JSONObject j = json.getJSONObject("data");
                            // A reply without DriverList changes nothing on screen.
                            if (j.has("DriverList")) {
                                JSONArray info = j.getJSONArray("DriverList");
                                if (info != null && info.length() > 0) {
                                    no_data_tv.setVisibility(View.GONE);
                                    btn_sure.setVisibility(View.VISIBLE);
                                    checkcars_list.setVisibility(View.VISIBLE);
                                    // Example: [{"VehicleID":"7","VehicleNo":"A1"}] yields one
                                    // bean with id "7" and name "A1"; a missing key leaves that
                                    // field unset.
                                    for (int i = 0; i < info.length(); i++) {
                                        JSONObject object = info.getJSONObject(i);
                                        PublicBean pb = new PublicBean();
                                        if(object.has("VehicleID")){
                                            pb.setId(object.getString("VehicleID"));
                                        }
                                        if(object.has("VehicleNo")){
                                            pb.setName(object.getString("VehicleNo"));
                                        }
                                        // Appends to checkList without clearing it first.
                                        checkList.add(pb);
                                    }
                                    // A new adapter is built on every successful load and bound to
                                    // the list.
                                    adapter = new MyAdapter(HomeChooseCarActivity.this, checkList);
                                    checkcars_list.setAdapter(adapter);
                                } else {
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    checkcars_list.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(HomeChooseCarActivity.this,
                            getResources().getString(R.string.network_anomalies),
                            Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {

            LogUtil.printe(TAG, ex.getMessage());
        }
    }

    /**
     * Click handler bound to btn_sure through the ViewInject annotation; sends the base params
     * plus the currently chosen carid.
     */
    public void sure(View v){
        prodia = LoadingDialogUtil.createLoadingDialog(HomeChooseCarActivity.this,
                "正在加载数据，请稍后...", true);
        prodia.show();
        AjaxParams aps = ReqParams.getParams(HomeChooseCarActivity.this);
        aps.put("vid",carid);
        LogUtil.printd("保存车辆参数-->",aps.toString());

        HttpUtils.getSSLFinalClinet().post(upurl, aps, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                prodia.dismiss();
                LogUtil.printd("data:", data);
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    // This endpoint reports success in "s", not in "status" as the profile request
                    // does.
                    if (json != null
                            && json.has("s")
                            && "1".equals(json.getString("s"))) {
                        // Closes the screen only when the save succeeds; any other reply keeps it
                        // open.
                        finish();
                        ToastUtils.show("保存成功!");
                    } else {
                        ToastUtils.show("保存失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("保存失败!");
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                prodia.dismiss();
                Toast.makeText(HomeChooseCarActivity.this,
                        getResources().getString(R.string.network_anomalies),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Click handler bound to lay_back; behaves like the system Back key.
     */
    public void back(View v){
        onBackPressed() ;
    }

    /**
     * Single-choice adapter whose checked row is tracked in states, a map from position string to
     * Boolean.
     */
    class MyAdapter extends BaseAdapter {

        private Activity activity;
        private List<PublicBean> checkList;

        public MyAdapter(Activity activity, List<PublicBean> companyList) {
            this.activity = activity;
            this.checkList = companyList;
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
            // The row id is just the position.
            return position;
        }

        /**
         * Adds to the shared list; the new row appears only after notifyDataSetChanged.
         */
        public void addNewsItem(PublicBean item) {
            checkList.add(item);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so each holder
            // lives for one view only.
            final PublicBean itemBean = checkList.get(position);
            View view = activity.getLayoutInflater().inflate(
                    R.layout.activity_home_choosecar_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.userName = (TextView) view.findViewById(R.id.search_user_name);
            holder.search_user_list_item = (LinearLayout) view.findViewById(R.id.search_user_list_item);
            final String name = itemBean.getName();
            holder.userName.setText(name);
            // Marks the row whose name matches carno; since taps also update carno, the tapped row
            // keeps matching on redraw.
            if(name.equals(carno)){
                states.put(String.valueOf(position),true);
            }

            holder.rdBtn = (RadioButton) view.findViewById(R.id.radio_btn);
            // The radio button and the whole row run the same steps: clear every entry, check this
            // position, copy its id and name into the activity, then redraw.
            holder.rdBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only keys already in states are cleared; every row drawn so far has a key,
                    // because unchecked rows store false below.
                    for ( String key: states.keySet() ) {
                        states.put(key,false);
                    }
                    states.put(String.valueOf(position), true);
                    carid = itemBean.getId();
                    carno = itemBean.getName();
                    notifyDataSetChanged();
                }
            });

            holder.search_user_list_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for ( String key: states.keySet() ) {
                        states.put(key,false);
                    }
                    states.put(String.valueOf(position), true);
                    carid = itemBean.getId();
                    carno = itemBean.getName();
                    notifyDataSetChanged();
                }
            });
            // A missing or false entry means unchecked and is stored as false. Example: three rows
            // with carno matching row 1 gives {"0":false,"1":true,"2":false}.
            boolean res = false;
            if (states.get(String.valueOf(position)) ==null || states.get(String.valueOf(position)) ==false) {
                res = false;
                states.put(String.valueOf(position), false);
            } else{
                res = true;
            }
            holder.rdBtn.setChecked(res);
            return view;
        }

        HashMap<String, Boolean> states = new HashMap<>();
        public class ViewHolder {
            TextView userName;
            RadioButton rdBtn;
            LinearLayout search_user_list_item;
        }
    }


}
