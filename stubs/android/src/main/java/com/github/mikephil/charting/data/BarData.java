// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
	public BarData(List<IBarDataSet> dataSets) {
		super(dataSets);
	}

	/** Nothing is drawn, so the width is not kept. */
	public void setBarWidth(float width) {
	}
}
