package com.beldalin.e6yundriver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.yundaole.utils.E6Log;

/**
 * 位置上传服务：takes one fix and uploads it (UploadLocationUtil), then stops. Started on boot
 * (E6BootReceiver) and by the location alarm (LocationUtil).
 */
public class LocationService extends Service {
	private static final String TAG = "LocationService";
	private BaiduOnceLocation location;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while a fix is on its way joins it.
		if (location == null) {
			location = new BaiduOnceLocation(getApplicationContext());
			location.setListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					try {
						new UploadLocationUtil(getApplicationContext()).uploadLocationData(bdLocation);
					} catch (Exception e) {
						E6Log.w(TAG, "upload location failed: " + e);
					}
					stopSelf();
				}
			});
			location.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (location != null) {
			location.stop();
			location = null;
		}
		super.onDestroy();
	}
}
