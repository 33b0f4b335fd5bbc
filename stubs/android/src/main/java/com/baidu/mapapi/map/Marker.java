// Stand-in for the Baidu map SDK's marker (see MapView): an icon at a point; a tap near it on
// the map view calls the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private LatLng position;
	private final String title;

	Marker(MarkerOptions options) {
		super(options);
		position = options.position;
		title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/** Nothing is drawn, so the icon is not kept. */
	public void setIcon(BitmapDescriptor icon) {
	}

	public String getTitle() {
		return title;
	}
}
