/*
 * Shows a list of driver vehicles as rows with the registration name, in blue on a light-blue
 * background when the bean is checked and in grey otherwise. The adapter holds the caller's list
 * by reference and never changes the check state itself. A tap on a name only goes to the
 * listener, so whoever flips isCheck must then call notifyDataSetChanged or setNewList to redraw.
 * getCheckList collects the checked beans in list order. In the optional isShowCommand mode,
 * vehicles whose getIsLastDriverVehicle() is 1 get a marker icon and changed padding.
 */
package com.beldalin.etmsdriver.views.drivedynamics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.utils.E6yunUtil;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;

import java.util.ArrayList;
import java.util.List;

public class CarSelectAdapter extends BaseAdapter {
    private final Context context;
    private List<DriverCarBean.ResultBean> list;
    private final onItemViewClickListener listener;
    /**
     * Stays false with the three-argument constructor. When it is false, getView never touches the
     * marker icon or the name padding, so they keep their inflated state.
     */
    private boolean isShowCommand;

    public CarSelectAdapter(Context context, List<DriverCarBean.ResultBean> list, onItemViewClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public CarSelectAdapter(Context context, List<DriverCarBean.ResultBean> list, onItemViewClickListener listener, boolean isShowCommand) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.isShowCommand = isShowCommand;
    }

    /**
     * list must be non-null here and in every other method that reads it.
     */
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

    /**
     * Rows are recycled through a ViewHolder kept in the view tag, so each call rewrites the text,
     * color and background for the current bean rather than trusting the recycled view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topdialog, null);
            holder.nameTv = convertView.findViewById(R.id.item_carnumberTv);
            holder.recommandIv = convertView.findViewById(R.id.item_recommandIv);
            holder.layout = convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameTv.setText(list.get(position).getRegName());
        holder.nameTv.setTextColor(list.get(position).isCheck() ? context.getResources().getColor(R.color.color_00a0e9) : context.getResources().getColor(R.color.tx_black_666666));
        holder.layout.setBackgroundResource(list.get(position).isCheck() ? R.drawable.fill_content_circle_lightblue_5dp : R.drawable.fill_content_circle_grey_5dp);


        // With a 10 dp step, a marked vehicle gets left padding 0 and 10 dp, converted by dip2px,
        // on the other three sides; other vehicles get 10 dp all round. Both branches set every
        // side, so a recycled row never keeps the other kind's padding.
        if (isShowCommand) {
            holder.recommandIv.setVisibility(list.get(position).getIsLastDriverVehicle() == 1 ? View.VISIBLE : View.GONE);

            if (list.get(position).getIsLastDriverVehicle() == 1) {
                holder.nameTv.setPadding(0, E6yunUtil.dip2px(context, 10), E6yunUtil.dip2px(context, 10), E6yunUtil.dip2px(context, 10));
            } else {
                holder.nameTv.setPadding(E6yunUtil.dip2px(context, 10), E6yunUtil.dip2px(context, 10), E6yunUtil.dip2px(context, 10), E6yunUtil.dip2px(context, 10));
            }
        }
        // Re-attached on every call because a recycled view may have served another position. Only
        // the name text reacts to taps, and with a null listener taps are ignored.
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemViewClick(list.get(position), position);
                }
            }
        });
        return convertView;
    }

    public List<DriverCarBean.ResultBean> getList() {
        return list;
    }

    /**
     * 获取选中的车辆
     *
     * @return
     */
    public List<DriverCarBean.ResultBean> getCheckList() {
        // Builds a new list each call, empty when nothing is checked. Adding or removing items in
        // it leaves the adapter's list alone, but the beans themselves are shared.
        List<DriverCarBean.ResultBean> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                tempList.add(list.get(i));
            }
        }
        return tempList;
    }


    /**
     * 设置更新集合的方法
     *
     * @param list
     */
    public void setNewList(List<DriverCarBean.ResultBean> list) {
        // Keeps the given reference as is, so later edits to the caller's list show up at the next
        // notify.
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameTv;
        ImageView recommandIv;
        LinearLayout layout;
    }

    public interface onItemViewClickListener {
        void onItemViewClick(DriverCarBean.ResultBean bean, int position);
    }
}
