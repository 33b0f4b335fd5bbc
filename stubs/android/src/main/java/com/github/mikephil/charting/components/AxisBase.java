// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
	protected ValueFormatter mAxisValueFormatter;
	protected float mAxisMinimum = Float.NaN;
	protected float mAxisMaximum = Float.NaN;

	public void setValueFormatter(ValueFormatter f) {
		mAxisValueFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		return mAxisValueFormatter;
	}

	public void setAxisMinimum(float min) {
		mAxisMinimum = min;
	}

	public float getAxisMinimum() {
		return mAxisMinimum;
	}

	public void setAxisMaximum(float max) {
		mAxisMaximum = max;
	}

	public float getAxisMaximum() {
		return mAxisMaximum;
	}

	// Label and grid styles: nothing is drawn, so they are not kept.
	public void setLabelCount(int count, boolean force) {
	}

	public void setGranularity(float granularity) {
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setDrawLabels(boolean enabled) {
	}

	public void setGridColor(int color) {
	}

	public void setAxisLineColor(int color) {
	}
}
