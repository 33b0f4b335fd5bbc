/*
 * Shows a modal rating dialog with five selectable rows, a text box and a submit button, and
 * passes the chosen score and trimmed text to an OnSubmitClickListener. Each show() call inflates
 * a new layout and Dialog through createDialog, which wires every click and text listener as a
 * closure over that view's widgets. The score field is the shared state: the row listeners set it,
 * and the text watcher and submit handler read it. Submission is gated so that a score of 4 or 5
 * needs no text, while 1 to 3 needs non-blank text.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;

public class EvaluateDialog {
	private String mTitle;
	private Activity mActivity;
	private Dialog dialog;
	private OnSubmitClickListener mSubmitClickListener;
	private boolean mIsCancelable;
	/**
	 * -1 means no row has been chosen yet; the row listeners set 1 to 5, and submit refuses -1.
	 */
	private int score = -1;//1~5分
	private InputMethodManager imm;
	
	/**
	 * Only stores settings; no view exists until show() builds one. If no listener is set by the
	 * time of submit, the dialog just closes.
	 */
	public EvaluateDialog(Activity activity, String title, boolean isCancelable){
		this.mActivity = activity;
		this.mTitle = title;
		this.mIsCancelable = isCancelable;
		imm = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
	}
	
	/**
	 * createDialog leaves dialog untouched when mActivity is null, so this check covers a first
	 * call made without an activity.
	 */
	public void show(){
		createDialog();
		if(dialog!=null){
			dialog.show();
		}
	}
	
	/**
	 * Builds a fresh view and Dialog on every show(). The score field is reset to -1 so it
	 * matches the new star images, which start unselected.
	 */
	private void createDialog(){
		score = -1;
		if(mActivity!=null){
			View view = LayoutInflater.from(mActivity).inflate(R.layout.evaluate_dialog, null);
			dialog = createDialogByView(mActivity, view, mIsCancelable);
			dialog.setCancelable(mIsCancelable);
			dialog.setCanceledOnTouchOutside(false);
			int width = HdcUtil.getWidthPixels(mActivity);
			FrameLayout framdalog = (FrameLayout) view.findViewById(R.id.framedialog);
			// Fixes the dialog frame to four fifths of the screen width; on a 1080-pixel-wide
			// screen that is 1080*4/5 = 864 pixels.
			framdalog.setLayoutParams(new FrameLayout.LayoutParams(width*4/5, FrameLayout.LayoutParams.MATCH_PARENT));
			
			((TextView)view.findViewById(R.id.tv_title)).setText(mTitle);
			final TextView tv_submit = (TextView)view.findViewById(R.id.tv_submit);
			tv_submit.setText("提交评价");
			final EditText et_content = (EditText)view.findViewById(R.id.et_content);
			final TextView tv_content_hint = (TextView)view.findViewById(R.id.tv_content_hint);
			
			final LinearLayout layout_five = (LinearLayout)view.findViewById(R.id.linear_five);
			final ImageView img_five = (ImageView)view.findViewById(R.id.img_five);
			
			final LinearLayout layout_four = (LinearLayout)view.findViewById(R.id.linear_four);
			final ImageView img_four = (ImageView)view.findViewById(R.id.img_four);
			
			final LinearLayout layout_three = (LinearLayout)view.findViewById(R.id.linear_three);
			final ImageView img_three = (ImageView)view.findViewById(R.id.img_three);
			
			final LinearLayout layout_two = (LinearLayout)view.findViewById(R.id.linear_two);
			final ImageView img_two = (ImageView)view.findViewById(R.id.img_two);
			
			final LinearLayout layout_one = (LinearLayout)view.findViewById(R.id.linear_one);
			final ImageView img_one = (ImageView)view.findViewById(R.id.img_one);
			
			final View.OnClickListener listener;
			// Scores 5 and 4 enable submit without looking at the text, since those scores need no
			// comment.
			layout_five.setOnClickListener(listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row first resets all five images, so only the tapped row shows as
					// selected.
					initScroeImg(img_five, img_four, img_three, img_two, img_one);
					score = 5;
					img_five.setImageResource(R.mipmap.radio_btn_select);
					tv_submit.setEnabled(true);
					tv_submit.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
				}
			});
			layout_four.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initScroeImg(img_five, img_four, img_three, img_two, img_one);
					score = 4;
					img_four.setImageResource(R.mipmap.radio_btn_select);
					tv_submit.setEnabled(true);
					tv_submit.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
				}
			});
			layout_three.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initScroeImg(img_five, img_four, img_three, img_two, img_one);
					score = 3;
					img_three.setImageResource(R.mipmap.radio_btn_select);
					// For scores 1 to 3, submit is enabled only when the trimmed text is
					// non-blank, which matches the check in the submit handler.
					if(StringUtils.isNull(et_content.getText().toString().trim())){
						tv_submit.setEnabled(false);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.black_three));
					}else{
						tv_submit.setEnabled(true);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
					}
				}
			});
			layout_two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initScroeImg(img_five, img_four, img_three, img_two, img_one);
					score = 2;
					img_two.setImageResource(R.mipmap.radio_btn_select);
					if(StringUtils.isNull(et_content.getText().toString().trim())){
						tv_submit.setEnabled(false);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.black_three));
					}else{
						tv_submit.setEnabled(true);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
					}
				}
			});
			layout_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initScroeImg(img_five, img_four, img_three, img_two, img_one);
					score = 1;
					img_one.setImageResource(R.mipmap.radio_btn_select);
					if(StringUtils.isNull(et_content.getText().toString().trim())){
						tv_submit.setEnabled(false);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.black_three));
					}else{
						tv_submit.setEnabled(true);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
					}
				}
			});
			
			et_content.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					// The counter shows the trimmed length, so typing "  ab " shows 2/72.
					int length = arg0.toString().trim().length();
					tv_content_hint.setText(length+"/72");
					// With no score chosen, or with a score of 4 or 5, the button state set by the
					// row listener is left as it is; only scores 1 to 3 depend on the text.
					if(score==-1){
						return;
					}
					if(score>3){
						return;
					}
					if(length>0){
						tv_submit.setEnabled(true);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.light_blue));
					}else{
						tv_submit.setEnabled(false);
						tv_submit.setTextColor(mActivity.getResources().getColor(R.color.black_three));
					}
				}
			});
			
			tv_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rules are checked again here, so a missing score or a low score without
					// text shows a toast and keeps the dialog open instead of submitting.
					if(score==-1){
						ToastUtils.show("您还未选择评价的分数呢！");
						return;
					}
					if(score <= 3){
						if(StringUtils.isNull(et_content.getText().toString().trim())){
							ToastUtils.show("您选择了3分及以下，说说为啥给出差评吧~");
							return;
						}
					}
					// The dialog is dismissed before the callback runs, and the callback receives
					// the trimmed text, which may be empty for scores 4 and 5.
					hidden();
					if(mSubmitClickListener != null) 
						mSubmitClickListener.onSubmitClick(score, et_content.getText().toString().trim());
				}
			});
		}
	}
	
	/**
	 * Sets every image passed in to the unselected icon; the row listeners call it with all five
	 * before marking one.
	 */
	private void initScroeImg(ImageView ... imgs){
		for (ImageView imageView : imgs) {
			imageView.setImageResource(R.mipmap.radio_btn_unselect);
		}
	}
	
	private void hidden(){
		if(dialog!=null)
			dialog.dismiss();
	}
	
	/**
	 * The content fills the themed window; the visible width comes from the frame params set in
	 * createDialog.
	 */
	private Dialog createDialogByView(Context context, View view, boolean isCancelable) {
		Dialog dlg = new Dialog(context, R.style.dialog);
		dlg.setCancelable(isCancelable);
		dlg.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return dlg;
	}
	
	public interface OnSubmitClickListener{
		void onSubmitClick(int score, String content);
	}
	
	public void setOnSubmitClickListener(OnSubmitClickListener mSubmitClickListener) {
		this.mSubmitClickListener = mSubmitClickListener;
	}
}
