/*
 * Displays door-open records taken from a follow result, one row per record with door type, open
 * time and an optional duration. It uses the item_door layout but attaches no click handling.
 * Views are recycled through a ViewHolder kept in the tag, and the list reference is fixed at
 * construction.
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
import com.beldalin.etmsdriver.views.vehicle.bean.FollowBean;

import java.util.List;

public class DoorMapAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never replaced after construction; a null list would fail as soon as getCount runs.
     */
    private final List<FollowBean.ResultBean.OpenDoorInfosBean> list;

    public DoorMapAdapter(Context context, List<FollowBean.ResultBean.OpenDoorInfosBean> list) {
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
        // An empty or null duration clears the field. Otherwise the text is the fixed prefix
        // followed directly by the value, so a value v is shown as prefix plus v with no
        // separator.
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
