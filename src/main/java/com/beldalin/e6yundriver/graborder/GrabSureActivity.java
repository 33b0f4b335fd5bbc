/*
 * Confirms a grab of an order. The driver chooses whether another vehicle and driver will carry
 * the goods, and only then are the plate, driver name and phone checked before the request is
 * posted to the ConfirmGrabRequirement endpoint. The dtp field links the radio-group listener, the
 * initial selection in onCreate and the request body. The plate comes from two picker results
 * returned through onActivityResult (province first, then letter) plus the typed text. If the grab
 * succeeds with paystu 1, the current bill opens, and this screen finishes once the bill screen
 * returns.
 */
package com.beldalin.e6yundriver.graborder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.logon.SelectProvinceActivity;
import com.beldalin.e6yundriver.person.pay.CurrentBillActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MobileUtils;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabSureActivity extends FinalActivity {
	/**
	 * Request code for the bill screen. onActivityResult finishes this activity whenever this code
	 * comes back, whatever the result code.
	 */
	private static final int TO_CURR = 4;
	private String goodid;
	private UserSharedPreferences uspf;
	@ViewInject(id = R.id.btn_activity_user_reg)
	private Button btnReg;//车牌字母
	@ViewInject(id = R.id.btn_activity_user_word)
	private Button btnWord;
	private UserSharedPreferences uspf_telphone;
	/**
	 * The URL is built once per instance, from the base URL as it stands at construction.
	 */
	private String suburl= UrlBean.getBaseUrl() +"/AppV48/ConfirmGrabRequirement";
	@ViewInject(id = R.id.tv_activity_user_profile_plate_number)
	private EditText etPlateNumber;
	@ViewInject(id=R.id.btn_cancle,click="cancleClick")
	private Button btn_cancle;
	@ViewInject(id=R.id.btn_submit,click="sureClick")
	private Button btn_submit;
	@ViewInject(id=R.id.et_driver_name)
	private EditText et_driver_name;
	@ViewInject(id=R.id.et_driver_number)
	private EditText et_driver_number;
	@ViewInject(id=R.id.content_lay)
	private LinearLayout content_lay;
	@ViewInject(id = R.id.linear_car_brand,click="choosereg")
	private LinearLayout linear_car_brand;
	@ViewInject(id=R.id.radio_group)
	private RadioGroup radio_group;
	private int dtp=0;//dtp 0不可换车 ,1可换车
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(android.R.id.title).setVisibility(View.GONE);
		setContentView(R.layout.activity_grabsure);
		ActivityManager.getScreenManager().pushActivity(this);
		goodid=getIntent().getStringExtra("goodid");
		uspf=new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		btn_cancle.setText("取消");
		btn_submit.setText("确认抢单");
		// Keeps dtp and the visibility of the extra fields in step with the radio choice. It is
		// registered before the check calls below, so those calls also run it and set the initial
		// visibility.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.radiome) {//不允许换车
					dtp=0;
					content_lay.setVisibility(View.GONE);
				}else if (checkedId==R.id.radioother) {//可以换车
					dtp=1;
					content_lay.setVisibility(View.VISIBLE);
				}
			}
		});
		// A profile value of 2 maps to dtp 1, and any other value maps to dtp 0.
		if (uspf.getLogonBean().getDtp()==2) {//允许换车
			dtp=1;
			radio_group.check(R.id.radioother);
		}else {
			dtp=0;
			radio_group.check(R.id.radiome);
		}
		
	}
	
    /**
     * Request code 0 with type 0 starts the two-step plate picker, and its result chains into
     * request 1 in onActivityResult.
     */
    public void choosereg(View v){
    	startActivityForResult(new Intent().setClass(this, SelectProvinceActivity.class).putExtra("type", 0),0);
    }
    
    public void cancleClick(View v){
    	onBackPressed();
    }
    
    public void sureClick(View v){
    	// The plate joins the province button text, the letter button text and the typed
    	// characters. For example, a one-character province, the " " placeholder and five typed
    	// characters give length 7, which passes the length check.
    	String regs = btnReg.getText().toString()+ btnWord.getText().toString()+etPlateNumber.getText().toString();
		// Each check applies only when dtp is 1. With dtp 0 nothing is validated.
		if (StringUtils.isNull(regs)&&dtp==1) {
			ToastUtils.show("承运车牌未填写！");
			return;
		}
		if (regs.length()<7&&dtp==1) {
			ToastUtils.show("承运车牌输入有误！");
			return;
		}
		if (StringUtils.isNull(et_driver_name.getText().toString())&&dtp==1) {
			ToastUtils.show("司机姓名未填写！");
			return;
		}
		String number=et_driver_number.getText().toString();
		if (StringUtils.isNull(number)&&dtp==1) {
			ToastUtils.show("手机号码未填写！");
			return;
		}
		if (!MobileUtils.isMobileNO(number)&&dtp==1) {
			ToastUtils.show("手机号格式不正确！");
			return;
		}
		
		// Plate, name and phone are sent even when dtp is 0, using whatever the hidden inputs
		// hold.
		AjaxParams params = ReqParams.getParams(this);
		params.put("id", ""+goodid );
		params.put("dtp", ""+dtp);
		params.put("vno", regs);
		params.put("fdnm", et_driver_name.getText().toString());
		params.put("fdp", et_driver_number.getText().toString());
		HttpUtils.getSSLFinalClinet().post(suburl,params,new AjaxCallBack<String>(){
	    	@Override
	    	public void onSuccess(String t) {
	            try {
					JSONObject jsonObject = new JSONObject(t);
					// Only s equal to 1 goes on to read oid and paystu. Any other value just shows
					// the server message m, and the screen stays open.
					if (jsonObject.getInt("s")==1) {
						String string = jsonObject.getString("oid");
						String paystu = jsonObject.getString("paystu");
						//=0,抢单成功;=1已成功支付押金或者有账单；
						if ("0".equals(string)) {//没有被抢单
							ToastUtils.show(jsonObject.getString("m"));
						}else {
							if ("1".equals(paystu)) {//已成功支付押金或者有账单,Goto我的账单
								ToastUtils.show(jsonObject.getString("m"));
								// Asks receivers to refresh the current bill before the bill
								// screen opens with the returned oid as billNo.
								sendBroadcast(new Intent("CURRENT_BILL_MSG_REFRESH"));
								Intent intent=new Intent(GrabSureActivity.this,CurrentBillActivity.class);
								intent.putExtra("billNo", string);
								startActivityForResult(intent, TO_CURR);
							}else {
								ToastUtils.show(jsonObject.getString("m"));
								finish();
							}
							
						}
					}else {
						ToastUtils.show(jsonObject.getString("m"));
					}
				} catch (JSONException e) {
					// A malformed response is logged and the user is told to try again later.
					e.printStackTrace();
					ToastUtils.show("网络异常,请检查网络连接或稍后再试");
				}
	    	}
	    	  @Override
	    	  public void onFailure(Throwable t, String strMsg) {
	    	   Toast.makeText(GrabSureActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG)
	    	     .show();
	    	  }
	     });
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		LogUtil.printd("theresult哈哈哈哈-->>", resultCode+"==="+requestCode);
		// Runs before the result-code check, so returning from the bill screen by any means closes
		// this screen.
		if (requestCode == TO_CURR) {
			finish();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A province result resets the letter to a single space and at once opens the
				// letter picker with type 1, so the province is always chosen before the letter.
				String pro = data.getStringExtra("RegTag");
				btnReg.setText(pro);
				btnWord.setText(" ");
				startActivityForResult(
						new Intent().setClass(this, SelectProvinceActivity.class).putExtra("type", 1),
						1);
				break;
			case 1:
				String word = data.getStringExtra("RegTag");
				btnWord.setText(word);
				break;
			default:
				break;
			}
		}
	}
	public void back(View v){
		onBackPressed();
	}
}
