// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
	public enum Mode {
		LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
	}

	public LineDataSet(List<Entry> values, String label) {
		super(values, label);
	}

	// Styles: nothing is drawn, so they are not kept.
	public void setMode(Mode mode) {
	}

	public void setFillFormatter(IFillFormatter formatter) {
	}

	public void setCubicIntensity(float intensity) {
	}

	public void setDrawFilled(boolean filled) {
	}

	public void setDrawCircles(boolean enabled) {
	}

	public void setLineWidth(float width) {
	}

	public void setCircleRadius(float radius) {
	}

	public void setCircleColor(int color) {
	}

	public void setHighLightColor(int color) {
	}

	public void setFillColor(int color) {
	}

	public void setFillAlpha(int alpha) {
	}

	public void setDrawHorizontalHighlightIndicator(boolean enabled) {
	}
}
