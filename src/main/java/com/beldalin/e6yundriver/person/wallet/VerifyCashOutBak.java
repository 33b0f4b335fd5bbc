/*
 * Submits a cash-out request once the payment password has been entered. doVirifyPwdAndPay shows a
 * non-cancelable loading dialog and starts CashoutThread on a new thread. The thread reads the
 * selected card JSON, MD5-hashes the password, builds the request parameters with an MD5 SignData,
 * and posts them to the OrderCashOut endpoint. The callback dismisses the dialog and shows the
 * server message. On success it posts EventBus events and finishes the activity; on a rejection it
 * calls clearPwd on the activity by reflection.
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

/**
 * 支付密码验证后-->提交提现申请
 */
class VerifyCashOutBak {
	/**
	 * The callbacks finish this activity or call its public no-argument clearPwd method by
	 * reflection, so the activity must declare that method.
	 */
	private Activity activity; //调用activity
	
	private String pwd; //密码
	private String amt; //提现金额
	/**
	 * JSON text of the chosen card, which must hold bankNo and bankRname; otherwise run logs the
	 * exception and sends no request.
	 */
	private String selBank; //选择的银行卡
	private String transno; //操作流水号
	
	/**
	 * Created in doVirifyPwdAndPay, which must run before any callback dismisses it.
	 */
	private Dialog dialog; 
	private String hdb_cashOutUrl = UrlBean.getBaseUrl() + "/Wallet/OrderCashOut";
	
	/**
	 * Both are set in run; uspf_telphone is keyed by the phone number stored in uspf and supplies
	 * the login token for the signature.
	 */
	UserSharedPreferences uspf, uspf_telphone;
	
	public VerifyCashOutBak(Activity activity, String selBank, String pwd, String amt, String transno){
		this.activity = activity;
		this.selBank = selBank;
		this.pwd = pwd;
		this.amt = amt;
		this.transno = transno;
	}
	
	public void doVirifyPwdAndPay(){
		dialog = LoadingDialogUtil.createLoadingDialog(activity,
				"正在提交数据，请稍等...", false);
		dialog.show();

		new Thread(new CashoutThread()).start();
	}
	
	class CashoutThread implements Runnable {
		@SuppressWarnings("deprecation")	
		@Override
		public void run() {
			try {
				uspf = new UserSharedPreferences(activity);
				uspf_telphone = new UserSharedPreferences(activity,
						uspf.getPhoneNum());
				
				JSONObject jsObj = new JSONObject(selBank); //选择的银行卡
				String selBankNo = jsObj.getString("bankNo");
				
				AjaxParams par = ReqParams.getParams(activity);
				
				// The field is overwritten with the hash, so a second run would hash the already
				// hashed value.
				pwd = MD5Util.str2MD5(pwd); //密码md5
				par.put("PayPwd", pwd); 
				par.put("TransNo", transno);
				par.put("TransAmt", amt);
				par.put("BankAcctId", selBankNo);
				// The last four characters of the card number are appended, e.g. bankNo
				// "6222001234" gives "1234"; a number shorter than four throws, and the outer
				// catch logs it.
				String merPriv = "运费提现," + jsObj.getString("bankRname") + selBankNo.substring(selBankNo.length()-4);
				par.put("MerPriv", merPriv);
				
				// The signature is the MD5 of token, hashed password, amount, card number and
				// merPriv in that order; changing the order changes SignData.
				StringBuffer sb = new StringBuffer();
				sb.append(uspf_telphone.getLogonBean().getToken())
					.append(pwd).append(amt)
					.append(selBankNo)
					.append(merPriv);
				
				par.put("SignData", MD5Util.str2MD5(sb.toString()));
				HttpUtils.getSSLFinalClinet().post(hdb_cashOutUrl, par, new AjaxCallBack<String>(){
					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(Throwable t, String strMsg) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						ToastUtils.show("网络异常，请稍后再试");
						// On a network failure the activity is closed rather than left open for a
						// retry.
						activity.finish();
					}
				
					@Override
					public void onSuccess(String value) {
						try{
							JSONObject jsObj = new JSONObject(value);
							if(jsObj.has("RespCode")){
								String code = jsObj.getString("RespCode");
								if(HdbErrorCode.SUCCESS.val().equals(code)){ //提现受理申请成功的话
									ToastUtils.show(jsObj.getString("ErrMsg"));
									EventBus.getDefault().post("hdb.acct.open.success");
									// parseDouble throws on a non-numeric amt; the catch then logs
									// it and finish is skipped, though the toast and first event
									// have already fired.
									EventBus.getDefault().post(new CashoutSucess(Double.parseDouble(amt)));
									activity.finish();
								}else{ //提现受理申请失败
									ToastUtils.show(jsObj.getString("ErrMsg"));
									// If the activity lacks clearPwd, the reflective call throws
									// and the exception is only logged.
									activity.getClass().getMethod("clearPwd").invoke(activity);
								}
							}else{
								// A reply without RespCode opens InvaliDailog and still requires
								// an ErrMsg key.
								InvaliDailog.show(activity, "");
								ToastUtils.show(jsObj.getString("ErrMsg"));
							}
						}catch(Exception e){
							e.printStackTrace();
							Log.e("msg", e.getMessage());
						}finally{
							// finally closes the dialog whichever branch ran, including after an
							// exception.
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						}
					}
				});
			}catch(JSONException e){
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}catch(Exception e){
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}
		}
	}

}
