// Stand-in for the Baidu map SDK's polygon overlay (see MapView).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Overlay {
	private final List<LatLng> points;

	Polygon(PolygonOptions options) {
		super(options);
		points = options.points != null ? new ArrayList<>(options.points) : new ArrayList<LatLng>();
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
