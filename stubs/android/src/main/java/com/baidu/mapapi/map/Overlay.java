// Stand-in for the Baidu map SDK's overlay (see MapView): one thing that the map keeps until it
// is removed or the map is cleared.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
	BaiduMap map;
	int zIndex;
	Bundle extraInfo;

	Overlay(OverlayOptions options) {
		zIndex = options.zIndex;
		extraInfo = options.extraInfo;
	}

	public void remove() {
		if (map != null) map.remove(this);
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
