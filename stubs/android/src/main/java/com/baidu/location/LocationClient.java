// Stand-in for the Baidu location SDK's client: the phone's position is a device that the JVM
// does not have. start() and requestLocation() each ask for one fix, delivered (posted, on the main
// thread) to the registered listeners while the client is started; with a scan span of 1000 ms or
// more the started client also delivers a fix every span. Each fix reads the system property
// "stub.location" = "latitude,longitude[,address text]" anew (the device's `location` command sets
// it), e.g. -Dstub.location=31.2304,121.4737,上海市黄浦区人民大道200号, as a network fix (type 161);
// without the property the answer is type 62 (TypeCriteriaException: no position could be found).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String PROPERTY = "stub.location";

	private static boolean agreePrivacy;

	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;
	/** The next fix of a started client with a scan span. */
	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			requestLocation();
			handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public static void setAgreePrivacy(boolean agree) {
		agreePrivacy = agree;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(periodic);
		if (option.scanSpan >= 1000) handler.postDelayed(periodic, option.scanSpan);
		requestLocation();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(periodic);
	}

	/** Asks for one fix; a request made while one is on its way joins it. */
	public int requestLocation() {
		if (!started) return 1;
		if (!pending) {
			pending = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					pending = false;
					if (!started) return;
					BDLocation location = locate();
					for (BDLocationListener l : new ArrayList<>(listeners)) {
						l.onReceiveLocation(location);
					}
				}
			});
		}
		return 0;
	}

	/** Reads the position setting; see the top of this file. */
	static BDLocation locate() {
		BDLocation location = new BDLocation();
		String value = System.getProperty(PROPERTY);
		if (value == null || value.trim().isEmpty()) return location;
		String[] parts = value.split(",", 3);
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (RuntimeException e) {
			return new BDLocation();
		}
		location.setLocType(BDLocation.TypeNetWorkLocation);
		if (parts.length > 2) location.setAddr(new Address.Builder().address(parts[2].trim()).build());
		return location;
	}
}
