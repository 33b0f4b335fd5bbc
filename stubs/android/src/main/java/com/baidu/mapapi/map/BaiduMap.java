// Stand-in for the Baidu map SDK's map controller (the map renderer is not there on the JVM; see
// MapView). It keeps the overlays added to it, the camera status, the map type and the traffic
// switch, and calls the listeners that the code registers: taps on the map view go to the marker
// under the finger (OnMarkerClickListener) or else to OnMapClickListener with the tapped point;
// OnMapLoadedCallback is called (posted) once the callback is set.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		void onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public final Overlay addOverlay(OverlayOptions options) {
		if (options == null) return null;
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	/** Removes every overlay and the info window. */
	public final void clear() {
		for (Overlay o : overlays) o.map = null;
		overlays.clear();
		hideInfoWindow();
	}

	public final MapStatus getMapStatus() {
		return status;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		if (update == null) return;
		status = update.apply(status, view.getWidth(), view.getHeight());
		view.statusChanged();
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public final Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public final void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public final boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public final void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public final void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.showInfoWindow(window);
	}

	public final void hideInfoWindow() {
		if (infoWindow != null) view.hideInfoWindow(infoWindow);
		infoWindow = null;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	/** A tap on the map view at (x, y): the topmost marker within slop pixels, else the map. */
	void tap(int x, int y, int slop) {
		Projection projection = getProjection();
		Marker hit = null;
		for (Overlay o : overlays) {
			if (!(o instanceof Marker) || ((Marker) o).getPosition() == null) continue;
			Point p = projection.toScreenLocation(((Marker) o).getPosition());
			if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop && (hit == null || o.zIndex >= hit.zIndex)) hit = (Marker) o;
		}
		if (hit != null && markerClickListener != null && markerClickListener.onMarkerClick(hit)) return;
		if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
	}
}
