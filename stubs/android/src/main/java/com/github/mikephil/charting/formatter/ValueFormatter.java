// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
	/** The text for a value (an axis label or an entry's value). */
	public String getFormattedValue(float value) {
		return String.valueOf(value);
	}
}
