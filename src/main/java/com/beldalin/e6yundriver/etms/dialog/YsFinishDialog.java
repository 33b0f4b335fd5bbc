/*
 * Builds a confirm/cancel dialog from ys_finish_dialog; the constructors supply the title, message
 * and button labels. setCancleAble, setPartner and setHasExtra only change fields, so they take
 * effect only when called before show(). show() inflates the layout, sizes its frame, fills in the
 * texts and wires both buttons to dismiss the dialog before notifying the optional listener. When
 * partner is set, the cancel button and its divider are hidden, which leaves a single-button
 * dialog.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class YsFinishDialog {
	private Activity activity;
	private Dialog proDia;
	private String title;
	private String content;
	private String str_submit;
	private String str_cancle;
	private Boolean isCancle=true;
	private Boolean partner=false;
	private Boolean hasExtra=false;
	private String extraStr="";
	private TextView contentTv;
	private TextView tv_content_extra;
	private OnSubmitClickListener onSubmitClickListener;
	private OnCancleClickListener onCancleClickListener;
	public YsFinishDialog(Activity activity, String title,
			String content) {
		this.activity = activity;
		this.content = content;
		// This constructor takes the button labels from the app's confirm and cancel string
		// resources; the other constructor takes labels from the caller.
		this.str_submit=activity.getResources().getString(R.string.str_btn_confirm);
		this.str_cancle=activity.getResources().getString(R.string.str_btn_cancle);
		this.title=title;
	}

	public YsFinishDialog(Activity activity, String title,
			String content,String str_submit,String str_cancle) {
		this.activity = activity;
		this.content = content;
		this.str_submit=str_submit;
		this.str_cancle=str_cancle;
		this.title=title;
	}
	
	public void setCancleAble(Boolean isCancle){
		this.isCancle=isCancle;
	}
	
	public void setPartner(){
		partner=true;
	}
	
	public void setHasExtra(String extraString){
		this.extraStr=extraString;
		hasExtra=true;
	}
	
	@SuppressWarnings("deprecation")
	public void show() {
		// With no activity there is nothing to inflate into, so nothing is shown and proDia stays
		// null, which hidden() tolerates.
		if(activity!=null){
			final View v = activity.getLayoutInflater().inflate(R.layout.ys_finish_dialog, null);
			
			proDia = DialogBuilder1.createDialogByView(activity, v, isCancle);
			proDia.show();
			
			DisplayMetrics dm = new DisplayMetrics();  
		    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		    int screenWidth = dm.widthPixels;  
		    int screenHeight = dm.heightPixels;
		    int minScreen=screenHeight/4;
		    int maxScreen=screenHeight/3;
		    // The frame is four fifths of the screen width in pixels; for example, a
		    // 1080-pixel-wide display gives 1080*4/5 = 864. Height stays wrap-content, and a
		    // 120-pixel bottom margin is added.
		    int setWidth = screenWidth*4/5;
		    
		    FrameLayout f = (FrameLayout) v.findViewById(R.id.framedialog);
		    FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(setWidth,FrameLayout.LayoutParams.WRAP_CONTENT);
		    pa.setMargins(0, 0, 0, 120);
		    f.setLayoutParams(pa);
			
			TextView txTitle = (TextView) v.findViewById(R.id.tv_header);
			txTitle.setText(title);

			contentTv = (TextView) v.findViewById(R.id.tv_content);
			contentTv.setText(content);
			
			tv_content_extra = (TextView) v.findViewById(R.id.tv_content_extra);
			// The extra line is set GONE when unused so the layout keeps no space for it.
			if(hasExtra){
				tv_content_extra.setVisibility(View.VISIBLE);
				tv_content_extra.setText(extraStr);
			}else{
				tv_content_extra.setVisibility(View.GONE);
			}
			
			Button btn_submit = (Button) v.findViewById(R.id.btn_submit);
			btn_submit.setText(str_submit);
			btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs with this dialog already closed; with no listener set, the
					// click only closes it.
					hidden();
					if(onSubmitClickListener!=null){
						onSubmitClickListener.onSubmitClick();
					}

				}
			});
			
			TextView tv_divider = (TextView) v.findViewById(R.id.tv_divider);
			Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
			
			// This changes visibility only; the cancel listener is still attached below but cannot
			// be clicked while the button is gone.
			if(partner){
				tv_divider.setVisibility(View.GONE);
				btn_cancle.setVisibility(View.GONE);
			}
			btn_cancle.setText(str_cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidden();
					if(onCancleClickListener!=null){
						onCancleClickListener.onCancleClick();
					}
				}
			});
		}
	}

	public void hidden() {
		if (proDia != null) {
			proDia.dismiss();
		}
	}
	/**
	 * Returns null until show() has run, because the view is looked up only inside show().
	 */
	public TextView getContentTv() {
		return contentTv;
	}
	/**
	 * 获取提交按钮的点击事件
	 */
	public OnSubmitClickListener getOnSubmitClickListener() {
		return onSubmitClickListener;
	}
	/**
	 * 设置提交按钮的点击事件
	 * @param onSubmitClickListener
	 */
	public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
		this.onSubmitClickListener = onSubmitClickListener;
	}
	/**
	 * 取消按钮的点击事件
	 */
	public OnCancleClickListener getOnCancleClickListener() {
		return onCancleClickListener;
	}
	/**
	 * 取消按钮的点击事件
	 * @param onCancleClickListener
	 */
	public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
		this.onCancleClickListener = onCancleClickListener;
	}
	
	public interface OnSubmitClickListener{
		public void onSubmitClick();
	}
	public interface OnCancleClickListener{
		public void onCancleClick();
	}
}
