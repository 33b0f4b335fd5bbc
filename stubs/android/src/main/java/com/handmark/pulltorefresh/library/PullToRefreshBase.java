// Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library): a vertical layout
// that wraps a refreshable view (made from the same XML attributes) between a loading row above
// and one below. Children given in XML go into the refreshable view. There is no pull gesture:
// setRefreshing() starts a refresh from the top (from the bottom in Mode.PULL_FROM_END), shows its
// row and calls the listener; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingRow headerRow;
	private final LoadingRow footerRow;
	private boolean adding;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		// the XML's id, visibility, padding and background belong to this layout, not to the inner
		// view, which keeps only the list's own id (android.R.id.list)
		if (refreshableView.getId() != android.R.id.list) refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(VISIBLE);
		refreshableView.setPadding(0, 0, 0, 0);
		refreshableView.setBackground(null);
		headerRow = new LoadingRow(context);
		footerRow = new LoadingRow(context);
		addInternal(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addInternal(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addInternal(footerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Makes the wrapped view from the XML attributes of this one. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Adds a view of this layout itself, before the footer row once that is there. */
	protected final void addInternal(View child, ViewGroup.LayoutParams params) {
		adding = true;
		try {
			super.addView(child, footerRow != null ? indexOfChild(footerRow) : -1, params);
		} finally {
			adding = false;
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (adding || refreshableView == null) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) refreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh as a pull would; the listener is called from the main thread's queue. */
	public final void setRefreshing(boolean doScroll) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		final boolean fromEnd = mode == Mode.PULL_FROM_END;
		(fromEnd ? footerRow : headerRow).show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!refreshing) {
					return;
				}
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(PullToRefreshBase.this);
				} else if (onRefreshListener2 != null) {
					if (fromEnd) {
						onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					} else {
						onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerRow.setVisibility(GONE);
		footerRow.setVisibility(GONE);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					headerRow.refreshingLabel = label;
				}
				if (includeEnd) {
					footerRow.refreshingLabel = label;
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				// there is no pull gesture here, so no text asks to let go
			}
		};
	}

	/** The row above or below the refreshable view; shown with its text while a refresh runs. */
	private static final class LoadingRow extends TextView {
		CharSequence refreshingLabel = "加载中...";

		LoadingRow(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(GONE);
		}

		void show() {
			setText(refreshingLabel);
			setVisibility(VISIBLE);
		}
	}
}
