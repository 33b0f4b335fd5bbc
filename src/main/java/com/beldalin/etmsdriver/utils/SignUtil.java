/*
 * Builds a request signature by sorting the parameter names, appending each name and value between
 * two copies of clientSecret, and passing the result through MD5Util and upper-casing it; any
 * exception is logged and yields null.
 */
package com.beldalin.etmsdriver.utils;

import android.util.Log;

import com.beldalin.e6yundriver.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {

	
	/*
	 * 签名规则
	 * 
	 */
	public static String sign(Map<String, String> signMap, String clientSecret) {
		try {
			// 第一步：参数排序
			StringBuilder sb = new StringBuilder();
			// 按照key做排序

			List<String> keys = new ArrayList<String>(signMap.size());
			keys.addAll(signMap.keySet());
			// Sorting makes the signature independent of the map's iteration order.
			Collections.sort(keys);

			// 第二步：把所有参数名和参数值串在一起
			sb.append(clientSecret);
			for (String key : keys) {
				sb.append(key).append(signMap.get(key));
			}
			sb.append(clientSecret);
			// 第三步：使用MD5加密
			return MD5Util.str2MD5(sb.toString()).toUpperCase();
		} catch (Exception e) {
			Log.e("msg", e.getMessage());
		}
		return null;
	}

}
