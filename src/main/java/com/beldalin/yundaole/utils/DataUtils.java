/*
 * Small numeric and phone-number checks.
 */
package com.beldalin.yundaole.utils;

/**
 * 数据处理类
 *  
 */
public class DataUtils {
	public static boolean isInteger(float num) {
		if (num == 0f)
			return true;

		// A float such as 3.0f prints as "3.0", so the floor comparison decides: 3.0f gives true
		// and 2.5f false.
		if (String.valueOf(num).contains(".")
				&& String.valueOf(num).split("\\.").length>1)
			return num == Math.floor(num);
		else
			return true;
	}

	//判断手机格式是否正确
	public static boolean isPhone(String phone) {
		// Only the length of 11 and a leading "1" are checked.
		if (phone.length() != 11) {
			return false;
		}
		if (!phone.startsWith("1")) {
			return false;
		}
		return true;
	}
}
