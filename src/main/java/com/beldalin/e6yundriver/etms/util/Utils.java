package com.beldalin.e6yundriver.etms.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class Utils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
