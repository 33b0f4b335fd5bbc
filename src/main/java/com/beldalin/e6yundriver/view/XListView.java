package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的 ListView：就是 etms.view.XListView（刷新头是第一个 header，列表项下标从 1 开始），
 * 另外把列表的滚动转给监听者（onScrollStateChanged、onXlistScroll，页面据此自己分页），
 * 可以由代码发起刷新（setRefreshing），并按 register 的页面名记下上次刷新的时间，
 * 在由代码发起的刷新头上显示。监听者只须实现 onRefresh。
 */
public class XListView extends com.beldalin.e6yundriver.etms.view.XListView {

	public interface XListViewListener extends com.beldalin.e6yundriver.etms.view.XListView.XListViewListener {
		@Override
		default void dividePage() {
		}

		/**
		 * 列表的滚动状态变了（AbsListView.OnScrollListener 的 SCROLL_STATE_*）
		 */
		default void onScrollStateChanged(int scrollState) {
		}

		default void onXlistScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	private static final String PREF_NAME = "xlistview_refresh_time";
	/** 刷新头：父类构造时加入的第一个 header（由 addHeaderView 记下，所以这里不给初值） */
	private View mRefreshHeader;
	private com.beldalin.e6yundriver.etms.view.XListView.XListViewListener mListener;
	private String mName;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addHeaderView(View v) {
		if (mRefreshHeader == null) {
			mRefreshHeader = v;
		}
		super.addHeaderView(v);
	}

	@Override
	public void setXListViewListener(com.beldalin.e6yundriver.etms.view.XListView.XListViewListener listener) {
		mListener = listener;
		super.setXListViewListener(listener);
	}

	/**
	 * 页面名，上次刷新的时间按它保存
	 */
	public void register(String name) {
		mName = name;
	}

	/**
	 * 显示刷新头并开始刷新（回调 onRefresh），数据回来后由 onRefreshComplete 收起
	 */
	public void setRefreshing() {
		if (mRefreshHeader != null) {
			String hint = "正在刷新...";
			long last = mName == null ? 0 : getPrefs().getLong(mName, 0);
			if (last > 0) {
				hint += "  上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last));
			}
			View hintView = ((ViewGroup) mRefreshHeader).getChildAt(0);
			if (hintView instanceof TextView) {
				((TextView) hintView).setText(hint);
			}
			ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
			lp.height = (int) (60 * getResources().getDisplayMetrics().density);
			mRefreshHeader.setLayoutParams(lp);
		}
		setSelection(0);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (mListener instanceof XListViewListener) {
			((XListViewListener) mListener).onScrollStateChanged(scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mListener instanceof XListViewListener) {
			((XListViewListener) mListener).onXlistScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		if (mName != null) {
			getPrefs().edit().putLong(mName, System.currentTimeMillis()).apply();
		}
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
