/*
 * Renders door-open records from a vehicle result as rows of door type, open time and an optional
 * duration. A tap on any row's layout is forwarded to an optional listener. The callback takes no
 * arguments, so the owner learns only that some row was tapped, not which one. Row views are
 * cached through a ViewHolder in the tag, and the list is fixed at construction.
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
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleBean;

import java.util.List;

public class DoorListAdapter extends BaseAdapter {
    private final Context context;
    private final List<VehicleBean.ResultBean.DataBean.OpenDoorInfosBean> list;
    /**
     * Optional; when it is null, row taps do nothing.
     */
    private final onItemViewClickListener listener;

    public DoorListAdapter(Context context, List<VehicleBean.ResultBean.DataBean.OpenDoorInfosBean> list, onItemViewClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_door, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.doorTypeTv = (TextView) convertView.findViewById(R.id.item_doorTypeTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
            viewHolder.continueTv = (TextView) convertView.findViewById(R.id.item_continueTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.doorTypeTv.setText(list.get(position).getDoorType());
        viewHolder.timeTv.setText(list.get(position).getOpenTime());
        // Prefixes the duration with the fixed label. A missing duration sets an empty string, so
        // a recycled row does not keep the last row's text.
        viewHolder.continueTv.setText(TextUtils.isEmpty(list.get(position).getContinueTime()) ? "" : "持续" + list.get(position).getContinueTime());
        // The click listener goes on the row's LinearLayout, not on the TextViews, and is rebound
        // on each call. Because the callback carries no arguments, the row's identity is not
        // passed on.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemViewClick();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView doorTypeTv, timeTv, continueTv;
    }

    /**
     * Callback with no parameters that signals a tap on any door row.
     */
    public interface onItemViewClickListener {
        void onItemViewClick();
    }
}
