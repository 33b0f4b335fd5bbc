// Stand-in for the Baidu map SDK's geocoder: its address servers are not there. A reverse
// geocode answers (posted, on the main thread) for the point it was given, with an address text
// made from the coordinates (e.g. "北纬31.230400° 东经121.473700°") and no semantic description.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) return false;
		final LatLng p = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(p, addressOf(p), "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	static String addressOf(LatLng p) {
		return String.format(Locale.US, "%s%.6f° %s%.6f°", p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude),
				p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude));
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
