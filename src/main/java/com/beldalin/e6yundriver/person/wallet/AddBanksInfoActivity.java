/*
 * Shows a saved bank card's details, lets the user pick a branch from a separate list screen, then
 * posts the account number and chosen branch to a wallet endpoint. onCreate reads the launching
 * intent's extras, including a JSON string in "banks" that both initViewsData and doBext parse.
 * Tapping the branch field or its layout starts the branch picker for a result, and
 * onActivityResult stores the returned name in bname, which doBext sends. On a success code, the
 * incoming extras are forwarded to CheckHdbPwdYunfeiActivity and this screen closes.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.MD5Util;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBanksInfoActivity extends FinalActivity {

	private Dialog dialog;
	/**
	 * The afinal annotation binds this button's click to doBext by method name, so renaming doBext
	 * breaks the binding.
	 */
	@ViewInject(click = "doBext", id = R.id.btn_next)
	private Button btn_next;
	@ViewInject(id = R.id.lay_top)
	private LinearLayout topLay;
	/**
	 * banks holds a JSON string read in two places; type, pckAmt and TransNo are only passed on
	 * unchanged to the next screen.
	 */
	private String banks, type,selBank,pckAmt;
	@ViewInject(id = R.id.et_bks_bkCity)
	private EditText bksBankCityEt;
	@ViewInject(id = R.id.tv_cityCode)
	private TextView bankCityCodeTv;
	@ViewInject(id = R.id.tv_bankRcode)
	private TextView bankRcodeTv;
	@ViewInject(id = R.id.et_bks_bkRnm)
	private EditText bksBankRnameEt;
	@ViewInject(id = R.id.et_unbks_bkNo)
	private EditText bksBankNoEt;
	@ViewInject(id = R.id.et_bks_uname)
	private EditText bksUnameEt;
	@ViewInject(click = "toChooseBranch", id = R.id.et_bks_branch)
	private EditText et_bks_branch;
	@ViewInject(click = "toChooseBranch", id = R.id.choose_branch_lay)
	private FrameLayout choose_branch_lay;//选择支行layout

	UserSharedPreferences uspf;
	UserSharedPreferences uspf_telphone;
	/**
	 * Built once when the class loads, from whatever base URL UrlBean returns at that moment.
	 */
	private static String url_updatebranch = UrlBean.getBaseUrl()+"/Wallet/EditBranchNameInfo";

	AlertDialogBuilder unBindDialog = null;
	/**
	 * bankCity and bankRname are filled by initViewsData and sent to the branch picker; they stay
	 * empty if parsing fails.
	 */
	String bankCity = "";
	String bankRname = "";
	
	String merchantId, hdbUserId,TransNo="";
	
	/**
	 * Stays empty until a branch is picked, and doBext sends it as it is, empty or not.
	 */
	String bname ="";
	
	
	private static final int CHOOSE_BRANCH=1;//选择支行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_banks_info);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		Topbuilder tbtilte = new Topbuilder(this, "补充开户行");
		topLay.addView(tbtilte.getTopBuilder(), tbtilte.getTilebarParam());
		uspf = new UserSharedPreferences(this);
		// A second preference store keyed by the phone number from the first; its login bean
		// supplies the merchant id, user id and request token.
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		merchantId = uspf_telphone.getLogonBean().getMerchantId();
		hdbUserId = uspf_telphone.getLogonBean().getHdbUserId();
		Intent i = getIntent();
		banks = i.getStringExtra("banks");
		type = i.getStringExtra("type");
		pckAmt = i.getStringExtra("pckAmt");
		selBank = i.getStringExtra("selBank");
		TransNo = i.getStringExtra("TransNo");
		initViewsData();
	}
	
	public void initViewsData() {
		try {
			// A missing key or invalid JSON throws JSONException, which is logged, and any fields
			// not yet set stay blank.
			JSONObject obj = new JSONObject(banks);
			bankCity = obj.getString("bankCity");
			String bankCityCode = obj.getString("bankCityCode");
			String bankNo = obj.getString("bankNo");
			String bankRcode = obj.getString("bankRcode");
			bankRname = obj.getString("bankRname");
			String userName = obj.getString("userName");
			bksUnameEt.setText(userName);
			// Inserts a space after each group of four digits that is followed by another digit,
			// so "6222020012345678" becomes "6222 0200 1234 5678" with no trailing space.
			bksBankNoEt.setText(bankNo.replaceAll("(\\d{4})(?=\\d)", "$1 "));
			bksBankRnameEt.setText(bankRname);
			bankRcodeTv.setText(bankRcode);
			bksBankCityEt.setText(bankCity);
			bankCityCodeTv.setText(bankCityCode);
		} catch (JSONException e) {
			Log.e("msg", e.getMessage());
		}
	}

	public void doBext(View v) {
		try {
			JSONObject obj = new JSONObject(banks);
			String bankNo = obj.getString("bankNo");
			AjaxParams params = ReqParams.getParams(this);
			params.put("BankAcctId", bankNo);
			params.put("BranchName", bname);
			// The signature is MD5 of token, account number and branch name joined in that order,
			// so changing the order or any part changes it.
			params.put("SignData",MD5Util.str2MD5(uspf_telphone.getLogonBean().getToken()+bankNo+bname));
			// The dialog is shown before posting so that both callbacks can dismiss it.
			dialog = LoadingDialogUtil.createLoadingDialog(AddBanksInfoActivity.this, "正在提交数据，请稍后...", true);
			dialog.show();
			HttpUtils.getSSLFinalClinet().post(url_updatebranch, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, String strMsg) {
					if (dialog.isShowing())
						dialog.dismiss();
					ToastUtils.show("网络异常，请稍后再试");
					// On a network failure the screen closes after the toast instead of staying
					// for a retry.
					finish();
				}

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject objt = new JSONObject(t);
						// A missing RespCode and a non-success code both show ErrMsg; if ErrMsg is
						// also absent, getString throws and the catch below logs it.
						if(objt.has("RespCode")){
							String respCode = objt.getString("RespCode");
							if(HdbErrorCode.SUCCESS.val().equals(respCode)){
								Intent i = new Intent();
								i.putExtra("selBank", banks);
								i.putExtra("type", type);
								i.putExtra("pckAmt",pckAmt );
								i.putExtra("TransNo", TransNo);
								i.setClass(AddBanksInfoActivity.this, CheckHdbPwdYunfeiActivity.class);
								startActivity(i);
								finish();
							}else{
								ToastUtils.show(objt.getString("ErrMsg"));
							}
						}else{
							ToastUtils.show(objt.getString("ErrMsg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("msg", e.getMessage());
					} finally {
						// Runs on every onSuccess path, including parse errors, so the loading
						// dialog never outlives the response.
						if (dialog.isShowing())
							dialog.dismiss();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * 选择支行
	 */
	public void toChooseBranch(View v){
		Intent i = new Intent(this,ChooseBranchBankListActivity.class);
		i.putExtra("bankName", bankRname);
		i.putExtra("cityName", bankCity);
		// Opens the picker with the bank and city from the parsed JSON; the chosen name comes back
		// through onActivityResult.
		startActivityForResult(i,CHOOSE_BRANCH);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UnBindsBanksActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking and session timing pair with the calls in onPause.
		MobclickAgent.onPageStart("UnBindsBanksActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from the stack it joined in onCreate.
		ActivityManager.getScreenManager().popActivity(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result replaces bname; a cancelled pick keeps the
		// previous name.
		if(resultCode == RESULT_OK){
			bname = data.getStringExtra("branchname");
			et_bks_branch.setText(bname);
		}
	}
}
