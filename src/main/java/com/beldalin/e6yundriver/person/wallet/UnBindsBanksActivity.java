/*
 * Shows the details of one bound bank card, passed in as a JSON string extra, and unbinds it from
 * the server after the user confirms. On confirm, the card number is taken from the screen with
 * its spaces removed and posted with a signature to the cancel-bind endpoint; myCallBack then
 * handles the reply. On a success code, the callback rewrites the locally stored card list without
 * that card, posts two EventBus events so other screens can refresh, and closes the activity. The
 * login data and stored card list come from uspf_telphone, which is set in onCreate. The loading
 * dialog field is created in unBindingBanks and dismissed in the callback, so the request must go
 * through unBindingBanks.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.BsBanksBean;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.bean.RefreshHasBsBanksBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡解绑
 */
public class UnBindsBanksActivity extends FinalActivity {

	@ViewInject(id=R.id.lay_top)
    private LinearLayout topLay;	
    /**
     * uspf only supplies the phone number; uspf_telphone is the preference store keyed by that
     * number and holds the login bean and the stored card list.
     */
    UserSharedPreferences uspf;
    UserSharedPreferences uspf_telphone;
    
    @ViewInject(id=R.id.et_unbks_bkNo)
    private EditText bksBankNoEt;							//银行卡号
    @ViewInject(id=R.id.et_bks_bkRnm)
    private EditText bksBankRnameEt;					//银行名称
    @ViewInject(id=R.id.tv_bankRcode)
    private TextView bankRcodeTv;						    //银行行号
    @ViewInject(id=R.id.et_bks_bkCity)
    private EditText bksBankCityEt;						    //开户地址(市)
    @ViewInject(id=R.id.tv_cityCode)
    private TextView bankCityCodeTv;					    //地址编号
    @ViewInject(id=R.id.et_bks_uname)
    private EditText bksUnameEt;							//银行开户名
    @ViewInject(id=R.id.btn_un_bind,click="doUnBindBanks")
    private Button UnbindBksBtn;							//取消绑定银行卡

    AlertDialogBuilder unBindDialog=null;			//解绑提示框
    String merchantId,hdbUserId;
    /**
     * Built once when the activity object is created, from the base URL at that moment.
     */
    private String ubksUrl=UrlBean.getBaseUrl()+"/Wallet/CancelBindCard";    //解绑地址
    private Dialog dialog;

    private String banks;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.un_binds_banks);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        Topbuilder topbuilder=new Topbuilder(this,"银行卡详情");
        topLay.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());
        uspf = new UserSharedPreferences(this);
        // Must come after uspf is created, because the store is keyed by the phone number read
        // from it.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        merchantId = uspf_telphone.getLogonBean().getMerchantId();
        hdbUserId=uspf_telphone.getLogonBean().getHdbUserId();
        banks = getIntent().getStringExtra("banks");
        initViewsData();
    }
    public void initViewsData() {
        try {
            // Every key is read before any view is set, so one missing key throws JSONException
            // and leaves all fields blank; the error is only logged.
            JSONObject jsonObject = new JSONObject(banks);
            String CityName = jsonObject.getString("bankCity");
            String CityCode = jsonObject.getString("bankCityCode");
            String AcctId = jsonObject.getString("bankNo");
            String BankNo = jsonObject.getString("bankRcode");
            String BankName = jsonObject.getString("bankRname");
            String UserName = jsonObject.getString("userName");
            bksUnameEt.setText(UserName);
            // Inserts a space after each four-digit group that is followed by another digit, e.g.
            // "6222021234567890123" becomes "6222 0212 3456 7890 123", with no trailing space.
            bksBankNoEt.setText(AcctId.replaceAll("(\\d{4})(?=\\d)", "$1 "));
            bksBankRnameEt.setText(BankName);
            bankRcodeTv.setText(BankNo);
            bksBankCityEt.setText(CityName);
            bankCityCodeTv.setText(CityCode);
        }catch (JSONException e){
            Log.e("msg",e.getMessage());
        }
    }
//取消绑定
    public  void  doUnBindBanks(View view){
        // A new confirmation dialog is built on each click, replacing the previous reference.
        unBindDialog = new AlertDialogBuilder(this, "解除绑定", "确定要解除该银行卡绑定吗？");
        unBindDialog.setCancleAble(true);
        unBindDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                unBindDialog.hidden();
                // Strips the grouping spaces added for display so the raw digits are sent.
                String ubkNo = bksBankNoEt.getText().toString().replaceAll(" ", "");//银行账号
                unBindingBanks(ubkNo);

            }
        });
        unBindDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
            @Override
            public void onCancleClick() {
                unBindDialog.hidden();
            }
        });
        unBindDialog.show();
    }
    //解绑银行卡
    public void unBindingBanks(String bankAcctId){
        // Kept in a field so myCallBack can dismiss it when the reply arrives.
        dialog = LoadingDialogUtil.createLoadingDialog(this,  "正在提交数据...", true);
        dialog.show();
        try{
            AjaxParams params=ReqParams.getParams(this);
            params.put("BankAcctId",bankAcctId);
            // The signature is the MD5 of the login token and the account number joined with no
            // separator.
            params.put("SignData", MD5Util.str2MD5(uspf_telphone.getLogonBean().getToken()+bankAcctId));
            // The post is asynchronous; the outcome is delivered to myCallBack on success or
            // failure.
            HttpUtils.getSSLFinalClinet().post(ubksUrl,params,myCallBack);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("msg",e.getMessage());
        }
    }
    private AjaxCallBack myCallBack=new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A reply without RespCode is shown to the user as the raw response body.
                if (jsonObject.has("RespCode")) {
                    String RespCode = jsonObject.getString("RespCode");
                    String ErrMsg = jsonObject.optString("ErrMsg");
                    if (HdbErrorCode.SUCCESS.val().equals(RespCode)) {
                        // Strips spaces the same way as the submitted number, so it matches the
                        // stored unspaced bank number.
                        String ubkNo = bksBankNoEt.getText().toString().replaceAll(" ", "");
                        String bksData = uspf_telphone.getBsBanks();
                        BsBanksBean bsBanksBean =new BsBanksBean();
                        List<BsBanksBean> bsbks = bsBanksBean.json2BeanLst(bksData);
                        JSONArray array=new JSONArray();
                        int size=bsbks.size();
                        // Keeps every stored card whose number differs, so all entries with this
                        // number are dropped, e.g. stored [A, B, A] unbinding A leaves [B].
                        for(int i=0;i<size;i++){
                            if(!ubkNo.equals(bsbks.get(i).getBankNo())){
                                array.put(bsBanksBean.parse2json(bsbks.get(i)));
                            }
                        }
                        uspf_telphone.setBsBanks(array.toString());
                        RefreshHasBsBanksBean refreshHasBsBanksBean = new RefreshHasBsBanksBean();
                        refreshHasBsBanksBean.setRefresh(true);
                        // Two events are posted: a refresh bean with its flag set to true, and a
                        // plain string event for subscribers listening on that text.
                        EventBus.getDefault().post(refreshHasBsBanksBean);// 发送通知刷新页面
                        EventBus.getDefault().post("hdb.binds.banks.change");
                        // Finishes only after the reduced list has been saved, so later screens
                        // read the updated list.
                        UnBindsBanksActivity.this.finish();
                    } else {
                        ToastUtils.show("解绑银行卡失败【"+RespCode+"】");
                    }
                }else
                    ToastUtils.show(s);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("msg", e.getMessage());
                ToastUtils.show("数据解析异常，请稍后再试");
            }
            // Reached after success, a non-success code, a missing RespCode, or a parse error, so
            // the loading dialog closes in every onSuccess path.
            dialog.dismiss();
        }
        @Override
        public void onFailure(Throwable t, String strMsg) {
            Log.e("msg", strMsg);
            ToastUtils.show("网络异常，请稍后再试");
            // Network failures leave the stored card list untouched and keep the activity open.
            dialog.dismiss();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume under the same page name.
        MobclickAgent.onPageEnd("UnBindsBanksActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UnBindsBanksActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the screen stack it was pushed onto in onCreate.
        ActivityManager.getScreenManager().popActivity(this);
    }

}
