package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import java.util.Collections;
import java.util.List;

/**
 * 列表没有数据时的占位适配器：一行一条提示文字；也可以是只有一行的“图标 + 提示文字”，
 * 给了 OnClickRefreshListener 时这一行显示“重新加载”，点击后回调。
 */
public class NoDataAdapter extends com.beldalin.etmsdriver.views.adapter.NoDataAdapter {

	public interface OnClickRefreshListener {
		void onClickRefresh();
	}

	private Activity mActivity;
	private int mIconRes;
	private OnClickRefreshListener mListener;

	public NoDataAdapter(Activity activity, List<String> msgLst) {
		super(activity, msgLst);
	}

	public NoDataAdapter(Activity activity, String msg, int iconRes, OnClickRefreshListener listener) {
		super(activity, Collections.singletonList(msg));
		mActivity = activity;
		mIconRes = iconRes;
		mListener = listener;
	}

	public NoDataAdapter(Activity activity, int msgRes, int iconRes, OnClickRefreshListener listener) {
		this(activity, activity.getString(msgRes), iconRes, listener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mActivity == null) {
			return super.getView(position, convertView, parent);
		}
		View view = mActivity.getLayoutInflater().inflate(R.layout.no_data_icon_item, parent, false);
		((ImageView) view.findViewById(R.id.iv_nodata_icon)).setImageResource(mIconRes);
		((TextView) view.findViewById(R.id.tv_nodata_msg)).setText((String) getItem(position));
		View refresh = view.findViewById(R.id.tv_againRequest);
		if (mListener != null) {
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onClickRefresh();
				}
			});
		} else {
			refresh.setVisibility(View.GONE);
		}
		return view;
	}
}
