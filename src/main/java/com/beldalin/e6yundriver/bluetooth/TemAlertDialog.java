/*
 * Shows a dialog with a header, an editable name field and up to four checkboxes, then reports
 * which checkboxes were ticked. The mWayNum bitmask decides which of channels 1 to 4 get a
 * checkbox, and dType picks both the layout and whether the labels use the humidity or the
 * temperature strings. show() must run first, because it inflates the layout, assigns the name
 * field and checkbox references and calls updateUI; getTheCheck and getCorpName read those
 * references. Both buttons dismiss the dialog before calling the registered submit or cancel
 * listener.
 */
package com.beldalin.e6yundriver.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class TemAlertDialog  {

	private Activity activity;
	private String title;
	private String corpName;
	private String content;
	/**
	 * Bitmask of enabled channels: the bit values 1, 2, 4 and 8 map to channels 1 to 4, and higher
	 * bits are ignored.
	 */
	private int mWayNum;
	/**
	 * Dialog kind: 1 selects the dialog_temperature layout and 2 selects the humidity checkbox
	 * labels; any other value gets the dialog_h layout and the temperature labels.
	 */
	private int dType;
	private Dialog proDia;
	private TextView contentTv;
	/**
	 * Passed to DialogBuilder when show() creates the dialog; it defaults to true.
	 */
	private Boolean isCancle = true;
	private String str_submit;
	private String str_cancle;
	private EditText et_corpName;
	private CheckBox mCb1, mCb2,mCb3, mCb4;

	/**
	 * Takes the button texts from resources. corpName stays null and mWayNum and dType stay 0, so
	 * show() uses the dialog_h layout, leaves the name field empty and hides all four checkboxes.
	 */
	public TemAlertDialog(Activity activity, String titile, String content) {
		this.activity = activity;
		this.content = content;
		str_submit = activity.getResources().getString(
				R.string.str_btn_confirm);
		str_cancle = activity.getResources().getString(
				R.string.str_btn_cancle);
		title = titile;
	}

    public TemAlertDialog(Activity activity, String title, String corpName, String content, String str_submit, String str_cancle, int mWayNum, int dType) {
        this.activity = activity;
        this.content = content;
        this.str_submit = str_submit;
        this.str_cancle = str_cancle;
        this.title = title;
		this.corpName = corpName;
		this.mWayNum = mWayNum;
		this.dType = dType;
    }

    /**
     * Only takes effect for a dialog created by a later show() call, since show() reads this
     * value.
     */
    public void setCancleAble(Boolean isCancle) {
		this.isCancle = isCancle;
	}

	/**
	 * 更新界面数据
	 */
	private void updateUI(){
		// All four boxes start hidden, and the loop below reveals one box for each enabled
		// channel.
		mCb1.setVisibility(View.INVISIBLE);
		mCb2.setVisibility(View.INVISIBLE);
		mCb3.setVisibility(View.INVISIBLE);
		mCb4.setVisibility(View.INVISIBLE);

		// flags[i-1] is true when bit 2^(i-1) of mWayNum is set.
		List<Boolean> flags = new ArrayList<Boolean>();
		if((mWayNum&1) == 1){
			flags.add(true);
		}else{
			flags.add(false);
		}

		if((mWayNum&2) == 2){
			flags.add(true);
		}else{
			flags.add(false);
		}

		if((mWayNum&4) == 4){
			flags.add(true);
		}else{
			flags.add(false);
		}

		if((mWayNum&8) == 8){
			flags.add(true);
		}else{
			flags.add(false);
		}

		// Enabled channels are packed into the boxes in order. mWayNum 10 (bits 2 and 8) shows
		// channel 2 on mCb1 and channel 4 on mCb2, tags them 2 and 4, and leaves mCb3 and mCb4
		// hidden.
		int bIndex = 1;
		for(int i = 1; i <= 4; i++){
			if(flags.get(i - 1)){
			    if (bIndex == 1) {
                    mCb1.setVisibility(View.VISIBLE);
                    setCheckBoxText(mCb1, i);
                    mCb1.setTag(i);
                } else if (bIndex == 2) {
                    mCb2.setVisibility(View.VISIBLE);
                    setCheckBoxText(mCb2, i);
                    mCb2.setTag(i);
                } else if (bIndex == 3) {
                    mCb3.setVisibility(View.VISIBLE);
                    setCheckBoxText(mCb3, i);
                    mCb3.setTag(i);
                } else if (bIndex == 4) {
                    mCb4.setVisibility(View.VISIBLE);
                    setCheckBoxText(mCb4, i);
                    mCb4.setTag(i);
                }
                bIndex++;
            }
		}
	}

	/**
	 * type is the channel number 1 to 4. dType 2 gives the humidity string and any other dType the
	 * temperature one; a type outside 1 to 4 leaves the text unchanged.
	 */
	private void setCheckBoxText(CheckBox mCheckBox, int type) {
        if (type == 1) {
            if (dType == 2) {
                mCheckBox.setText(activity.getString(R.string.humidity_first));
            } else {
                mCheckBox.setText(activity.getString(R.string.temperate_first));
            }
        } else if (type == 2) {
            if (dType == 2) {
                mCheckBox.setText(activity.getString(R.string.humidity_second));
            } else {
                mCheckBox.setText(activity.getString(R.string.temperate_second));
            }
        } else if (type == 3) {
            if (dType == 2) {
                mCheckBox.setText(activity.getString(R.string.humidity_third));
            } else {
                mCheckBox.setText(activity.getString(R.string.temperate_third));
            }
        } else if (type == 4) {
            if (dType == 2) {
                mCheckBox.setText(activity.getString(R.string.humidity_forth));
            } else {
                mCheckBox.setText(activity.getString(R.string.temperate_forth));
            }
        }
    }
	
	/**
	 * Concatenates the channel tags of the checked boxes in box order, for example "24" when both
	 * boxes of mask 10 are ticked, or an empty string when none are. It reads references set in
	 * show(), so calling it earlier throws NullPointerException.
	 */
	public String getTheCheck(){
		StringBuilder sb = new StringBuilder();
		if(mCb1.isChecked()){
			sb.append(mCb1.getTag().toString());
		}
		
		if(mCb2.isChecked()){
			sb.append(mCb2.getTag().toString());
		}
		
		if(mCb3.isChecked()){
			sb.append(mCb3.getTag().toString());
		}
		
		if(mCb4.isChecked()){
			sb.append(mCb4.getTag().toString());
		}
		
		return sb.toString();
	}

    public void show() {
		if (activity != null) {
			int layout = R.layout.dialog_temperature;
			// Any dType other than 1, including the default 0, uses the dialog_h layout.
			if (dType != 1) {
				layout = R.layout.dialog_h;
			}
			View content = activity.getLayoutInflater().inflate(layout, null);
			// The dialog is shown before its views are filled in, so the setText calls below
			// update a dialog that is already visible.
			proDia = DialogBuilder.createDialogByView(activity, content,
					isCancle);
			proDia.show();

			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels; // 宽度
			int screenHeight = dm.heightPixels; // 高度
			int screenStepHeight = screenHeight / 4; // 高度
			int screenLayoutHeight = screenHeight / 8;
			// The frame width is four fifths of the screen width, for example 864 px on a 1080 px
			// display, and its height fills the parent.
			int screenLayoutWidth = 4 * screenWidth / 5;

			FrameLayout framedialog = (FrameLayout) content
					.findViewById(R.id.framedialog);
			framedialog.setLayoutParams(new FrameLayout.LayoutParams(
					screenLayoutWidth, FrameLayout.LayoutParams.MATCH_PARENT));

			TextView tv_header = (TextView) content.findViewById(R.id.tv_header);
			tv_header.setText(title);

			et_corpName = (EditText) content.findViewById(R.id.et_corpName);
			if(corpName == null) {
                et_corpName.setText("");
            } else if(corpName.length() > 25) {
                String name = corpName.substring(0, 25) + "...";
                et_corpName.setText(name);
                et_corpName.setSelection(name.length());
            } else {
                et_corpName.setText(corpName);
                et_corpName.setSelection(corpName.length());
            }

			mCb1 = (CheckBox) content.findViewById(R.id.chk_wk1);
			mCb2 = (CheckBox) content.findViewById(R.id.chk_wk2);
			mCb3 = (CheckBox) content.findViewById(R.id.chk_wk3);
			mCb4 = (CheckBox) content.findViewById(R.id.chk_wk4);

			// 提交
			Button btn_sumbit = (Button) content.findViewById(R.id.btn_submit);
			btn_sumbit.setText(str_submit);
			btn_sumbit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Dismissing first means the listener runs with the dialog already closed,
					// while et_corpName and the checkboxes keep their state for getCorpName and
					// getTheCheck.
					hidden();
					if (onSubmitClickListener != null) {
						onSubmitClickListener.onSubmitClick();
					}
				}
			});

			// 取消
			Button btn_cancle = (Button) content.findViewById(R.id.btn_cancle);
			btn_cancle.setText(str_cancle);
			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					hidden();
					if (onCancleClickListener != null) {
						onCancleClickListener.onCancleClick();
					}
				}
			});

		}
		// updateUI uses mCb1 to mCb4, which are assigned above, so it must follow the findViewById
		// calls.
		updateUI();
	}

	/**
	 * Does nothing if show() has not yet created the dialog.
	 */
	public void hidden() {
		if (proDia != null) {
			proDia.dismiss();
		}
	}

	/**
	 * Returns the field text as edited, which may be the truncated form with its ellipsis.
	 */
	public String getCorpName() {
		return et_corpName.getText().toString();
	}

	public TextView getContentTv() {
		return contentTv;
	}

	public OnSubmitClickListener getOnSubmitClickListener() {
		return onSubmitClickListener;
	}

	public void setOnSubmitClickListener(
			OnSubmitClickListener onSubmitClickListener) {
		this.onSubmitClickListener = onSubmitClickListener;
	}

	public OnCancleClickListener getOnCancleClickListener() {
		return onCancleClickListener;
	}

	public void setOnCancleClickListener(
			OnCancleClickListener onCancleClickListener) {
		this.onCancleClickListener = onCancleClickListener;
	}

	/**
	 * 提交
	 */
	private OnSubmitClickListener onSubmitClickListener;

	public interface OnSubmitClickListener {

		public void onSubmitClick();
	}

	/**
	 * 取消
	 */
	private OnCancleClickListener onCancleClickListener;

	public interface OnCancleClickListener {

		public void onCancleClick();
	}
}
