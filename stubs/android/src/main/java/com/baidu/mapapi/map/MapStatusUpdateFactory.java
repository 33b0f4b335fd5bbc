// Stand-in for the Baidu map SDK's camera changes (see MapView): each one computes the new
// centre and zoom from the current status; a box is fitted with the Mercator projection.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(final MapStatus status) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return status.over(current);
			}
		};
	}

	public static MapStatusUpdate newLatLng(final LatLng target) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return new MapStatus(target, current.zoom);
			}
		};
	}

	public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return new MapStatus(target, zoom);
			}
		};
	}

	public static MapStatusUpdate zoomTo(final float zoom) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return new MapStatus(current.target, zoom);
			}
		};
	}

	public static MapStatusUpdate zoomIn() {
		return zoomBy(1f);
	}

	public static MapStatusUpdate zoomOut() {
		return zoomBy(-1f);
	}

	static MapStatusUpdate zoomBy(final float amount) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				return new MapStatus(current.target, current.zoom + amount);
			}
		};
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return newLatLngBounds(bounds, 0, 0);
	}

	/** Centres the box and takes the nearest zoom at which it fits width x height pixels (the view's size when 0). */
	public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int boxWidth, final int boxHeight) {
		return new MapStatusUpdate() {
			MapStatus apply(MapStatus current, int width, int height) {
				if (bounds == null) return current;
				int w = boxWidth > 0 ? boxWidth : width;
				int h = boxHeight > 0 ? boxHeight : height;
				double x1 = Projection.worldX(bounds.southwest.longitude), x2 = Projection.worldX(bounds.northeast.longitude);
				double y1 = Projection.worldY(bounds.northeast.latitude), y2 = Projection.worldY(bounds.southwest.latitude);
				LatLng center = Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2);
				double dx = (x2 - x1) * Projection.TILE, dy = (y2 - y1) * Projection.TILE;
				if (w <= 0 || h <= 0) return new MapStatus(center, current.zoom);
				if (dx <= 0 && dy <= 0) return new MapStatus(center, MapStatus.MAX_ZOOM);
				double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
				return new MapStatus(center, (float) Math.floor(Math.log(scale) / Math.log(2)));
			}
		};
	}
}
