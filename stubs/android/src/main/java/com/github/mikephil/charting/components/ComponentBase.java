// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	protected boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	// Text styles: nothing is drawn, so they are not kept.
	public void setTextSize(float size) {
	}

	public void setTextColor(int color) {
	}

	public void setXOffset(float offset) {
	}

	public void setYOffset(float offset) {
	}
}
