/*
 * Feeds a list widget with alarm rows, each showing an alarm name and its duration, for at most
 * the first six entries of the backing list. Rows are inflated once and then reused through a
 * ViewHolder cached in the row's tag. setNewList swaps the backing list and asks the widget to
 * redraw.
 */
package com.beldalin.etmsdriver.views.vehicle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.callpolice.bean.CallPoliceBean;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final so that setNewList can replace it; it must be non-null, since getCount calls
     * size() on it.
     */
    private List<CallPoliceBean.ResultBean.ListBean> list;

    public AlarmAdapter(Context context, List<CallPoliceBean.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Caps the row count at six: a list of 10 alarms yields 6 rows, and a list of 4 yields 4.
        // Only the first six entries are ever drawn, but getItem itself is not capped.
        return list.size() <= 6 ? list.size() : 6;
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
        AlarmAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AlarmAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_nameTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlarmAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.nameTv.setText(list.get(position).getAlarmName());
        // An empty or null duration is replaced by the fixed text in the code, so an alarm without
        // a duration still gets a visible label and a recycled row never keeps an old value.
        viewHolder.timeTv.setText(TextUtils.isEmpty(list.get(position).getDuration()) ? "未结束" : list.get(position).getDuration());
        return convertView;
    }

    /**
     * Stores the given reference as is and calls notifyDataSetChanged, so the widget re-queries
     * getCount and getView.
     */
    public void setNewList(List<CallPoliceBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView nameTv;
        TextView timeTv;
    }
}
