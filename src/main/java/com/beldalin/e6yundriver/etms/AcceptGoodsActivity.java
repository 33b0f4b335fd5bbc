/*
 * Loads a waybill's goods from the server, lists them, and lets the driver confirm signing (mode
 * 1) or loading (mode 2), or just view the order (mode 3). onCreate calls init, which reads the
 * intent extras, sets which controls show for the mode and the "Affirm" state, registers a
 * receiver for the "acceptgoods" action, and calls initData to fetch the goods into goodsList and
 * the adapter. On submit, the code confirms with a dialog, shows the shared loading dialog prodia
 * and starts a location service; when the "acceptgoods" broadcast arrives, dealReceiver posts the
 * goods and the stored location to the endpoint for the mode. Results from the edit and QR screens
 * come back through onActivityResult, and every exit reports an "isclose" flag to the caller.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.ConfirmGoodsBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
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

public class AcceptGoodsActivity extends FinalActivity{
    /**
     * Log tag used by the LogUtil calls in the network callbacks.
     */
    private final String TAG = AcceptGoodsActivity.class.getSimpleName();
    /**
     * Holds the app's versionCode as text, filled in init; it stays "" if the package lookup
     * fails.
     */
    private String localVersion = "";
    /**
     * Preferences that supply the phone number and app type sent with every request.
     */
    private UserSharedPreferences userMsg;
    /**
     * Preferences keyed by the user's phone number; they supply the login token and the last
     * stored location read in dealReceiver.
     */
    private UserSharedPreferences uspf_telphone;
    /**
     * Created only after the first load returns a non-empty goods list; until then it is null.
     */
    private MyAdapter adapter;
    /**
     * One loading dialog shared by initData and submit; the network callback that finishes
     * dismisses whichever instance was last assigned.
     */
    private Dialog prodia;
    Intent intent;
    /**
     * Endpoint that returns the goods list and the sign code for a waybill; initData posts to it.
     */
    private final String urlPrex = YunDaoleUrlHelper.getEtmsUrl()+"/ConfirmGoodsInfo";
    /**
     * Sign confirmation endpoint, used by dealReceiver when isSignOrArr is 1.
     */
    private final String goodsArrivePrex = YunDaoleUrlHelper.getEtmsUrl()+"/OrderCheckInConfirm";
    /**
     * Loading confirmation endpoint, used by dealReceiver when isSignOrArr is 2.
     */
    private final String shipmentConfirm = YunDaoleUrlHelper.getEtmsUrl()+"/ShipmentConfirm";
    private MyBroadcast receiver;
    private String waybillno = "";		//运单号
    private String customWaybillNO = "";//订单号
    /**
     * Sent as "planno" only with the confirmation post.
     */
    private String planNo;//计划单编号
    /**
     * Sent as "sn" only with the confirmation post; it defaults to 0 when the extra is missing.
     */
    private int sequenceNO;//站点序号

    /**
     * FinalActivity binds these fields from the layout by id when the content view is set; a click
     * value names the public method that takes a View and handles taps on that view.
     */
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;
    @ViewInject(id = R.id.acceptgoods_list)
    ListView acceptgoods_list;
    @ViewInject(id = R.id.lay_operate)
    LinearLayout lay_operate;
    @ViewInject(id = R.id.submit_btn, click = "submit")
    Button submit_btn;
    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;
    @ViewInject(id = R.id.tv_operate_2, click = "toChange")
    TextView tv_operate;
    @ViewInject(id = R.id.qrcode_operate, click = "toQrcode")
    LinearLayout qrcode_operate;
    @ViewInject(id = R.id.waybill_no_tv)
    TextView waybill_no_tv;
    /**
     * The adapter holds this same list object, so changing it in place and calling
     * notifyDataSetChanged refreshes the list; it is also sent to the edit screen and serialized
     * in dealReceiver.
     */
    private ArrayList<ConfirmGoodsBean> goodsList = new ArrayList<>();
    /**
     * Request code for the edit screen, checked in onActivityResult.
     */
    private final int TO_EDIT = 1;

    /**
     * The location fields are copied from the stored location each time the broadcast arrives,
     * then sent as lon, lat and address.
     */
    private String theLon = "";
    private String theLat = "";
    private String theAddress = "";
    private String personname = "";
    /**
     * 0 means not yet confirmed and 1 means already confirmed, read from the "Affirm" extra; any
     * other value leaves the control visibility as the layout defines it.
     */
    private int affirm = 0;
    /**
     * Request code for the QR screen opened after a successful sign; its "isclose" result can
     * close this screen as well.
     */
    private final static int FINISH_ALL = 222;
    private int isSignOrArr = 0;  //1:签收确认;2:装货确认;3:订单详情
    /**
     * Passed to the QR screen as "issign"; only init sets it, when the waybill is already signed.
     */
    private int isSign = 0;//1-已签收
    /**
     * Filled from the load response; while it is empty, toQrcode shows a toast instead of opening
     * the QR screen.
     */
    private String twoDimensionCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after setContentView, because the injected views it changes are bound when
        // the layout is set.
        setContentView(R.layout.activity_acceptgoods);
        ActivityManager.getScreenManager().pushActivity(this);
        init();
    }

    /**
     * init
     */
    private void init(){
        // A missing int extra falls back to 0, which matches none of the mode branches below, so
        // no title is set and the controls keep their layout visibility.
        waybillno = getIntent().getStringExtra("WaybillNO");
        affirm = getIntent().getIntExtra("Affirm", 0);
        personname = getIntent().getStringExtra("ContactMan");
        isSignOrArr = getIntent().getIntExtra("isSignOrArr", 0);
        sequenceNO = getIntent().getIntExtra("sequenceNO", 0);
        planNo = getIntent().getStringExtra("planno");
        customWaybillNO = getIntent().getStringExtra("customWaybillNO");

        // In mode 1 an unsigned waybill shows edit and submit; a signed one hides them and shows
        // the QR entry. In mode 2 the controls show only before loading is confirmed. Mode 3 is
        // read-only.
        if(isSignOrArr==1){//签收确认
            tv_tag.setText("签收确认");
            if(affirm==0){//未签收
                tv_operate.setVisibility(View.VISIBLE);
                qrcode_operate.setVisibility(View.GONE);
                submit_btn.setVisibility(View.VISIBLE);
            }else if(affirm==1){//已签收
                tv_operate.setVisibility(View.GONE);
                isSign = 1;
                qrcode_operate.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.GONE);
            }
        }else if(isSignOrArr==2){//装货确认
            tv_tag.setText("装货确认");
            if(affirm==0){//未装货
                tv_operate.setVisibility(View.VISIBLE);
                qrcode_operate.setVisibility(View.GONE);
                submit_btn.setVisibility(View.VISIBLE);
            }else if(affirm==1){//已装货
                tv_operate.setVisibility(View.GONE);
                qrcode_operate.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
            }
        }else if(isSignOrArr==3){//订单详情
            tv_tag.setText("订单详情");
            tv_operate.setVisibility(View.GONE);
            qrcode_operate.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
        }

        tv_operate.setText("修改");
        waybill_no_tv.setText("订单号 "+customWaybillNO);

        userMsg = new UserSharedPreferences(this);
        // Must come after userMsg, because the phone number it returns keys the second preferences
        // file.
        uspf_telphone = new UserSharedPreferences(this,userMsg.getPhoneNum());

        try {
            // Only the lookup failure is caught; on NameNotFoundException localVersion keeps its
            // initial "".
            localVersion = String.valueOf(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //注册广播接收者
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction("com.beldalin.e6yundriver.acceptgoods");
        receiver =new MyBroadcast();
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                //处理广播事件
                dealReceiver(intent);
            }
        });
        registerReceiver(receiver, intentFilter);
        // Starts the async goods load; the list stays empty until the response arrives.
        initData();
    }

    /**
     * 跳转到修改/编辑界面
     * @param v
     */
    public void toChange(View v){
        // Sends the current goods and the mode to the edit screen; an edited list comes back
        // through onActivityResult under TO_EDIT.
        Intent intent = new Intent(this,AcceptGoodsEditActivity.class);
        intent.putExtra("goodsList", goodsList);
        intent.putExtra("WaybillNO", waybillno);
        intent.putExtra("customWaybillNO", customWaybillNO);
        intent.putExtra("isSignOrArr",isSignOrArr);
        startActivityForResult(intent, TO_EDIT);
    }

    /**
     * 跳转到二维码界面
     * @param v
     */
    public void toQrcode(View v){
        // The code is only checked for being non-empty here and is not passed on; the QR screen
        // gets the waybill numbers, the contact name and isSign.
        if("".equals(twoDimensionCode)){
            ToastUtils.show("签收码为空！", Toast.LENGTH_LONG);
        }else{
            Intent intent = new Intent(this,CreateQRCodeActivity.class);
            intent.putExtra("qrcode", "0");
            intent.putExtra("waybillNO", waybillno);
            intent.putExtra("customWaybillNO", customWaybillNO);
            intent.putExtra("personname", personname);
            intent.putExtra("issign",isSign);
            startActivity(intent);
        }
    }

    /**
     * 处理接收广播
     * @param intent
     */
    private void dealReceiver(Intent intent) {
        // The action is checked again here, so any other intent delivered to the receiver does
        // nothing.
        if("com.beldalin.e6yundriver.acceptgoods".equals(intent.getAction())){
            // Reads the location that was stored most recently in the phone-keyed preferences, not
            // a fresh fix.
            theLon = uspf_telphone.getLocBean().getLon();
            theLat = uspf_telphone.getLocBean().getLat();
            theAddress = uspf_telphone.getLocBean().getAdress();
            try{
                // Modes 1 and 2 build the same fields per item; for any other mode the array stays
                // empty and is sent as "[]".
                JSONArray json_array = new JSONArray();
                if(isSignOrArr==1){
                    for(int i=0;i<goodsList.size();i++){
                        ConfirmGoodsBean cgoods = goodsList.get(i);
                        JSONObject goods = new JSONObject();
                        goods.put("WaybillGoodsID",cgoods.getWaybillGoodsID());
                        goods.put("GoodName",cgoods.getGoodName());
                        goods.put("TotalWeight", cgoods.getTotalWeight());
                        goods.put("SignWeight", cgoods.getSignWeight());
                        goods.put("TotalVolume", cgoods.getTotalVolume());
                        goods.put("SignVolume", cgoods.getSignVolume());
                        goods.put("TotalNumber", cgoods.getTotalNumber());
                        goods.put("SignNumber", cgoods.getSignNumber());
                        goods.put("SignRemark", cgoods.getSignRemark());
                        json_array.put(goods);
                    }
                } else if(isSignOrArr==2){//装货确认
                    for(int i=0;i<goodsList.size();i++){
                        ConfirmGoodsBean cgoods = goodsList.get(i);
                        JSONObject goods = new JSONObject();
                        goods.put("WaybillGoodsID", cgoods.getWaybillGoodsID());
                        goods.put("GoodName", cgoods.getGoodName());
                        goods.put("TotalWeight", cgoods.getTotalWeight());
                        goods.put("SignWeight", cgoods.getSignWeight());
                        goods.put("TotalVolume", cgoods.getTotalVolume());
                        goods.put("SignVolume", cgoods.getSignVolume());
                        goods.put("TotalNumber", cgoods.getTotalNumber());
                        goods.put("SignNumber", cgoods.getSignNumber());
                        goods.put("SignRemark", cgoods.getSignRemark());
                        json_array.put(goods);
                    }
                }

                // The first five fields are the same common set that initData sends; the rest
                // describe this confirmation.
                AjaxParams params = new AjaxParams();
                params.put("m", HdcUtil.getUserPhoneIMIE(AcceptGoodsActivity.this));
                params.put("p", userMsg.getPhoneNum());
                params.put("tk", uspf_telphone.getLogonBean().getToken());
                params.put("vc", String.valueOf(HdcUtil.getVersionCode(AcceptGoodsActivity.this)));
                params.put("apptp", userMsg.getAppType()+"");
                params.put("type", isSignOrArr + "");
                params.put("waybillno", waybillno);
                params.put("lon",theLon);
                params.put("lat",theLat);
                params.put("address",theAddress);
                params.put("planno",planNo);
                params.put("sn",sequenceNO+"");
                // The goods go as one JSON string, e.g. a single item becomes
                // [{"WaybillGoodsID":5,"GoodName":"...",...}].
                params.put("GoodsList",json_array.toString());

                // The URL depends on the mode; for any mode other than 1 or 2 it stays "".
                String prevfix = "";
                if(isSignOrArr==1){//签收确认
                    prevfix = goodsArrivePrex;
                }else if(isSignOrArr==2){//装货确认
                    prevfix = shipmentConfirm;
                }

                HttpUtils.getSSLFinalClinet().post(prevfix, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strResult) {
                        // The dismiss comes first so the loading dialog closes whatever the
                        // response holds.
                        prodia.dismiss();
                        LogUtil.printd(TAG, strResult);
                        try{
                            JSONObject json = new JSONObject(strResult);
                            int sta = json.getInt("status");
                            // With status 1, IsArrive decides the outcome: 0 only shows a
                            // not-arrived toast and keeps the screen open, while 1 completes the
                            // flow. Status 6 shows nothing, and any other status shows the
                            // server's msg.
                            if(sta == 1){
                                int isarrive = json.getInt("IsArrive");//是否到达该站 0-未到 1-到达
                                if(isarrive==0) {
                                    ToastUtils.show("还未到达该站，不可进行此操作!",Toast.LENGTH_LONG);
                                }else if(isarrive==1){
                                    Toast.makeText(AcceptGoodsActivity.this,"送达成功！", Toast.LENGTH_LONG).show();
                                    // One-shot fix: the listener stops the service on the first
                                    // location and uploads it. Exceptions from the upload are
                                    // printed and do not affect the navigation below.
                                    final BDLocByOneService2 baidu = new BDLocByOneService2(AcceptGoodsActivity.this
                                            .getApplicationContext());
                                    baidu.start();
                                    baidu.setListener(new BDLocationListener() {
                                        @Override
                                        public void onReceiveLocation(BDLocation location) {
                                            try {
                                                baidu.stop();
                                                //上传定位数据
                                                UploadLocationUtil uploadLocationUtil = new UploadLocationUtil(AcceptGoodsActivity.this);
                                                uploadLocationUtil.uploadLocationData(location);
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // After a sign, the QR screen opens with issign 0 under
                                    // FINISH_ALL, so its close flag can be passed up. After a
                                    // loading confirmation, the screen finishes without setting a
                                    // result.
                                    if(isSignOrArr==1){//签收确认
                                        json.getString("ContactMan");
                                        json.getString("TwoDimensionCode");
                                        Intent intent = new Intent(AcceptGoodsActivity.this,CreateQRCodeActivity.class);
                                        intent.putExtra("qrcode", "0");
                                        intent.putExtra("waybillNO", waybillno);
                                        intent.putExtra("customWaybillNO", customWaybillNO);
                                        intent.putExtra("personname", personname);
                                        intent.putExtra("issign",0);
                                        startActivityForResult(intent, FINISH_ALL);
                                    }else if(isSignOrArr==2) {//装货确认
                                        finish();
                                    }
                                }
                            } else if (sta == 6) {
                            } else {
                                Toast.makeText(AcceptGoodsActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }catch(JSONException e){
                            LogUtil.printe(TAG, e.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        prodia.dismiss();
                        ToastUtils.show(getResources().getString(R.string.network_anomalies));
                    }
                });
            }catch(Exception e){
                // Covers failures while building the request, such as a JSONException from the
                // goods loop, so the loading dialog does not stay on screen.
                prodia.dismiss();
                LogUtil.printe(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null)
            unregisterReceiver(receiver);
    }

    /**
     * 提交（签收/装货）
     * @param view
     */
    public void submit(View view){
        // The title and message depend on the mode; in mode 3 both stay "", but init hides the
        // submit button in that mode.
        String msg1 = "";
        String msg2 = "";
        if(isSignOrArr==1){
            msg1 = "确认签收货物量已核对？";
            msg2 = "签收确认";
        }else if(isSignOrArr==2){
            msg1 = "确认装货信息已核对？";
            msg2 = "装货确认";
        }
        CommonAlertDialog dialog = new CommonAlertDialog(this,msg2, msg1, "确认", "取消");
        dialog.show();
        dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                // Confirming does not post anything directly. It shows the loading dialog and
                // starts the location service with type "acceptgoods"; the post happens in
                // dealReceiver when the matching broadcast arrives, and that code dismisses this
                // dialog.
                prodia = LoadingDialogUtil.createLoadingDialog(
                        AcceptGoodsActivity.this,
                        "正在提交数据，请稍后...",
                        true);
                prodia.show();
                Intent intent = new Intent(AcceptGoodsActivity.this,BDLocByOneService.class);
                intent.putExtra("type","acceptgoods");
                startService(intent);
            }
        });
    }

    /**
     * Fetches the goods for waybillno and the mode, sets twoDimensionCode, and appends each item
     * to goodsList; the list is never cleared here, so a second call would add duplicates.
     */
    private void initData(){
        try {
            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(AcceptGoodsActivity.this));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(AcceptGoodsActivity.this)));
            params.put("apptp", userMsg.getAppType()+"");

            params.put("waybillno", waybillno);
            params.put("type", isSignOrArr + "");

            prodia = LoadingDialogUtil.createLoadingDialog(
                    AcceptGoodsActivity.this,
                    "正在提交数据，请稍后...",
                    true);
            prodia.show();
            HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String strResult) {
                    prodia.dismiss();
                    LogUtil.printd(TAG, strResult);
                    try{
                        JSONObject jsObject = new JSONObject(strResult);
                        // getString also turns a numeric status into text, so both 1 and "1" pass;
                        // any other status leaves the screen empty without a message.
                        if(jsObject.has("status") && "1".equals(jsObject.getString("status"))){
                            if(jsObject.has("TwoDimensionCode")){
                                twoDimensionCode = jsObject.getString("TwoDimensionCode");
                            }

                            if(jsObject.has("GoodsList")){
                                JSONArray goodArray = jsObject.getJSONArray("GoodsList");
                                // An empty or missing array creates no adapter, which leaves
                                // adapter null for onActivityResult.
                                if(goodArray!=null && goodArray.length()>0){
                                    for (int n = 0; n < goodArray.length(); n++) {
                                        JSONObject tmp = goodArray.getJSONObject(n);
                                        ConfirmGoodsBean cgoods = new ConfirmGoodsBean();
                                        if(tmp.has("WaybillGoodsID")){
                                            cgoods.setWaybillGoodsID(tmp.getInt("WaybillGoodsID"));
                                        }
                                        if(tmp.has("GoodName")){
                                            cgoods.setGoodName(tmp.getString("GoodName"));
                                        }
                                        if(tmp.has("TotalWeight")){
                                            cgoods.setTotalWeight(tmp.getString("TotalWeight"));
                                        }
                                        if(tmp.has("SignWeight")){
                                            String signweight = tmp.getString("SignWeight");
                                            // Only the exact text "0.0" counts as unset and is
                                            // replaced by the total, e.g. SignWeight "0.0" with
                                            // TotalWeight "12.5" becomes "12.5"; "0" or "0.00" are
                                            // kept. If the total key is missing, getString throws
                                            // and parsing stops at this item.
                                            if("0.0".equals(signweight)){
                                                signweight = tmp.getString("TotalWeight");
                                            }
                                            cgoods.setSignWeight(signweight);
                                        }
                                        if(tmp.has("TotalVolume")){
                                            cgoods.setTotalVolume(tmp.getString("TotalVolume"));
                                        }
                                        if(tmp.has("SignVolume")){
                                            String signvolume = tmp.getString("SignVolume");
                                            if("0.0".equals(signvolume)){
                                                signvolume = tmp.getString("TotalVolume");
                                            }
                                            cgoods.setSignVolume(signvolume);
                                        }
                                        if(tmp.has("TotalNumber")){
                                            cgoods.setTotalNumber(tmp.getString("TotalNumber"));
                                        }
                                        if(tmp.has("SignNumber")){
                                            String signnumber = tmp.getString("SignNumber");
                                            if("0.0".equals(signnumber)){
                                                signnumber = tmp.getString("TotalNumber");
                                            }
                                            cgoods.setSignNumber(signnumber);
                                        }
                                        if(tmp.has("SignRemark")){
                                            cgoods.setSignRemark(tmp.getString("SignRemark"));
                                        }
                                        goodsList.add(cgoods);
                                    }

                                    adapter = new MyAdapter(AcceptGoodsActivity.this,goodsList);
                                    acceptgoods_list.setAdapter(adapter);
                                }
                            }
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(AcceptGoodsActivity.this,getResources().getString(R.string.network_anomalies),Toast.LENGTH_LONG).show();
                }
            });
        }catch(Exception e){
            // If an exception is thrown before prodia.show, no dialog is shown, and the error is
            // only logged.
            LogUtil.printe(TAG, e.getMessage());
        }
    }

    /**
     * 编辑/修改回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an edit result with type 1, the list contents are replaced in place so the adapter
        // keeps the same object; this needs adapter to exist, which happens only after a
        // successful non-empty load.
        if(requestCode==TO_EDIT){
            if(data==null) return;
            int editFlag = data.getIntExtra("type", 0);
            if(editFlag==1){
                goodsList.clear();
                ArrayList<ConfirmGoodsBean> list = (ArrayList<ConfirmGoodsBean>) data.getSerializableExtra("goodsList");
                goodsList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }else if(requestCode == FINISH_ALL){
            if(data==null) return;
            int state = data.getIntExtra("isclose", 0);
            if(state==1){
                Intent touritem = new Intent();
                touritem.putExtra("isclose", 1);
                setResult(Activity.RESULT_OK, touritem);
                finish();
            }
        }
    }

    /**
     * 返回
     * @param v
     */
    public void back(View v){
        // Reports isclose 0, so the caller knows this screen closed without asking it to close as
        // well.
        Intent tourback=new Intent();
        tourback.putExtra("isclose", 0);
        setResult(Activity.RESULT_OK, tourback);
        finish();
    }


    /**
     * Listview adapter
     */
    class MyAdapter extends BaseAdapter{

        private Activity activity;
        private List<ConfirmGoodsBean> mGoodsList;

        public MyAdapter(Activity activity,List<ConfirmGoodsBean> mGoodsList) {
            this.activity = activity;
            this.mGoodsList = mGoodsList;
        }

        public int getCount() {
            return mGoodsList.size();
        }

        public Object getItem(int position) {
            return mGoodsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;

            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the tag, so every field must be set again below.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.activity_acceptgoods_listitem, null);
                vHolder = new ViewHolder();

                vHolder.goods_num = (TextView)convertView.findViewById(R.id.goods_num);
                vHolder.goods_name_tv = (TextView)convertView.findViewById(R.id.goods_name_tv);

                vHolder.count_lay = (LinearLayout)convertView.findViewById(R.id.count_lay);
                vHolder.goods_count_tv = (TextView)convertView.findViewById(R.id.goods_count_tv);

                vHolder.weight_lay = (LinearLayout)convertView.findViewById(R.id.weight_lay);
                vHolder.goods_weight_tv = (TextView)convertView.findViewById(R.id.goods_weight_tv);

                vHolder.volume_lay = (LinearLayout)convertView.findViewById(R.id.volume_lay);
                vHolder.goods_volume_tv = (TextView)convertView.findViewById(R.id.goods_volume_tv);

                vHolder.remark_lay = (LinearLayout)convertView.findViewById(R.id.remark_lay);
                vHolder.remark_tv = (TextView)convertView.findViewById(R.id.remark_tv);

                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            ConfirmGoodsBean goods = mGoodsList.get(position);

            // Numbering starts at 1, so position 0 shows "货物1：".
            vHolder.goods_num.setText("货物"+(position+1)+"：");
            vHolder.goods_name_tv.setText(goods.getGoodName());

            vHolder.count_lay.setVisibility(View.VISIBLE);
            // Mode 1 shows the total and the signed amount, e.g. "10,已签收8". Modes 2, 3 and any
            // other mode share the expected/actual form, e.g. TotalNumber "10" and SignNumber "8"
            // give "预计10,实际8".
            if(isSignOrArr==1){
                vHolder.goods_count_tv.setText(goods.getTotalNumber()+",已签收"+goods.getSignNumber());
            }else if(isSignOrArr==2){
                vHolder.goods_count_tv.setText("预计"+goods.getTotalNumber()+",实际"+goods.getSignNumber());
            }else{
                vHolder.goods_count_tv.setText("预计"+goods.getTotalNumber()+",实际"+goods.getSignNumber());
            }

            vHolder.weight_lay.setVisibility(View.VISIBLE);
            // Weight uses the same mode split with tonnes (吨), e.g. mode 2 with "12.5" and "12"
            // gives "预计12.5吨,实际12吨".
            if(isSignOrArr==1){
                vHolder.goods_weight_tv.setText(goods.getTotalWeight()+"吨,已签收"+goods.getSignWeight()+"吨");
            }else if(isSignOrArr==2){
                vHolder.goods_weight_tv.setText("预计"+goods.getTotalWeight()+"吨,实际"+goods.getSignWeight()+"吨");
            }else {
                vHolder.goods_weight_tv.setText("预计"+goods.getTotalWeight()+"吨,实际"+goods.getSignWeight()+"吨");
            }

            vHolder.volume_lay.setVisibility(View.VISIBLE);
            // Volume follows the same pattern with m³.
            if(isSignOrArr==1){
                vHolder.goods_volume_tv.setText(goods.getTotalVolume()+"m³,已签收"+goods.getSignVolume()+"m³");
            }else if(isSignOrArr==2){
                vHolder.goods_volume_tv.setText("预计"+goods.getTotalVolume()+"m³,实际"+goods.getSignVolume()+"m³");
            }else{
                vHolder.goods_volume_tv.setText("预计"+goods.getTotalVolume()+"m³,实际"+goods.getSignVolume()+"m³");
            }

            String remark = goods.getSignRemark();
            // The remark row is always visible; a null or empty remark shows as blank text.
            vHolder.remark_lay.setVisibility(View.VISIBLE);
            vHolder.remark_tv.setText(remark);
            return convertView;
        }

        /**
         * Appends to the activity's goodsList, the same object the adapter was built with, but
         * does not notify the adapter.
         */
        public void addNewsItem(ConfirmGoodsBean goods) {
            goodsList.add(goods);
        }

        /**
         * Caches a row's child views so recycled rows skip findViewById.
         */
        public class ViewHolder{
            TextView goods_num;
            TextView goods_name_tv;

            LinearLayout count_lay;
            TextView goods_count_tv;
            LinearLayout weight_lay;
            TextView goods_weight_tv;
            LinearLayout volume_lay;
            TextView goods_volume_tv;
            LinearLayout remark_lay;
            TextView remark_tv;
        }
    }

    /**
     * 键盘按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports isclose 0 like back(), so the caller does not close too; the event
        // is then also passed to super.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            Intent touritem=new Intent();
            touritem.putExtra("isclose", 0);
            setResult(Activity.RESULT_OK, touritem);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
