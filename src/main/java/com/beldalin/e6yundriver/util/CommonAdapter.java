package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的 ListView 适配器：每一行用 itemLayoutId 的布局，经 MyViewHolder 复用，
 * 子类在 convert 中把一项数据填到行里。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = MyViewHolder.getHolder(mContext, convertView, mItemLayoutId, parent, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(MyViewHolder holder, T item);
}
