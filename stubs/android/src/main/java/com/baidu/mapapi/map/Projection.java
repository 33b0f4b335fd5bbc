// Stand-in for the Baidu map SDK's screen projection (see MapView): the spherical Mercator
// projection of the stand-in map's status, 256 pixels for the whole world at level 0, the centre
// of the status at the centre of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	static final double TILE = 256;

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	/** x of a longitude on the unit world square (0 west edge .. 1 east edge). */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** y of a latitude on the unit world square (0 top .. 1 bottom). */
	static double worldY(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static LatLng fromWorld(double x, double y) {
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(lat, x * 360 - 180);
	}

	private double scale() {
		return TILE * Math.pow(2, status.zoom);
	}

	public Point toScreenLocation(LatLng p) {
		double s = scale();
		double x = (worldX(p.longitude) - worldX(status.target.longitude)) * s + width / 2.0;
		double y = (worldY(p.latitude) - worldY(status.target.latitude)) * s + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point p) {
		double s = scale();
		double x = worldX(status.target.longitude) + (p.x - width / 2.0) / s;
		double y = worldY(status.target.latitude) + (p.y - height / 2.0) / s;
		return fromWorld(x, y);
	}
}
