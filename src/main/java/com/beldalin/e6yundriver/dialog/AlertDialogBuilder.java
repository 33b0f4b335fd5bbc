/*
 * Builds and shows a custom two-button confirmation dialog from the hdcdialog layout. A
 * constructor stores the title, either plain body text or a SpannableString with links, and the
 * button labels. setCancleAble and setIsHidde adjust two flags, and show() then creates a new
 * Dialog from all of these values. Listeners may be set before or after show(), because each
 * button's click handler reads its listener field only when it is clicked. Each click first calls
 * hidden(), which dismisses only when isHidde is true, and then runs the matching listener.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;

public class AlertDialogBuilder {

	private Context activity;
	private Dialog proDia;
	private String title;
	private String content;
	private String str_submit, str_cancle;
	/**
	 * Both flags default to true. isCancle is read only inside show(), so setCancleAble must run
	 * before show() to take effect. isHidde is read in hidden(), so it can change at any time.
	 */
	private Boolean isHidde = true, isCancle = true;
	/**
	 * Returns the content view created by the most recent show(). It is null until show() has run.
	 */
	public TextView getContentTv() {
		return contentTv;
	}



	private TextView contentTv;
	private SpannableString spannableString;
	public interface OnSubmitClickListener {
		public void onSubmitClick();
	}

	private OnSubmitClickListener onSubmitClickListener;
	public interface OnCancleClickListener{
		public void onCancleClick();
	}
	private OnCancleClickListener onCancleClickListener;
	/**
	 * Uses the app's confirm and cancel string resources as button labels. spannableString stays
	 * null, so show() renders the plain content.
	 */
	public AlertDialogBuilder(Context context, String title, String content) {
		this.activity = context;
		this.content = content;
		this.str_submit = activity.getResources().getString(
				R.string.str_btn_confirm);
		this.str_cancle = activity.getResources().getString(
				R.string.str_btn_cancle);
		this.title = title;

	}

	/**
	 * With this constructor content stays null, so show() renders the spannable and its links can
	 * be tapped.
	 */
	public AlertDialogBuilder(Context context, String title,
			SpannableString spannableString,  String str_submit, String str_cancle) {
		this.activity = context;
		this.spannableString =spannableString;
		this.str_submit = str_submit;
		this.str_cancle = str_cancle;
		this.title = title;

	}
	
	
	public AlertDialogBuilder(Context context, String title, String content,
			String str_submit, String str_cancle) {
		this.activity = context;
		this.content = content;
		this.str_submit = str_submit;
		this.str_cancle = str_cancle;
		this.title = title;

	}

	/**
	 * 设置是否可以取消
	 * 
	 * @param isCancle
	 */
	public void setCancleAble(Boolean isCancle) {
		this.isCancle = isCancle;
	}

	/**
	 * 设置点击按钮时是否隐藏弹窗<br>
	 * 默认：true:自动隐藏<br>
	 * 
	 * @param isHidde
	 */
	public void setIsHidde(Boolean isHidde) {
		this.isHidde = isHidde;
	}

	/**
	 * 弹窗显示
	 */
	public void show() {
		if (activity != null) {
			// 定义LayoutInflater对象
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.hdcdialog, null);
			// 定义Dialog布局和参数
			proDia = new Dialog(activity, R.style.dialog);
			proDia.setCancelable(isCancle);
			proDia.setCanceledOnTouchOutside(isCancle);
			proDia.setContentView(dialogView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			proDia.show();
			FrameLayout frameLayout = (FrameLayout) dialogView
					.findViewById(R.id.framedialog);
			// The frame width is four fifths of HdcUtil.getWidthPixels in integer math, multiplied
			// before dividing: 1080 gives 1080*4/5 = 864.
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
					HdcUtil.getWidthPixels(activity) * 4 / 5,
					FrameLayout.LayoutParams.MATCH_PARENT));
			TextView tv_title = (TextView) dialogView
					.findViewById(R.id.tv_header);
			tv_title.setText(title);
			contentTv = (TextView) dialogView.findViewById(R.id.tv_content);
			if (spannableString!=null){
				contentTv.setText(spannableString);
				// LinkMovementMethod lets clickable spans receive taps. The fully transparent
				// highlight keeps a tapped link from showing a coloured background.
				contentTv.setHighlightColor(Color.parseColor("#00000000"));
				contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				contentTv.setText(content);
			}
			Button btn_submit = (Button) dialogView
					.findViewById(R.id.btn_submit);
			btn_submit.setText(str_submit);
			btn_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismissal, subject to isHidde, runs before the listener. When no listener is
					// set, the click only closes the dialog.
					hidden();
					if (onSubmitClickListener!=null){
						onSubmitClickListener.onSubmitClick();
					}
				}
			});
			Button btn_cancle = (Button) dialogView
					.findViewById(R.id.btn_cancle);
			TextView tv_divider = (TextView)dialogView.findViewById(R.id.tv_divider);
			btn_cancle.setText(str_cancle);
			// When StringUtils.isNull accepts the cancel label, both the cancel button and its
			// divider are hidden, which leaves a single-button dialog.
			if (StringUtils.isNull(str_cancle)){
				btn_cancle.setVisibility(View.GONE);
				tv_divider.setVisibility(View.GONE);
			}
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidden();
					if (onCancleClickListener!=null){
						onCancleClickListener.onCancleClick();
					}
				}
			});

		}

	}

	/**
	 * 隐藏弹窗
	 */
	public void hidden() {
		// With isHidde false, button clicks leave the dialog open. Before any show() call proDia
		// is null and nothing happens.
		if (proDia != null && isHidde)
			proDia.dismiss();
	}

	public void setOnSubmitClickListener(
			OnSubmitClickListener onSubmitClickListener) {
		this.onSubmitClickListener = onSubmitClickListener;
	}

	public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
		this.onCancleClickListener = onCancleClickListener;
	}
}
