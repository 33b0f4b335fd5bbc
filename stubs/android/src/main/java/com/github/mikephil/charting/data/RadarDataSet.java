// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {
	public RadarDataSet(List<RadarEntry> values, String label) {
		super(values, label);
	}

	// Styles: nothing is drawn, so they are not kept.
	public void setFillColor(int color) {
	}

	public void setFillAlpha(int alpha) {
	}

	public void setDrawFilled(boolean filled) {
	}

	public void setLineWidth(float width) {
	}

	public void setDrawHighlightCircleEnabled(boolean enabled) {
	}

	public void setDrawHighlightIndicators(boolean enabled) {
	}
}
