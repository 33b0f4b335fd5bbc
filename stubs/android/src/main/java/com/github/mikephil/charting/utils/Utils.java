// Stand-in for the chart library (a renderer that no registry serves for the JVM): plain chart
// views that keep the data, axes and formatters they are given and draw no chart.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Utils {
	/** Draws text whose anchor point (fractions of its width and height) sits at x, y, turned by angleDegrees. */
	public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float ax = anchor == null ? 0f : anchor.x, ay = anchor == null ? 0f : anchor.y;
		c.save();
		c.translate(x, y);
		if (angleDegrees != 0f) c.rotate(angleDegrees);
		c.drawText(text, -bounds.width() * ax - bounds.left, -bounds.height() * ay - bounds.top, paint);
		c.restore();
	}
}
