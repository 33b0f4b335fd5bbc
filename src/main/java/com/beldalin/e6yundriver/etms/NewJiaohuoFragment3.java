/*
 * Shows the delivery orders of one transport plan and lets the driver sign a chosen set of them on
 * the receivers' behalf. initData posts the plan and line ids from the host activity's intent,
 * turns each returned order into a NewJiaohuoBean in normalList, and binds the list to a
 * NewJiaohuoFragment3Adapter. The adapter and the select-all box write row selection into
 * isCheckeds, keyed by list position. The confirm button takes the rows that are both ticked and
 * signable, gets one location fix, posts them, and reloads through initData on success. initView
 * must run before initData, because initData touches the select-all box and the list view.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBean;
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
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by NewJiaohuoActivity; the cast in onCreateView and the updateUi/setNumTitle
 * calls depend on that host type.
 */
public class NewJiaohuoFragment3 extends Fragment {
    private final String TAG = "NewJiaohuoFragment3";
    /**
     * Root view inflated in onCreateView; every widget lookup in initView reads from it.
     */
    private View fgView;
    ListView all_list;
    CheckBox cb_button_all;
    TextView tv_checknum;
    TextView no_data_tv;
    Button to_sure_btn;
    LinearLayout lay_all_check;
    private Activity mActivity;
    private String localVersion = "";
    private NewJiaohuoFragment3Adapter adapter;
    private NewJiaohuoActivity newJiaohuoActivity;
    private UserSharedPreferences userMsg;
    /**
     * Endpoint for loading the order list, read once when the fragment is built.
     */
    private final String urlPrex = YunDaoleUrlHelper.getGetDeliveryOrderListAjax();
    /**
     * Endpoint for the batch confirm-sign request posted from the confirm button.
     */
    private final String submitUrl =YunDaoleUrlHelper.getAppConfirmSignAjax();
    /**
     * Orders from the last successful load, in server order. A row's position in this list is its
     * key in isCheckeds, and the adapter is built on this same list object.
     */
    private ArrayList<NewJiaohuoBean> normalList = new ArrayList<>();
    /**
     * Orders chosen for the current submission, rebuilt on every confirm click.
     */
    private ArrayList<NewJiaohuoBean> updateList = new ArrayList<>();
    private UserSharedPreferences uspf_telphone;
    /**
     * Set from the select-all box in allSelect. The values written in CheckAll are overwritten
     * whenever setChecked there fires allSelect.
     */
    boolean flag = false;
    /**
     * True while CheckAll unticks the select-all box for a mixed selection, so the rows are kept.
     */
    private boolean keepRowSelection = false;
    /**
     * Row selection keyed by list position, replaced by a new instance on every load. allSelect
     * writes it directly and CheckAll copies it from the adapter's map.
     */
    SparseBooleanArray isCheckeds;
    /**
     * Counted during parsing as the orders whose CouldDriverSign is 1. allSelect shows this count
     * when the select-all box is ticked.
     */
    private int allNum = 0 ;//可代签的订单数
    /**
     * Set during parsing when at least one order can be driver-signed; it decides whether the
     * select-all bar is shown.
     */
    private boolean hasBottomLay = false;


    /**
     * Loading dialog shared by the list load and the submission; each new request replaces the
     * reference, and hiddenLoading dismisses whichever one is current.
     */
    private Dialog prodia;
    /**
     * Reference to this fragment, passed to the adapter so the adapter can call back into it.
     */
    private NewJiaohuoFragment3 fragment;
    private Fragment mfragment;
    private static final int TO_DETAIL = 0x01;   //去详情
    private static final int TO_REFUSE = 0x02;   //去拒绝
    private static final int TO_QRCODE = 0x03;   //去二维码
    /**
     * Host and view references are taken first, so initView and initData can use fgView and
     * mActivity. initView then wires the widgets before initData starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fgView = inflater.inflate(R.layout.fragment_zhuanghuo2, container, false);
        mActivity = getActivity();
        newJiaohuoActivity = (NewJiaohuoActivity) getActivity();
        fragment =this;
        mfragment =this;
        initView();
        initData();
        return fgView;

    }

    private void initView() {
        all_list=(ListView)fgView.findViewById(R.id.all_list);
        no_data_tv =(TextView)fgView.findViewById(R.id.no_data_tv);
        cb_button_all=(CheckBox)fgView.findViewById(R.id.cb_all_button);
        tv_checknum=(TextView)fgView.findViewById(R.id.tv_checknum);
        to_sure_btn=(Button)fgView.findViewById(R.id.to_sure_btn);
        // The shared layout's button is relabelled for the driver-sign action.
        to_sure_btn.setText("确认代签");
        lay_all_check=(LinearLayout)fgView.findViewById(R.id.lay_all_check);


        // The listener runs synchronously inside every setChecked call, including the ones made
        // from CheckAll and initData. The keepRowSelection check is the only thing that stops it
        // from rewriting every row.
        cb_button_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!keepRowSelection) {
                    allSelect();
                }
            }
        });

        to_sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so that the first location fix of this submission is accepted; the
                // location callback sets it again.
                locFlag = false;
                updateList.clear();
                Log.i("msg","isCheckeds.size="+isCheckeds.size());
                // Keeps only the rows that are both ticked and signable. Example: isCheckeds
                // {0:true, 1:true, 2:false} with CouldDriverSign 1, 0, 1 gives updateList = [row
                // 0]. Row 1 is ticked but not signable, and row 2 is signable but not ticked.
                for(int i=0;i<isCheckeds.size();i++){
                    boolean isSelect = isCheckeds.get(i);
                    boolean isHas = 1 ==  normalList.get(i).getCouldDriverSign() ? true : false;
                    if(isSelect && isHas){
                        updateList.add(normalList.get(i));
                    }
                }


                // With nothing eligible, a toast is shown and no dialog opens, so no request is
                // made.
                if(updateList.size() == 0){
                    ToastUtils.show("您还没有选择代签订单");
                    return ;
                }


                // Nothing is sent until the driver confirms in this dialog; the request is built
                // inside the submit callback.
                CommonAlertDialog dialog=new CommonAlertDialog(mActivity,"代签","确认代收货人签收此订单?");
                dialog.show();
                dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在提交数据，请稍后...",false);
                        prodia.show();

                        try {
                            Log.i("msg","updateList.size="+updateList.size());
                            // The payload is a JSON array with one object per chosen order.
                            // Example: two orders give [{"WaybillNo":"A"},{"WaybillNo":"B"}]. It
                            // is serialized with toString when the params are built.
                            JSONArray waybillNOArr = new JSONArray();
                            for (int i=0; i<updateList.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("WaybillNo", updateList.get(i).getWaybillNO());//货单号
                                waybillNOArr.put(jsonObject);
                            }

                            // A new one-shot location service is created for each submission. The
                            // POST is sent only from its listener, so nothing is posted until a
                            // location is delivered.
                            final BDLocByOneService2 location=new BDLocByOneService2(mActivity.getApplicationContext());
                            location.start();
                            location.setListener(new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    // The service is stopped on the first callback. locFlag then
                                    // drops any later callback, so one confirmation produces only
                                    // one POST.
                                    location.stop();

                                    if(locFlag){
                                        return ;
                                    }
                                    locFlag = true;

                                    //定位点
                                    String lat=bdLocation.getLatitude() + "" ;
                                    String lon=bdLocation.getLongitude() + "" ;
                                    String address=bdLocation.getAddrStr();

                                    // Common request params come from ReqParams. The plan number
                                    // is read from the host activity's "planno" extra, the same
                                    // extra that initData sends.
                                    AjaxParams params=ReqParams.getParams(mActivity);
                                    params.put("planNo",mActivity.getIntent().getStringExtra("planno"));
                                    params.put("lon",lon);
                                    params.put("lat",lat);
                                    params.put("address",address);
                                    params.put("confirmSignArr",waybillNOArr.toString());

                                    LogUtil.printd("批量签收数据-->>", params.toString());
                                    HttpUtils.getSSLFinalClinet().post(submitUrl, params, new AjaxCallBack<String>(){

                                        @Override
                                        public void onSuccess(String s) {
                                            // The loading dialog is dismissed before parsing, so
                                            // it closes even when the reply cannot be parsed.
                                            hiddenLoading();
                                            LogUtil.printd(TAG, s);
                                            try {
                                                JSONObject parentObject = new JSONObject(s);
                                                // data is read with optInt before status is checked,
                                                // so a reply without an integer "data" reads as 0.
                                                int status = parentObject.getInt("status");//1:成功,8失效
                                                int data = parentObject.optInt("data");
                                                // On success a toast always appears. The "data"
                                                // value then picks the follow-up: 10 and 11 switch
                                                // the host's tab, 20 to 22 open completion dialogs,
                                                // and any other value shows only the toast.
                                                if(status ==1){//签收成功,更新数据,重新开启定位
                                                    Toast.makeText(mActivity, "代签成功！", Toast.LENGTH_LONG).show();
                                                    if (data == 10) {
                                                        ((NewJiaohuoActivity)getActivity()).updateUi("dqs");
                                                    } else if (data == 11) {
                                                        ((NewJiaohuoActivity)getActivity()).updateUi("dhd");
                                                    } else if (data==20) {//立即回单
                                                        // Data 20: submit opens DddhdActivity, and cancel
                                                        // broadcasts ACTION_JUMP_TO_HOME_PAGE and then
                                                        // starts MainActivity.
                                                        final YsFinishDialog dialog = new YsFinishDialog(mActivity, "恭喜您，完成运输", "检测到您此趟任务中有订单需要回单", "立即回单", "稍后回单");
                                                        dialog.show();
                                                        dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                                            @Override
                                                            public void onSubmitClick() {
                                                                Intent mIntent = new Intent() ;
                                                                mIntent.setClass(mActivity, DddhdActivity.class) ;
                                                                mIntent.putExtra("title", "") ;
                                                                startActivity(mIntent) ;
                                                            }
                                                        });
                                                        dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                                                            @Override
                                                            public void onCancleClick() {
                                                                // 稍后回单，返回首页
                                                                Intent intent = new Intent(mActivity, MainActivity.class);
                                                                mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                                                mActivity.startActivity(intent);
                                                            }
                                                        });

                                                    }else if(data==21){//立即回单
                                                        // Data 21 is like 20, except that submit opens
                                                        // RwdhdActivity.
                                                        YsFinishDialog dialog = new YsFinishDialog(mActivity, "恭喜您，完成运输","检测到您此运输计划需要回单", "立即回单", "稍后回单");
                                                        dialog.show();
                                                        dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                                            @Override
                                                            public void onSubmitClick() {
                                                                Intent mIntent = new Intent();
                                                                mIntent.setClass(mActivity, RwdhdActivity.class);
                                                                mIntent.putExtra("title", "") ;
                                                                startActivity(mIntent);
                                                            }
                                                        });
                                                        dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                                                            @Override
                                                            public void onCancleClick() {
                                                                // 稍后回单，返回首页
                                                                Intent intent = new Intent(mActivity, MainActivity.class);
                                                                mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                                                mActivity.startActivity(intent);
                                                            }
                                                        });
                                                    }else if(data==22){
                                                        // Data 22 has an empty message. Here submit goes
                                                        // home, and cancel opens OrderDetailActivity for the
                                                        // current plan.
                                                        YsFinishDialog dialog = new YsFinishDialog(mActivity, "恭喜您，完成运输","", "返回首页", "运输详情");
                                                        dialog.show();
                                                        dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                                                            @Override
                                                            public void onSubmitClick() {
                                                                // 返回首页
                                                                Intent intent = new Intent(mActivity, MainActivity.class);
                                                                mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                                                                mActivity.startActivity(intent);
                                                            }
                                                        });
                                                        dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                                                            @Override
                                                            public void onCancleClick() {
                                                                //计划详情
                                                                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                                                                intent.putExtra("planNo",mActivity.getIntent().getStringExtra("planno"));
                                                                startActivity(intent);
                                                            }
                                                        });
                                                    }

                                                    //签收成功,开启一次自动定位
                                                    final BDLocByOneService2 localService = new BDLocByOneService2(mActivity.getApplicationContext());
                                                    // After any successful sign, a second one-shot fix
                                                    // is taken and handed to UploadLocationUtil. Errors
                                                    // in that upload are printed and do not affect the
                                                    // list.
                                                    localService.start();
                                                    localService.setListener(new BDLocationListener() {
                                                        @Override
                                                        public void onReceiveLocation(BDLocation bdLocation2) {
                                                            try {
                                                                localService.stop();
                                                                UploadLocationUtil mUploadLocationUtil = new UploadLocationUtil(mActivity);
                                                                mUploadLocationUtil.uploadLocationData(bdLocation2);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });

                                                    // The list is reloaded right away, which also resets
                                                    // the selection and the select-all box. This happens
                                                    // whether or not a completion dialog is still open.
                                                    initData();
                                                } else if (status == 6){
                                                } else if (8 == status || 8 == parentObject.optInt("s")) {
                                                    InvaliDailog.show(mActivity, "");
                                                }else {
                                                    // For any other status the server's "msg" is shown.
                                                    // If "msg" is missing, getString throws and the
                                                    // catch below only logs it.
                                                    Toast.makeText(mActivity, parentObject.getString("msg"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                LogUtil.printe(TAG, e.getMessage());
                                            }


                                        }

                                        @Override
                                        public void onFailure(Throwable t, String strMsg) {
                                            hiddenLoading();
                                            ToastUtils.show(getResources().getString(R.string.network_anomalies)) ;
                                        }
                                    });
                                }
                            });

                        } catch (Exception e) {
                            // Covers JSON building errors and any failure while starting location;
                            // the loading dialog opened above is dismissed.
                            hiddenLoading();
                            LogUtil.printe(TAG, e.getMessage());
                        }
                    }
                });
            }
        });
    }

    public void initData(){
        // The counters are reset because parsing only adds to them. Without the reset, allNum
        // would keep growing across reloads.
        hasBottomLay = false;
        allNum = 0;
        normalList.clear();
        updateList.clear();
        // A new map drops the old positions, which would not match the reloaded rows.
        isCheckeds= new SparseBooleanArray();
        // If the box was ticked, this fires its listener and allSelect then runs over the empty
        // normalList, so the count shows 0. If it was already unticked, nothing fires.
        cb_button_all.setChecked(false);
        // The adapter shares normalList, which was just cleared, so this empties the visible rows
        // while the reload runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The second preferences object is keyed by the stored phone number, and the logon token
        // is read from it.
        userMsg = new UserSharedPreferences(mActivity);
        uspf_telphone=new UserSharedPreferences(mActivity,userMsg.getPhoneNum());
        try {
            // If the package lookup fails, the trace is printed and localVersion keeps its
            // previous value.
            localVersion = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // The request params are built by hand here instead of through ReqParams. The status
            // filter "2100" is sent as a fixed value, and planNo and lineId come from the host
            // intent's extras.
            AjaxParams params=new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
            params.put("apptp", userMsg.getAppType() + "");

            params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
            params.put("lineId", mActivity.getIntent().getStringExtra("lineId"));
            params.put("waybillStaus", "2100");
            prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...",false);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>(){

                @Override
                public void onSuccess(String s) {
                        // The dialog is dismissed before parsing, so a malformed reply does not
                        // leave it on screen.
                        hiddenLoading();
                    LogUtil.printd("data:", s);
                    try {
                        JSONObject strjson = new JSONObject(s) ;
                        // getString returns the value as a string, so a numeric 1 and the string
                        // "1" both pass.
                        if(strjson.has("status") && "1".equals(strjson.getString("status"))){
                            if(strjson.has("deliveryOrderArr")){
                                JSONArray dispatchArray = strjson.getJSONArray("deliveryOrderArr") ;

                                // For an empty list, adapter is cleared and a one-row "暂无数据"
                                // placeholder is bound, and the select-all bar is hidden.
                                // no_data_tv is left as it was on this path.
                                if(dispatchArray == null || dispatchArray.length() <= 0){

                                    adapter = null;
                                    List<String> emptyList = new ArrayList<String>();
                                    emptyList.add("暂无数据");
                                    NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity(),emptyList);
                                    all_list.setAdapter(noDataAdapter);
                                    lay_all_check.setVisibility(View.GONE);
                                }else {
                                    no_data_tv.setVisibility(View.GONE);
                                    all_list.setVisibility(View.VISIBLE);

                                    // Each key is copied only if present, so an absent field keeps
                                    // the bean's default. Only a CouldDriverSign of exactly 1
                                    // counts. Example: values 1, 0, 1 give allNum = 2 and show the
                                    // bar.
                                    for (int i = 0; i < dispatchArray.length(); i++) {
                                        JSONObject waybillObject = dispatchArray.getJSONObject(i);
                                        NewJiaohuoBean bean = new NewJiaohuoBean();
                                        if  (waybillObject.has("WaybillNo")) {
                                            bean.setWaybillNO(waybillObject.getString("WaybillNo"));
                                        }
                                        if  (waybillObject.has("WaybillCustomerName")) {
                                            bean.setCustomName(waybillObject.getString("WaybillCustomerName"));
                                        }
                                        if  (waybillObject.has("CustomWaybillNo")) {
                                            bean.setCustomWaybillNO(waybillObject.getString("CustomWaybillNo"));
                                        }
                                        if  (waybillObject.has("WaybillStatus")) {
                                            bean.setWaybillStatus(waybillObject.getInt("WaybillStatus"));
                                        }
                                        if  (waybillObject.has("WaybillStatusStr")) {
                                            bean.setWaybillStatusStr(waybillObject.getString("WaybillStatusStr"));
                                        }
                                        if  (waybillObject.has("CouldDriverSign")) {
                                            bean.setCouldDriverSign(waybillObject.getInt("CouldDriverSign"));
                                            if(1 == bean.getCouldDriverSign()){
                                                hasBottomLay = true;
                                                allNum ++;
                                            }
                                        }

                                        normalList.add(bean);
                                    }

                                    // The select-all bar appears only when some order can be
                                    // driver-signed; otherwise selection is done row by row only.
                                    if(hasBottomLay){
                                        lay_all_check.setVisibility(View.VISIBLE);
                                        cb_button_all.setVisibility(View.VISIBLE);
                                        tv_checknum.setVisibility(View.VISIBLE);
                                    }else{
                                        lay_all_check.setVisibility(View.GONE);
                                    }

                                    // A new adapter is built on every non-empty load, and its
                                    // selection callback is registered before it is bound to the
                                    // list.
                                    adapter = new NewJiaohuoFragment3Adapter(mActivity, fragment, normalList);
                                    adapter.setCheckedAllListener(new NewJiaohuoFragment3Adapter.CheckedAllListener() {

                                        @Override
                                        public void CheckAll(SparseBooleanArray msparseBooleanArray) {
                                            if(isCheckeds!=null){
                                                isCheckeds.clear();
                                            }
                                            // d and f are only printed; the branches below repeat
                                            // the same lookups.
                                            int d = msparseBooleanArray.indexOfValue(false);
                                            int f = msparseBooleanArray.indexOfValue(true);
                                            System.out.println(d+"----"+f);
                                            int checkNum=0;
                                            // Counts every ticked row, whether or not it is
                                            // signable. Example: {0:true, 1:false, 2:true} gives
                                            // checkNum 2 and shows "已选择2个订单".
                                            for(int i=0;i<msparseBooleanArray.size();i++){
                                                if(msparseBooleanArray.get(i)){
                                                    checkNum++;
                                                }
                                                isCheckeds.put(i, msparseBooleanArray.get(i));
                                            }

                                            tv_checknum.setText("已选择"+checkNum+"个订单");

                                            // Syncs the select-all box: none ticked unchecks it,
                                            // all ticked checks it, and a mix unchecks it. The
                                            // first two setChecked calls trigger allSelect, which
                                            // rewrites every row; the mix keeps the rows.
                                            if(msparseBooleanArray.indexOfValue(true)<0){
                                                if(cb_button_all.isChecked()){
                                                    flag = false;
                                                    cb_button_all.setChecked(false);
                                                }
                                            }else if(msparseBooleanArray.indexOfValue(false)<0){
                                                if(!cb_button_all.isChecked()){
                                                    flag = false;
                                                    cb_button_all.setChecked(true);
                                                }
                                            }else if(msparseBooleanArray.indexOfValue(false)>=0 && msparseBooleanArray.indexOfValue(true)>=0){
                                                if(cb_button_all.isChecked()){
                                                    flag = true;
                                                    // The guard is set only around this setChecked call.
                                                    // The listener runs inside the call, sees the guard
                                                    // and skips allSelect, and the guard is cleared
                                                    // right after.
                                                    keepRowSelection = true;
                                                    cb_button_all.setChecked(false);
                                                    keepRowSelection = false;
                                                }
                                            }

                                        }
                                    });
                                    // Binding the adapter last means the rows draw after
                                    // normalList is complete.
                                    all_list.setAdapter(adapter);

                                }
                            }

                            // The four counters go to the host's title. AllCount may be missing,
                            // but the other three are read with getString and throw if absent; the
                            // exception is caught below after the list has already been built.
                            if (strjson.has("orderCount")) {
                                JSONObject countObject = strjson.getJSONObject("orderCount");
                                String waitDelivery = countObject.getString("WaitDelivery") ;
                                String waitSign = countObject.getString("WaitSign") ;
                                String waitReceipt = countObject.getString("WaitReceipt") ;
                                String allCount = countObject.optString("AllCount");
                                newJiaohuoActivity.setNumTitle(waitDelivery, waitSign, waitReceipt,allCount);
                            }

                        } else if("8".equals(strjson.optString("status"))){
                            InvaliDailog.show(mActivity, "");
                        }
                    } catch (JSONException e) {
                        // A parse error only prints a trace. Rows added before the error stay in
                        // normalList, but no adapter is bound to them.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    hiddenLoading();

                    // A load failure shows a toast and leaves the list empty, because initData
                    // cleared it before the request.
                    Toast.makeText(mActivity, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while building the params or starting the POST are only logged
            // here.
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * The null and isShowing checks let every callback call this whether or not a dialog was
     * created or already dismissed.
     */
    private void hiddenLoading() {
        if (prodia != null && prodia.isShowing()) {
            prodia.dismiss() ;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window is released.
        if (prodia != null && prodia.isShowing())
            prodia.dismiss() ;
    }

    /**
     * Applies the select-all box to every row. Each position from 0 to normalList.size()-1 is set
     * to the box's state, and the map is pushed through the adapter class's static setIsSelected.
     * Example: 5 rows, 3 of them signable, box ticked: all 5 positions become true and the text
     * reads "已选择3个订单". The text shows allNum, not the row count.
     */
    public void allSelect() {
        if(isCheckeds!=null){
            isCheckeds.clear();
        }

        System.out.println("========>>>>>>" + cb_button_all.isChecked());
        if (cb_button_all.isChecked()) {
            flag = true;
            tv_checknum.setText("已选择"+allNum+"个订单");
        } else {
            flag = false;
            tv_checknum.setText("已选择"+0+"个订单");
        }

        if(flag){
            for (int i=0; i<normalList.size();i++) {
                isCheckeds.put(i, true);
            }
            // setIsSelected is static, so the selection is set on the adapter class and not
            // through the adapter instance.
            NewJiaohuoFragment3Adapter.setIsSelected(isCheckeds);
        }else{
            for (int i=0; i<normalList.size();i++) {
                isCheckeds.put(i, false);
            }
            NewJiaohuoFragment3Adapter.setIsSelected(isCheckeds);
        }

        // This relies on adapter being set; the rows are redrawn from the map that was just
        // pushed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Guards a submission against a second location callback; it is cleared on each confirm click
     * and set by the first fix.
     */
    boolean locFlag = false ;

    /**
     * Handles results from the screens this fragment starts. Only RESULT_OK is handled. The
     * result's "type" picks the same follow-ups as a successful sign, plus 9999 for the "qb" tab.
     * The request code then decides whether to reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // The result intent must carry extras. A missing "type" reads as 0 and matches no
            // branch.
            int type = data.getExtras().getInt("type");
            if (type == 9999) {
                ((NewJiaohuoActivity)getActivity()).updateUi("qb");
            } else if (type == 10) {
                ((NewJiaohuoActivity)getActivity()).updateUi("dqs");
            } else if (type == 11) {
                ((NewJiaohuoActivity)getActivity()).updateUi("dhd");
            } else if(type==20){//立即回单
                YsFinishDialog dialog = new YsFinishDialog(mActivity, "恭喜您，完成运输","检测到您此趟任务中有订单需要回单", "立即回单", "稍后回单");
                dialog.show();
                dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        Intent mIntent = new Intent() ;
                        mIntent.setClass(mActivity, DddhdActivity.class) ;
                        mIntent.putExtra("title", "") ;
                        startActivity(mIntent) ;
                    }
                });
                dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                    @Override
                    public void onCancleClick() {
                        // 稍后回单，返回首页
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                        mActivity.startActivity(intent);
                    }
                });
            }else if(type==21){//立即回单
                YsFinishDialog dialog = new YsFinishDialog(mActivity, "恭喜您，完成运输","检测到您此运输计划需要回单", "立即回单", "稍后回单");
                dialog.show();
                dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        Intent mIntent = new Intent();
                        mIntent.setClass(mActivity, RwdhdActivity.class);
                        mIntent.putExtra("title", "") ;
                        startActivity(mIntent);
                    }
                });
                dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                    @Override
                    public void onCancleClick() {
                        // 稍后回单，返回首页
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                        mActivity.startActivity(intent);
                    }
                });
            }else if(type==22){
                YsFinishDialog dialog = new YsFinishDialog(mActivity, "恭喜您，完成运输","", "返回首页", "运输详情");
                dialog.show();
                dialog.setOnSubmitClickListener(new YsFinishDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        // 返回首页
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        mActivity.sendBroadcast(new Intent("ACTION_JUMP_TO_HOME_PAGE"));
                        mActivity.startActivity(intent);
                    }
                });
                dialog.setOnCancleClickListener(new YsFinishDialog.OnCancleClickListener() {
                    @Override
                    public void onCancleClick() {
                        //计划详情
                        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                        intent.putExtra("planNo",mActivity.getIntent().getStringExtra("planno"));
                        startActivity(intent);
                    }
                });
            }


            // Only the detail, refuse and QR-code request codes reload the list; any other request
            // code leaves the list as it is. A reload can run while a completion dialog from above
            // is still showing.
            switch(requestCode){
                case TO_DETAIL:
                    initData();
                    break;
                case TO_REFUSE:
                    initData();
                    break;

                case TO_QRCODE:
                    initData();
                    break;
            }
        }
    }
}
