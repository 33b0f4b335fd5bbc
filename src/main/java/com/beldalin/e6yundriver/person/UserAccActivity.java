/*
 * Account settings screen that shows the stored phone number masked and has two rows leading to
 * the phone-confirmation screen and the password-change screen. The title bar is built once in
 * onCreate. init() runs on every onResume, re-reading preferences so the screen reflects values
 * saved while a child screen was open. The activity joins the shared activity stack on create and
 * leaves it on destroy.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.ConfirmPhoneDialog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.yundaole.ui.mine.ModifyPwdActivty;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 类描述：用户账户设置类
 */
public class UserAccActivity extends FinalActivity {

	@ViewInject(click = "onClickPhone", id = R.id.rl_person_setting_prompt_phone) RelativeLayout rlPhone;
	@ViewInject(click = "onClickPwd", id = R.id.rl_person_setting_prompt_pwd) RelativeLayout rlPwd;
	@ViewInject(id = R.id.tv_person_phonenum) TextView tv_phone;
	@ViewInject(id=R.id.lay_top)LinearLayout lay_top;
	private UserSharedPreferences uspf;
	
	private Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.useraccount);
		// context must be set before the title bar is built here and before init() and the click
		// handlers use it.
		context=this;
		Topbuilder topbuilder=new Topbuilder(context,"账户设置");
        lay_top.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	/**
	 * 初始化账户界面相关信息
	 */
	public void init()
	{
		// A fresh preferences reader is created on each resume rather than kept from onCreate.
		uspf = new UserSharedPreferences(context);
		tv_phone.setText(HdcUtil.hidePhoneNumber(uspf.getPhoneNum()));
		// Only app type 0 shows the change-phone row; any other value hides it, so onClickPhone
		// cannot be reached from that row.
		if(uspf.getAppType() == 0){
			rlPhone.setVisibility(View.VISIBLE);
		}else{
			rlPhone.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Both click handlers are bound by name through the ViewInject click attribute, so renaming
	 * either method without updating its annotation breaks the click.
	 */
	public void onClickPhone(final View v) {
		HdcUtil.loadViewSate(v);
		Intent intent = new Intent();
		intent.setClass(context, ConfirmPhoneDialog.class);
		startActivity(intent);
	}
	
	public void onClickPwd(final View v) {
		HdcUtil.loadViewSate(v);
		Intent intent = new Intent();
		intent.setClass(context, ModifyPwdActivty.class);
		startActivity(intent);
	}


	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// The activity leaves the shared stack only after the framework's own teardown has run.
		ActivityManager.getScreenManager().popActivity(this);
	}
}
