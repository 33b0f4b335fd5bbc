package com.beldalin.e6yundriver.util;

import android.graphics.Bitmap;

/**
 * 图片读取
 */
public class BitmapUtil {

	/**
	 * 按采样率缩小读取图片，使宽不超过 width、高不超过 height；读不出时返回 null
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		return ImageUtil.getimage(path, width, height);
	}
}
