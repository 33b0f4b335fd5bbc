/*
 * Caches a list item's child views in a SparseArray kept as the item view's tag, so findViewById
 * runs once per id per item view.
 */
package com.beldalin.e6yundriver.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	private ViewHolder() {
	};

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int viewId) {
		// Any other kind of object already set as the tag makes this cast throw.
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(viewId);
		if (childView == null) {
			childView = convertView.findViewById(viewId);
			viewHolder.put(viewId, childView);
		}
		return (T) childView;
	}
}
