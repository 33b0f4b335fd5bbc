/*
 * Shows TimeBean items as single text cells whose text colour and rounded background mark whether
 * each bean is checked, and reports taps on a cell to a caller-supplied listener with the bean and
 * its index. The adapter never changes a bean's check flag itself; the caller changes the beans,
 * and the new look only appears once the rows are bound again. The list is held by reference and
 * shared with callers through getList, and getCheckList filters that same list.
 */
package com.beldalin.etmsdriver.views.drivedynamics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.drivedynamics.bean.TimeBean;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and returned as-is by getList, so a caller's edits change what the next
     * getView pass draws.
     */
    private final List<TimeBean> list;
    /**
     * May be null, in which case taps are ignored.
     */
    private final onItemViewClickListener listener;

    public TimeSelectAdapter(Context context, List<TimeBean> list, onItemViewClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_topdialog, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_carnumberTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(list.get(position).getName());
        // A checked bean gets the blue text and light-blue background, and an unchecked bean gets
        // grey text and a grey background.
        holder.nameTv.setTextColor(list.get(position).isCheck() ? context.getResources().getColor(R.color.color_00a0e9) : context.getResources().getColor(R.color.tx_black_666666));
        holder.nameTv.setBackgroundResource(list.get(position).isCheck() ? R.drawable.fill_content_circle_lightblue_5dp : R.drawable.fill_content_circle_grey_5dp);
        // The listener is replaced on every bind, so a recycled view reports its current position,
        // not the one it was first built for.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The bean is fetched at tap time, so it is whatever the list holds at that
                    // index then.
                    listener.onItemViewClick(list.get(position), position);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public List<TimeBean> getList() {
        return list;
    }

    /**
     * Returns a new list of checked beans in list order, or an empty list if none are checked. For
     * example, with beans 0 and 2 of three checked, it returns [bean0, bean2].
     */
    public List<TimeBean> getCheckList() {
        List<TimeBean> checkList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                checkList.add(list.get(i));
            }
        }
        return checkList;
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    class ViewHolder {
        TextView nameTv;
    }

    public interface onItemViewClickListener {
        void onItemViewClick(TimeBean bean, int position);
    }

}
