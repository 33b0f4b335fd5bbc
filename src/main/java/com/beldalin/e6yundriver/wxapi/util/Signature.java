package com.beldalin.e6yundriver.wxapi.util;

import com.beldalin.e6yundriver.util.MD5Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付请求的签名：参数按名称排序拼成 "k=v&..."（空值不参加），末尾加 "key=" 商户密钥，取 MD5 的大写十六进制。
 */
public class Signature {
	public static String getSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(Constants.apiKey);
		return MD5Util.str2MD5(sb.toString()).toUpperCase();
	}
}
