package com.beldalin.e6yundriver.util;

import android.content.Context;

import java.io.File;

/**
 * 应用的缓存目录：有外部存储时用外部存储上的应用缓存目录，否则用内部缓存目录。
 */
public class SDCardCache {

	/**
	 * 缓存目录的路径（不以分隔符结尾），目录不存在时建出
	 */
	public static String getCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
