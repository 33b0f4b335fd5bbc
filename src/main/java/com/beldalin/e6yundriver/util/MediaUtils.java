package com.beldalin.e6yundriver.util;

/**
 * 按文件扩展名判断媒体类型
 */
public class MediaUtils {

	private static final String[] PHOTO = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

	/**
	 * 扩展名（不含点，不分大小写）是图片时返回 "photo"，否则返回 ""
	 */
	public static String getContentType(String fileFormat) {
		if (fileFormat != null) {
			String format = fileFormat.toLowerCase();
			for (String f : PHOTO) {
				if (f.equals(format)) {
					return "photo";
				}
			}
		}
		return "";
	}
}
