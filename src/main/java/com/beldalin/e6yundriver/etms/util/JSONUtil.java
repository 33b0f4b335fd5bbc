package com.beldalin.e6yundriver.etms.util;

import org.json.JSONObject;

/**
 * 读取 JSON 字段
 */
public class JSONUtil {

	/**
	 * The int value of key, or def when it is missing or not a number ("1" counts as 1).
	 */
	public static int getInt(JSONObject object, String key, int def) {
		return object.optInt(key, def);
	}
}
