/*
 * Shows a read-only list of door-open records from a vehicle detail result, one row per record.
 * Each row holds the door type, the opening time and, when known, a duration. The list is fixed at
 * construction and this class has no method to replace it, so any change in data needs a new
 * adapter. Rows are reused via a ViewHolder kept in the view's tag.
 */
package com.beldalin.etmsdriver.views.vehicle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.vehicle.bean.CarDetailBean;

import java.util.List;

public class DoorDetailAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Final and never replaced; it must be non-null because getCount calls size().
     */
    private final List<CarDetailBean.ResultBean.OpenDoorInfosBean> list;

    public DoorDetailAdapter(Context context, List<CarDetailBean.ResultBean.OpenDoorInfosBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorDetailAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new DoorDetailAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_door2, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.doorTypeTv = (TextView) convertView.findViewById(R.id.item_doorTypeTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
            viewHolder.continueTv = (TextView) convertView.findViewById(R.id.item_continueTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoorDetailAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.doorTypeTv.setText(list.get(position).getDoorType());
        viewHolder.timeTv.setText(list.get(position).getOpenTime());
        // The duration is joined directly after the fixed prefix in the code, with no space. An
        // empty or null duration sets an empty string, which also clears text left in a recycled
        // row.
        viewHolder.continueTv.setText(TextUtils.isEmpty(list.get(position).getContinueTime()) ? "" : "持续" + list.get(position).getContinueTime());
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView doorTypeTv, timeTv, continueTv;
    }

    public interface onItemViewClickListener {
        void onItemViewClick();
    }
}
