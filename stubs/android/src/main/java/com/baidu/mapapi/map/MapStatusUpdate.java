// Stand-in for the Baidu map SDK's camera change (see MapStatusUpdateFactory).
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
	/** The status after this change, for a map view of the given size in pixels. */
	abstract MapStatus apply(MapStatus current, int width, int height);
}
