// Stand-in for the Baidu map SDK's coordinate converter. The stand-in map and geocoder work in
// whatever system the points come in, so convert() passes the point through unchanged (no
// GPS/COMMON-to-BD09 shift is applied).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	public enum CoordType {
		GPS, COMMON
	}

	private LatLng point;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng point) {
		this.point = point;
		return this;
	}

	public LatLng convert() {
		return point;
	}
}
