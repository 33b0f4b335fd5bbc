/*
 * Lists the driver's vehicles as tappable registration-name labels, styles each label by its
 * checked flag, and reports taps to an optional listener. The adapter only reads isCheck. Deciding
 * which entry is checked is left to the listener's owner, which can read the list through getList,
 * change the flags, and refresh through setNewList. Row views are reused through a ViewHolder
 * stored in the tag.
 */
package com.beldalin.etmsdriver.views.vehicle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;

import java.util.List;

public class CarSelectAdapter extends BaseAdapter {
    private List<DriverCarBean.ResultBean> list;
    private final Context context;
    /**
     * May be null, in which case taps on a label are ignored.
     */
    private final onItemViewClickListener listener;

    public CarSelectAdapter(Context context, List<DriverCarBean.ResultBean> list, onItemViewClickListener listener) {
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
        CarSelectAdapter.ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CarSelectAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_carsingleselect, null);
            viewHolder.carnumberTv = (TextView) convertView.findViewById(R.id.item_carnumberTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarSelectAdapter.ViewHolder) convertView.getTag();
        }
        viewHolder.carnumberTv.setText(list.get(position).getRegName());
        // Checked entries get white text and the blue-outlined background, and unchecked ones get
        // grey text and a grey background. Both properties are set on every bind, so a reused view
        // never keeps the previous row's style.
        viewHolder.carnumberTv.setTextColor(list.get(position).isCheck() ?
                context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.tx_black_666666));
        viewHolder.carnumberTv.setBackgroundResource(list.get(position).isCheck() ? R.drawable.fill_content_blue_line_c999 : R.drawable.fill_content_circle_grey2);
        // A new listener is attached on each bind, so a recycled view reports the entry and
        // position it currently shows, not the ones it was first built for.
        viewHolder.carnumberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemViewClick(list.get(position), position);
                }
            }
        });
        return convertView;
    }
    /**
     * Returns the field itself, so flag changes made through it show up after the next
     * notifyDataSetChanged.
     */
    public List<DriverCarBean.ResultBean> getList() {
       return list;
    }
    public void setNewList(List<DriverCarBean.ResultBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    class ViewHolder {
        TextView carnumberTv;
    }

    /**
     * Receives the tapped entry together with its position in the list.
     */
    public interface onItemViewClickListener {
        void onItemViewClick(DriverCarBean.ResultBean resultBean, int position);
    }
}
