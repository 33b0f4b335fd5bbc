/*
 * Sends a wallet cash-out request for a chosen bank account and amount. doVirifyPwdAndPay shows a
 * non-cancelable loading dialog and starts CashoutThread, which reads the account from the bank
 * JSON, hashes the password with MD5, signs the fields and posts them. On success it posts two
 * EventBus events and finishes the activity; on a failed RespCode it toasts the error and calls
 * the host activity's clearPwd.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.android.util.MD5Util;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCashOut {
	private String selBank;
	private String pwd;
	private String amt;
	private Activity activity;
    private Dialog dialog;
    UserSharedPreferences uspf;
	UserSharedPreferences uspf_telphone;
   private String hdb_cashOutUrl = UrlBean.getBaseUrl()+"/Wallet/CashOut";

	/**
	 * selBank must be a JSON object string holding at least "bankNo" and "bankRname"; pwd is the
	 * plain payment password.
	 */
	public VerifyCashOut(Activity activity, String selBank, String pwd, String amt){
		this.activity = activity;
		this.selBank = selBank;
		this.pwd = pwd;
		this.amt = amt;
	}

    /**
     * run replaces pwd with its MD5 digest, so each instance is meant for a single submission.
     */
    public void doVirifyPwdAndPay(){
                dialog = LoadingDialogUtil.createLoadingDialog(activity, "正在提交数据，请稍等...", false);
                dialog.show();
               new Thread(new CashoutThread()).start();
    }

	class CashoutThread implements Runnable{

		@Override
		public void run() {
			try {
                 uspf = new UserSharedPreferences(activity);
                 uspf_telphone = new UserSharedPreferences(activity,
                        uspf.getPhoneNum());
				// A selBank that is not valid JSON, or lacks either key, ends in the JSONException
				// catch and no request is sent.
				JSONObject payObj = new JSONObject(selBank);
                 String accId = payObj.getString("bankNo");
				AjaxParams ajaxParams = ReqParams.getParams(activity);
				pwd = com.android.util.MD5Util.str2MD5(pwd);
				ajaxParams.put("PayPwd", pwd);
				ajaxParams.put("TransAmt", amt);
				ajaxParams.put("BankAcctId",accId);
				// The remark ends with the account's last four characters, so a bankNo ending in
				// 1234 ends in "1234"; an id shorter than four characters throws and reaches the
				// outer catch.
				String  merPriv =  "用户提现"+","+payObj.getString("bankRname")+ accId.substring(accId.length()-4);
				ajaxParams.put("MerPriv", merPriv);
				// The signature is the MD5 of token, hashed password, amount, account id and
				// remark, joined in that order.
				String SignData = uspf_telphone.getLogonBean().getToken()
						+ pwd+amt+accId+merPriv;

				SignData = MD5Util.str2MD5(SignData);
				ajaxParams.put("SignData", SignData);
				HttpUtils.getSSLFinalClinet().post(hdb_cashOutUrl, ajaxParams,
						new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, String strMsg) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
								ToastUtils.show("网络异常，请稍后再试");
								activity.finish();
							}

							@Override
							public void onSuccess(String t) {
								try {
									JSONObject json = new JSONObject(t);
									// Cash-out replies carry RespCode; replies without it fall
									// back to the "s" and "m" format, where "s" equal to "2" means
									// the login is invalid.
									if(json.has("RespCode")){
										String respCode = json.getString("RespCode");
										if(HdbErrorCode.SUCCESS.val().equals(respCode)){
											ToastUtils.show("提现申请提交成功,7天内到账");
											EventBus.getDefault().post("hdb.acct.open.success");
											// amt must parse as a double; otherwise the exception
											// is caught below and the activity stays open.
											EventBus.getDefault().post(new CashoutSucess(Double.parseDouble(amt)));
											activity.finish();
										}else{
											// getMethod finds only a public, no-argument clearPwd;
											// if the host activity lacks one, the exception is
											// caught and logged.
											ToastUtils.show(json.getString("ErrMsg"));
											// 调用宿主页面的clearPwd方法清空已输入的密码
											activity.getClass().getMethod("clearPwd").invoke(activity);
										}
									}else if(json.has("s") && "2".equals(json.getString("s"))){
										InvaliDailog.show(activity, "");
									}else{
										ToastUtils.show(json.getString("m"));
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("msg",e.getMessage());
								}finally{
                                    // Runs on every outcome of a received reply, including parse
                                    // errors, so the loading dialog is always closed.
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
							}

						});
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("msg",e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("msg",e.getMessage());
			}
		}
		
	}
	

}
