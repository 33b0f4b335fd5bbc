// Replacement for Android-PickerView (com.bigkoo.pickerview): OptionsPickerView lets the user pick
// one item in each of up to three linked lists (the second list depends on the first pick, the
// third on the first two) and gives the chosen indexes to its listener on submit.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private String submitText = "确定";
		private String cancelText = "取消";
		private String titleText = "";
		private final boolean[] cyclic = new boolean[3];
		private final int[] selected = new int[3];

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setSubmitText(String text) {
			submitText = text;
			return this;
		}

		public Builder setCancelText(String text) {
			cancelText = text;
			return this;
		}

		public Builder setTitleText(String text) {
			titleText = text;
			return this;
		}

		public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
			cyclic[0] = cyclic1;
			cyclic[1] = cyclic2;
			cyclic[2] = cyclic3;
			return this;
		}

		public Builder setSelectOptions(int option1, int option2, int option3) {
			selected[0] = option1;
			selected[1] = option2;
			selected[2] = option3;
			return this;
		}

		public <T> OptionsPickerView<T> build() {
			return new OptionsPickerView<T>(this);
		}
	}

	private final Builder builder;
	private List<T> items1;
	private List<List<T>> items2;
	private List<List<List<T>>> items3;

	private OptionsPickerView(Builder builder) {
		this.builder = builder;
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
		items1 = options1Items;
		items2 = options2Items;
		items3 = options3Items;
	}

	public void show() {
		final PickerDialog d = new PickerDialog(builder.context, builder.cancelText, builder.titleText, builder.submitText);
		final NumberPicker w1 = d.addWheel(null);
		final NumberPicker w2 = items2 != null ? d.addWheel(null) : null;
		final NumberPicker w3 = items3 != null ? d.addWheel(null) : null;
		PickerDialog.setItems(w1, texts(items1));
		w1.setValue(Math.min(builder.selected[0], w1.getMaxValue()));
		w1.setWrapSelectorWheel(builder.cyclic[0]);
		final Runnable update = new Runnable() {
			@Override
			public void run() {
				if (w2 != null) {
					PickerDialog.setItems(w2, texts(at(items2, w1.getValue())));
					w2.setWrapSelectorWheel(builder.cyclic[1]);
				}
				if (w3 != null) {
					List<List<T>> level3 = at(items3, w1.getValue());
					PickerDialog.setItems(w3, texts(at(level3, w2 != null ? w2.getValue() : 0)));
					w3.setWrapSelectorWheel(builder.cyclic[2]);
				}
			}
		};
		update.run();
		if (w2 != null) {
			w2.setValue(Math.min(builder.selected[1], w2.getMaxValue()));
			update.run();
		}
		if (w3 != null) {
			w3.setValue(Math.min(builder.selected[2], w3.getMaxValue()));
		}
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				update.run();
			}
		};
		w1.setOnValueChangedListener(change);
		if (w2 != null) {
			w2.setOnValueChangedListener(change);
		}
		d.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dialog.dismiss();
				builder.listener.onOptionsSelect(w1.getValue(), w2 != null ? w2.getValue() : 0,
						w3 != null ? w3.getValue() : 0, v);
			}
		});
		d.dialog.show();
	}

	private static <E> E at(List<E> list, int index) {
		return list != null && index < list.size() ? list.get(index) : null;
	}

	private static String[] texts(List<?> items) {
		if (items == null) {
			return new String[0];
		}
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = String.valueOf(items.get(i));
		}
		return texts;
	}
}
