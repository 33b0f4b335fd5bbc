package com.beldalin.e6yundriver.etms.util;

import org.json.JSONObject;

/**
 * 从服务端返回的 JSON 中取值：字段缺失或不是数字时返回给定的默认值
 */
public class JSONUtil {

	public static int getInt(JSONObject object, String key, int defaultValue) {
		if (object == null || !object.has(key)) {
			return defaultValue;
		}
		return object.optInt(key, defaultValue);
	}
}
