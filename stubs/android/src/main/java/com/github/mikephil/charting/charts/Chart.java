// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
	protected T mData;
	protected final XAxis mXAxis = new XAxis();
	protected final Description mDescription = new Description();
	protected final Legend mLegend = new Legend();
	protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public Description getDescription() {
		return mDescription;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public ViewPortHandler getViewPortHandler() {
		return mViewPortHandler;
	}

	// Touch and layout settings: there is no drawing to touch or lay out.
	public void setTouchEnabled(boolean enabled) {
	}

	/** Nothing is animated: the chart is redrawn at once. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
		invalidate();
	}

	public void setMaxHighlightDistance(float distDp) {
	}

	public void setExtraBottomOffset(float offset) {
	}
}
