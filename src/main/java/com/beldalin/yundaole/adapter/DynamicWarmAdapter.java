/*
 * Shows a list of DynamicWarmModel entries as colored cells, each with a line view beside it.
 * Cells are red when the data type is 0 and white otherwise. A null entry is allowed and is drawn
 * as an invisible cell that keeps its slot. The line is shown at positions that are multiples of
 * 48, after a null entry, or where an entry's bTime equals the previous entry's; otherwise it is
 * hidden. Clicks on a cell reach the listener with the position tag set during binding.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DynamicWarmModel;
import com.beldalin.yundaole.listener.E6OnItemClickListener;

import java.util.List;

public class DynamicWarmAdapter extends RecyclerView.Adapter<DynamicWarmAdapter.ViewHolder> {

    private List<DynamicWarmModel> mListData;
    private Context mContext;
    private E6OnItemClickListener mListener;
    private int mIndexLast;


    public DynamicWarmAdapter(Context context, List<DynamicWarmModel> listData, E6OnItemClickListener listener) {
        mListData = listData;
        mContext = context;
        mListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_warm, parent, false);
        return new ViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        DynamicWarmModel model = mListData.get(position);
        // The tag is set before the null check, so every bound cell carries its current position.
        holder.tv.setTag(position);
        if (model != null) {
            holder.tv.setVisibility(View.VISIBLE);
            if (model.getDataType() == 0) {
                holder.tv.setBackgroundColor(mContext.getResources().getColor(R.color.red_chart_label));

                // At position 0, and at every multiple of 48, the modulo test fails first, so
                // index -1 is never read. For example, at position 49 the line is hidden when
                // bTime differs from entry 48 and drawn red when it matches.
                if (position % 48 != 0 && mListData.get(position - 1) != null
                        && model.getbTime() != mListData.get(position - 1).getbTime()) {
                    holder.tvLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvLine.setVisibility(View.VISIBLE);
                    holder.tvLine.setBackgroundColor(mContext.getResources().getColor(R.color.red_chart_label));
                }
            } else {
                // Uses the same line rule as the red branch, but paints both the cell and the line
                // white.
                holder.tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                if (position % 48 != 0 && mListData.get(position - 1) != null
                        && model.getbTime() != mListData.get(position - 1).getbTime()) {
                    holder.tvLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvLine.setVisibility(View.VISIBLE);
                    holder.tvLine.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }
        } else {
            // INVISIBLE rather than GONE, so a null slot still takes up its cell's space in the
            // layout.
            holder.tv.setVisibility(View.INVISIBLE);
            holder.tvLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public void setIndexLast(int indexLast) {
        mIndexLast = indexLast;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tv;
        private E6OnItemClickListener mOnItemListener;

        public final TextView tvLine;

        public ViewHolder(View view, E6OnItemClickListener listener) {
            super(view);
            mOnItemListener = listener;
            tv = (TextView) view.findViewById(R.id.tv_item_dynamic_warm);
            tvLine = (TextView) view.findViewById(R.id.tv_item_dynamic_line);

            // Only the cell's text view is clickable; the line view does not report clicks.
            tv.setOnClickListener(this);
        }

        //点击事件
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mOnItemListener.onItemClick(v, position);
        }
    }
}
