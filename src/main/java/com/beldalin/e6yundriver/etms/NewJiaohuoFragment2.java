/*
 * Shows the delivery orders of one transport plan and lets the driver edit goods quantities and
 * collect-payment data for each order. It then submits the delivery after a location check.
 * onCreateView runs initView, which wires the select-all box and the confirm button, and then
 * initData, which posts the plan and line ids from the host activity's intent and fills
 * normalList. normalList is the shared list that the adapter, the activity results and submit all
 * read or change. Confirming takes one location fix and asks the server whether that point is
 * inside the destination fence; only a positive answer lets submit send every order in normalList.
 * A successful submit tells the host activity which view to show, may open a completion dialog,
 * uploads a fresh location and reloads the list.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.util.TimeBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.bean.DaishoukuanBean;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBean;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBeanitem;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.dialog.YsFinishDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.NoDataAdapter;
import com.beldalin.etmsdriver.views.dialog.CellectMoneyDialog;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewJiaohuoFragment2 extends Fragment {

    /**
     * Tag for the error logs written by submit.
     */
    private final String TAG = "NewJiaohuoFragment2";

    /**
     * Request code for a result carrying edited count, weight, volume, break, refuse and remark
     * values for one goods item; handled in onActivityResult.
     */
    private final static int TO_CHANGE_JIAOHUO = 123;
    /**
     * Request code for a result carrying a replacement collect-payment bean for one order; handled
     * in onActivityResult.
     */
    private final static int TO_DAISHOUKUAN = 666;

    /**
     * Views found in initView. lay_all_check holds the select-all controls, and lay_dq holds
     * cb_qs, which is shown only when some order allows driver sign.
     */
    ListView all_list;
    TextView tv_checknum,no_data_tv;
    CheckBox cb_button_all;
    CheckBox cb_qs;
    LinearLayout lay_all_check;
    LinearLayout lay_dq;


    private Fragment mfragment;
    private NewJiaohuoFragment2Adapter adapter;
    /**
     * Rebuilt on every initData. userMsg gives the phone number, and uspf_telphone, opened under
     * that phone number, gives the login token.
     */
    private UserSharedPreferences uspf_telphone,userMsg;
    private Activity mActivity;
    /**
     * Shared loading dialog. initData and the confirm button's handler store theirs here, and
     * hiddenLoading and onDestroy dismiss whatever it points to at that moment; submit uses its
     * own local dialog instead.
     */
    private Dialog prodia;
    private String localVersion = "";
    /**
     * List URL posted by initData; the url field below is the confirmation URL posted by submit.
     */
    private final String urlPrex = YunDaoleUrlHelper.getGetDeliveryOrderListAjax();
    /**
     * Orders from the last successful load, in server order. Positions in this list are the
     * positions used by isCheckeds, CheckAll, the payment callback and the activity results.
     */
    private ArrayList<NewJiaohuoBean> normalList = new ArrayList<>();
    /**
     * Filled by submit with the orders it serializes.
     */
    private ArrayList<NewJiaohuoBean> updateList = new ArrayList<>();
    /**
     * Sent as fileType; nothing here changes it from 1.
     */
    private int file_type = 1;
    /**
     * Selection keyed by list position. It is recreated empty on each load and filled by
     * allSelect.
     */
    SparseBooleanArray isCheckeds;
    /**
     * Mirrors the select-all state; set by allSelect and CheckAll but only read inside allSelect.
     */
    boolean flag = false;
    /**
     * True when the last successful load had at least one order with CouldDriverSign "1"; it
     * decides whether the sign option is shown.
     */
    private boolean isDq = false;
    Button to_sure_btn;
    private View fgView;
    /**
     * Host activity that receives tab and count updates. The cast in onCreateView throws
     * ClassCastException if the fragment is hosted by another activity.
     */
    private NewJiaohuoActivity newJiaohuoActivity;
    private final String url = YunDaoleUrlHelper.getAppConfirmDeliveryAjax();
    /**
     * Set by the first location fix after a confirm tap so that later fixes from the same request
     * are ignored; reset on each tap.
     */
    private boolean locFlag = false;
    /**
     * Raised only while CheckAll unchecks the select-all box, so that the box listener skips
     * allSelect.
     */
    private boolean keepSelection = false;


    public NewJiaohuoFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fgView = inflater.inflate(R.layout.fragment_zhuanghuo2, container, false);
        mActivity = getActivity();
        newJiaohuoActivity = (NewJiaohuoActivity) getActivity();
        mfragment = this;
        // initView runs before initData so the views that initData's reply handler shows, hides
        // and fills are already found.
        initView();
        initData();
        return fgView;
    }

    /**
     * Finds the views and installs the two listeners; only the confirm button starts network work.
     */
    private void initView(){
        cb_qs = fgView.findViewById(R.id.cb_qs);
        lay_dq = fgView.findViewById(R.id.lay_dq);
        all_list = (ListView) fgView.findViewById(R.id.all_list);
        no_data_tv = (TextView)fgView.findViewById(R.id.no_data_tv);
        cb_button_all = (CheckBox) fgView.findViewById(R.id.cb_all_button);
        tv_checknum = (TextView)fgView.findViewById(R.id.tv_checknum);
        to_sure_btn = fgView.findViewById(R.id.to_sure_btn);to_sure_btn.setText("确认交货");
        lay_all_check = fgView.findViewById(R.id.lay_all_check);

        // This fires for the user's taps and also for the setChecked calls made in CheckAll, so
        // those calls re-enter allSelect and rewrite every selection, except while CheckAll
        // clears the box for a mixed selection.
        cb_button_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!keepSelection) {
                    allSelect();
                }
            }
        });

        // The confirm flow is a location fix, then the fence check, then a confirmation dialog,
        // then submit. Each step starts only from the previous step's callback.
        to_sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that the listener below accepts the first fix of this tap.
                locFlag = false;
                Log.i("msg","开始定位..." + TimeBean.getCurrentTime());
                prodia = LoadingDialogUtil.createLoadingDialog(mActivity,"正在处理数据，请稍后...",false);
                prodia.show();
                // A new one-shot location client is made per tap; the listener stops it as soon as
                // any fix arrives.
                final BDLocByOneService2 location = new BDLocByOneService2(mActivity.getApplicationContext());
                location.start();
                location.setListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        location.stop();
                        Log.i("msg","定位返回..." + TimeBean.getCurrentTime() + "LocType=" + bdLocation.getLocType());
                        // Later fixes from this tap return here, so the fence check is posted at
                        // most once per tap.
                        if (locFlag == true){
                            return;
                        }
                        locFlag = true;
                        // Coordinates become strings by concatenation, e.g. a latitude of 31.2
                        // becomes "31.2", for use as request parameters.
                        final String theLat = bdLocation.getLatitude() +"";
                        final String theLon = bdLocation.getLongitude() +"";
                        final String theAddress = bdLocation.getAddrStr();

                        try {
                            // Starts from the common parameters from ReqParams; the plan and line
                            // ids come from the host activity's intent extras.
                            AjaxParams params = ReqParams.getParams(mActivity);
                            params.put("planNo",mActivity.getIntent().getStringExtra("planno"));
                            params.put("lon",theLon);
                            params.put("lat",theLat);
                            params.put("address",theAddress);
                            params.put("lineId",mActivity.getIntent().getStringExtra("lineId"));
                            Log.i("msg","请求接口CheckIsInElectronicFenceAjax..." + TimeBean.getCurrentTime());
                            HttpUtils.getSSLFinalClinet().post(YunDaoleUrlHelper.getCheckIsInElectronicFenceAjax(), params, new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    // The loading dialog is closed before the reply is parsed, so
                                    // every outcome, a parse error included, leaves it closed.
                                    hiddenLoading();
                                    LogUtil.printd("ChcekInElectronic",s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int status = jsonObject.getInt("status");

                                        // Only status 1 with data.IsIn equal to the string "true"
                                        // leads to the confirmation dialog. Any other IsIn value
                                        // shows the remaining distance from data.Distance.
                                        if(status == 1){
                                            JSONObject jobj = jsonObject.getJSONObject("data");
                                            if("true".equals(jobj.optString("IsIn"))){
                                                CommonAlertDialog dg = new CommonAlertDialog(mActivity,"交货确认","交货信息已核对？");
                                                dg.show();
                                                dg.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                                                    @Override
                                                    public void onSubmitClick() {
                                                        // autoSignFlag is "1" when cb_qs is checked and "0"
                                                        // otherwise. It is read when the dialog is
                                                        // confirmed, not when the button was tapped.
                                                        String isqs = "";
                                                        if(cb_qs.isChecked()){
                                                            isqs = "1";
                                                        }else{
                                                            isqs = "0";
                                                        }
                                                        submit(isqs,theLon,theLat,theAddress);
                                                    }
                                                });
                                            }else{
                                                String distance = jobj.optString("Distance");
                                                CommonAlertDialog cd = new CommonAlertDialog(mActivity,"提示","您当前距离目的地还有约"+distance+"km,到达后才可操作","知道了","");
                                                cd.setPartner();
                                                cd.show();
                                            }
                                        }else if(status == 6){
                                            // status 6 needs no handling here
                                        }else if(8 == status || 8 == jsonObject.optInt("s")){
                                            // Status 8 in either "status" or "s" shows the invalid
                                            // dialog. Other statuses and a JSONException end
                                            // silently, with the loading dialog already closed.
                                            InvaliDailog.show(mActivity,"");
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
                            // Errors while building or posting the fence request close the loading
                            // dialog and are otherwise dropped.
                            hiddenLoading();
                        }
                    }
                });
            }
        });

    }

    /**
     * Serializes every order in normalList, with its goods lines and collect-payment data, and
     * posts the confirmation with the given location and sign flag; isCheckeds is not consulted.
     * Its loading dialog is a local that shadows the field, so hiddenLoading never closes it. The
     * failure paths close both dialogs.
     */
    private void submit(final String isqs, final String theLon, final String theLat, final String address) {
        //准备参数
        final Dialog prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在提交数据，请稍后...", false);
        prodia.show();

        // updateList is cleared here and in initData, which the success path calls.
        updateList.clear();
        // addAll copies references, so updateList holds the same bean objects as normalList.
        updateList.addAll(normalList);
        try {
            JSONArray jr = new JSONArray();
            // Each order becomes one object with OrderNO, its payment fields and a LoadingList
            // array holding one object per goods line. For example, two orders with three lines
            // and one line give jr a length of 2, with LoadingList lengths of 3 and 1.
            for (int i = 0; i < updateList.size(); i++) {
                JSONArray ja = new JSONArray();
                ArrayList<NewJiaohuoBeanitem> itemList = updateList.get(i).getItemList();
                for (int j = 0; j < itemList.size(); j++) {
                    NewJiaohuoBeanitem bean = itemList.get(j);
                    JSONObject jo = new JSONObject();
                    jo.put("GoodsSequenceNO",bean.getGoodsSequenceNO());
                    jo.put("GoodsID",bean.getGoodsId());
                    jo.put("Remark",bean.getRemark());
                    jo.put("DeliveryNum",bean.getGoodsCount()); //实际交付数量
                    jo.put("DeliveryWeight",bean.getGoodsWeight()); //实际交付重量
                    jo.put("DeliveryVolume",bean.getGoodsVolume());//实际交付体积
                    jo.put("DamageLoadNum",bean.getGoodsCountBreak()); //破损数量
                    jo.put("DamageLoadWeight",bean.getGoodsWeightBreak());//破损重量
                    jo.put("DamageLoadVolume",bean.getGoodsVolumeBreak());//破损体积
                    jo.put("RejecteLoadNum",bean.getGoodsCountRefuse());//拒绝装运数量
                    jo.put("RejecteLoadWeight",bean.getGoodsWeightRefuse());//拒绝装运重量
                    jo.put("RejecteLoadVolume",bean.getGoodsVolumeRefuse());//拒绝装运体积
                    ja.put(jo);
                }
                // initData gives each order a DaishoukuanBean but sets only its flag and money.
                // Status, Mode and Remark are sent as the bean holds them until a payment dialog
                // or an activity result replaces the bean.
                DaishoukuanBean dbean = updateList.get(i).getDaishoukuanBean();
                JSONObject jsodk = new JSONObject();
                jsodk.put("LoadingList",ja);
                jsodk.put("OrderNO",updateList.get(i).getWaybillNO());
                jsodk.put("CollectPaymentFlag",dbean.getCollectPaymentFlag());
                jsodk.put("Money",dbean.getMoney());
                jsodk.put("Status",dbean.getStatus());
                jsodk.put("Mode",dbean.getMode());
                jsodk.put("Remark",dbean.getRemark());
                // ImgURL is always sent empty.
                jsodk.put("ImgURL","");
                jr.put(jsodk);
            }

            AjaxParams params = ReqParams.getParams(mActivity);
            params.put("fileType", file_type + "");
            params.put("lon", theLon);
            params.put("lat", theLat);
            params.put("address", address);
            params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
            // The whole order array goes as one JSON string parameter.
            params.put("confirmDeliveryArr",jr.toString());
            params.put("autoSignFlag",isqs);

            LogUtil.printd("交货数据-->>",params.toString());
            HttpUtils.getSSLFinalClinet().post(url, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    // Only the local dialog is closed on success; the reload in initData then
                    // opens its own dialog.
                    prodia.dismiss();
                    LogUtil.printd("NewJiaohuoFragment2",s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        // "data" is read before status is tested. If it is missing or not a
                        // number, optInt gives 0.
                        int data = jsonObject.optInt("data");
                        if(status == 1){
                            Toast.makeText(mActivity,"交货成功！",Toast.LENGTH_LONG).show();
                            // With auto-sign off, the host switches to "dhd" first, and a data
                            // code below can switch it again. For example, isqs "0" with data 10
                            // calls updateUi with "dhd" and then with "dqs".
                            if ("0".equals(isqs) && newJiaohuoActivity != null){
                                newJiaohuoActivity.updateUi("dhd");
                            }

                            // data picks the follow-up. 10 and 11 only switch the host view, 20 to
                            // 22 open a completion dialog with two choices, and any other value
                            // adds nothing.
                            if(data == 10){
                                if(newJiaohuoActivity != null){
                                    newJiaohuoActivity.updateUi("dqs");
                                }
                            }else if(data == 11){
                                if(newJiaohuoActivity != null){
                                    newJiaohuoActivity.updateUi("dhd");
                                }
                            }else if(data == 20){
                                // Codes 20 and 21 both offer a receipt screen now or a return
                                // home. They differ in the message and in the activity opened:
                                // DddhdActivity here and RwdhdActivity for 21.
                                YsFinishDialog ysd = new YsFinishDialog(mActivity,"恭喜您，完成运输","检测到您此趟任务中有订单需要回单","立即回单","稍后回单");
                                ysd.show();
                                ysd.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                    @Override
                                    public void onSubmitClick() {
                                        Intent it = new Intent();
                                        it.setClass(mActivity,DddhdActivity.class);
                                        it.putExtra("title","");
                                        startActivity(it);
                                    }
                                });
                                ysd.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                                    @Override
                                    public void onCancleClick() {
                                        Intent it2 = new Intent(mActivity,MainActivity.class);
                                        // The home-page broadcast is sent before MainActivity is
                                        // started.
                                        mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                        mActivity.startActivity(it2);
                                    }
                                });
                            }else if(data == 21){
                                YsFinishDialog ysd = new YsFinishDialog(mActivity,"恭喜您，完成运输","检测到您此运输计划需要回单","立即回单","稍后回单");
                                ysd.show();
                                ysd.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                    @Override
                                    public void onSubmitClick() {
                                        Intent it = new Intent();
                                        it.setClass(mActivity,RwdhdActivity.class);
                                        it.putExtra("title","");
                                        startActivity(it);
                                    }
                                });
                                ysd.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                                    @Override
                                    public void onCancleClick() {
                                        Intent it2 = new Intent(mActivity,MainActivity.class);
                                        mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                        mActivity.startActivity(it2);
                                    }
                                });
                            }else if(data == 22){
                                // For 22 the button roles differ: submit returns home, and cancel
                                // opens the plan's details using planNo from the intent.
                                YsFinishDialog ysd = new YsFinishDialog(mActivity,"恭喜您，完成运输","","返回首页","运输详情");
                                ysd.show();
                                ysd.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                    @Override
                                    public void onSubmitClick() {
                                        Intent it2 = new Intent(mActivity,MainActivity.class);
                                        mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                        mActivity.startActivity(it2);
                                    }
                                });
                                ysd.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                                    @Override
                                    public void onCancleClick() {
                                        Intent it = new Intent(mActivity,OrderDetailActivity.class);
                                        it.putExtra("planNo",mActivity.getIntent().getStringExtra("planno"));
                                        startActivity(it);
                                    }
                                });
                            }


                            // After success, a separate one-shot location is taken and uploaded
                            // through UploadLocationUtil. Any exception there is only printed and
                            // does not affect the result.
                            final BDLocByOneService2 location = new BDLocByOneService2(mActivity.getApplicationContext());
                            location.start();
                            location.setListener(new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    try {
                                        location.stop();
                                        UploadLocationUtil locUtil = new UploadLocationUtil(mActivity);
                                        locUtil.uploadLocationData(bdLocation);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                            // Reloads the list, which clears normalList, updateList and the
                            // selection and then rebuilds the adapter from the new reply.
                            initData();
                        }else if(status ==6){
                            // status 6 needs no handling here
                        }else if(8 == status || 8 == jsonObject.optInt("s")){
                            InvaliDailog.show(mActivity,"");
                        }else{
                            // Any other status shows the server's msg text.
                            Toast.makeText(mActivity,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the local dialog is already closed.
                        LogUtil.printe(TAG,e.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    // hiddenLoading also closes the field dialog, in case one from the confirm tap
                    // or a load is still showing.
                    hiddenLoading();
                    ToastUtils.show(getResources().getString(R.string.network_anomalies));
                }
            });

        } catch (Exception e) {
            // Reached when building the payload or posting throws. Both dialogs close and the
            // error is only logged.
            prodia.dismiss();
            hiddenLoading();
            LogUtil.printe(TAG,e.getMessage());
        }
    }

    /**
     * Dismisses the field dialog only when it exists and is showing, so repeated calls, or calls
     * before any dialog was made, do nothing.
     */
    private void hiddenLoading(){
        if (null != this.prodia && this.prodia.isShowing()) {
            this.prodia.dismiss();
        }
    }

    /**
     * Clears the lists and selection, then posts the list request. That request is built by hand
     * from the device id, phone, token, version code and app type, plus the plan and line ids and
     * a fixed waybillStaus. The adapter is rebuilt from the reply.
     */
    private void initData() {
        normalList.clear();
        updateList.clear();

        // A fresh selection map; allSelect fills it, and it reaches the adapter only through
        // setIsSelected.
        isCheckeds = new SparseBooleanArray();
        userMsg = new UserSharedPreferences(mActivity);
        uspf_telphone = new UserSharedPreferences(mActivity, userMsg.getPhoneNum());
        try {
            localVersion = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
            params.put("p", userMsg.getPhoneNum());
            // Any exception while building these params is caught at the end and only logged. The
            // dialog is created after the params, so none is left open and no request is sent.
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
            params.put("apptp", userMsg.getAppType() + "");
            params.put("planNo",mActivity.getIntent().getStringExtra("planno"));
            params.put("lineId",mActivity.getIntent().getStringExtra("lineId"));
            params.put("waybillStaus","2010");

            // Overwrites the shared dialog field; hiddenLoading closes this dialog when the reply
            // arrives.
            prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", false);
            prodia.show();

            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    hiddenLoading();
                    LogUtil.printd("data:",s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // status is compared as a string, so both a numeric 1 and "1" pass.
                        if(jsonObject.has("status") && "1".equals(jsonObject.optString("status"))){
                            isDq = false;
                            if(jsonObject.has("deliveryOrderArr")){
                                JSONArray jsonArray = jsonObject.getJSONArray("deliveryOrderArr");
                                // With at least one order the list views are shown. An empty array
                                // falls to the no-data adapter below, and a missing
                                // deliveryOrderArr leaves the current adapter in place.
                                if(jsonArray != null && jsonArray.length() > 0){
                                    no_data_tv.setVisibility(View.GONE);
                                    all_list.setVisibility(View.VISIBLE);
                                    lay_all_check.setVisibility(View.VISIBLE);

                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject job = jsonArray.getJSONObject(i);

                                        final NewJiaohuoBean bean = new NewJiaohuoBean();
                                        if(job.has("WaybillNo")){
                                            bean.setWaybillNO(job.optString("WaybillNo")); //运输单号
                                        }
                                        if(job.has("WaybillCustomerName")){
                                            bean.setCustomName(job.optString("WaybillCustomerName"));
                                        }
                                        if(job.has("CustomWaybillNo")){
                                            bean.setCustomWaybillNO(job.optString("CustomWaybillNo"));
                                        }
                                        if(job.has("WaybillStatus")){
                                            // getInt throws if WaybillStatus is not numeric. That
                                            // ends the parse through the JSONException catch,
                                            // leaving the orders parsed so far in normalList
                                            // without a new adapter.
                                            bean.setWaybillStatus(job.getInt("WaybillStatus"));
                                        }
                                        if(job.has("WaybillStatusStr")){
                                            bean.setWaybillStatusStr(job.optString("WaybillStatusStr"));
                                        }
                                        if(job.has("CouldDriverSign")){
                                            // isDq is reset on each successful load and set to
                                            // true when one order has CouldDriverSign "1".
                                            bean.setIsDq(job.optString("CouldDriverSign"));
                                            if("1".equals(job.optString("CouldDriverSign"))){
                                                isDq = true;
                                            }
                                        }


                                        // Without DeliveryGoodsList the order gets no item list
                                        // from this step.
                                        if(jsonArray.getJSONObject(i).has("DeliveryGoodsList")){
                                            JSONArray itemArray = jsonArray.getJSONObject(i).getJSONArray("DeliveryGoodsList");
                                            ArrayList<NewJiaohuoBeanitem> itemList = new ArrayList<>();
                                            for (int j = 0; j < itemArray.length(); j++) {
                                                JSONObject jsonObject1 = itemArray.getJSONObject(j);
                                                NewJiaohuoBeanitem bean1 = new NewJiaohuoBeanitem();
                                                bean1.setGoodsId(jsonObject1.optString("GoodsId"));
                                                bean1.setGoodsName(jsonObject1.optString("GoodsName"));
                                                // Each measure is stored twice from the same Actual
                                                // value. The Yiji copy keeps the loaded figure, and
                                                // the Goods copy is the one onActivityResult edits
                                                // and submit sends.
                                                bean1.setYijigoodsCount(jsonObject1.optString("ActualNum"));
                                                bean1.setGoodsCount(jsonObject1.optString("ActualNum"));
                                                bean1.setYijigoodsVolume(jsonObject1.optString("ActualVolume"));
                                                bean1.setGoodsVolume(jsonObject1.optString("ActualVolume"));
                                                bean1.setYijigoodsWeight(jsonObject1.optString("ActualWeight"));
                                                bean1.setGoodsWeight(jsonObject1.optString("ActualWeight"));
                                                bean1.setGoodsSequenceNO(jsonObject1.optString("GoodsSequenceNO"));
                                                bean1.setCouldDriverSign(jsonObject1.optString("CouldDriverSign"));
                                                itemList.add(bean1);
                                            }
                                            bean.setItemList(itemList);
                                        }

                                        // Only the payment flag and money come from the reply; the
                                        // bean's other fields keep whatever values a new bean has.
                                        DaishoukuanBean daibean = new DaishoukuanBean();
                                        if(job.has("IsShowPayment")){
                                            daibean.setCollectPaymentFlag(job.getInt("IsShowPayment"));
                                        }
                                        if(job.has("CollectPayment")){
                                            daibean.setMoney(job.optString("CollectPayment"));
                                        }

                                        bean.setDaishoukuanBean(daibean);
                                        normalList.add(bean);
                                    }

                                    // The adapter is rebuilt on every load, with this fragment,
                                    // the order list and the payment callback.
                                    adapter = new NewJiaohuoFragment2Adapter(mActivity,mfragment, normalList);
                                    adapter.setDaishoukuanCall(daishoukuanCall);
                                    adapter.setCheckedAllListener(new NewJiaohuoFragment2Adapter.CheckedAllListener() {
                                        @Override
                                        public void CheckAll(SparseBooleanArray isSelected) {
                                            int trueCount = 0;
                                            // indexOfValue returns the position of the first
                                            // matching entry, or -1; these two values are only
                                            // printed.
                                            int falseCount = isSelected.indexOfValue(false);
                                            int checkedCount = isSelected.indexOfValue(true);
                                            System.out.println(falseCount + "----" + checkedCount);
                                            // Counts by key 0 to size-1, which matches the keys
                                            // allSelect writes. For example, keys 0, 1 and 2
                                            // mapped to true, false and true give a count of 2.
                                            for (int i = 0; i < isSelected.size(); i++) {
                                                if (isSelected.get(i)) {
                                                    trueCount++;
                                                }
                                            }
                                            tv_checknum.setText("已选择" + trueCount + "个订单");
                                            // No row is selected. Unchecking the box re-enters
                                            // allSelect, which writes false for every row,
                                            // matching the state already there.
                                            if (isSelected.indexOfValue(true) < 0) {
                                                if (cb_button_all.isChecked()) {
                                                    flag = false;
                                                    cb_button_all.setChecked(false);
                                                }
                                            } else if (isSelected.indexOfValue(false) < 0) {
                                                if (!cb_button_all.isChecked()) {
                                                    flag = false;
                                                    cb_button_all.setChecked(true);
                                                }

                                            } else if (isSelected.indexOfValue(false) >= 0 && isSelected.indexOfValue(true) >= 0) {
                                                if (cb_button_all.isChecked()) {
                                                    flag = true;
                                                    keepSelection = true;
                                                    cb_button_all.setChecked(false);
                                                    keepSelection = false;
                                                }

                                            }
                                        }
                                    });
                                    all_list.setAdapter(adapter);
                                }else{
                                    // adapter stays null until a later load returns at least one
                                    // order.
                                    adapter = null;
                                    List<String> data = new ArrayList<String>();
                                    data.add("暂无数据");
                                    NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity(), data);
                                    all_list.setAdapter(noDataAdapter);

                                    // The select-all controls are hidden when there is nothing to
                                    // select.
                                    lay_all_check.setVisibility(View.GONE);
                                }

                            }

                            // The orderCount figures go to the host as strings, and optString
                            // turns missing keys into empty strings.
                            if(jsonObject.has("orderCount")){
                                JSONObject job = jsonObject.getJSONObject("orderCount");
                                String waitDelivery = job.optString("WaitDelivery");
                                String waitSign = job.optString("WaitSign");
                                String waitReceipt = job.optString("WaitReceipt");
                                String allCount = job.optString("AllCount");

                                if (newJiaohuoActivity != null){
                                    newJiaohuoActivity.setNumTitle(waitDelivery,waitSign,waitReceipt,allCount);
                                }

                            }

                            // cb_qs is checked whenever the sign area is shown, so submit sends
                            // autoSignFlag "1" unless the driver unchecks it.
                            if (isDq){
                                lay_dq.setVisibility(View.VISIBLE);
                                cb_qs.setChecked(true);
                            }else{
                                lay_dq.setVisibility(View.GONE);
                                cb_qs.setChecked(false);
                            }

                        }else if("8".equals(jsonObject.optString("status"))){
                            // Status "8" shows the invalid dialog; any other status leaves the
                            // views unchanged after the lists were cleared.
                            InvaliDailog.show(mActivity,"");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    hiddenLoading();
                    // On network failure the dialog is closed and a toast is shown; the lists stay
                    // cleared.
                    Toast.makeText(mActivity, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Only errors raised before or during posting land here, and they are logged under the
            // class tag.
            LogUtil.printe("NewJiaohuoFragment2", e.getMessage());
        }

    }

    /**
     * The loading dialog is dismissed when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.prodia && this.prodia.isShowing()) {
            this.prodia.dismiss();
        }
    }

    /**
     * 全选与反选按钮
     */
    public void allSelect() {
        System.out.println("========>>>>>>" + cb_button_all.isChecked());
        // The box's current state decides the result. Checked marks every position from 0 to
        // normalList.size()-1 true and unchecked marks them false; for example, with four orders
        // checked the text becomes 已选择4个订单.
        if (cb_button_all.isChecked()) {// 全选时
            flag = true;
            tv_checknum.setText("已选择" + normalList.size() + "个订单");
        } else {
            flag = false;
            tv_checknum.setText("已选择0个订单");
        }
        if (flag) {
            for (int i = 0; i < normalList.size(); i++) {
                isCheckeds.put(i, true);
            }
            // setIsSelected is a static call on the adapter class; the list is redrawn afterwards.
            NewJiaohuoFragment2Adapter.setIsSelected(isCheckeds);
        } else {
            for (int i = 0; i < normalList.size(); i++) {
                isCheckeds.put(i, false);
            }
            NewJiaohuoFragment2Adapter.setIsSelected(isCheckeds);
        }
        // adapter must be set here, which holds only after a load that returned orders.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Each case writes into normalList by position and then redraws through
            // adapter.refresh.
            switch (requestCode) {
                case TO_CHANGE_JIAOHUO:
                    // A result without data changes nothing.
                    if (data == null){
                        return;
                    }
                    // Missing position extras default to 0, so a result without them edits the
                    // first order's first item.
                    int positionChild = data.getIntExtra("position",0);
                    int positionParent = data.getIntExtra("positionParent",0);

                    String goodsCount = data.getStringExtra("goodscount");
                    String goodsWeight = data.getStringExtra("goodsweight");
                    String goodsVolume = data.getStringExtra("goodsvolume");
                    String goodsBreakCount = data.getStringExtra("goodsbreakcount");
                    String goodsRefuseCount = data.getStringExtra("goodsrefusecount");
                    String goodsBreakWeight = data.getStringExtra("goodsbreakweight");
                    String goodsRefuseWeight = data.getStringExtra("goodsrefuseweight");
                    String goodsBreakVolume = data.getStringExtra("goodsbreakvolume");
                    String goodsRefuseVolume = data.getStringExtra("goodsrefusevolume");
                    String remark = data.getStringExtra("remark");

                    // The item is changed in place. The set call stores the same object back, and
                    // submit later sends these edited values.
                    NewJiaohuoBeanitem beanitem = normalList.get(positionParent).getItemList().get(positionChild);
                    beanitem.setGoodsCount(goodsCount);
                    beanitem.setGoodsCountBreak(goodsBreakCount);
                    beanitem.setGoodsCountRefuse(goodsRefuseCount);

                    beanitem.setGoodsWeight(goodsWeight);
                    beanitem.setGoodsWeightBreak(goodsBreakWeight);
                    beanitem.setGoodsWeightRefuse(goodsRefuseWeight);

                    beanitem.setGoodsVolume(goodsVolume);
                    beanitem.setGoodsVolumeBreak(goodsBreakVolume);
                    beanitem.setGoodsVolumeRefuse(goodsRefuseVolume);

                    beanitem.setRemark(remark);

                    normalList.get(positionParent).getItemList().set(positionChild,beanitem);
                    adapter.refresh(normalList);

                    break;
                // The returned bean replaces the order's payment data, which submit later sends.
                case TO_DAISHOUKUAN:
                    // getIntExtra defaults to 0 when position is absent.
                    int p = data.getIntExtra("position", 0);
                    DaishoukuanBean dbean = (DaishoukuanBean) data.getSerializableExtra("bean");

                    NewJiaohuoBean nbean = normalList.get(p);
                    nbean.setDaishoukuanBean(dbean);

                    normalList.set(p,nbean);
                    adapter.refresh(normalList);
                    break;
                default:
            }
        }
    }

    /**
     * Given to the adapter in initData. A confirmed payment dialog replaces the bean of the order
     * at that position, and cancel changes nothing.
     */
    private CellectMoneyDialog.OnCllMoneyCallBack daishoukuanCall = new CellectMoneyDialog.OnCllMoneyCallBack() {
        @Override
        public void onSureClick(int position, DaishoukuanBean bean) {
            NewJiaohuoBean bb = normalList.get(position);
            bb.setDaishoukuanBean(bean);
            normalList.set(position,bb);
            adapter.refresh(normalList);
        }

        @Override
        public void onCancleClick() {

        }
    };
}
