/*
 * Pops up a numeric keypad at the bottom of a window and reports each key to a single
 * OnNumClickListener as an int code: digits 0 to 9, -1 for delete and 10 for close. InitPwdWin()
 * must run before show(), because show() does nothing while the popup is null. After that, show()
 * and hidden() reuse the same popup. The keypad never hides itself; the listener decides what each
 * code means, closing included.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beldalin.e6yundriver.R;

public class PwdBoardWindow
{
	private OnNumClickListener onNumCkcListener;
	private PopupWindow pw = null;
	private Activity activity;

	public PwdBoardWindow(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Full display width in pixels from the default display's metrics, used as the popup width.
	 */
	public static int getWidthPixels(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Display height in pixels; InitPwdWin takes half of it, so 1920 gives a keypad 960 pixels
	 * high.
	 */
	public static int getHeightPixels(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public void InitPwdWin()
	{
		// All twelve keys share myBtnClick, which tells them apart by view id.
		View view = this.activity.getLayoutInflater().inflate(R.layout.pwd_dialog, null);
		Button btnZero = (Button) view.findViewById(R.id.btn_zero);
		Button btnOne = (Button) view.findViewById(R.id.btn_one);
		Button btnTwo = (Button) view.findViewById(R.id.btn_two);
		Button btnThree = (Button) view.findViewById(R.id.btn_three);
		Button btnFour = (Button) view.findViewById(R.id.btn_four);
		Button btnFive = (Button) view.findViewById(R.id.btn_five);
		Button btnSix = (Button) view.findViewById(R.id.btn_six);
		Button btnSeven = (Button) view.findViewById(R.id.btn_seven);
		Button btnEight = (Button) view.findViewById(R.id.btn_eight);
		Button btnNine = (Button) view.findViewById(R.id.btn_nine);
		ImageView btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
		ImageView btn_close = (ImageView) view.findViewById(R.id.iv_close);

		btnZero.setOnClickListener(this.myBtnClick);
		btnOne.setOnClickListener(this.myBtnClick);
		btnTwo.setOnClickListener(this.myBtnClick);
		btnThree.setOnClickListener(this.myBtnClick);
		btnFour.setOnClickListener(this.myBtnClick);
		btnFive.setOnClickListener(this.myBtnClick);
		btnSix.setOnClickListener(this.myBtnClick);
		btnSeven.setOnClickListener(this.myBtnClick);
		btnEight.setOnClickListener(this.myBtnClick);
		btnNine.setOnClickListener(this.myBtnClick);
		btnDelete.setOnClickListener(this.myBtnClick);
		btn_close.setOnClickListener(this.myBtnClick);
		// Full screen width, half screen height, and the last argument makes the popup focusable
		// so it takes key and touch input.
		this.pw = new PopupWindow(view, getWidthPixels(this.activity), getHeightPixels(this.activity) / 2, true);
		// A background drawable is set so that, with outside touch enabled, a tap outside the
		// keypad dismisses it.
		this.pw.setBackgroundDrawable(new BitmapDrawable());
		this.pw.setContentView(view);
		this.pw.setAnimationStyle(R.style.photoDialog);
		this.pw.setFocusable(true);
		this.pw.setTouchable(true);
		this.pw.setOutsideTouchable(true);
		this.pw.update();
	}

	public void show(View view)
	{
		if (this.pw != null) {
			// The keypad sits on the bottom edge of the window that holds view.
			this.pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}

	public void hidden()
	{
		if (this.pw != null) {
			this.pw.dismiss();
		}
	}

	public PopupWindow getPw()
	{
		return this.pw;
	}

	public void setPw(PopupWindow pw)
	{
		// Replacing the popup here makes show() and hidden() act on the supplied window instead.
		this.pw = pw;
	}

	public OnNumClickListener getOnNumCkcListener()
	{
		return this.onNumCkcListener;
	}

	public void setOnNumCkcListener(OnNumClickListener onNumCkcListener)
	{
		this.onNumCkcListener = onNumCkcListener;
	}

	public abstract interface OnNumClickListener
	{
		public abstract void numCklCallBack(int num);
	}

	/**
	 * onNumCkcListener is called with no null check, so setOnNumCkcListener must come before any
	 * key press; an id not listed below produces no callback.
	 */
	private View.OnClickListener myBtnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_zero:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(0);
					break;
				case R.id.btn_one:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(1);
					break;
				case R.id.btn_two:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(2);
					break;
				case R.id.btn_three:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(3);
					break;
				case R.id.btn_four:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(4);
					break;
				case R.id.btn_five:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(5);
					break;
				case R.id.btn_six:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(6);
					break;
				case R.id.btn_seven:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(7);
					break;
				case R.id.btn_eight:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(8);
					break;
				case R.id.btn_nine:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(9);
					break;
				case R.id.btn_delete:
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(-1);
					break;
				case R.id.iv_close:
					// Close reports 10, which lies outside the digits 0 to 9 and differs from -1,
					// so callers can tell it apart; dismissing is left to the listener.
					PwdBoardWindow.this.onNumCkcListener.numCklCallBack(10);
					break;
			}
		}
	};
}
