// Stand-in for the Baidu map SDK's own-position display settings (see MapView); only the mode
// names are used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
