// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends Chart<RadarData> {
	private final YAxis mYAxis = new YAxis();

	public RadarChart(Context context) {
		super(context);
	}

	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YAxis getYAxis() {
		return mYAxis;
	}

	public void setWebLineWidth(float width) {
	}

	public void setWebLineWidthInner(float width) {
	}

	public void setWebColor(int color) {
	}

	public void setWebColorInner(int color) {
	}

	public void setWebAlpha(int alpha) {
	}
}
