// Stand-in for the Baidu map SDK's map view: the map renderer and its tile servers are not there
// on the JVM. A plain FrameLayout (it inflates from XML) that draws no map; its BaiduMap keeps
// what the code adds. Children in the order the callers expect: 0 the map surface, 1 the scale
// label (it shows the centre and the zoom level), 2 the zoom buttons (ZoomControls), then the
// info window while one is shown.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.util.Locale;

public final class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final TextView scale;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scale = new TextView(context);
		addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		statusChanged();
	}

	public final BaiduMap getMap() {
		return map;
	}

	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onDestroy() {
		map.clear();
	}

	public void setScaleControlPosition(Point point) {
		if (point == null) return;
		scale.setX(point.x);
		scale.setY(point.y);
	}

	void statusChanged() {
		MapStatus s = map.getMapStatus();
		scale.setText(String.format(Locale.US, "%.6f,%.6f  %.1f", s.target.latitude, s.target.longitude, s.zoom));
	}

	void showInfoWindow(InfoWindow window) {
		if (window.view == null) return;
		if (window.view.getParent() == this) removeView(window.view);
		addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (window.position != null) {
			Point p = map.getProjection().toScreenLocation(window.position);
			window.view.setX(p.x);
			window.view.setY(p.y - window.yOffset);
		}
	}

	void hideInfoWindow(InfoWindow window) {
		if (window.view != null && window.view.getParent() == this) removeView(window.view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = (int) (24 * getResources().getDisplayMetrics().density);
			map.tap((int) event.getX(), (int) event.getY(), slop);
		}
		return true;
	}
}
