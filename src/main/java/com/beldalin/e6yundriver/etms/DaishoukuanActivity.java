/*
 * Edits the cash-on-delivery record for one waybill and returns it to the caller as a
 * DaishoukuanBean, together with the list position it came from. initData prefills the amount,
 * payment mode and remark from intent extras. The two radio buttons switch Status between 1 (not
 * collected) and 2 (collected) and hide or show the amount and mode rows, while the amount and
 * mode dialogs update money and moneyType. sure builds the bean from that state; Status 1 forces a
 * zero amount and mode 1.
 */
package com.beldalin.e6yundriver.etms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.DaishoukuanBean;
import com.beldalin.e6yundriver.etms.dialog.ChooseFukuantypeDialog;
import com.beldalin.e6yundriver.etms.dialog.DaishoukuanDialog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*
 *   代收款页面
 */
public class DaishoukuanActivity extends FinalActivity{
	private String TAG = "DaishoukuanActivity";
	@ViewInject(id = R.id.tv_waybillno)
	TextView tv_waybillno;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(click = "daishoukuan", id = R.id.lay_daishoumoney)
	LinearLayout lay_daishoumoney;
	@ViewInject(click = "fukuantype", id = R.id.lay_fukuantype)
	LinearLayout lay_fukuantype;
	@ViewInject(id = R.id.rb_yishou)
	RadioButton rb_yishou;
	@ViewInject(id = R.id.rb_weishou)
	RadioButton rb_weishou;
	@ViewInject(id = R.id.tv_daishoumoeny)
	TextView tv_daishoumoeny;
	@ViewInject(id = R.id.tv_fukuantype)
	TextView tv_fukuantype;
	@ViewInject(click = "sure",id = R.id.btn_sure)
	Button btn_sure;
	@ViewInject( id = R.id.et_remark)
	EditText et_remark;
	
	private String waybillNo = "";
	private String customWaybillno = "";
	private int moneyType = 1;//资金类型：1现金；2银行卡转账；3微信；4支付宝；5其他
	private int Status = 2;//代收货款状态：1未收；2已收
	private String money = "";//付款金额
	/**
	 * List index from the intent, echoed back unchanged in the result so the caller can find its
	 * row.
	 */
	private int position;
	/**
	 * Set only at start; sure reads the edited text from et_remark, not this field.
	 */
	private String remark = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daijiekuan);
		ActivityManager.getScreenManager().pushActivity(this);
		initData();
	}

	//返回
	public void back(View view){
		// No result is set here, so the caller receives no bean.
		onBackPressed();	
	}

	//保存
	public void sure(View view){
		if(Status == 2){//已收
			// Compares text only: just an empty amount or exactly "0" is refused here.
			if("".equals(money)||"0".equals(money)){
				ToastUtils.show("代收货款不能为0");
				return;
			}
			DaishoukuanBean bean = new DaishoukuanBean();
			bean.setCollectPaymentFlag(1);
			bean.setMoney(money);
			bean.setMode(moneyType);
			bean.setStatus(Status);
			bean.setRemark(et_remark.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("bean", bean);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}else{//未收
			// The not-collected case always sends amount "0", mode 1 and status 1, whatever mode
			// was picked earlier.
			DaishoukuanBean bean = new DaishoukuanBean();
			bean.setCollectPaymentFlag(1);
			bean.setMoney("0");
			bean.setMode(1);
			bean.setStatus(1);
			bean.setRemark(et_remark.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("bean", bean);
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
	//选择付款类型
	public void fukuantype(View view){
		// Each option sets both the label and moneyType, following the numbering on moneyType.
		final ChooseFukuantypeDialog dialog = new ChooseFukuantypeDialog(this);
		dialog.show();
		dialog.setOnXianjinClickListener(new ChooseFukuantypeDialog.OnXianjinClickListener() {
			@Override
			public void onXianjinClick() {
				tv_fukuantype.setText("现金");
				moneyType = 1;
			}
		});
		dialog.setOnBankClickListener(new ChooseFukuantypeDialog.OnBankClickListener() {
			@Override
			public void onBankClick() {
				tv_fukuantype.setText("银行卡转账");
				moneyType = 2;
			}
		});
		dialog.setOnWeixinClickListener(new ChooseFukuantypeDialog.OnWeixinClickListener() {
			@Override
			public void onWeixinClick() {
				tv_fukuantype.setText("微信");
				moneyType = 3;
			}
		});

		dialog.setOnZhifubaoListener(new ChooseFukuantypeDialog.OnZhifubaoListener() {
			@Override
			public void onZhifubaoClick() {
				tv_fukuantype.setText("支付宝");
				moneyType = 4;
			}
		});

		dialog.setOnOtherClickListener(new ChooseFukuantypeDialog.OnOtherListener() {
			@Override
			public void onOtherClick() {
				tv_fukuantype.setText("其他");
				moneyType = 5;
			}
		});
	}

	//代收款金额
	public void daishoukuan(View view){
		final DaishoukuanDialog dialog = new DaishoukuanDialog(this);
		dialog.show();
		dialog.setOnSubmitClickListener(new DaishoukuanDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				// Empty input, and text that does not parse to a number above zero, get the same
				// toast, and money keeps its previous value. For example, "12.5" is stored as
				// typed, while "abc" or "-3" is refused.
				String s = dialog.getContentEt().getText().toString();
				if (s == null || "".equals(s)) {
					ToastUtils.show("代收款金额需大于0");
				} else {
					if (parseAmount(s) > 0) {
						money = s;
						tv_daishoumoeny.setText("￥ " + money);
					} else {
						ToastUtils.show("代收款金额需大于0");
					}
				}
			}
		});

	}

	/**
	 * Returns 0 for unparsable text, so the caller's > 0 test rejects it instead of throwing.
	 */
	private static double parseAmount(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void initData() {
		waybillNo = getIntent().getStringExtra("waybillno");
		customWaybillno = getIntent().getStringExtra("customwaybillno");
		tv_waybillno.setText("订单号：" + customWaybillno);
		position = getIntent().getIntExtra("position", 0);
		money = getIntent().getStringExtra("money");
		tv_daishoumoeny.setText("￥ " + money);
		// Mode defaults to 1 (cash) when the extra is absent; a value outside 1 to 5 leaves the
		// label as the layout set it.
		moneyType = getIntent().getIntExtra("mode",1);
		if (1 == moneyType) {
			tv_fukuantype.setText("现金");
		} else if (2 == moneyType) {
			tv_fukuantype.setText("银行卡转账");
		} else if (3 == moneyType) {
			tv_fukuantype.setText("微信");
		} else if (4 == moneyType) {
			tv_fukuantype.setText("支付宝");
		} else if (5 == moneyType) {
			tv_fukuantype.setText("其他");
		}
		remark = getIntent().getStringExtra("remark");
		et_remark.setText(remark);
		
		// Status keeps its initial 2 until one of these buttons is checked.
		rb_yishou.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rb_weishou.setOnCheckedChangeListener(mOnCheckedChangeListener);

	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			// Unchecking events are ignored, so only the newly checked button acts.
			if (isChecked) {
				switch (buttonView.getId()) {
					case R.id.rb_weishou:
						/*
                         * 未收
                         */
						Status = 1;
						// Switching to not collected changes only the displayed amount; money
						// keeps its value, so switching back shows it again.
						lay_daishoumoney.setVisibility(View.GONE);
						tv_daishoumoeny.setText("￥ 0");
						lay_fukuantype.setVisibility(View.GONE);
						break;
					case R.id.rb_yishou:
						/*
                         * 已收
                         */
						Status = 2;
						lay_daishoumoney.setVisibility(View.VISIBLE);
						tv_daishoumoeny.setText("￥ " + money);
						lay_fukuantype.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}
	};
}
