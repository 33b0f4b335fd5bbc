// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.animation;

public class Easing {
	public interface EasingFunction {
		float getInterpolation(float input);
	}

	/** Speeds up through the first half and slows down through the second. */
	public static final EasingFunction EaseInOutQuad = new EasingFunction() {
		@Override
		public float getInterpolation(float input) {
			return input < 0.5f ? 2 * input * input : 1 - 2 * (1 - input) * (1 - input);
		}
	};
}
