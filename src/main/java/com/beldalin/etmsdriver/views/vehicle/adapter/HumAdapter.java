/*
 * Lists per-route temperature statistics, one row per result: the route label, then the minimum,
 * average and maximum, each followed by ℃. The values bound are the temperature getters, whatever
 * the view field names suggest. Views are recycled through a ViewHolder, and setNewList replaces
 * the data and triggers a redraw.
 */
package com.beldalin.etmsdriver.views.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.vehicle.bean.TempDetailsBean;

import java.util.List;

public class HumAdapter extends BaseAdapter {
    private List<TempDetailsBean.ResultBean> list;
    private final Context context;

    public HumAdapter(Context context, List<TempDetailsBean.ResultBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hum, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_nameTv);
            viewHolder.minHumTv = (TextView) convertView.findViewById(R.id.item_minHumTv);
            viewHolder.meanHumTv = (TextView) convertView.findViewById(R.id.item_meanHumTv);
            viewHolder.maxHumTv = (TextView) convertView.findViewById(R.id.item_maxHumTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label is the route value followed by the fixed suffix in the code.
        viewHolder.nameTv.setText(list.get(position).getRoute() + "路：");
        // Each value becomes text through string concatenation. If a getter returns null, the text
        // reads null℃, because concatenation turns null into that word.
        viewHolder.maxHumTv.setText(list.get(position).getMaxTemp() + "℃");
        viewHolder.minHumTv.setText(list.get(position).getMinTemp() + "℃");
        viewHolder.meanHumTv.setText(list.get(position).getAvgTemp() + "℃");
        return convertView;
    }

    /**
     * Swaps in the new list reference and calls notifyDataSetChanged, so the widget re-queries
     * getCount and getView.
     */
    public void setNewList(List<TempDetailsBean.ResultBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameTv;
        TextView maxHumTv, minHumTv, meanHumTv;
    }
}
