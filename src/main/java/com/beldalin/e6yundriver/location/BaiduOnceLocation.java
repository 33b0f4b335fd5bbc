package com.beldalin.e6yundriver.location;

import android.content.Context;

/**
 * 只请求一次百度坐标：the name the older screens use for BDLocByOneService2 (setListener, start,
 * stop).
 */
public class BaiduOnceLocation extends BDLocByOneService2 {

	public BaiduOnceLocation(Context context) {
		super(context);
	}
}
