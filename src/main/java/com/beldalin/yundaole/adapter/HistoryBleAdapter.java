/*
 * Adapts a list of lock-state records to a list widget, with one history row per record. getView
 * inflates a row only when no recycled view is offered, keeps its five text views in a holder
 * stored as the row's tag, and refills them on every call. The lock flag picks both the text and a
 * green or blue background.
 */
package com.beldalin.yundaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.model.LockStateModel;

import java.util.List;

/**
 * 蓝牙锁使用记录Adapter
 */

public class HistoryBleAdapter extends BaseAdapter{
    private static final String TAG = "HistoryAdapter";
    private List<LockStateModel> mListData;
    private Context mContext;
    private LayoutInflater mInflater;

    public HistoryBleAdapter(Context context, List<LockStateModel> listData) {
        mListData = listData;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public LockStateModel getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just its position, so ids do not follow records when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no row can be reused; otherwise the holder stored in its tag
        // saves repeating the findViewById lookups.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_blelock_history, viewGroup, false);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_history_date);
            holder.tvFlag = (TextView) convertView.findViewById(R.id.tv_item_history_flag);
            holder.tvVehicle = (TextView) convertView.findViewById(R.id.tv_item_history_vehicle);
            holder.tvEquipment = (TextView) convertView.findViewById(R.id.tv_item_history_equipment);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_item_history_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LockStateModel mItem = mListData.get(i);
        holder.tvDate.setText(mListData.get(i).getTime());
        // Both branches set text and background, because a recycled row still carries the previous
        // record's styling.
        if(mItem.getIsLock()){
            holder.tvFlag.setText(mContext.getString(R.string.lock));
            holder.tvFlag.setBackgroundResource(R.drawable.bg_green_ble);
        } else {
            holder.tvFlag.setText(mContext.getString(R.string.unlock));
            holder.tvFlag.setBackgroundResource(R.drawable.bg_blue_ble);
        }
        holder.tvVehicle.setText(mItem.getVehicle());
        holder.tvEquipment.setText(mItem.getNo());
        holder.tvLocation.setText(mItem.getLocation());

        return convertView;
    }

    public class ViewHolder{
        TextView tvDate;

        TextView tvFlag;

        TextView tvVehicle;

        TextView tvEquipment;

        TextView tvLocation;
    }

}
