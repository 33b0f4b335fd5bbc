// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
