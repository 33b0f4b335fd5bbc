package com.beldalin.e6yundriver.wxapi.util;

import com.beldalin.e6yundriver.application.Constant;

/**
 * 微信支付的配置：appId 与分享所用的是同一个微信应用号；apiKey 是商户在支付平台设的签名密钥，本应用未带。
 */
public class Constants {
	public static final String appId = Constant.WXID;
	public static final String apiKey = "";
}
