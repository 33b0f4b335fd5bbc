/*
 * Wraps a LocationClient for a listener the caller supplies, without using a service. The call
 * order is construct, setListener, start (same one-shot options as BDLocByOneService), then stop.
 * Nothing here saves or broadcasts the result.
 */
package com.beldalin.e6yundriver.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 只请求一次百度坐标
 *
 */
public class BDLocByOneService2 {
	private LocationClient mLocationClient = null;
	private Context mContext;
	private BDLocationListener bdListener;

	public BDLocByOneService2(Context context) {
		this.mContext = context;
		try {
			// The client is built before start() sets privacy consent, so consent must already
			// have been granted; any failure is rethrown unchecked.
			mLocationClient = new LocationClient(mContext);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setListener(BDLocationListener listener) {
		bdListener = listener;
		// Must be called before start() so the listener receives the first fix.
		mLocationClient.registerLocationListener(listener);
	}

	public void start() {
		/****
		 * 同意隐私政策后初始化
		 ****/
		LocationClient.setAgreePrivacy(true);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.beldalin.e6yundriver");
		option.setIsNeedLocationPoiList(true);
		option.setAddrType("all");
		int span = 0;
		option.setScanSpan(span);
		option.setOpenGps(false);
		option.disableCache(true);
		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

}
