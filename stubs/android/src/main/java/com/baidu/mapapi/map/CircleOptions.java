// Stand-in for the Baidu map SDK's circle description (see MapView); the radius is in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
	LatLng center;
	int radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	// Styles: nothing is drawn, so they are not kept.
	public CircleOptions stroke(Stroke stroke) {
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Circle(this);
	}
}
