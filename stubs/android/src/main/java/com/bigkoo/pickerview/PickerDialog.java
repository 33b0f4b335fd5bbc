// Replacement for Android-PickerView (com.bigkoo.pickerview): the dialog both pickers show, built
// in code: a bar with the cancel text, the title and the submit text, above a row of wheels
// (NumberPickers), at the bottom of the screen.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

class PickerDialog {
	final Dialog dialog;
	final LinearLayout wheels;
	final Button submit;

	PickerDialog(Context context, String cancelText, String titleText, String submitText) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFFF0F0F0);
		Button cancel = new Button(context);
		cancel.setText(cancelText);
		TextView title = new TextView(context);
		title.setText(titleText);
		title.setGravity(Gravity.CENTER);
		submit = new Button(context);
		submit.setText(submitText);
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(submit);
		wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** Adds a wheel, with label (may be null) after it. */
	NumberPicker addWheel(String label) {
		Context context = wheels.getContext();
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		if (label != null && label.length() > 0) {
			TextView text = new TextView(context);
			text.setText(label);
			wheels.addView(text);
		}
		return picker;
	}

	/** Gives the wheel these texts to choose from (index 0 .. n-1), keeping the index where it can. */
	static void setItems(NumberPicker picker, String[] items) {
		int keep = picker.getValue();
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, items.length - 1));
		picker.setDisplayedValues(items.length > 0 ? items : new String[]{""});
		picker.setValue(Math.min(keep, picker.getMaxValue()));
	}
}
