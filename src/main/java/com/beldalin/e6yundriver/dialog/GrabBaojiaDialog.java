/*
 * Builds a price-quote dialog on demand. The constructor stores the name and type labels, show
 * inflates the layout and wires the buttons, and the caller reads the entered price through
 * getContentEt inside its submit listener. Both buttons call hidden before notifying their
 * listener, and hidden dismisses only while isHidde is true, so a caller can keep the dialog open,
 * for example to reject an invalid price. setCancleAble must be called before show to take effect,
 * while the listeners and isHidde are read at click time.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;

/**
 * 抢单报价对话框
 */

public class GrabBaojiaDialog {
	private Activity activity;
	/**
	 * str_submit is fixed in the constructor; str_cancle comes from a string resource, and an
	 * empty value hides the cancel button.
	 */
	private String str_cancle, str_submit,name,type;
	private OnSubmitClickListener onSubmitClickListener;
	private OnCancleClickListener onCancleClickListener;
	private Boolean isCancle = true;
	private Boolean isHidde = true;
	/**
	 * A new Dialog is created on every show call, and hidden acts only on the most recent one.
	 */
	private Dialog proDia;
	/**
	 * Null until show runs, so getContentEt returns null before then.
	 */
	private EditText et_price;
	public GrabBaojiaDialog(Activity activity, String name, String type) {
		this.activity = activity;
		this.str_submit = "确认报价";
		this.str_cancle = activity.getResources().getString(R.string.str_btn_cancle);
		this.name = name;
		this.type = type;
	}

	
	public void setCancleAble(Boolean isCancle){
		this.isCancle = isCancle;
	}
	
	public void setIsHidde(Boolean isHidde) {
		this.isHidde = isHidde;
	}
	public void show() {
		if (activity != null) {
			View popupView = activity.getLayoutInflater().inflate(R.layout.grabbaojiadialog, null);
			proDia = new Dialog(activity, R.style.dialog);
			proDia.setCancelable(isCancle);
			proDia.setContentView(popupView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			proDia.show();
			FrameLayout frameLayout = (FrameLayout)popupView.findViewById(R.id.framedialog);
			// The width is four fifths of the screen width, multiplied before the integer
			// division: 1080 pixels gives 864.
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(HdcUtil.getWidthPixels(activity)*4/5, FrameLayout.LayoutParams.FILL_PARENT));
			
			et_price = (EditText) popupView.findViewById(R.id.et_price);
			
			TextView tv_header = (TextView) popupView.findViewById(R.id.tv_header);
			tv_header.setText("运输报价");
			
			TextView tv_name = (TextView) popupView.findViewById(R.id.tv_name);
			tv_name.setText(name);
			
			TextView tv_type = (TextView) popupView.findViewById(R.id.tv_type);
			tv_type.setText(type);
			
			final Button btn_submit = (Button) popupView.findViewById(R.id.btn_submit);
			btn_submit.setText(str_submit);
			btn_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidden();
					if (onSubmitClickListener != null)
						onSubmitClickListener.onSubmitClick();
				}
			});

			Button btn_cancle = (Button) popupView.findViewById(R.id.btn_cancle);
			TextView tv_divider = (TextView) popupView.findViewById(R.id.tv_divider);
			btn_cancle.setText(str_cancle);
			// The divider is hidden together with the button so no separator is left beside the
			// lone submit button.
			if (StringUtils.isNull(str_cancle)) {
				btn_cancle.setVisibility(View.GONE);
				tv_divider.setVisibility(View.GONE);
			}
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidden();
					if (onCancleClickListener != null)
						onCancleClickListener.onCancleClick();
					
				}
			});
			
		}
	}
	 /**
	  * 隐藏
	  */
	public void hidden() {
		if (proDia != null && isHidde)
			proDia.dismiss();
	}
	/**
	 * 获取输入框
	 * @return EditText
	 */
	public EditText getContentEt() {
		// Returns the field of the latest shown dialog; its text is the price the submit listener
		// reads.
		return et_price;
	}
	
	 /**
	  * 确认按钮点击监听接口
	  * @param onSubmitClickListener
	  */
	public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
		this.onSubmitClickListener = onSubmitClickListener;
	}
	public interface OnSubmitClickListener {
		public void onSubmitClick();
	}
	
	 /**
	  * 取消按钮点击监听接口
	  * @param onCancleClickListener
	  */
	public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
		this.onCancleClickListener = onCancleClickListener;
	}
	
	public interface OnCancleClickListener {
		public void onCancleClick();
	}
}
