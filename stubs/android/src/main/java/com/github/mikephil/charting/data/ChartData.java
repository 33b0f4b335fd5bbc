// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
	protected final List<T> mDataSets;
	protected ValueFormatter mValueFormatter;

	public ChartData(List<T> sets) {
		mDataSets = sets != null ? sets : new ArrayList<T>();
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	public T getDataSetByIndex(int index) {
		return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
	}

	/** Nothing is cached from the data sets, so there is nothing to recompute. */
	public void notifyDataChanged() {
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		return mValueFormatter;
	}

	// Value styles: nothing is drawn, so they are not kept.
	public void setDrawValues(boolean enabled) {
	}

	public void setHighlightEnabled(boolean enabled) {
	}

	public void setValueTextSize(float size) {
	}

	public void setValueTextColor(int color) {
	}
}
