/*
 * Presents a panel with three action images and a cancel area, forwards image taps to an
 * OnActionListener, and closes on cancel or on a tap in the blank area. The dialog, view and
 * slide-in animation are built once in the constructor and then reused. show() replays the
 * animation each time the dialog opens.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;

public class FaTieDialog implements View.OnClickListener{
	private Dialog mDialog;

	private Activity mActivity;
	
	private OnActionListener mOnActionListener;
	
	private LinearLayout mLinearFatieDialog;
	
	private Animation mAnimation;
	
	public FaTieDialog(Activity activity){
		this.mActivity = activity;
		createDialog();
	}
	
	/**
	 * The isShowing guard means a repeat call neither shows the dialog again nor restarts the
	 * slide.
	 */
	public void show() {
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();	
			mLinearFatieDialog.startAnimation(mAnimation);
		}
	}
	
	public void close() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	private void createDialog() {
		// Tapping outside or pressing back also dismisses the dialog, because it is cancelable
		// with outside-touch cancel on.
		mDialog = new Dialog(mActivity, R.style.photoSelectDialog);
		View view = mActivity.getLayoutInflater().inflate(R.layout.fatie_dialog, null);
		LinearLayout linearFatieDialog = (LinearLayout) view.findViewById(R.id.linear_fatie_dialog);
		// The panel starts 250dp below its final spot and slides up to 0 over 100 ms, speeding up
		// as it moves.
		int height = HdcUtil.dip2px(mActivity, 250);
		Animation animation = new TranslateAnimation(0, 0, height, 0);
		animation.setDuration(100);
		animation.setInterpolator(new AccelerateInterpolator());
		linearFatieDialog.setAnimation(animation);
		// The panel and animation are kept so that show() can restart the same animation on each
		// open.
		mLinearFatieDialog = linearFatieDialog;
		mAnimation = animation;
		
		ImageView imgBaoLuKuang = (ImageView) view.findViewById(R.id.img_baolukuang);
		ImageView imgSuiBianShuo = (ImageView) view.findViewById(R.id.img_suibianshuo);
		ImageView imgQiuZhu = (ImageView) view.findViewById(R.id.img_qiuzhu);
		RelativeLayout relativeFatieCancel = (RelativeLayout) view.findViewById(R.id.relative_fatie_cancel);
		imgBaoLuKuang.setOnClickListener(this);
		imgSuiBianShuo.setOnClickListener(this);
		imgQiuZhu.setOnClickListener(this);
		relativeFatieCancel.setOnClickListener(this);
		view.findViewById(R.id.view_blank).setOnClickListener(this);
		
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void setOnActionListener(OnActionListener listener) {
		this.mOnActionListener = listener;
	}
	@Override
	public void onClick(View v) {
		// Action taps call the listener without closing the dialog; only the blank view and the
		// cancel row close it.
		switch (v.getId()) {
		case R.id.img_qiuzhu:
			mOnActionListener.faQiuZhu();
			break;
		case R.id.img_suibianshuo:
			mOnActionListener.suiBianShuo();
			break;
		case R.id.img_baolukuang:
			mOnActionListener.baoLuKuang();
			break;
		case R.id.view_blank:
		case R.id.relative_fatie_cancel:
			close();
			break;
		}
	}

	public interface OnActionListener {
		public void faQiuZhu();
		public void suiBianShuo();
		public void baoLuKuang();
	}
}
