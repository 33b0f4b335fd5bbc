package com.beldalin.e6yundriver.etms.util;

import org.json.JSONObject;

/**
 * 从服务端返回的 JSON 中取值：字段缺失（取整数时不是数字）时返回给定的默认值
 */
public class JSONUtil {

	public static int getInt(JSONObject object, String key, int defaultValue) {
		if (object == null || !object.has(key)) {
			return defaultValue;
		}
		return object.optInt(key, defaultValue);
	}

	public static String getString(JSONObject object, String key, String defaultValue) {
		if (object == null || !object.has(key)) {
			return defaultValue;
		}
		return object.optString(key, defaultValue);
	}
}
