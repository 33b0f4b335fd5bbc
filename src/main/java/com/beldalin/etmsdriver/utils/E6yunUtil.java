package com.beldalin.etmsdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.math.BigDecimal;

public class E6yunUtil {

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 保留6位小数（四舍五入），坐标比较时用
	 */
	public static double formatDouble_6(double value) {
		return new BigDecimal(value).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 对话框宽为屏幕的4/5，高随内容
	 */
	public static FrameLayout.LayoutParams getDialogParams2(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new FrameLayout.LayoutParams(dm.widthPixels * 4 / 5,
				FrameLayout.LayoutParams.WRAP_CONTENT);
	}
}
