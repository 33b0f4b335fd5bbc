// Stand-in for the Baidu map SDK's line overlay (see MapView).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
	private final List<LatLng> points;

	Polyline(PolylineOptions options) {
		super(options);
		points = options.points != null ? new ArrayList<>(options.points) : new ArrayList<LatLng>();
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
