/*
 * Shows the coupons a user can apply to a payment and returns the chosen one to the activity that
 * started it. init reads the coupon id and amount already chosen from the starting intent.
 * initData then posts the user's phone, token, version and app type to the coupon endpoint while a
 * loading dialog is shown. A successful reply becomes CheckDjqBean rows shown through MyAdapter;
 * when the list is empty, the screen shows a no-data view and the amount becomes "-1". Both exits
 * set a result with "money" and "djqid": tapping a row returns that coupon, while the back control
 * returns the values the activity started with, or "-1".
 */
package com.beldalin.e6yundriver.person.pay;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.CheckDjqBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDaijinquanActivity extends FinalActivity {
    private final String TAG = "CheckGoodsActivity";
    private String localVersion = "";
    /**
     * Built when the instance is created from UrlBean's base URL; it is posted to once, from
     * initData.
     */
    private final String urlPrex = UrlBean.getBaseUrl() + "/AppV48/GetValidCashCoupon";
    private UserSharedPreferences userMsg;

    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;

    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;

    @ViewInject(id = R.id.no_data_tv)
    TextView no_data_tv;

    /**
     * Filled only by the success callback and passed by reference to MyAdapter, so the adapter
     * reads these same rows.
     */
    private ArrayList<CheckDjqBean> checkList = new ArrayList<CheckDjqBean>();

    @ViewInject(id = R.id.checkdjq_list)
    ListView checkdjq_list;

    private MyAdapter adapter;
    /**
     * Amount sent back by back(). It starts as the caller's "money" extra and becomes "-1" when
     * the server returns an empty list, which CurrentBillActivity shows as no coupon available.
     */
    private String money = "0";
    /**
     * Id of the coupon the caller already applied, where 0 means none; the adapter uses it to mark
     * the matching row, and back() returns it unchanged.
     */
    private int checkedId;
    private UserSharedPreferences uspf_telphone;
    private Dialog prodia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdjq);

        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    private void init() {
        // Both extras come from CurrentBillActivity; a missing checkedId reads as 0, so no row is
        // marked.
        checkedId = getIntent().getIntExtra("checkedId", 0);
        money = getIntent().getStringExtra("money");

        tv_tag.setText("可用代金券");
        userMsg = new UserSharedPreferences(this);
        // This second preferences object is keyed by the phone number from userMsg, so it must be
        // created after userMsg; it supplies the login token sent in initData.
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
        try {
            localVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(),

                    0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initData();
    }

    private void initData() {
        try {

            // Any exception while building or posting the request is caught at the end of this
            // method and only logged.
            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(this));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
            params.put("apptp",userMsg.getAppType()+"");
            prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String data) {
                    // The dialog is dismissed before parsing in both callbacks, so it closes even
                    // when the reply is malformed.
                    prodia.dismiss();
                    LogUtil.printd("data:", data);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // Only status "1" with a "da" array changes the screen; any other reply
                        // leaves the list and the no-data view as the layout defines them.
                        if (jsonObject.has("s") && "1".equals(jsonObject.getString("s"))) {
                            if (jsonObject.has("da")) {
                                JSONArray array = jsonObject.getJSONArray("da");
                                if (array != null && array.length() > 0) {
                                    no_data_tv.setVisibility(View.GONE);
                                    checkdjq_list.setVisibility(View.VISIBLE);
                                    // Each field is copied only when its key is present, so absent
                                    // keys keep the bean's defaults. A redid that is not an
                                    // integer throws JSONException, which ends the loop before the
                                    // adapter is set.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jObject = array.getJSONObject(i);
                                        CheckDjqBean bean = new CheckDjqBean();
                                        if (jObject.has("redid")) {
                                            bean.setRedid(jObject.getInt("redid"));
                                        }
                                        if (jObject.has("redna")) {
                                            bean.setRedna(jObject.getString("redna"));
                                        }
                                        if (jObject.has("remark")) {
                                            bean.setRemark(jObject.getString("remark"));
                                        }
                                        if (jObject.has("tm")) {
                                            bean.setTm(jObject.getString("tm"));
                                        }
                                        if (jObject.has("etm")) {
                                            bean.setEtm(jObject.getString("etm"));
                                        }
                                        if (jObject.has("realvalue")) {
                                            bean.setRealvalue(jObject.getString("realvalue"));
                                        }
                                        checkList.add(bean);
                                    }
                                    // The adapter is created once, after every row has been added,
                                    // so no change notification is needed.
                                    adapter = new MyAdapter(CheckDaijinquanActivity.this, checkList);
                                    checkdjq_list.setAdapter(adapter);
                                } else {
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    checkdjq_list.setVisibility(View.GONE);
                                    // "-1" is the sentinel CurrentBillActivity reads as no coupon
                                    // available and treats as zero when it computes the payment.
                                    money = "-1";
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
                    // On network failure only a toast is shown; the list stays empty and money
                    // keeps its incoming value.
                    Toast.makeText(CheckDaijinquanActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * Bound to lay_back through the annotation. It returns the current money and the incoming
     * checkedId, so backing out keeps the caller's selection unless the list came back empty.
     */
    public void back(View v) {
        Intent intent = new Intent();
        intent.putExtra("money", money);
        intent.putExtra("djqid", checkedId);
        setResult(RESULT_OK, intent);
        // By default onBackPressed finishes the activity, which delivers the result set above.
        onBackPressed();
    }

    /**
     * Binds one coupon per row, showing its amount, name, remark and expiry, and finishes the
     * activity with that coupon when the row is tapped.
     */
    class MyAdapter extends BaseAdapter {

        private Activity activity;
        private List<CheckDjqBean> checkList;

        public MyAdapter(Activity activity, List<CheckDjqBean> checkList) {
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
            // The id is the row position, not the coupon's redid.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder pbh;
            final CheckDjqBean bean = checkList.get(position);

            // Rows are inflated only when no recycled view is offered; the looked-up child views
            // are cached in the row's tag for reuse.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.activity_checkdjq_listitem, null);
                pbh = new ViewHolder();
                pbh.the_lay = (LinearLayout) convertView.findViewById(R.id.the_lay);
                pbh.the_money_tv = (TextView) convertView.findViewById(R.id.the_money_tv);
                pbh.the_tv_1 = (TextView) convertView.findViewById(R.id.the_tv_1);
                pbh.the_tv_2 = (TextView) convertView.findViewById(R.id.the_tv_2);
                pbh.the_tv_4 = (TextView) convertView.findViewById(R.id.the_tv_4);
                pbh.check_img = (ImageView) convertView.findViewById(R.id.check_img);
                convertView.setTag(pbh);
            } else {
                pbh = (ViewHolder) convertView.getTag();
            }
            final int djqid = bean.getRedid();
            // The check mark is shown only on the row whose redid equals checkedId. For example,
            // with checkedId 12 only the redid-12 row shows it, and with 0 no row does.
            if (checkedId == 0) {
                pbh.check_img.setVisibility(View.GONE);
            } else {
                if (checkedId == djqid) {
                    pbh.check_img.setVisibility(View.VISIBLE);
                } else {
                    pbh.check_img.setVisibility(View.GONE);
                }
            }
            // This local copy is captured per row, so the click listener returns this row's amount
            // and not the activity's money field.
            final String money = bean.getRealvalue();
            pbh.the_money_tv.setText(bean.getRealvalue());
            pbh.the_tv_1.setText(bean.getRedna());
            pbh.the_tv_2.setText(bean.getRemark());
            pbh.the_tv_4.setText("到期时间：" + bean.getEtm());
            // The listener is replaced on every bind, so a recycled row always reports the coupon
            // currently shown in it.
            pbh.the_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("money", money);
                    intent.putExtra("djqid", djqid);
                    // Unlike back(), this finishes directly; CurrentBillActivity then shows "-"
                    // followed by this amount.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        /**
         * The list view shows an appended item only after notifyDataSetChanged is called on this
         * adapter.
         */
        public void addNewsItem(CheckDjqBean checkDjqBean) {
            checkList.add(checkDjqBean);
        }

        /**
         * Stored in each row view's tag so that getView can reuse it instead of calling
         * findViewById again.
         */
        public class ViewHolder {

            LinearLayout the_lay;
            TextView the_money_tv;
            TextView the_tv_1;
            TextView the_tv_2;
            TextView the_tv_4;
            ImageView check_img;
        }

    }

}
