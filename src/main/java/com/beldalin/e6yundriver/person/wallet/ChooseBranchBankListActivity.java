/*
 * Loads the branches of one bank in one city from the wallet service and returns the one the user
 * picks to the calling screen. init reads bankName and cityName from the intent, sets up per-phone
 * preferences and then calls initData. initData posts device, phone, token, version and app type
 * together with an MD5 signature and a loading dialog. On a success code the BranchList array
 * fills chooseList, which MyAdapter shows. Tapping a row's text puts it in the "branchname" extra,
 * sets RESULT_OK and finishes.
 */
package com.beldalin.e6yundriver.person.wallet;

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

import com.android.util.MD5Util;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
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

public class ChooseBranchBankListActivity extends FinalActivity {
    private final String TAG = "ChooseBranchBankListActivity";
    /**
     * Package versionCode as a string; it stays empty if the package lookup throws.
     */
    private String localVersion = "";

    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;
    @ViewInject(id=R.id.tv_title)
    TextView tv_tag;
    @ViewInject(id = R.id.no_data_tv)
    TextView no_data_tv;

    @ViewInject(id = R.id.choosebranch_list)
    ListView choosebranch_list;

    private String bankName;
    private String cityName;
    /**
     * Branch lookup endpoint, built from the base URL when the activity is created.
     */
    private final String urlPrex = UrlBean.getBaseUrl()+"/Wallet/QryBranchNameInfo";
    private UserSharedPreferences userMsg;
    private UserSharedPreferences uspf_telphone;
    /**
     * Branch names in server order; initData appends to it, so running it again would list every
     * branch twice.
     */
    private ArrayList<String> chooseList=new ArrayList<>();
    private MyAdapter adapter;
    private Dialog prodia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_branchbank);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    private void init() {
        bankName = getIntent().getStringExtra("bankName");
        cityName = getIntent().getStringExtra("cityName");

        tv_tag.setText("选择开户支行");

        userMsg = new UserSharedPreferences(this);
        uspf_telphone=new UserSharedPreferences(this,userMsg.getPhoneNum());
        // 当前版本号
        try {
            localVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initData();
    }

    private void initData() {
        try {
            AjaxParams params=new AjaxParams();
            // Common request fields: device id, phone, login token, version code and app type.
            params.put("m",HdcUtil.getUserPhoneIMIE(this));
            params.put("p",userMsg.getPhoneNum());
            params.put("tk",uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
            params.put("apptp", "" + userMsg.getAppType());

            params.put("BankName",bankName);
            params.put("AreaName",cityName);

            // Signature input is token, bank name and city name joined with no separator, e.g.
            // "abc" + "Bank" + "City" gives "abcBankCity"; a null part is concatenated as "null".
            String str=uspf_telphone.getLogonBean().getToken() +bankName+cityName +"";
            String signData= MD5Util.str2MD5(str);
            params.put("SignData",signData);

            // The dialog is dismissed in both callbacks, so every finished request closes it.
            prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
            prodia.show();

            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String o) {
                    prodia.dismiss();
                    String data=o;
                    LogUtil.printd("data:",data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Any other response code, or a missing BranchList, leaves the list empty
                        // and shows no message.
                        if (jsonObject.has("RespCode") && HdbErrorCode.SUCCESS.val().equals(jsonObject.getString("RespCode"))){
                            if (jsonObject.has("BranchList")){
                                String object=jsonObject.getString("BranchList");
                                // The server may send BranchList as an empty string instead of an
                                // array; that case shows the no-data view.
                                if("".equals(object)){
                                    no_data_tv.setVisibility(View.VISIBLE);
                                    choosebranch_list.setVisibility(View.GONE);
                                }else{
                                    JSONArray jsonArray = new JSONArray(object);

                                    int count = jsonArray.length();
                                    if(count>0){
                                        no_data_tv.setVisibility(View.GONE);
                                        choosebranch_list.setVisibility(View.VISIBLE);
                                        for(int i=0;i<count;i++){
                                            JSONObject objItem=jsonArray.getJSONObject(i);
                                            // An item without BranchName still adds a row, with
                                            // empty text.
                                            String branchName="";
                                            if(objItem.has("BranchName")){
                                                branchName=objItem.getString("BranchName");
                                            }
                                            chooseList.add(branchName);
                                        }
                                        adapter = new MyAdapter(ChooseBranchBankListActivity.this, chooseList);
                                        choosebranch_list.setAdapter(adapter);
                                    }else{
                                        no_data_tv.setVisibility(View.VISIBLE);
                                        choosebranch_list.setVisibility(View.GONE);
                                    }

                                }

                            }
                        }

                    }catch (JSONException e){
                        prodia.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(ChooseBranchBankListActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });
        }catch (Exception e){
            LogUtil.printe(TAG,e.getMessage());
        }
    }
    /**
     * Bound to lay_back through the ViewInject click attribute; it behaves like the system back
     * key.
     */
    public void back(View v) {
        onBackPressed();
       }
    /**
     * Adapter over the list it is given, reusing row views through ViewHolder.
     */
    class MyAdapter extends BaseAdapter {
        private List<String> checkList;
        private Activity activity;

        public MyAdapter(Activity activity, List<String> checkList) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final String bname = checkList.get(position);
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view to reuse; otherwise the
            // cached holder is taken from its tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.activity_choosebranch_listitem, null);
                holder = new ViewHolder();
                holder.content_tv= (TextView) convertView.findViewById(R.id.content_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.content_tv.setText(bname);
            // The listener is set again on every bind, so a recycled row always returns the name
            // at its current position.
            holder.content_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("branchname", bname);
                    // Sets the result on the enclosing activity; the caller gets the branch name
                    // as the "branchname" extra in onActivityResult.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView content_tv;
        }
    }

}
