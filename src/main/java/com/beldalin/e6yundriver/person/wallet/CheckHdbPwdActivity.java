/*
 * Collects a six-digit password for a red-packet withdrawal through a custom number keyboard, then
 * passes the password to VirifyPwdForPay together with the bank and amount from the launching
 * intent. The keyboard window reports every key to one listener, which routes the key to a delete,
 * a hide or setPwdNum. pwd_1 is the filled-box count shared by setPwdNum, delPwdNum and clearPwd.
 * The six boxes are masked, so the digits are read back only through getPassword.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.PwdBoardWindow;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CheckHdbPwdActivity extends FinalActivity {

	@ViewInject(id = R.id.lay_top)
	private LinearLayout topLay;
	@ViewInject(id = R.id.tv_type)
	private TextView typeTv;
	@ViewInject(id = R.id.tv_pckAmt)
	private TextView pckAmtTv;
	@ViewInject(id = R.id.tv_pwdIndex1)
	private TextView pwdIndex1Tv;
	@ViewInject(id = R.id.tv_pwdIndex2)
	private TextView pwdIndex2Tv;
	@ViewInject(id = R.id.tv_pwdIndex3)
	private TextView pwdIndex3Tv;
	@ViewInject(id = R.id.tv_pwdIndex4)
	private TextView pwdIndex4Tv;
	@ViewInject(id = R.id.tv_pwdIndex5)
	private TextView pwdIndex5Tv;
	@ViewInject(id = R.id.tv_pwdIndex6)
	private TextView pwdIndex6Tv;
	/**
	 * afinal binds taps on this layout to openPwdDialog by method name, so renaming that method
	 * silently drops the tap.
	 */
	@ViewInject(id = R.id.lay_pwd, click = "openPwdDialog")
	private LinearLayout pwdLay;

	private String type;
	private String pckAmt;
	private String selBank;

	/**
	 * Number of filled boxes, from 0 to 6; it is also the index of the box that receives the next
	 * digit.
	 */
	private int pwd_1 = 0;

	PwdBoardWindow pwdWin;

	UserSharedPreferences uspf;
	UserSharedPreferences uspf_telphone;      //存放用户账户信息配置
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FinalActivity fills the @ViewInject fields when the layout is set, so no field is usable
		// before this call.
		setContentView(R.layout.chk_hdb_pwd);
		// 添加Activity到堆栈
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		uspf = new UserSharedPreferences(this);
		// Built after uspf because this store is chosen by the phone number that uspf holds.
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		token = uspf_telphone.getLogonBean().getToken() ;
		Topbuilder tb = new Topbuilder(this, "红包提现");
		topLay.addView(tb.getTopBuilder(), tb.getTilebarParam());
		initBunldData();
		initViews();
	}

	public void initBunldData() {
		type = this.getIntent().getStringExtra("type");
		pckAmt = this.getIntent().getStringExtra("pckAmt");
		selBank = this.getIntent().getStringExtra("selBank");
		typeTv.setText(type);
		pckAmtTv.setText(pckAmt);
	}

	public void initViews() {
		pwdIndex1Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex2Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex3Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex4Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex5Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdIndex6Tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdWin = new PwdBoardWindow(this);
		pwdWin.setOnNumCkcListener(new PwdBoardWindow.OnNumClickListener() {
			@Override
			public void numCklCallBack(int arg) {
				// Key codes: -1 deletes, 10 hides the keyboard, and any other value is written as
				// that number's text.
				if (arg == -1) {//删除按钮
					delPwdNum();
				} else if (arg == 10) {//keyboar隐藏按钮
					pwdWin.hidden();
				} else {
					setPwdNum(String.valueOf(arg));
				}
			}
		});
		// Runs after the listener is attached, so keys pressed in the first window are already
		// routed.
		pwdWin.InitPwdWin();
		//页面加载完成200毫秒后显示输入账户密码窗口
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted to a main-thread Handler so the keyboard opens 200 ms after setup, once
				// onCreate has returned.
				openPwdDialog(pwdLay);
			}
		}, 200);
	}

	public void setPwdNum(String num) {
		// Keys after the sixth digit fail this guard. The count is bumped first, so the switch
		// uses the old count as the box index. For example, 5 becomes 6 and the digit goes into
		// box 6, which starts the check.
		if (pwd_1 >= 0 && pwd_1 <= 5) {
			pwd_1++;
			switch (pwd_1 - 1) {
			case 0:
				pwdIndex1Tv.setText(num);
				break;
			case 1:
				pwdIndex2Tv.setText(num);
				break;
			case 2:
				pwdIndex3Tv.setText(num);
				break;
			case 3:
				pwdIndex4Tv.setText(num);
				break;
			case 4:
				pwdIndex5Tv.setText(num);
				break;
			case 5:
				pwdIndex6Tv.setText(num);
				chkHdbPwd();
				break;
			default:
				break;
			}
		}

		// Hides the keyboard once all six boxes are full, and again on any later key.
		if (pwd_1 >= 6) {
			pwdWin.hidden();

		}
	}

	public void delPwdNum() {
		// Steps back one and clears the box at the new count. For example, 3 filled becomes 2 and
		// box 3 is emptied. At 0 the count drops to -1, clamps back to 0, and the already empty
		// box 1 is cleared.
		pwd_1--;
		if (pwd_1 > 5) {
			pwd_1 = 5;
		}
		if (pwd_1 < 0) {
			pwd_1 = 0;
		}
		switch (pwd_1) {
		case 0:
			pwdIndex1Tv.setText("");
			break;
		case 1:
			pwdIndex2Tv.setText("");
			break;
		case 2:
			pwdIndex3Tv.setText("");
			break;
		case 3:
			pwdIndex4Tv.setText("");
			break;
		case 4:
			pwdIndex5Tv.setText("");
			break;
		case 5:
			pwdIndex6Tv.setText("");
			break;
		default:
			break;
		}


	}

	/**
	 * 验证红包提现密码
	 */
	public void chkHdbPwd() {
		final String pwd = getPassword();
		// Shows a toast and returns before any request when no box holds a digit.
		if("".equals(pwd)){
			ToastUtils.show("请输入提现密码");
			return;
		}
		//验证红包密码并提现
		VirifyPwdForPay pwv = new VirifyPwdForPay(this,selBank,pwd,pckAmt);
		pwv.doVirifyPwdAndPay();
	}

	/**
	 * 密码输入框点击事件
	 * @param view
	 */
	public void openPwdDialog(View view){
		pwdWin.show(pwdLay);
	}

	/**
	 * 清空输入框密码
	 */
	public void clearPwd() {
		// Count and boxes are reset together so the next digit lands in box 1 again; the keyboard
		// is reopened for re-entry.
		pwd_1 = 0;
		pwdIndex1Tv.setText("");
		pwdIndex2Tv.setText("");
		pwdIndex3Tv.setText("");
		pwdIndex4Tv.setText("");
		pwdIndex5Tv.setText("");
		pwdIndex6Tv.setText("");
		pwdWin.show(pwdLay);
	}

	public String getPassword() {
		StringBuffer pwd = new StringBuffer();
		// Boxes are read in order and empty ones add nothing, so three digits give a
		// three-character string and no digits give "".
		pwd.append(pwdIndex1Tv.getText().toString())
				.append(pwdIndex2Tv.getText().toString())
				.append(pwdIndex3Tv.getText().toString())
				.append(pwdIndex4Tv.getText().toString())
				.append(pwdIndex5Tv.getText().toString())
				.append(pwdIndex6Tv.getText().toString());
		return pwd.toString();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page opened in onResume, using the same page name.
		MobclickAgent.onPageEnd("CheckHdbPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckHdbPwdActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 从堆栈中移除Activity
		ActivityManager.getScreenManager().popActivity(this);
	}

}
