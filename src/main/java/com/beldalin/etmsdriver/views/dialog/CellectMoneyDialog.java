/*
 * Shows a bottom-aligned dialog for recording a collected amount against one item, prefilled from
 * the bean given. The five payment check boxes act as a single choice through one shared listener.
 * On confirm, toSureClick validates the input, builds a new bean and passes it with the item's
 * position to the callback after dismissing; cancel dismisses and notifies the callback. The
 * callback is called with no null check, so it must be non-null.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.DaishoukuanBean;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;

public class CellectMoneyDialog extends Dialog {

	RadioButton yishouRad, weishouRad;
	EditText moneyEt, remarkEt;
	CheckBox xianjinChk, weixinChk, zhifubaoChk, yinhangkaChk, qitaChk;
	private OnCllMoneyCallBack onCllMoneyCallBack;
	private Context mContext;
	private DaishoukuanBean dskBean;
	/**
	 * Only passed back unchanged in onSureClick.
	 */
	private int position;

	public CellectMoneyDialog(Context context, int position, DaishoukuanBean dskBean, OnCllMoneyCallBack onCllMoneyCallBack) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.dskBean = dskBean;
		this.position = position;
		this.onCllMoneyCallBack = onCllMoneyCallBack;
		initView();
	}

	public void initView() {
		View view = View.inflate(mContext, R.layout.dialog_daishoukuan, null);
		yishouRad = (RadioButton) view.findViewById(R.id.rad_yishou);
		weishouRad = (RadioButton) view.findViewById(R.id.rad_weishou);
		moneyEt = (EditText) view.findViewById(R.id.et_money);
		xianjinChk = (CheckBox) view.findViewById(R.id.chk_xianjin);
		weixinChk = (CheckBox) view.findViewById(R.id.chk_weixin);
		zhifubaoChk = (CheckBox) view.findViewById(R.id.chk_zhifubao);
		yinhangkaChk = (CheckBox) view.findViewById(R.id.chk_yinhanka);
		qitaChk = (CheckBox) view.findViewById(R.id.chk_qita);
		remarkEt = (EditText) view.findViewById(R.id.et_remark);
		TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
		TextView sureTv = (TextView) view.findViewById(R.id.tv_sure);
		LinearLayout panelLay = (LinearLayout) view.findViewById(R.id.lay_panel);

		// Listeners are attached before the bean's mode is applied, so the setChecked calls below
		// also run the exclusivity listener.
		xianjinChk.setOnCheckedChangeListener(myChkListener);
		weixinChk.setOnCheckedChangeListener(myChkListener);
		zhifubaoChk.setOnCheckedChangeListener(myChkListener);
		yinhangkaChk.setOnCheckedChangeListener(myChkListener);
		qitaChk.setOnCheckedChangeListener(myChkListener);
		cancelTv.setOnClickListener(myClick);
		sureTv.setOnClickListener(myClick);

		moneyEt.setText(dskBean.getMoney());
		remarkEt.setText(dskBean.getRemark());
		// Modes 1 to 5 map to xianjinChk, yinhangkaChk, weixinChk, zhifubaoChk and qitaChk, the
		// same mapping toSureClick uses; any other value leaves all five unchecked.
		int mode = dskBean.getMode();
		if(1 == mode){
			xianjinChk.setChecked(true);
		}else if(2 == mode){
			yinhangkaChk.setChecked(true);
		}else if(3 == mode){
			weixinChk.setChecked(true);
		}else if(4 == mode){
			zhifubaoChk.setChecked(true);
		}else if(5 == mode){
			qitaChk.setChecked(true);
		}

		setContentView(view);
		// The panel is widened to the full screen width with height wrapping content, and the
		// window sits at the bottom.
		ViewGroup.LayoutParams params = panelLay.getLayoutParams();
		params.width = mContext.getResources().getDisplayMetrics().widthPixels;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private CompoundButton.OnCheckedChangeListener myChkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Only a change to checked unchecks the other four; those unchecks arrive with
			// isChecked false and do nothing, so there is no loop. Unticking the checked box
			// leaves none selected.
			if (isChecked) {
				switch (buttonView.getId()) {
					case R.id.chk_xianjin:
						weixinChk.setChecked(false);
						zhifubaoChk.setChecked(false);
						yinhangkaChk.setChecked(false);
						qitaChk.setChecked(false);
						break;
					case R.id.chk_weixin:
						xianjinChk.setChecked(false);
						zhifubaoChk.setChecked(false);
						yinhangkaChk.setChecked(false);
						qitaChk.setChecked(false);
						break;
					case R.id.chk_zhifubao:
						weixinChk.setChecked(false);
						xianjinChk.setChecked(false);
						yinhangkaChk.setChecked(false);
						qitaChk.setChecked(false);
						break;
					case R.id.chk_yinhanka:
						weixinChk.setChecked(false);
						zhifubaoChk.setChecked(false);
						xianjinChk.setChecked(false);
						qitaChk.setChecked(false);
						break;
					case R.id.chk_qita:
						weixinChk.setChecked(false);
						zhifubaoChk.setChecked(false);
						yinhangkaChk.setChecked(false);
						xianjinChk.setChecked(false);
						break;
				}
			}
		}
	};

	private View.OnClickListener myClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
				case R.id.tv_cancel://取消
					dismiss();
					onCllMoneyCallBack.onCancleClick();
					break;
				case R.id.tv_sure://确定
					toSureClick();
					break;
			}
		}
	};

	private void toSureClick(){
		// A fresh bean is returned, not the one used to prefill; this local shadows the field.
		DaishoukuanBean dskBean = new DaishoukuanBean();
		if(yishouRad.isChecked()) {//已收

			String str_money = moneyEt.getText().toString();
			if(StringUtils.isNull(str_money)){
				ToastUtils.show("请输入代收金额");
				return;
			}
			try {
				// Zero or negative amounts, and text Float cannot parse such as "1,5", get the
				// same format message.
				if(Float.valueOf(str_money) <= 0L){
					ToastUtils.show("代收金额输入格式不正确");
					return;
				}
			} catch (NumberFormatException e) {
				ToastUtils.show("代收金额输入格式不正确");
				return;
			}

			// Allows at most two decimals: "12.34" passes, but "12.345" has "345" after the dot
			// (length 3) and is rejected. A leading dot such as ".5" gives i = 0 and is checked the
			// same way.
			int i = str_money.indexOf(".");
			if(i >= 0){
				if(str_money.substring(i+1).length() > 2){
					ToastUtils.show("代收金额最多可保留两位小数");
					return;
				}
			}

			// Stays -1 when no box is checked, which is rejected below.
			int mode = -1;
			if(xianjinChk.isChecked()){//现金
				mode = 1;
			}else if(yinhangkaChk.isChecked()){//银行卡
				mode = 2;
			}else if(weixinChk.isChecked()){//微信
				mode = 3;
			}else if(zhifubaoChk.isChecked()){//支付宝
				mode = 4;
			}else if(qitaChk.isChecked()){//其他
				mode = 5;
			}

			if(-1 == mode){
				ToastUtils.show("请选择付款方式");
				return;
			}

			// Collected: status 2 with the entered amount and the chosen mode.
			dskBean.setCollectPaymentFlag(1);
			dskBean.setMoney(str_money);
			dskBean.setMode(mode);
			dskBean.setStatus(2);
			dskBean.setRemark(remarkEt.getText().toString());

		}else {//未收
			// Not collected: amount "0", mode 1 and status 1, with none of the checks above; only
			// the remark is read from the form.
			dskBean.setCollectPaymentFlag(1);
			dskBean.setMoney("0");
			dskBean.setMode(1);
			dskBean.setStatus(1);
			dskBean.setRemark(remarkEt.getText().toString());
		}

		// Dismissed before the callback runs, so the callback sees the dialog already closed.
		dismiss();
		onCllMoneyCallBack.onSureClick(position, dskBean);
	}

	public interface OnCllMoneyCallBack {
		void onCancleClick();

		void onSureClick(int position, DaishoukuanBean dskBean);
	}
}
