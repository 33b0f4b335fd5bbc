/*
 * Payment-method popup with five rows (xianjin, bank, weixin, zhifubao and other), each bound to
 * its own listener interface. show inflates choose_fukuantype_dialog, builds the dialog through
 * DialogBuilder with the current cancelable flag, and widens the root layout to four fifths of the
 * screen. It then wires every row to dismiss the dialog and call that row's listener if one is
 * set. Listeners are looked up at click time, so their setters work before or after show, while
 * setCancleAble counts only before show.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;

/**
 * 付款方式选择弹窗
 */
public class ChooseFukuantypeDialog
{
	private Activity activity;
	private Dialog proDia;
	/**
	 * Passed to DialogBuilder in show; stays true unless setCancleAble changes it first.
	 */
	private Boolean isCancle = true;
	/**
	 * Row views are looked up again on each show, so these fields point at the most recently
	 * inflated layout.
	 */
	private LinearLayout xianjin_lay;

	private OnXianjinClickListener onXianjinClickListener;// 按钮监听对象

	private LinearLayout bank_lay;

	private OnBankClickListener onBankClickListener;// 按钮监听对象

	private LinearLayout weixin_lay;

	private OnWeixinClickListener onWeixinClickListener;// 按钮监听对象

	private LinearLayout zhifubao_lay;

	private OnZhifubaoListener onZhifubaoListener;// 按钮监听对象

	private LinearLayout other_lay;

	private OnOtherListener onOtherClickListener;// 按钮监听对象

	public ChooseFukuantypeDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void setCancleAble(Boolean isCancle)
	{
		this.isCancle = isCancle;
	}

	public void show()
	{
		if (null != activity)
		{
			View view = activity.getLayoutInflater().inflate(R.layout.choose_fukuantype_dialog, null);
			proDia = DialogBuilder.createDialogByView(activity, view, isCancle);
			proDia.show();
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels; // 宽度
			// Example: 1080 pixels gives 864; only the width is derived, and the height is
			// MATCH_PARENT.
			int widthScale4_5 = width * 4 / 5; // 屏幕五分之四的宽度
			// 必须设置宽度值，否则会按照默认的大小显示
			LinearLayout finish_dialog_lay = (LinearLayout) view.findViewById(R.id.finish_dialog_lay);
			FrameLayout.LayoutParams fParamet = new FrameLayout.LayoutParams(widthScale4_5, FrameLayout.LayoutParams.MATCH_PARENT);
			finish_dialog_lay.setLayoutParams(fParamet);
			xianjin_lay = (LinearLayout) view.findViewById(R.id.xianjin_lay);
			bank_lay = (LinearLayout) view.findViewById(R.id.bank_lay);
			weixin_lay = (LinearLayout) view.findViewById(R.id.weixin_lay);
			zhifubao_lay = (LinearLayout) view.findViewById(R.id.zhifubao_lay);
			other_lay = (LinearLayout) view.findViewById(R.id.other_lay);

			xianjin_lay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each row dismisses before its callback, so a row without a listener still
					// closes the popup.
					hidden();
					if (null != onXianjinClickListener)
					{
						onXianjinClickListener.onXianjinClick();
					}
				}
			});
			bank_lay.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hidden();
					if (null != onBankClickListener)
					{
						onBankClickListener.onBankClick();
					}

				}
			});
			weixin_lay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					hidden();
					if (null != onWeixinClickListener)
					{
						onWeixinClickListener.onWeixinClick();
					}

				}
			});
			zhifubao_lay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					hidden();
					if (null != onZhifubaoListener)
					{
						onZhifubaoListener.onZhifubaoClick();
					}

				}
			});
			other_lay.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					hidden();
					if (null != onOtherClickListener)
					{
						onOtherClickListener.onOtherClick();
					}

				}
			});

		}

	}

	/**
	 * Does nothing before show; afterwards it dismisses the dialog built by the latest show.
	 */
	public void hidden()
	{

		if (null != proDia)
		{
			proDia.dismiss();
		}
	}

	/**
	 * One single-method interface per row lets callers attach handlers only for the rows they
	 * need; rows left unset just close the dialog.
	 */
	public static interface OnXianjinClickListener
	{
		void onXianjinClick(); // 现金

	}

	public static interface OnBankClickListener
	{
		void onBankClick(); // 银行卡

	}

	public static interface OnWeixinClickListener
	{
		void onWeixinClick(); // 微信

	}

	public static interface OnZhifubaoListener
	{
		void onZhifubaoClick(); // 支付宝

	}

	public static interface OnOtherListener
	{
		void onOtherClick(); // 其他支付方式

	}

	public OnXianjinClickListener getOnXianjinClickListener()
	{
		return onXianjinClickListener;
	}

	public void setOnXianjinClickListener(OnXianjinClickListener onXianjinClickListener)
	{
		this.onXianjinClickListener = onXianjinClickListener;
	}

	public OnBankClickListener getOnBankClickListener()
	{
		return onBankClickListener;
	}

	public void setOnBankClickListener(OnBankClickListener onBankClickListener)
	{
		this.onBankClickListener = onBankClickListener;
	}

	public OnWeixinClickListener getOnWeixinClickListener()
	{
		return onWeixinClickListener;
	}

	public void setOnWeixinClickListener(OnWeixinClickListener onWeixinClickListener)
	{
		this.onWeixinClickListener = onWeixinClickListener;
	}

	public OnZhifubaoListener getOnZhifubaoListener()
	{
		return onZhifubaoListener;
	}

	public void setOnZhifubaoListener(OnZhifubaoListener onZhifubaoListener)
	{
		this.onZhifubaoListener = onZhifubaoListener;
	}

	public OnOtherListener getOnOtherClickListener()
	{
		return onOtherClickListener;
	}

	public void setOnOtherClickListener(OnOtherListener onOtherClickListener)
	{
		this.onOtherClickListener = onOtherClickListener;
	}

}
