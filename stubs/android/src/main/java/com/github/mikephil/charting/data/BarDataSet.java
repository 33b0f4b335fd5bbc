// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
	public BarDataSet(List<BarEntry> values, String label) {
		super(values, label);
	}

	// Styles: nothing is drawn, so they are not kept.
	public void setDrawIcons(boolean enabled) {
	}

	public void setBarShadowColor(int color) {
	}
}
