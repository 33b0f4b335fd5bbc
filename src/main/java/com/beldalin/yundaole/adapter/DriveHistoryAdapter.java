/*
 * Binds a list of drive history records to rows showing the vehicle and the start and end time and
 * place, each row with two buttons. Clicks on either button go through the row's ViewHolder to one
 * shared E6OnClickListener, which receives the clicked view and can read the row position from its
 * tag.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DriveHistoryModel;
import com.beldalin.yundaole.listener.E6OnClickListener;

import java.util.List;

public class DriveHistoryAdapter extends RecyclerView.Adapter<DriveHistoryAdapter.ViewHolder> {

    private Context mContext;
    private E6OnClickListener mListener;
    /**
     * Held as passed in; getItemCount and binding read it directly, so it must not be null.
     */
    private List<DriveHistoryModel> mListData;

    public DriveHistoryAdapter(Context context, List<DriveHistoryModel> list, E6OnClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mListData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_drive_history, parent, false);
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DriveHistoryModel model = mListData.get(position);

        // Position tags let the shared listener tell rows apart: tapping the track button of the
        // third row gives tag 2. Tags change only when a row is rebound.
        holder.btnTrack.setTag(position);
        holder.btnDynamic.setTag(position);

        holder.tvVehicle.setText(model.getVehicleNo());
        holder.tvStartDate.setText(model.getBeginTime());
        holder.tvStartAddress.setText(model.getBeginPlaceName());
        holder.tvEndDate.setText(model.getEndTime());
        holder.tvEndAddress.setText(model.getEndPlaceName());
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    /**
     * Registers itself on both buttons once per created holder and forwards every click unchanged,
     * so the listener must tell the track and dynamic buttons apart by view id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tvVehicle;
        private final TextView tvStartDate;
        private final TextView tvStartAddress;
        private final TextView tvEndDate;
        private final TextView tvEndAddress;
        private final Button btnTrack;
        private final Button btnDynamic;

        private E6OnClickListener mListener;

        public ViewHolder(View view, E6OnClickListener listener) {
            super(view);
            this.mListener = listener;
            tvVehicle = (TextView) view.findViewById(R.id.tv_item_drive_history_vehicle);
            tvStartDate = (TextView) view.findViewById(R.id.tv_item_drive_history_start_date);
            tvStartAddress = (TextView) view.findViewById(R.id.tv_item_drive_history_start_address);
            tvEndDate = (TextView) view.findViewById(R.id.tv_item_drive_history_end_date);
            tvEndAddress = (TextView) view.findViewById(R.id.tv_item_drive_history_end_address);
            btnTrack = (Button) view.findViewById(R.id.btn_item_drive_history_track);
            btnDynamic = (Button) view.findViewById(R.id.btn_item_drive_history_dynamic);

            btnTrack.setOnClickListener(this);
            btnDynamic.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }
}
