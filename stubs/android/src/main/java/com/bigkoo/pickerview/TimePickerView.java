// Replacement for Android-PickerView (com.bigkoo.pickerview): TimePickerView lets the user pick a
// date and time with one wheel per field that setType turns on (year, month, day, hour, minute,
// second), starting at setDate, and gives the chosen Date to its listener on submit.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;
		private boolean[] type = {true, true, true, false, false, false};
		private String[] labels = {"", "", "", "", "", ""};
		private Calendar date;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		/** Which of year, month, day, hour, minute and second get a wheel. */
		public Builder setType(boolean[] type) {
			this.type = type;
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			labels = new String[]{year, month, day, hours, mins, seconds};
			return this;
		}

		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}

	/** The Calendar fields of the six wheels, with their ranges (the day's upper end follows the month). */
	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
	private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
	private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

	private final Builder builder;

	private TimePickerView(Builder builder) {
		this.builder = builder;
	}

	public void show() {
		final Calendar value = Calendar.getInstance();
		if (builder.date != null) {
			value.setTimeInMillis(builder.date.getTimeInMillis());
		}
		final PickerDialog d = new PickerDialog(builder.context, "取消", "", "确定");
		final NumberPicker[] wheels = new NumberPicker[6];
		for (int i = 0; i < 6; i++) {
			if (!builder.type[i]) {
				continue;
			}
			final int index = i;
			NumberPicker w = d.addWheel(builder.labels[i]);
			w.setMinValue(MIN[i]);
			w.setMaxValue(i == 2 ? value.getActualMaximum(Calendar.DAY_OF_MONTH) : MAX[i]);
			w.setValue(value.get(FIELDS[i]) + (i == 1 ? 1 : 0));
			w.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					set(value, index, newVal);
					if (index < 2 && wheels[2] != null) {
						wheels[2].setMaxValue(value.getActualMaximum(Calendar.DAY_OF_MONTH));
						wheels[2].setValue(value.get(Calendar.DAY_OF_MONTH));
					}
				}
			});
			wheels[i] = w;
		}
		d.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dialog.dismiss();
				builder.listener.onTimeSelect(value.getTime(), v);
			}
		});
		d.dialog.show();
	}

	/** Sets one field; a day past the new month's end becomes its last day. */
	private static void set(Calendar c, int index, int wheelValue) {
		if (index < 2) {
			int day = c.get(Calendar.DAY_OF_MONTH);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(FIELDS[index], wheelValue - (index == 1 ? 1 : 0));
			c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else {
			c.set(FIELDS[index], wheelValue);
		}
	}
}
