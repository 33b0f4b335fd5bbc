/*
 * Draws one horizontal bar per event type, its width proportional to the event count relative to
 * the largest count in the list. The largest count and the widest bar are computed once in the
 * constructor, so later changes to the list do not rescale the bars.
 */
package com.beldalin.yundaole.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DynamicEventModel;

import java.util.List;

/**
 * 柱状数据适配器
 */

public class DynamicBarAdapter extends RecyclerView.Adapter<DynamicBarAdapter.ViewHolder> {

    private Context mContext;
    private List<DynamicEventModel> mListData;
    /**
     * Stays 0 when the list is null or empty, or when every count is 0.
     */
    private int mCountMax;
    private int mWidthMax;

    public DynamicBarAdapter(Context context, List<DynamicEventModel> list) {
        this.mContext = context;
        this.mListData = list;

        if (null != mListData) {
            mCountMax = getMaxCount();
        }
        // The context must be an Activity, because the screen width is read from its window
        // manager.
        mWidthMax = getMaxWidth();
    }

    /**
     * 获取最大的 柱状数字
     */
    private int getMaxCount() {
        // Starting at 0 keeps the result at least 0.
        int count = 0;
        for (DynamicEventModel model : mListData) {
            if (model.getEventCount() > count) {
                count = model.getEventCount();
            }
        }
        return count;
    }

    /**
     * 获取柱状的最大的宽度
     */
    private int getMaxWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two thirds of the screen width less 160 pixels: a width of 1080 gives 720 - 160 = 560.
        return dm.widthPixels * 2 / 3 - 160;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_bar, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DynamicEventModel model = mListData.get(position);
        holder.tvName.setText(model.getEventTypeName());
        holder.tvNum.setText(String.valueOf(model.getEventCount()));

        // 所有数量均为0时,柱状宽度为0
        int width = mCountMax == 0 ? 0 : model.getEventCount() * mWidthMax / mCountMax;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                mContext.getResources().getDimensionPixelSize(R.dimen.height_bar));
        holder.tvBar.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvBar;
        private final TextView tvNum;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_item_dynamic_bar_name);
            tvBar = (TextView) view.findViewById(R.id.tv_item_dynamic_bar);
            tvNum = (TextView) view.findViewById(R.id.tv_item_dynamic_bar_num);
        }

    }
}
