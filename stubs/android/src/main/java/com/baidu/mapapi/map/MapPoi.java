// Stand-in for the Baidu map SDK's tapped map label (see MapView). The stand-in map draws no
// labels, so it never hands one out.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
	private LatLng position;

	private MapPoi() {
	}

	public LatLng getPosition() {
		return position;
	}
}
