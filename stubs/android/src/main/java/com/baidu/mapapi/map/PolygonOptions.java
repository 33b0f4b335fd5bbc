// Stand-in for the Baidu map SDK's polygon description (see MapView).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolygonOptions extends OverlayOptions {
	List<LatLng> points;

	public PolygonOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	// Styles: nothing is drawn, so they are not kept.
	public PolygonOptions stroke(Stroke stroke) {
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polygon(this);
	}
}
