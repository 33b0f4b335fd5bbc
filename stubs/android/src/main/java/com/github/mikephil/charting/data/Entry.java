// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.data;

public class Entry {
	private float x;
	private float y;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
