/*
 * Wraps one inflated list row for an adapter's getView. On the first call for a row, getHolder
 * inflates the layout and stores the holder as the view's tag. Later calls with a recycled
 * convertView get the holder back from that tag and update its position. getView caches child
 * lookups in a SparseArray, so each id's findViewById normally runs once per row view.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 类名: ViewHolder<br>
 * 功能: ListView适配器封装类
 */
public class MyViewHolder {

    // 列表中每一项的View
    private View mConvertView;
    // 类似于map, 用于存放ListView中每一列的view
    private SparseArray<View> mViews;
    // ListView中每一列对应的position
    private int mPosition;

    private MyViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
        mViews = new SparseArray<View>();
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getHolder finds the holder again through this tag, so any convertView passed back must
        // have been created here, or the cast fails.
        mConvertView.setTag(this);
    }

    /**
     * 得到一个新实例或者直接从convertView实例中获取holder对象
     */
    public static MyViewHolder getHolder(Context context, View convertView, int layoutId, ViewGroup parent, int position) {
        if (convertView == null) {
            return new MyViewHolder(context, layoutId, parent, position);
        } else {
            MyViewHolder holder = (MyViewHolder) convertView.getTag();
            // The recycled view now shows another row, so only the position is refreshed; the
            // cached children are kept, which assumes the view came from the same layoutId.
            holder.mPosition = position;
            return holder;
        }
    }

    /**
     * 得到一个转换视图View
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {

        View view = mViews.get(viewId);

        if (view == null) {

            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public int getPosition() {
        return mPosition;
    }

}
