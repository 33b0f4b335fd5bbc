// Replacement for Android-PullToRefresh (com.handmark.pulltorefresh.library): the texts of the
// loading row above or below the refreshable view.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** The text shown while a refresh runs. */
	void setRefreshingLabel(CharSequence label);

	/** The text that asks to let go of a pull. */
	void setReleaseLabel(CharSequence label);
}
