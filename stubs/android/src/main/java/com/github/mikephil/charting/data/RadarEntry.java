// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

/** A radar value; its x is its place in the data set. */
public class RadarEntry extends Entry {
	public RadarEntry(float value) {
		super(0f, value);
	}

	public float getValue() {
		return getY();
	}
}
