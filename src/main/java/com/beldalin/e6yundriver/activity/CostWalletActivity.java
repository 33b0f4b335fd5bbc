/*
 * Shows the driver's freight wallet as one flat list of year, month and waybill-team rows. On
 * creation it reads the app's version code and posts the DES3-encrypted user id and version to the
 * WaybillWallet endpoint. A reply with status "1" has its YearArr, MonthArr and TeamArr levels
 * flattened into costList, and each bean is tagged 0, 1 or 2 for its level. MyAdapter uses that
 * tag to choose which of three sections in a row to show. Status "6" starts the update prompt,
 * other statuses show the server's msg, and tapping a team row opens its order detail.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.CostWalletBean;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.etms.OrderDetailActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.UpdateUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostWalletActivity extends BaseFinalActivity{

    private UserMsgSharedPreference userMsg; //用户登录信息存储记录
    /**
     * Stays empty if the package lookup fails, and is sent that way as "version".
     */
    private String localVersion = "";

    private final String TAG = "CostWalletActivity";

    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;

    @ViewInject(click="back", id = R.id.lay_back)
    LinearLayout lay_back;

    @ViewInject(id = R.id.cost_list)
    ListView cost_list;
    private MyAdapter adapter;

    /**
     * Built once per instance from the etms host; every wallet request is posted to this address.
     */
    private final String urlPrex = YunDaoleUrlHelper.getEtmsUrl()+"/WaybillWallet";

    /**
     * Shown just before the request is posted; the failure callback and each success branch
     * dismiss it.
     */
    private Dialog prodia; //进度显示条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_costwallet);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }


    /**
     * userMsg and localVersion must be set before initData runs, because the request body is built
     * from both.
     */
    private void init(){
        tv_tag.setText("运费钱包");
        userMsg = new UserMsgSharedPreference(this);

        PackageInfo pi = null;
        try {
            // Flags 0 asks for no extra package data, since only versionCode is read.
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            localVersion = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initData();
    }

    /**
     * Sends the one wallet request, then fills costList and attaches the adapter when the reply
     * arrives on the callback.
     */
    private void initData(){
        try
        {
            JSONObject obj = new JSONObject();
            obj.put("userid", userMsg.getUserId());  //用户id
            obj.put("version", localVersion);
            // A bare '+' reads as a space in form-encoded data, so each '+' in the cipher text is
            // sent as %2B.
            String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
            AjaxParams params = new AjaxParams();
            params.put("sid", instr);
            prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, getResources().getString(R.string.str_loading_data), true);
            prodia.show();
            FinalHttp fh = new FinalHttp();
            fh.post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    E6Log.printd("data:", t);
                    prodia.dismiss();
                    JSONObject inObj;
                    try
                    {
                        inObj = new JSONObject(t);
                        // A reply with no "status" key skips both status branches and falls
                        // through to the msg toast, or to nothing when msg is absent too.
                        if(inObj.has("status") && "1".equals(inObj.getString("status"))){

                            JSONArray yearArr;
                            JSONArray monthArr;
                            JSONArray teamArr;
                            // Rows are added depth-first. For example, one year holding two months
                            // with one team each gives five rows: year, month, team, month, team.
                            if(inObj.has("YearArr")){
                                yearArr = inObj.getJSONArray("YearArr");
                                if(yearArr != null && yearArr.length() > 0){
                                    JSONObject yearObj;
                                    for(int i = 0; i< yearArr.length(); i++){
                                        yearObj = yearArr.getJSONObject(i);
                                        final CostWalletBean yearBean = new CostWalletBean();
                                        if(yearObj.has("YearFlag")){
                                            yearBean.setYearFlag(yearObj.getString("YearFlag"));
                                        }
                                        if(yearObj.has("YearTotalMoney")){
                                            yearBean.setYearTotalMoney(yearObj.getString("YearTotalMoney"));
                                        }
                                        // Level tags: 0 is a year, 1 is a month, 2 is a team.
                                        // getView switches on these values only.
                                        yearBean.setIsWhat(0);
                                        // costList order is the display order, so each parent row
                                        // must be added before its children.
                                        costList.add(yearBean);
                                        if(yearObj.has("MonthArr")){
                                            monthArr = yearObj.getJSONArray("MonthArr");
                                            if(monthArr != null && monthArr.length() > 0){
                                                JSONObject monthObj;
                                                for(int j = 0; j< monthArr.length(); j++){
                                                    monthObj = monthArr.getJSONObject(j);
                                                    final CostWalletBean monthBean = new CostWalletBean();
                                                    if(monthObj.has("MonthFlag")){
                                                        monthBean.setMonthFlag(monthObj.getString("MonthFlag"));
                                                    }
                                                    if(monthObj.has("MonthTotalMoney")){
                                                        monthBean.setMonthTotalMoney(monthObj.getString("MonthTotalMoney"));
                                                    }
                                                    monthBean.setIsWhat(1);
                                                    costList.add(monthBean);
                                                    if(monthObj.has("TeamArr")){
                                                        teamArr = monthObj.getJSONArray("TeamArr");
                                                        if(teamArr != null && teamArr.length() > 0){
                                                            JSONObject teamObj;
                                                            for(int k = 0; k< teamArr.length(); k++){
                                                                teamObj = teamArr.getJSONObject(k);
                                                                final CostWalletBean teamBean = new CostWalletBean();
                                                                if(teamObj.has("WaybillTeamNO")){
                                                                    teamBean.setWaybillTeamNO(teamObj.getString("WaybillTeamNO"));
                                                                }
                                                                if(teamObj.has("CustomTrainNO")){
                                                                    teamBean.setCustomTrainNO(teamObj.getString("CustomTrainNO"));
                                                                }
                                                                if(teamObj.has("FinishTime")){
                                                                    teamBean.setFinishTime(teamObj.getString("FinishTime"));
                                                                }
                                                                if(teamObj.has("TeamMoney")){
                                                                    teamBean.setTeamMoney(teamObj.getString("TeamMoney"));
                                                                }
                                                                teamBean.setIsWhat(2);
                                                                costList.add(teamBean);
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }
                                    // The adapter is attached only when YearArr exists and is
                                    // non-empty; otherwise the list stays blank.
                                    adapter = new MyAdapter(CostWalletActivity.this, costList);
                                    cost_list.setAdapter(adapter);
                                }
                            }

                        }else{
                            // Status "6" passes the whole reply to UpdateUtil.needUpdate.
                            if(inObj.has("status") && "6".equals(inObj.getString("status"))){
                                prodia.dismiss();
                                UpdateUtil.needUpdate(CostWalletActivity.this, inObj);
                            }else{
                                prodia.dismiss();
                                // For any other status, the toast appears only if the reply
                                // carries "msg".
                                if(inObj.has("msg")) {
                                    Toast.makeText(CostWalletActivity.this, inObj.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }

                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A reply that is not valid JSON, or has a field of the wrong type, gets
                        // the same network-error toast as a failed request.
                        Toast.makeText(CostWalletActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // On a transport failure no rows are added, and the list keeps whatever
                    // adapter it had.
                    prodia.dismiss();
                    Toast.makeText(CostWalletActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });

        }catch (Exception e1){
            // Failures while building or encrypting the request are only logged, and no request is
            // sent.
            E6Log.printe(TAG, e1.getMessage());
        }
    }

    /**
     * The adapter is given this same list object, so rows come straight from what the parser
     * appended.
     */
    private ArrayList<CostWalletBean> costList = new ArrayList<>();
    /**
     * Every row uses one layout with year, month and team sections, and getView shows one of them
     * per position.
     */
    class MyAdapter extends BaseAdapter{
        private Activity mActivity;
        private ArrayList<CostWalletBean> costBeans;

        public MyAdapter(Activity activity, ArrayList<CostWalletBean> newWaybillBeans){
            costBeans = newWaybillBeans;
            mActivity = activity;
        }

        @Override
        public int getCount() {
            return costBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return costBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their child views cached in a ViewHolder tag;
            // recycled rows reuse that holder.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mActivity.getLayoutInflater().inflate(R.layout.activity_costwallet_listitem, null);
                holder.year_lay = (LinearLayout)convertView.findViewById(R.id.year_lay);
                holder.year_tv = (TextView)convertView.findViewById(R.id.year_tv);
                holder.year_money_tv = (TextView)convertView.findViewById(R.id.year_money_tv);

                holder.month_lay = (LinearLayout)convertView.findViewById(R.id.month_lay);
                holder.month_tv = (TextView)convertView.findViewById(R.id.month_tv);
                holder.month_money_tv = (TextView)convertView.findViewById(R.id.month_money_tv);

                holder.normal_lay = (LinearLayout)convertView.findViewById(R.id.normal_lay);
                holder.waybill_teamno_tv = (TextView)convertView.findViewById(R.id.waybill_teamno_tv);
                holder.finish_time_tv = (TextView)convertView.findViewById(R.id.finish_time_tv);
                holder.normal_money_tv = (TextView)convertView.findViewById(R.id.normal_money_tv);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final CostWalletBean bean = costBeans.get(position);

            // The listener is set again on every bind so a recycled row opens the waybill of the
            // bean it now shows. It is attached only to the team section, which is hidden for year
            // and month rows.
            holder.normal_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CostWalletActivity.this, OrderDetailActivity.class);
                    intent.putExtra("planNo", bean.getWaybillTeamNO());
                    startActivity(intent);
                }
            });

            // All three visibilities are set in every branch, because a recycled view may still
            // show the section of another level.
            int isWhat = bean.getIsWhat();
            if(isWhat == 0){
                holder.year_lay.setVisibility(View.VISIBLE);
                holder.month_lay.setVisibility(View.GONE);
                holder.normal_lay.setVisibility(View.GONE);
                holder.year_tv.setText(bean.getYearFlag()+"年");
                String yearMonty = bean.getYearTotalMoney();
                // "0" and "0.0" show as 未知 instead of an amount; any other text, such as "1200.5",
                // shows as 累计：￥1200.5.
                if("0".equals(yearMonty) || "0.0".equals(yearMonty)) {
                    holder.year_money_tv.setText("未知");
                }else{
                    holder.year_money_tv.setText("累计："+"￥"+yearMonty);
                }

            }else if(isWhat == 1){
                holder.year_lay.setVisibility(View.GONE);
                holder.month_lay.setVisibility(View.VISIBLE);
                holder.normal_lay.setVisibility(View.GONE);
                holder.month_tv.setText(bean.getMonthFlag()+"月");
                String monthMonty = bean.getMonthTotalMoney();
                if("0".equals(monthMonty) || "0.0".equals(monthMonty)) {
                    holder.month_money_tv.setText("未知");
                }else {
                    holder.month_money_tv.setText("累计："+"￥" + monthMonty);
                }

            }else if(isWhat == 2){
                holder.year_lay.setVisibility(View.GONE);
                holder.month_lay.setVisibility(View.GONE);
                holder.normal_lay.setVisibility(View.VISIBLE);
                // The label shows CustomTrainNO, while the click handler above passes
                // WaybillTeamNO.
                holder.waybill_teamno_tv.setText("车次号 "+bean.getCustomTrainNO());
                // The finish time is trimmed by formatTime, so "12:30:45" shows as "12:30".
                holder.finish_time_tv.setText("完成时间 "+formatTime(bean.getFinishTime()));
                String money = bean.getTeamMoney();
                if("0".equals(money) || "0.0".equals(money)){
                    holder.normal_money_tv.setText("未知");
                }else {
                    holder.normal_money_tv.setText("￥" + bean.getTeamMoney());
                }
            }

            return convertView;
        }

        /**
         * Holds the three sections and their text views, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder{
            LinearLayout year_lay;
            TextView year_tv;
            TextView year_money_tv;

            LinearLayout month_lay;
            TextView month_tv;
            TextView month_money_tv;

            LinearLayout normal_lay;
            TextView waybill_teamno_tv;
            TextView finish_time_tv;
            TextView normal_money_tv;
        }
    }

    /**
     * Bound to lay_back through the click attribute of its ViewInject annotation.
     */
    public void back(View v){
        onBackPressed();
    }

    /**
     * 去掉时间字符串末尾的3个字符
     */
    public String formatTime(String time){
        String formatTime = "";
        if(time != null && !"".equals(time) && time.length() > 0){
            // null or empty input returns "". A string of one or two characters makes substring
            // throw StringIndexOutOfBoundsException, because the end index would be negative.
            formatTime = time.substring(0, time.length()-3);
        }
        return formatTime;
    }
}
