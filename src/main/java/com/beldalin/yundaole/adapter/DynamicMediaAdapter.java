/*
 * Binds a list of DynamicMediaModel rows into RecyclerView cards that show a time, a colored
 * risk-level label, an event type, a plate and an image. onCreateViewHolder inflates
 * item_dynamic_media and hands the shared click listener to each new ViewHolder. onBindViewHolder
 * fills the views and stores the row position as the item view's tag. A tap on a card goes through
 * ViewHolder.onClick, which reads that tag back and reports it, so a row must be bound before its
 * click means anything. The adapter keeps a reference to the caller's list, not a copy, so edits
 * to it appear only after the caller notifies the adapter.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DynamicMediaModel;
import com.beldalin.yundaole.listener.E6OnItemClickListener;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 动态的多媒体事件
 */
public class DynamicMediaAdapter extends RecyclerView.Adapter<DynamicMediaAdapter.ViewHolder> {

    private Context mContext;
    private List<DynamicMediaModel> mListData;
    /**
     * Shared by every ViewHolder this adapter creates; it receives the clicked card and its row
     * position.
     */
    private E6OnItemClickListener mListener;

    public DynamicMediaAdapter(Context context, List<DynamicMediaModel> listData, E6OnItemClickListener listener) {
        mContext = context;
        mListData = listData;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_media, parent, false);
        return new ViewHolder(itemView, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicMediaModel model = mListData.get(position);
        // ViewHolder.onClick reads this tag. It is rewritten on every bind because holders are
        // reused for other rows.
        holder.view.setTag(position);
        holder.tvDate.setText(model.getGpsTime());

        String eventLevelView = model.getEventLevelView();
        // The label is the level text followed by the danger_simple suffix string, for example the
        // high string plus that suffix.
        holder.tvLevel.setText(eventLevelView + mContext.getString(R.string.danger_simple));

        // The background is chosen by comparing the level text with the high, middle and low
        // strings, which map to red, yellow and green bordered labels.
        if (eventLevelView.equals(mContext.getString(R.string.high))) {
            holder.tvLevel.setBackground(mContext.getResources().getDrawable(R.drawable.bg_label_red_border_white));
        } else if (eventLevelView.equals(mContext.getString(R.string.middle))) {
            holder.tvLevel.setBackground(mContext.getResources().getDrawable(R.drawable.bg_label_yellow_border_white));
        } else if (eventLevelView.equals(mContext.getString(R.string.low))) {
            holder.tvLevel.setBackground(mContext.getResources().getDrawable(R.drawable.bg_label_green_border_white));
        }
        holder.tvDes.setText(model.getEventTypeName());
        holder.tvPlate.setText(model.getVehicleNO());

        // Type 0 rows load their picture from the model's URL through FinalBitmap. Any other type
        // shows the fixed bg_vedio_face image and loads nothing.
        if (model.getType() == 0) {
            FinalBitmap.create(mContext).display(holder.iv, model.getUrl(), false);
        } else {
            holder.iv.setImageResource(R.mipmap.bg_vedio_face);
        }

    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View view;
        private final TextView tvDate;
        private final TextView tvLevel;
        private final TextView tvDes;
        private final TextView tvPlate;
        private final ImageView iv;
        private final ImageView ivPlay;

        private E6OnItemClickListener mListener;

        public ViewHolder(@NonNull View itemView, E6OnItemClickListener listener) {
            super(itemView);

            mListener = listener;
            view = itemView;
            // The whole card is the click target, and the handler relies on the tag that
            // onBindViewHolder puts on this same view.
            view.setOnClickListener(this);

            tvDate = itemView.findViewById(R.id.tv_item_dynamic_media_date);
            iv = itemView.findViewById(R.id.iv_item_dynamic_media);
            tvLevel = itemView.findViewById(R.id.tv_item_dynamic_media_level);
            ivPlay = itemView.findViewById(R.id.iv_item_dynamic_media_play);
            tvDes = itemView.findViewById(R.id.tv_item_dynamic_media_des);
            tvPlate = itemView.findViewById(R.id.tv_item_dynamic_media_plate);
        }

        @Override
        public void onClick(View v) {
            // Unboxes the Integer position stored during binding and passes it, with the view, to
            // the listener.
            int position = (int) v.getTag();
            mListener.onItemClick(v, position);
        }
    }
}
