/*
 * Two-option popup: tapping the header row fires the submit listener, and tapping the content row
 * fires the cancel listener. Both taps first dismiss the dialog. show builds the dialog through
 * DialogBuilder as cancelable, inflates choose_dialog and widens its frame to four fifths of the
 * screen. Listeners are read at click time, so they can be set before or after show.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

/**
 * 两个选项的选择弹窗
 */
public class ChooseDialog
{
	private Activity activity;
	private Dialog proDia;

	private TextView contentTv;// 显示内容

	private OnSubmitClickListener onSubmitClickListener;// 按钮监听对象
	private OnCancleClickListener onCancleClickListener;// 按钮监听对象

	public ChooseDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		if (null != activity)
		{
			View view = activity.getLayoutInflater().inflate(R.layout.choose_dialog, null);
			proDia = DialogBuilder.createDialogByView(activity, view, true);
			proDia.show();
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels; // 宽度
			int height = metrics.heightPixels; // 高度
			int heightScale1_4 = height / 4; // 四分之一的高度
			int heightScale1_8 = height / 8; // 八分之一的高度
			// Example: a screen 720 pixels wide gives a 576-pixel frame; the height fills the
			// dialog.
			int widthScale4_5 = width * 4 / 5; // 屏幕五分之四的宽度
			// 必须设置宽度值，否则会按照默认的大小显示
			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framedialog);
			FrameLayout.LayoutParams fParamet = new FrameLayout.LayoutParams(widthScale4_5, FrameLayout.LayoutParams.MATCH_PARENT);
			frameLayout.setLayoutParams(fParamet);
			TextView tv_header = (TextView) view.findViewById(R.id.tv_header);
			tv_header.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Dismissing comes first, so the popup closes even when no listener is set.
					hidden();
					if (null != onSubmitClickListener)
					{
						onSubmitClickListener.onSubmitClick();
					}

				}
			});
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			// Kept so callers can change the text through getContentTv; it is null until show has
			// run.
			contentTv = tv_content;
			tv_content.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					hidden();
					if (null != onCancleClickListener)
					{
						onCancleClickListener.onCancleClick();
					}

				}
			});

		}

	}

	public void hidden()
	{

		// No-op while show has not created the dialog.
		if (null != proDia)
		{
			proDia.dismiss();
		}
	}

	public TextView getContentTv()
	{
		return contentTv;
	}

	public OnSubmitClickListener getOnSubmitClickListener()
	{
		return onSubmitClickListener;
	}

	public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener)
	{
		this.onSubmitClickListener = onSubmitClickListener;
	}

	public static interface OnSubmitClickListener
	{
		void onSubmitClick(); // 提交按钮点击事件

	}

	public static interface OnCancleClickListener
	{
		void onCancleClick(); // 取消按钮点击事件

	}

	public OnCancleClickListener getOnCancleClickListener()
	{
		return onCancleClickListener;
	}

	public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener)
	{
		this.onCancleClickListener = onCancleClickListener;
	}

}
