// Replacement for RWidgetHelper (com.ruffian.library.widget): RTextView is a TextView whose helper
// sets its normal text colour, and its background as a fill colour with a border.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {
	private final RTextViewHelper helper = new RTextViewHelper(this);

	public RTextView(Context context) {
		super(context);
	}

	public RTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RTextViewHelper getHelper() {
		return helper;
	}
}
