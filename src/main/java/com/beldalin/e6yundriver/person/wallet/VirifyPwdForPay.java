/*
 * Submits a red-packet cash-out after the password has been entered. doVirifyPwdAndPay shows a
 * loading dialog and runs VfyPwdToPayThread on a new thread. The thread parses the selected card
 * and stores amount, bank name and card number in static fields of RedEvnActivity. It then posts
 * hashed, signed parameters to RedPackCashOut. The callback field myPwsVfyPayCallBack reads
 * RespCode and a nested Bg_RetMsg JSON, posts a refresh event or shows a message, and finishes the
 * activity or clears the password.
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
 * 校对密码并提交红包提现申请
 */
class VirifyPwdForPay {
	private Activity activity;
	private String pwd;
	private String amt;
	private String selBank;
	private Dialog dialog;
	UserSharedPreferences uspf, uspf_telphone;
	/**
	 * Rebuilt from ReqParams on every run and then handed to the post call.
	 */
	AjaxParams params = null;
	private String hdc_red_pick_url = UrlBean.getBaseUrl() + "/Wallet/RedPackCashOut";
	public VirifyPwdForPay(Activity activity, String selBank, String pwd, String amt){
		this.activity = activity;
		this.selBank = selBank;
		this.pwd = pwd;
		this.amt = amt;
	}
	public void doVirifyPwdAndPay(){
		dialog = LoadingDialogUtil.createLoadingDialog(activity,
				"正在提交数据，请稍等...", false);
		dialog.show();

		new Thread(new VfyPwdToPayThread()).start();
	}
	
	class VfyPwdToPayThread implements Runnable {
		@SuppressWarnings("deprecation")	
		@Override
		public void run() {
			try {
				uspf = new UserSharedPreferences(activity);
				uspf_telphone = new UserSharedPreferences(activity,
						uspf.getPhoneNum());
				
				// The card JSON must contain bankNo, bankRname and bankCity, or the thread logs a
				// JSONException and sends nothing.
				JSONObject jsObj = new JSONObject(selBank);
				String bankNum = jsObj.getString("bankNo");
				String bankName = jsObj.getString("bankRname");
				String bankCity = jsObj.getString("bankCity");
				
				// These static values are written before the request is sent, so they hold the new
				// amount and card even if the request later fails.
				RedEvnActivity.money = amt;
				RedEvnActivity.bkName = bankName;
				RedEvnActivity.cardId = bankNum;
				params = ReqParams.getParams(activity);
				pwd = MD5Util.str2MD5(pwd);
				params.put("Password", pwd); 
				params.put("BankNum", bankNum);
				params.put("Amt", amt);
				params.put("BankName", bankName);
				params.put("BankCity", bankCity);
				
				// Signed fields in order: token, hashed password, card number, amount, bank name,
				// city; the trailing empty append adds nothing.
				StringBuffer sb = new StringBuffer();
				sb.append(uspf_telphone.getLogonBean().getToken())
					.append(pwd).append(bankNum).append(amt)
					.append(bankName).append(bankCity)
					.append("");
				
				String signData = MD5Util.str2MD5(sb.toString());
				params.put("SignData", signData);
				HttpUtils.getSSLFinalClinet().post(hdc_red_pick_url, params, myPwsVfyPayCallBack);
			}catch(JSONException e){
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}catch(Exception e){
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}
		}
	}
	/**
	 * Built once with the instance and reused by every submission; it relies on the dialog field
	 * that doVirifyPwdAndPay has set.
	 */
	private AjaxCallBack<String> myPwsVfyPayCallBack = new AjaxCallBack<String>(){
		@SuppressWarnings({ "deprecation"})
		@Override
		public void onSuccess(String value) {
			JSONObject jsonObj = null;
			JSONObject jsObjTmp = null;
			String respCode = null;
			String errMsg = null;
			String bg_retMsg = null;
			try{
				jsonObj = new JSONObject(value);
				if(jsonObj.has("RespCode")){
					respCode = jsonObj.getString("RespCode");
					errMsg = jsonObj.getString("ErrMsg");
					// When RespCode is present, all three keys are required; a missing one throws
					// and falls to the catch.
					bg_retMsg = jsonObj.getString("Bg_RetMsg");
					// Closed before branching; the isShowing check in finally keeps it from being
					// closed a second time.
					dialog.dismiss();
					if(HdbErrorCode.SUCCESS.val().equals(respCode)){ 
						// Bg_RetMsg carries a JSON string, and its key s set to "1" marks an
						// accepted application.
						jsObjTmp = new JSONObject(bg_retMsg);
						//判断是申请提交成功。。。
						if(jsObjTmp.has("s")&&"1".equals(jsObjTmp.getString("s"))){
							jsObjTmp.optString("m", "提现申请提交成功,7天内到账");
							// A missing msg key throws here, so the refresh event and finish are
							// skipped.
							RedEvnActivity.shareMsg = jsObjTmp.getString("msg");
							
							EventBus.getDefault().post("hdc.red.pick.up.refresh");
						}else{
							// Uses key m when present, otherwise a default failure text.
							String message = jsObjTmp.optString("m", "提现申请提交失败");
							ToastUtils.show(message);
						}
						// Reached for any success RespCode, whether the nested result was accepted
						// or not.
						activity.finish();
					}else{
						ToastUtils.show(errMsg);
						// A rejected request keeps the activity open and clears the entered
						// password so it can be typed again.
						activity.getClass().getMethod("clearPwd").invoke(activity);
					}
				}else if(jsonObj.has("s")&&"2".equals(jsonObj.getString("s"))){
					InvaliDailog.show(activity, "");
				}else{
					String tmp=jsonObj.getString("m");
					ToastUtils.show(tmp);
				}
         
			}catch(Exception e){
				e.printStackTrace();
				Log.e("msg", e.getMessage());
			}finally{
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}
		
		@Override
		public void onFailure(Throwable t, String strMsg) {
			Log.e("msg", strMsg);
			ToastUtils.show("网络异常，请稍后再试");
			dialog.dismiss();
			try {
				// Unlike VerifyCashOutBak, a network failure leaves the activity open and clears
				// the password so the user can retry.
				activity.getClass().getMethod("clearPwd").invoke(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

}
