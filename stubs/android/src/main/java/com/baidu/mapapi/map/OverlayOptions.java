// Stand-in for the Baidu map SDK's overlay description (see MapView): BaiduMap.addOverlay turns
// it into the overlay that the map keeps.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
	int zIndex;
	Bundle extraInfo;

	abstract Overlay newOverlay();
}
