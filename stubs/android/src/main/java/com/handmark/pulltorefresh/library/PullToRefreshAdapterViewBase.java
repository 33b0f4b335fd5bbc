// Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library): the part shared by
// the list and grid versions, which hand the adapter, the listeners and the empty view on to the
// wrapped AbsListView. An empty view that has no parent yet is shown in this layout.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	private View addedEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public final void setEmptyView(View emptyView) {
		if (addedEmptyView != null && addedEmptyView != emptyView) {
			removeView(addedEmptyView);
			addedEmptyView = null;
		}
		if (emptyView != null && emptyView.getParent() == null) {
			addInternal(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			addedEmptyView = emptyView;
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
