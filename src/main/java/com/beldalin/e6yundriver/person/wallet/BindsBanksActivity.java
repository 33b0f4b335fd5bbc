/*
 * Collects a card number, account name, issuing bank and bank city, then binds the card with a
 * signed POST and stores it in the user's local card list. Typing in the card field strips spaces,
 * looks up the first six digits in a raw BIN table matched against a bank list, and puts a space
 * after every four digits. When the card field loses focus, a server check runs and its result is
 * kept in bksChkFlag. Bank and city choices return through onActivityResult into hidden code
 * TextViews. The "type" extra sets the title, the button text and the screen opened after a
 * successful bind, and changeButton keeps the button enabled only while card, bank and city are
 * filled and the agreement is ticked.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.BsBanksBean;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dictionaries.ProvinceSelectActivity;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.BankCardCheck;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BindsBanksActivity extends FinalActivity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so a
	 * bank-picker result can be told apart from a city-picker result.
	 */
	private final int bankTypeSel = 28673;
	private final int bankCitySel = 28674;

	@ViewInject(id = R.id.et_bks_bkNo)
	private EditText bksBankNoEt;
	@ViewInject(id = R.id.et_bks_uname)
	private TextView bksUnameEt;
	@ViewInject(id = R.id.et_bks_bkRnm, click = "bkRnmSel")
	private TextView bksBankRnameEt;
	@ViewInject(id = R.id.et_bks_bkCity, click = "bkCitySel")
	private TextView bksBankCityEt;

	@ViewInject(id = R.id.lay_top)
	private LinearLayout topLay;
	/**
	 * Hidden holders for codes that doRedNextOrSub reads: the bank code is set by the BIN lookup
	 * or the bank picker, and the city and province codes are set only by the city picker.
	 */
	@ViewInject(id = R.id.tv_bankRcode)
	private TextView bankRcodeTv;
	@ViewInject(id = R.id.tv_cityCode)
	private TextView bankCityCodeTv;
	@ViewInject(id = R.id.tv_provinceCode)
	private TextView provinceCodeTv;

	@ViewInject(id = R.id.tv_hdb_serviceRk, click = "lookServiceRk")
	private TextView hdbServiceRkTv;

	@ViewInject(id = R.id.tv_type)
	private TextView typeTv;
	@ViewInject(id = R.id.tv_pckAmt)
	private TextView pckAmtTv;
	@ViewInject(id = R.id.btn_next_submit)
	private Button nextOrSubmitBtn;
	
	@ViewInject(id = R.id.img_isAgree)
	private ImageView img_isAgree;
	
	/**
	 * Built fresh on each submit that passes validation; myCallBack serializes it into the stored
	 * card list when the bind succeeds.
	 */
	private BsBanksBean bksBean = null;

	private Dialog dialog;

	/**
	 * Blocks a second bind request while one is in flight; it is cleared in both callback branches
	 * and when building the request throws.
	 */
	private boolean submitting = false;

	private Activity mContext;

	private String bksUrl = UrlBean.getBaseUrl() + "/Wallet/BindCard";

	/**
	 * Server check state for the current card text: 0 means unchecked (reset on every edit), 1
	 * accepted, -1 rejected. A value of -1 blocks submission, and 0 falls back to the local
	 * BankCardCheck.
	 */
	private int bksChkFlag = 0;

	/**
	 * Space-free card text before and after each edit. If the two are equal, the change was only
	 * re-spacing, so afterTextChanged returns early; this also ends the re-entry caused by its own
	 * setText.
	 */
	private String beforText = "";
	private String afterText = "";

	private String type;
	private String pckAmt;

	UserSharedPreferences uspf;// 实例化sharedpreferences对象
	UserSharedPreferences uspf_telphone;// 实例化sharedpreferences对象
	String bksRealName;//默认的收款人姓名
	
	/**
	 * Toggled by tapping img_isAgree; changeButton enables the button only while this is true.
	 */
	private boolean isAgree = true;//同意协议支付

	private String chkBksUrl = UrlBean.getUrlPrex() + "/CheckBankCard";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binds_banks);
		mContext = this;
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		uspf = new UserSharedPreferences(this);
		// A second preferences instance keyed by the phone number read from the first, so the
		// logon bean, card list and password flag used below are per user.
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());// 通过telphone进行数据隔离
		// A null real name is replaced by an empty string before initData shows it in the name
		// field.
		bksRealName=uspf_telphone.getLogonBean().getRealName();
		if(StringUtils.isNull(bksRealName)){
			bksRealName="";
		}

		// Must run before the type check below, because it reads type from the Intent.
		initData();
		
		// Types "1" and "200" are withdrawal flows with a next-step button. Any other value,
		// including a missing extra, is the add-card flow: its back arrow goes through
		// unSaveAlart, and its button starts disabled until changeButton enables it.
		if ("1".equals(type)) {
			Topbuilder topbuilder = new Topbuilder(this, "红包提现");
			topLay.addView(topbuilder.getTopBuilder(),
					topbuilder.getTilebarParam());
			nextOrSubmitBtn.setText("下一步");
		} else if ("200".equals(type)) {
			Topbuilder topbuilder = new Topbuilder(this, "余额提现");
			topLay.addView(topbuilder.getTopBuilder(),
					topbuilder.getTilebarParam());
			nextOrSubmitBtn.setText("下一步");
		} else {
			Topbuilder topbuilder = new Topbuilder(this, "添加银行卡");
			topbuilder.setOnFinish(new Topbuilder.OnFinishEvent() {
				
				@Override
				public void doEvent() {
					unSaveAlart();
				}
			});
			topLay.addView(topbuilder.getTopBuilder(),
					topbuilder.getTilebarParam());
			nextOrSubmitBtn.setText("添加");
			nextOrSubmitBtn.setEnabled(false);
		}
		
		nextOrSubmitBtn.setOnClickListener(clickListener);
	}
	
	/** 初始化数据 **/
	public void initData() {
		// Either extra may be null. Both are echoed into typeTv and pckAmtTv, and pckAmtTv's text
		// is what gets forwarded after a successful bind.
		type = getIntent().getStringExtra("type");
		pckAmt = getIntent().getStringExtra("pckAmt");
		typeTv.setText(type);
		pckAmtTv.setText(pckAmt);
		bksUnameEt.setText(bksRealName);

		bksBankNoEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit drops an earlier server verdict, so the focus listener checks the new
				// number again.
				bksChkFlag = 0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforText = s.toString().replaceAll(" ", "");// 保存未输入之前的内容
			}

			@Override
			public void afterTextChanged(Editable s) {
				afterText = s.toString().replaceAll(" ", "");// 得到当前输入框的内容
				// 如果当前输入和保存的不一样则表示修改了输入框内容
				if (beforText.equals(afterText)) {
					return;
				}
				/**
				 * 读取raw/bank_bin文件进行银行卡号解析
				 */
				if (afterText.length() < 6) {// 当输入的银行卡号不足6位的情况下的下就是自动清空银行的输入框，相当于还原
					// With fewer than six digits no bank can be identified, so any previously
					// detected bank and code are cleared.
					bksBankRnameEt.setText("");
					bankRcodeTv.setText("");
				} else {
					// The BIN table is only consulted when the six-digit prefix is new: exactly
					// six digits, growing past six from fewer, or a changed prefix. For example,
					// going from "123456" to "1234567" keeps the prefix, so no lookup runs. The
					// short-circuit ensures beforText has six characters before it is cut.
					if (afterText.length() == 6
							|| beforText.length() < 6
							|| !afterText.substring(0, 6).equals(
									beforText.substring(0, 6))) {// 输入的银行卡号大于等于6才进行辨别或者在已输入卡号为6时才进行 如果输入的银行卡号发生改变了则进行解析
						String inputStr = StringUtils.inputStreamToString(getResources()
								.openRawResource(R.raw.bank_bin));
						// The whole raw file is read and parsed again on every lookup; each entry
						// is expected to carry "bin" and "bkName" keys.
						List<Map<String, String>> bankList = JSON.parseObject(
								inputStr,
								new TypeReference<List<Map<String, String>>>() {
								});
						boolean hasExsit = false;
						for (Map<String, String> map : bankList) {
							if (map.get("bin").equals(
									afterText.substring(0, 6))) {
								String bkName = map.get("bkName");
								// A BIN only counts as supported if its bank name is the second
								// comma-separated field of an hdb_banks_lst entry; that entry's
								// first field becomes the bank code.
								String[] bankArr = getResources()
										.getStringArray(R.array.hdb_banks_lst);
								for (int i = 0; i < bankArr.length; i++) {
									String[] bankNew = bankArr[i].split(",");
									if (bkName.equals(bankNew[1])) {
										String bkNo = bankNew[0];
										bksBankRnameEt.setText(bkName);
										bankRcodeTv.setText(bkNo);
										hasExsit = true;
										break;
									}
								}
							}
						}

						if (!hasExsit) {
							ToastUtils.show("暂不支持此银行卡");
							bksBankRnameEt.setText("");
							bankRcodeTv.setText("");
						}
					}
				}

				// Inserts a space after each group of four digits that is followed by another
				// digit, so no space trails: "1234567890" becomes "1234 5678 90". The cursor is
				// then moved to the end.
				String spacedNo = afterText.replaceAll("(\\d{4})(?=\\d)", "$1 ");
				bksBankNoEt.setText(spacedNo);
				bksBankNoEt.setSelection(spacedNo.length());
                changeButton();
			}
		});

		bksBankNoEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Reads the field's own focus, and runs the server check only when the current
				// text has no verdict yet.
				if (!bksBankNoEt.hasFocus()) {// 当银行卡号输入框失去焦点时
					if (bksChkFlag == 0) {
						checkBsBankNo();
					}
				}
			}
		});

        // Bank and city texts are also set in code (by the BIN lookup and the pickers), so
        // watching them keeps the button state in step.
        bksBankRnameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeButton();
            }
        });
        bksBankCityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeButton();
            }
        });
		
		//同意协议
		img_isAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAgree){
					isAgree = false;
					img_isAgree.setImageResource(R.mipmap.unselected);
				}else{
					isAgree = true;;
					img_isAgree.setImageResource(R.mipmap.selected);
				}
				changeButton();
			}
		});
	}
	/**
	 * 按钮是否可用
	 */
	private void changeButton(){
		// The card text still contains spaces here; only emptiness is tested, and length and
		// validity are left to doRedNextOrSub.
		String bksBankNo=bksBankNoEt.getText().toString();
	    String bksBankRname=bksBankRnameEt.getText().toString();
		String cityT=bksBankCityEt.getText().toString();
		if(!TextUtils.isEmpty(bksBankNo)&&!TextUtils.isEmpty(bksBankRname)&&!TextUtils.isEmpty(cityT)&&isAgree){
			nextOrSubmitBtn.setEnabled(true);
		}else{
			nextOrSubmitBtn.setEnabled(false);
		}
	}

	/**
	 * 校验银行卡号
	 */
	public void checkBsBankNo() {
		// Spaces are stripped before the length test; fewer than 15 digits is rejected locally and
		// no request is sent.
		String bksBankNo = bksBankNoEt.getText().toString().replaceAll(" ", "");
		if (StringUtils.isNull(bksBankNo) || bksBankNo.length() < 15) {
			ToastUtils.show("请输入正确的银行卡号");
			return;
		}
		AjaxParams params = ReqParams.getParams(this);
		params.put("cardId", bksBankNo);

		// Asynchronous, so bksChkFlag changes only when the response arrives. A network failure
		// leaves the flag at 0.
		HttpUtils.getSSLFinalClinet().post(chkBksUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.i("msg", "银行卡校验：" + t);
						super.onSuccess(t);
						try {
							JSONObject json = new JSONObject(t);
							// Only "s" values of "1" and "-1" change the flag; other values leave
							// it as it was. A missing "s" makes getString throw JSONException,
							// which is caught below.
							if (json.has("s") && "1".equals(json.getString("s"))) {// 校验无误的情况下
								bksChkFlag = 1;
							} else if ("-1".equals(json.getString("s"))) {
								bksChkFlag = -1;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("msg", e.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						ToastUtils.show("网络异常，请稍后再试");
					}
				});
	}

	/**
	 * 红包提现或者添加银行卡进行提交
	 */
	public void doRedNextOrSub() {
		// Checks run in order (name, card number, bank, city) and stop at the first failure with a
		// toast.
		String bksUname=bksUnameEt.getText().toString();
		String bksBankNo = bksBankNoEt.getText().toString().replaceAll(" ", "");
		String bksBankRname = bksBankRnameEt.getText().toString();// 银行表示
		String bksBankRcode = bankRcodeTv.getText().toString();// 银行表示
		String bksBankCity = bksBankCityEt.getText().toString();
		String bankCityCode = bankCityCodeTv.getText().toString();
		String provinceCode = provinceCodeTv.getText().toString();
		
		if(StringUtils.isNull(bksUname)){
			ToastUtils.show("未进行实名认证，不能进行绑卡，如有疑问请联系客服");
			return;
		}

		// A server rejection fails the check even for a long number. An unchecked number (0) must
		// pass BankCardCheck, and a server-accepted number (1) skips the local check.
		if (StringUtils.isNull(bksBankNo) || bksBankNo.length() < 15
				|| bksChkFlag == -1) {
			ToastUtils.show("请输入正确的银行卡号");
			return;
		} else {
			if (bksChkFlag == 0) {
				if(!BankCardCheck.checkBankCard(bksBankNo)){
					ToastUtils.show("请输入正确的银行卡号");
					return;
				}
			}
		}

		if (StringUtils.isNull(bksBankRname) || StringUtils.isNull(bksBankRcode)) {
			ToastUtils.show("请选择开户银行");
			return;
		}

		// All three city values must be present, and they are only set together by the bankCitySel
		// result.
		if (StringUtils.isNull(bksBankCity) || StringUtils.isNull(bankCityCode)
				|| StringUtils.isNull(provinceCode)) {
			ToastUtils.show("请选择开户银行所在城市");
			return;
		}
		
		bksBean = new BsBanksBean();
		bksBean.setBankCity(bksBankCity);
		bksBean.setBankCityCode(bankCityCode);
		bksBean.setBankNo(bksBankNo);
		bksBean.setBankRcode(bksBankRcode);
		bksBean.setBankRname(bksBankRname);
		bksBean.setUserName(bksUname);
		bksBean.setBranchName("");

		// The guard comes after validation and bean creation, so a repeated tap during a request
		// still rebuilds bksBean but sends nothing.
		if (submitting) {
			return;
		}
		submitting = true;
		//一个验证圈
		dialog = LoadingDialogUtil.createLoadingDialog(this, "正在提交数据...", true);
    	dialog.show();
		
		try {
			AjaxParams params = ReqParams.getParams(this);
			params.put("BankAcctId", bksBankNo);
			params.put("BankAcctName", bksUname);
			params.put("BankId", bksBankRcode);
			params.put("BankProvId", provinceCode);
			params.put("BankAreaId", bankCityCode);
			// MD5 of the login token followed by card number, name, bank code, province code and
			// city code, joined without separators and using the same values sent as parameters.
			String signStr = uspf_telphone.getLogonBean().getToken()+bksBankNo+bksUname+bksBankRcode+provinceCode+bankCityCode;
			params.put("SignData", MD5Util.str2MD5(signStr));

    		HttpUtils.getSSLFinalClinet().post(bksUrl, params, myCallBack);
		} catch (Exception e) {
			// Cleared so the user can tap again after the request fails to build.
			submitting = false;
			e.printStackTrace();
			Log.e("msg", e.getMessage());
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and unknown request codes change nothing; super is still called for
		// every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case bankTypeSel:// 如果返回成功则赋相应值去
				String bkRid = data.getStringExtra("bankTypeId");
				String bkRName = data.getStringExtra("bankTypeName");
				bksBankRnameEt.setText(bkRName);
				bankRcodeTv.setText(bkRid);
				break;
			case bankCitySel:
				String provinceId = data.getStringExtra("pId");
				String cityId = data.getStringExtra("cId");
				String cityNameT = data.getStringExtra("cName");
				bksBankCityEt.setText(cityNameT);
				bankCityCodeTv.setText(cityId);
				provinceCodeTv.setText(provinceId);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 银行名称选择 **/
	public void bkRnmSel(View v) {
		Intent intent = new Intent(BindsBanksActivity.this,
				BanksTypeSelAcitity.class);
		BindsBanksActivity.this.startActivityForResult(intent, bankTypeSel);

	}

	/** 银行所在城市 **/
	public void bkCitySel(View v) {
		Intent intent = new Intent(this, ProvinceSelectActivity.class);
		intent.putExtra("retClass", this.getClass());
		BindsBanksActivity.this.startActivityForResult(intent, bankCitySel);
	}

	/** 服务协议查看 **/
	public void lookServiceRk(View v) {
		Intent intent = new Intent(BindsBanksActivity.this,
				HdcBrowserActivity.class);
		intent.putExtra("webUrl", UrlBean.getBaseUrl() + "/PaymentPortoco.html");
		intent.putExtra("title", "服务协议");
		startActivity(intent);
	}

	/**
	 * Handles the bind response. On a success code it appends the card JSON to the stored array
	 * and posts a change event, then routes by type. Type "1" goes to the password check or the
	 * password setup screen, "200" goes to the other check or setup, and any other type opens the
	 * card list; each route finishes this screen. Every path through onSuccess, including error
	 * codes and JSON errors, clears submitting and dismisses the dialog.
	 */
	private AjaxCallBack myCallBack = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			try {
				JSONObject json = new JSONObject(t);
				if (json.has("RespCode")) {
					String respCode = json.getString("RespCode");//原结果代码
					String ErrMsg=json.getString("ErrMsg");;
					if(HdbErrorCode.SUCCESS.val().equals(respCode)){
						ToastUtils.show("银行卡绑定成功");
						String bsBankStr = uspf_telphone.getBsBanks();//ShareatPreferce中的银行卡信息，一个数组
						
						// The stored string must parse as a JSON array; if it does not, the catch
						// is reached after the success toast and the card is not recorded locally.
						JSONArray jarr = new JSONArray(bsBankStr);
						JSONObject bkJson = bksBean.parse2json(bksBean);
						jarr.put(bkJson);//新增的元素
						uspf_telphone.setBsBanks(jarr.toString());
						// Posts this fixed string on the default EventBus; subscribers must match
						// it exactly.
						EventBus.getDefault().post("hdb.binds.banks.change");
						if ("1".equals(type)) {//输入密码处
							if (uspf_telphone.isHdbPwdSet()) {
								Intent intent = new Intent();
								// selBank is the same JSON just stored, and pckAmt is read back
								// from the TextView filled in initData.
								String selBank = bkJson.toString();
								intent.putExtra("selBank", selBank);
								intent.putExtra("type", type);
								intent.putExtra("pckAmt", pckAmtTv.getText().toString());
								intent.setClass(mContext,
										CheckHdbPwdActivity.class);
								startActivity(intent);																
								finish();
							} else {
								Intent intent = new Intent();
								String selBank = bkJson.toString();
								intent.putExtra("selBank", selBank);
								intent.putExtra("type", type);
								intent.putExtra("pckAmt", pckAmtTv.getText().toString());
								intent.setClass(mContext,
										HdbPwdSetActivity.class);
								startActivity(intent);								
								finish();	
							}
						} else if ("200".equals(type)) {
							if (uspf_telphone.isHdbPwdSet()) {
								Intent intent = new Intent();
								String selBank = bkJson.toString();
								intent.putExtra("selBank", selBank);
								intent.putExtra("type", type);
								intent.putExtra("pckAmt", pckAmtTv.getText().toString());
								intent.setClass(mContext,
										CheckHdbPwdWithoutProxyActivity.class);
								startActivity(intent);								
								finish();	
							} else {
								Intent intent = new Intent();
								String selBank = bkJson.toString();
								intent.putExtra("selBank", selBank);
								intent.putExtra("type", type);
								intent.putExtra("pckAmt", pckAmtTv.getText().toString());
								intent.setClass(mContext,
										HdbPwdSetActivity.class);
								startActivity(intent);
								finish();
							}
						} else {//我的银行卡-添加界面
							startActivity(new Intent(mContext,
									MaintainBindsBanks.class));
							finish();
						}
					}else{
						ToastUtils.show("银行卡绑定失败:"+ErrMsg+"【"+respCode+"】");
					}
				} else {
					ToastUtils.show(t);
				}
			} catch (JSONException e) {
				Log.e("msg", e.getMessage());
			}
			submitting = false;
			dialog.dismiss();
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			Log.e("msg", strMsg);
			ToastUtils.show("网络异常，请稍后再试");
			submitting = false;
			dialog.dismiss();
		}
	};
	/**
	 * Only the submit button's id is handled; clicks from any other view are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_next_submit:
				doRedNextOrSub();
				break;
			}
		}};
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("BindsBanksActivity");
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("BindsBanksActivity");
			MobclickAgent.onResume(this);
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
	}
	/**
	 * 物理按键
	 */
	@Override
	public void onBackPressed() {
		unSaveAlart();
	}
	/**
	 * Leaves at once when card, bank and city are all empty; otherwise it asks for confirmation
	 * and finishes only when the user confirms. The name field is not checked because it is
	 * prefilled.
	 */
	private void unSaveAlart(){
		String bksBankNo = bksBankNoEt.getText().toString();
		String bksBankRname = bksBankRnameEt.getText().toString();// 银行表示
		String bksBankCity = bksBankCityEt.getText().toString();
		if(TextUtils.isEmpty(bksBankNo)&&TextUtils.isEmpty(bksBankRname)&&TextUtils.isEmpty(bksBankCity)){
			finish();
		}else{
			AlertDialogBuilder builder = new AlertDialogBuilder(mContext,"提示","银行卡还未添加成功，你确定要离开吗？");
			builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
				
				@Override
				public void onSubmitClick() {
					finish();
				}
			});
			builder.show();
		}
	}
}
