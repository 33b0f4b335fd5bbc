// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
	protected List<T> mValues;
	private final String mLabel;

	public DataSet(List<T> values, String label) {
		mValues = values != null ? values : new ArrayList<T>();
		mLabel = label;
	}

	public void setValues(List<T> values) {
		mValues = values != null ? values : new ArrayList<T>();
	}

	@Override
	public int getEntryCount() {
		return mValues.size();
	}

	@Override
	public T getEntryForIndex(int index) {
		return mValues.get(index);
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	/** Nothing is drawn, so the colour is not kept. */
	public void setColor(int color) {
	}
}
