// Stand-in for the Baidu map SDK's coordinate box (see SDKInitializer): the smallest box that
// holds every point given to its builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public boolean contains(LatLng p) {
		return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
				&& p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
	}

	public static final class Builder {
		private double north = Double.NaN, south, east, west;

		public Builder include(LatLng p) {
			if (p == null) return this;
			if (Double.isNaN(north)) {
				north = south = p.latitude;
				east = west = p.longitude;
			} else {
				north = Math.max(north, p.latitude);
				south = Math.min(south, p.latitude);
				east = Math.max(east, p.longitude);
				west = Math.min(west, p.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(north)) return null;
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
