// Replacement for RWidgetHelper (com.ruffian.library.widget): the colours of an RTextView; each
// setter applies at once and returns the helper for chaining.
package com.ruffian.library.widget;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class RTextViewHelper {
	private final TextView view;
	private final GradientDrawable background = new GradientDrawable();

	RTextViewHelper(TextView view) {
		this.view = view;
	}

	public RTextViewHelper setTextColorNormal(int color) {
		view.setTextColor(color);
		return this;
	}

	public RTextViewHelper setBackgroundColorNormal(int color) {
		background.setColor(color);
		view.setBackground(background);
		return this;
	}

	public RTextViewHelper setBorderColorNormal(int color) {
		background.setStroke(Math.max(1, Math.round(view.getResources().getDisplayMetrics().density)), color);
		view.setBackground(background);
		return this;
	}
}
