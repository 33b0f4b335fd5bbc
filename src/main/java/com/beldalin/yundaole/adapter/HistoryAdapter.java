/*
 * Binds a list of lock-state records to RecyclerView rows, with one inflated history item per
 * record. onCreateViewHolder inflates the row, and the ViewHolder caches its five text views.
 * onBindViewHolder fills those views from the record at each position, and the lock flag picks
 * between the lock and unlock strings. Row clicks are only logged.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.model.LockStateModel;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private static final String TAG = "HistoryAdapter";
    /**
     * Holds the caller's list itself rather than a copy; it must be non-null, and the caller must
     * call the notify methods after changing it.
     */
    private List<LockStateModel> mListData;
    private Context mContext;
    /**
     * Provide a reference to the views for each data item.
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView tvDate;
        private final TextView tvFlag;
        private final TextView tvVehicle;
        private final TextView tvEquipment;
        private final TextView tvLocation;


        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the log shows the row's current
                    // position even after the holder has been reused.
                    Log.d(TAG, "Element " + getAdapterPosition() + " clicked.");
                }
            });

            // All five ids must exist in item_blelock_history, because the fields are final and
            // are set once per holder.
            tvDate = (TextView) view.findViewById(R.id.tv_item_history_date);
            tvFlag = (TextView) view.findViewById(R.id.tv_item_history_flag);
            tvVehicle = (TextView) view.findViewById(R.id.tv_item_history_vehicle);
            tvEquipment = (TextView) view.findViewById(R.id.tv_item_history_equipment);
            tvLocation = (TextView) view.findViewById(R.id.tv_item_history_location);
        }

        public TextView getTvDate() {
            return tvDate;
        }

        public TextView getTvFlag() {
            return tvFlag;
        }

        public TextView getTvVehicle() {
            return tvVehicle;
        }

        public TextView getTvEquipment() {
            return tvEquipment;
        }

        public TextView getTvLocation() {
            return tvLocation;
        }

    }

    public HistoryAdapter(Context context, List<LockStateModel> data) {
        mListData = data;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params while leaving
        // RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_blelock_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        Log.d(TAG, "Element " + position + " set.");

        LockStateModel mItem = mListData.get(position);
        viewHolder.getTvDate().setText(mListData.get(position).getTime());
        // Both branches set the flag text, so a reused holder never keeps the previous record's
        // state.
        if(mItem.getIsLock()){
            viewHolder.getTvFlag().setText(mContext.getString(R.string.lock));
        } else {
            viewHolder.getTvFlag().setText(mContext.getString(R.string.unlock));
        }
        viewHolder.getTvVehicle().setText(mItem.getVehicle());
        viewHolder.getTvEquipment().setText(mItem.getNo());
        viewHolder.getTvLocation().setText(mItem.getLocation());

    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }
}
