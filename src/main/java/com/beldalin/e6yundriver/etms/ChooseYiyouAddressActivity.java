/*
 * Loads the areas of a plan, shows each with a checkbox and a search box, and returns the checked
 * areas to the caller. Three lists share the same bean objects: normalList holds every loaded
 * area, showList is what the adapter displays, and searchList is scratch space for the current
 * filter. Because the beans are shared, a checkbox change made through showList is seen in
 * normalList. Typing refills showList in place and notifies the adapter. tosubmit collects checked
 * beans from normalList into upList and returns them under "listdata".
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LinedataBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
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
 * Lets the user search and check areas of a plan and returns the checked ones.
 */
public class ChooseYiyouAddressActivity extends FinalActivity {
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.et_search_address)
    EditText et_search_address;
    @ViewInject(id = R.id.address_listview)
    ListView address_listview;
    @ViewInject(click = "tosubmit", id = R.id.btn_top)
    Button btn_top;
    @ViewInject(id = R.id.no_data_tv)
    TextView no_data_tv;
    private Activity mActivity;

    private static final String TAG = "ChooseYiyouAddressActivity";
    private Dialog prodia;
    private final String urlPrex = YunDaoleUrlHelper.getYiyouListAjax();
    /**
     * Holds every loaded area in server order; each bean's itemPosition equals its index here.
     */
    private ArrayList<LinedataBean> normalList = new ArrayList<>();
    private ArrayList<LinedataBean> searchList = new ArrayList<>();
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private ArrayList<LinedataBean> showList = new ArrayList<>();
    /**
     * Rebuilt on each tosubmit call.
     */
    private ArrayList<LinedataBean> upList = new ArrayList<>();
    MyAdapter adapter;
    private UserSharedPreferences userMsg;
    private UserSharedPreferences uspf_telphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseyiyou);
        ActivityManager.getScreenManager().pushActivity(ChooseYiyouAddressActivity.this);
        mActivity = this;
        initView();
        initData();
    }

    private void initView() {
        userMsg = new UserSharedPreferences(mActivity);
        uspf_telphone = new UserSharedPreferences(mActivity, userMsg.getPhoneNum());

        // Filtering runs on every change to the search text, using onTextChanged only.
        et_search_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchList.clear();
                // For empty text either branch puts every row back in showList, because any string
                // contains an empty sequence.
                if (s == null || "".equals(s)) {
                    showList.clear();
                    showList.addAll(normalList);
                } else {
                    for (int x = 0; x < normalList.size(); x++) {
                        LinedataBean bean = normalList.get(x);
                        String pointName = bean.getPointName();
                        String pointAddress = bean.getPointAddress();
                        // The match is a case-sensitive substring test on name or address; for
                        // example, typing "Rd" matches the address "Main Rd" but not "main rd".
                        if (pointName.contains(s) || pointAddress.contains(s)) {
                            searchList.add(bean);
                        }
                    }
                    showList.clear();
                    showList.addAll(searchList);
                }
                // the adapter only exists once the list has been loaded
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clears every list first so that rows from an earlier load are not kept.
     */
    private void initData() {
        normalList.clear();
        searchList.clear();
        showList.clear();
        try {

            // 参数
            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(this));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
            params.put("apptp", userMsg.getAppType() + "");
            // This screen reads its extra under the lowercase key "planno".
            params.put("planno", getIntent().getStringExtra("planno"));
            prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String str) {
                    prodia.dismiss();
                    LogUtil.printd("data:", str);
                    try {
                        JSONObject json = new JSONObject(str);
                        // A numeric s of 1 means success. A value of 8 opens InvaliDailog with the
                        // "auth" text, and any other value shows the server's "m" message in a
                        // toast.
                        if (json.has("s") && (1) == (json.getInt("s"))) {
                            if (json.has("data")) {
                                JSONArray dataArr = json.getJSONArray("data");
                                if (null != dataArr && dataArr.length() > 0) {
                                    no_data_tv.setVisibility(View.GONE);
                                    address_listview.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < dataArr.length(); i++) {
                                        JSONObject j = dataArr.getJSONObject(i);
                                        LinedataBean bean = new LinedataBean();
                                        // Records the index in normalList so that a row shown
                                        // through a filtered showList can still reach its bean.
                                        bean.setItemPosition(i);
                                        // AID, ANa and Pst are all required; a missing key throws
                                        // JSONException, which ends parsing before the adapter is
                                        // attached.
                                        bean.setAreaID(j.getString("AID"));
                                        bean.setPointName(j.getString("ANa"));
                                        bean.setPointAddress(j.getString("Pst"));

                                        normalList.add(bean);
                                        showList.add(bean);
                                    }

                                    // Built over showList, so the search watcher's in-place
                                    // refills reach the screen after notifyDataSetChanged.
                                    adapter = new MyAdapter(mActivity, showList);
                                    address_listview.setAdapter(adapter);
                                } else {
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    address_listview.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (json.getInt("s") == 8) {
                                InvaliDailog.show(mActivity, json.getString("auth"));
                            } else {
                                ToastUtils.show(json.getString("m"));
                            }

                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is only printed; the dialog was already
                        // dismissed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String str) {
                    prodia.dismiss();
                    Toast.makeText(mActivity,
                            getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * Scans normalList, not showList, so checked areas hidden by the current filter are still
     * returned.
     */
    public void tosubmit(View v) {
        upList.clear();
        for (int i = 0; i < normalList.size(); i++) {
            LinedataBean b = normalList.get(i);
            if (b.isChecked()) {
                upList.add(b);
            }
        }

        // With nothing checked, a toast is shown and the screen stays open.
        if (0 == upList.size()) {
            ToastUtils.show("请选择区域!");
            return;
        }

        Intent i = new Intent();
        i.putExtra("listdata", upList);
        setResult(RESULT_OK, i);
        finish();
    }

    public void back(View v) {
        this.onBackPressed();

    }

    class MyAdapter extends BaseAdapter {


        private Activity activity;
        /**
         * Receives showList, so position here is an index into the filtered rows, not into
         * normalList.
         */
        private List<LinedataBean> checkList;

        public MyAdapter(Activity activity, List<LinedataBean> checkList) {
            super();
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

        public void addNewsItem(LinedataBean news) {
            checkList.add(news);
        }

        public class ViewHolder {
            LinearLayout item_lay;
            CheckBox cb_button;
            TextView tv_point_name;
            TextView tv_point_address;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LinedataBean itemBean = checkList
                    .get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.activity_chooseyiyou_item, null);
                holder = new ViewHolder();

                holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
                holder.cb_button = (CheckBox) convertView.findViewById(R.id.cb_button);
                holder.tv_point_name = (TextView) convertView.findViewById(R.id.tv_point_name);
                holder.tv_point_address = (TextView) convertView.findViewById(R.id.tv_point_address);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // itemPosition and position differ when a filter is active. For example, if only
            // normalList items 3 and 7 match, the row at position 1 has itemPosition 7.
            final int itemPosition = itemBean.getItemPosition();
            // The checkbox is set from the bean before the new listener is attached. On a recycled
            // row this call fires the previous row's listener, and the isPressed check below stops
            // it from changing that row's bean.
            if (itemBean.isChecked()) {
                holder.cb_button.setChecked(true);
            } else {
                holder.cb_button.setChecked(false);
            }

            holder.tv_point_name.setText(itemBean.getPointName());
            holder.tv_point_address.setText(itemBean.getPointAddress());

            holder.cb_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a change made by the user's touch is applied; setChecked calls made
                    // during binding are ignored.
                    if (buttonView.isPressed()) {
                        // Updates the bean through its normalList index, which is the list
                        // tosubmit reads.
                        LinedataBean sbean = normalList.get(itemPosition);
                        sbean.setChecked(isChecked);
                        LogUtil.printd("是否选中-->", isChecked + "" + position);
                        itemBean.setChecked(isChecked);
                        // Writes the bean back into showList at the row's position.
                        checkList.set(position, itemBean);
                    }
                }
            });

            return convertView;
        }
    }

}
