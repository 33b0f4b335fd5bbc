/*
 * Service that takes one Baidu location fix when it is created, saves the fix in the phone-scoped
 * user preferences, announces completion with a broadcast chosen by the "type" extra, and stops
 * itself. onCreate configures and starts the LocationClient. onStartCommand records the type and
 * uploads a start log. The listener reads castType when the fix arrives. Scan span 0 asks for a
 * single fix, GPS is not opened and caching is disabled.
 */
package com.beldalin.e6yundriver.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LocBean;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.yundaole.utils.E6Log;

/**
 * 只请求一次百度坐标的服务
 *
 */
public class BDLocByOneService extends Service {
	private LocationClient mLocationClient = null;
	private Context mContext;
	private BDLocationListener myListener = null;
	private static final String TAG = "BDLocByOneService";
	/**
	 * Selects the broadcast sent when the fix arrives; while empty it selects LOC_ONCE_OK.
	 */
	private String castType = "";
	//用户信息
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check is needed because the client is only created inside onCreate's try block.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can get a null intent; that case and a missing extra both become an
		// empty type.
		castType = intent != null ? intent.getStringExtra("type") : null;
		if(castType == null){
			castType = "";
		}
		LogUtil.printd("bdservice--->>", castType);
		// LogInfor skips this upload when no user is logged in.
		LogInfor.upload(getApplicationContext(), 1, "location service start ||| "+ HdcUtil.getLocErrorMsg(getApplicationContext(), -999));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		uspf = new UserSharedPreferences(mContext);
		// The fix is saved in the preferences of the logged-in phone number, so each account keeps
		// its own last position.
		uspf_telphone = new UserSharedPreferences(mContext,uspf.getPhoneNum());
        try {
            /****
             * 同意隐私政策后初始化
             ****/
            LocationClient.setAgreePrivacy(true);
        	// Privacy consent must be set before LocationClient is constructed, or the SDK refuses
        	// to initialize.
        	mLocationClient = new LocationClient(mContext);
    		myListener = new MyLocationListener();
    		mLocationClient.registerLocationListener(myListener);
    		LocationClientOption option = new LocationClientOption();
    		option.setCoorType("bd09ll"); // 设置坐标类型
    		option.setServiceName("com.beldalin.e6yundriver");
    		option.setIsNeedLocationPoiList(true);
    		option.setAddrType("all");
    		// A span of 0 turns off periodic scanning, giving one fix per request.
    		int span = 0;
    		option.setScanSpan(span);
    		option.setOpenGps(false);
    		option.disableCache(true);
    		mLocationClient.setLocOption(option);
    		
    		mLocationClient.start();
    		mLocationClient.requestLocation();
		} catch (Exception e) {
			E6Log.w("BDLocByOneService","BD location initialization failure");
			// The failure is rethrown, so the service crashes instead of waiting for a fix that
			// will not arrive.
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * Adds another listener beside MyLocationListener; it only works after onCreate has built the
	 * client.
	 */
	public void setListener(BDLocationListener listener){
		mLocationClient.registerLocationListener(listener);
	}

	/**
	 *	定位结果回调，保存位置后按类型发送广播并结束服务
	 **/
	private class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result skips saving but still sends the broadcast and stops the service, so
			// the caller is always notified.
			if(location!=null){
				LogUtil.printd("locdata-->", "type="+location.getLocType()+"==addr-->"+location.getAddrStr());
				// Only GPS and network fixes are stored; any other location type leaves the
				// previous position in place.
				if(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation){
					// Reading the saved LocBean first keeps its other fields unchanged.
					LocBean lb = uspf_telphone.getLocBean();
					lb.setLon(String.valueOf(location.getLongitude()));
					lb.setLat(String.valueOf(location.getLatitude()));
					lb.setAdress(location.getAddrStr());
					uspf_telphone.setLocBean(lb);
				}
			}
			// Each known type maps to the action com.beldalin.e6yundriver.<type>; for example,
			// type "neworder" sends com.beldalin.e6yundriver.neworder.
			if("updateevent".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.updateevent");
				sendBroadcast(intent);
			}else if("mappoint".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.mappoint");
				sendBroadcast(intent);
			}else if("acceptgoods".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.acceptgoods");
				sendBroadcast(intent);
			}else if("neworder".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.neworder");
				sendBroadcast(intent);
			}else if("callback".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.callback");
				sendBroadcast(intent);
			}else if("refuse".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.refuse");
				sendBroadcast(intent);
			}else if("imagegrid".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.imagegrid");
				sendBroadcast(intent);
			}else if("showposition".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.showposition");
				sendBroadcast(intent);
			}else if("excuteac".equals(castType)){
				Intent intent = new Intent("com.beldalin.e6yundriver.excuteac");
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent("com.beldalin.e6yundriver.LOC_ONCE_OK");
				sendBroadcast(intent);
			}
			// One fix per service start; stopping triggers onDestroy, which also stops the client.
			stopSelf();
		}
	}
}
