// Stand-in for the Baidu map SDK's circle overlay (see MapView); the radius is in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
	private final LatLng center;
	private final int radius;

	Circle(CircleOptions options) {
		super(options);
		center = options.center;
		radius = options.radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
