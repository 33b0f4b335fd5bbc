/*
 * Turns vehicle event records into timeline rows. Each row shows its date, and then an icon, a
 * title and a location chosen by the event type. Type 1 rows also show start and end times and
 * places, mileage, speed and a route button, and type 3 rows show a time range. Because rows are
 * recycled, getView first resets every view whose visibility depends on the type and then fills in
 * that type's case. The list is held by reference: setMoreList, clear and updateItemData edit it
 * in place before redrawing. The route button reports a row's begin and end time strings to the
 * listener.
 */
package com.beldalin.etmsdriver.views.drivedynamics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.drivedynamics.bean.DynamicsBean;

import java.util.List;

public class DynamicsAdapter extends BaseAdapter {
    private final Context context;
    private List<DynamicsBean.ResultBean.DataBean> list;
    /**
     * May be null; route taps are then ignored.
     */
    private final onItemViewClickListener listener;

    public DynamicsAdapter(Context context, List<DynamicsBean.ResultBean.DataBean> list, onItemViewClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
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
     * Each call resets the type-dependent views of the recycled holder and then applies one switch
     * case. Only case 1 touches the start fields, mileage and speed, and only case 3 touches the
     * park time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamics, null);
            holder.dateTv = convertView.findViewById(R.id.item_dateTv);
            holder.iconIv = convertView.findViewById(R.id.item_iconIv);
            holder.titleTv = convertView.findViewById(R.id.item_titleTv);
            holder.tip1Tv = convertView.findViewById(R.id.item_tip1Tv);
            holder.tip2Tv = convertView.findViewById(R.id.item_tip2Tv);
            holder.tip3Tv = convertView.findViewById(R.id.item_tip3Tv);
            holder.tip4Tv = convertView.findViewById(R.id.item_tip4Tv);
            holder.startTimeTv = convertView.findViewById(R.id.item_startTimeTv);
            holder.endTimeTv = convertView.findViewById(R.id.item_endTimeTv);
            holder.startAddressTv = convertView.findViewById(R.id.item_startaddressTv);
            holder.endAddressTv = convertView.findViewById(R.id.item_endAddressTv);
            holder.meterTv = convertView.findViewById(R.id.item_meterTv);
            holder.speedTv = convertView.findViewById(R.id.item_speedTv);
            holder.statusLay = convertView.findViewById(R.id.item_statusLay);
            holder.startTimeLay = convertView.findViewById(R.id.item_startTimeLay);
            holder.endTimeLay = convertView.findViewById(R.id.item_endTimeLay);
            holder.startAddressLay = convertView.findViewById(R.id.item_startAddressLay);
            holder.endAddressLay = convertView.findViewById(R.id.item_endAddressLay);
            holder.parkTimeTv = convertView.findViewById(R.id.item_parkTimeTv);
            holder.routeIv = convertView.findViewById(R.id.item_routeIv);
            holder.parkTimeLay = convertView.findViewById(R.id.item_parkTimeLay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //===================================初始化View=============================================
        holder.dateTv.setText(list.get(position).getTime().replace(" ", "\n"));
        // These resets run before the switch because a recycled view may still show the layout of
        // another event type. Start rows, status and the route icon appear only for type 1, and
        // the park time row only for type 3.
        holder.statusLay.setVisibility(list.get(position).getEventType() == 1 ? View.VISIBLE : View.GONE);
        holder.startTimeLay.setVisibility(list.get(position).getEventType() == 1 ? View.VISIBLE : View.GONE);
        holder.startAddressLay.setVisibility(list.get(position).getEventType() == 1 ? View.VISIBLE : View.GONE);
        holder.routeIv.setVisibility(list.get(position).getEventType() == 1 ? View.VISIBLE : View.GONE);
        holder.parkTimeLay.setVisibility(list.get(position).getEventType() == 3 ? View.VISIBLE : View.GONE);
        // Hidden by default; only type 1 with isShowETime() true reveals it again.
        holder.endTimeLay.setVisibility(View.GONE);
        holder.tip4Tv.setVisibility(View.INVISIBLE);
        // tip4 stays INVISIBLE, keeping its space, unless a type 1 trip is still running. tip3 is
        // visible only for type 1 and otherwise keeps its space too.
        holder.tip3Tv.setVisibility(list.get(position).getEventType() == 1 ? View.VISIBLE : View.INVISIBLE);


        // Types without a case here, such as 9 or 11, clear the icon, title and address text.
        switch (list.get(position).getEventType()) {
            case 1:
                //行驶
                holder.iconIv.setImageResource(R.mipmap.icon_car);
                holder.titleTv.setText("行驶 " + list.get(position).getContinueTime());
                holder.meterTv.setText("里程：" + list.get(position).getOdometer() + "KM");
                holder.speedTv.setText("速度：" + list.get(position).getSpeed() + "KM/H");
                holder.startTimeTv.setText(list.get(position).getbTime());
                // Example: area "A" and place "B" give "【A】B", and an empty area gives "B". An
                // empty place becomes "暂无位置信息" in both forms.
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.startAddressTv.setText(TextUtils.isEmpty(list.get(position).getbPlaceName()) ? "暂无位置信息" : list.get(position).getbPlaceName());
                } else {
                    holder.startAddressTv.setText("【" + list.get(position).getAreaName() + "】" + (TextUtils.isEmpty(list.get(position).getbPlaceName()) ? "暂无位置信息" : list.get(position).getbPlaceName()));
                }
                // geteTime() must not be null for type 1 and type 3 rows. Any end time containing
                // "1900" shows as "暂无时间".
                holder.endTimeTv.setText((list.get(position).geteTime().contains("1900")) ? "暂无时间" : list.get(position).geteTime());
                //判断车辆是否在行程中
                if (list.get(position).isShowETime()) {
                    // Reached when isShowETime() is true: mileage, speed, the end time row and the
                    // end address are shown, with the same bracket and fallback rule as the start
                    // address.
                    holder.tip4Tv.setVisibility(View.INVISIBLE);
                    holder.meterTv.setVisibility(View.VISIBLE);
                    holder.speedTv.setVisibility(View.VISIBLE);
                    holder.endTimeLay.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(list.get(position).getEndAreaName())) {
                        holder.endAddressTv.setText(!TextUtils.isEmpty(list.get(position).getePlaceName()) ? list.get(position).getePlaceName() : "暂无位置信息");
                    } else {
                        holder.endAddressTv.setText("【" + list.get(position).getEndAreaName() + "】" + (!TextUtils.isEmpty(list.get(position).getePlaceName()) ? list.get(position).getePlaceName() : "暂无位置信息"));
                    }
                } else {
                    // The trip is still running: the end time, mileage and speed are hidden, tip4
                    // is shown, and the end address holds a fixed in-progress message.
                    holder.endTimeLay.setVisibility(View.GONE);
                    holder.tip4Tv.setVisibility(View.VISIBLE);
                    holder.endAddressTv.setText("车辆行驶中，行程未结束");
                    holder.meterTv.setVisibility(View.GONE);
                    holder.speedTv.setVisibility(View.GONE);
                }
                break;
            case 2:
                //刹车
                holder.iconIv.setImageResource(R.mipmap.icon_brake);
                holder.titleTv.setText("刹车");
                // Unlike case 1, an empty place name is not replaced, so the line is blank or
                // shows only the bracketed area. Cases 3 to 12 repeat this rule in endAddressTv,
                // because the start address row is hidden for these types.
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 3:
                //停车
                holder.iconIv.setImageResource(R.mipmap.icon_parking);
                holder.titleTv.setText("停车 " + list.get(position).getContinueTime());
                // Example: begin "t1" and end "t2" give "t1 至 t2". An end containing "1900" gives
                // "t1 至 现在".
                holder.parkTimeTv.setText(list.get(position).getbTime() + " 至 " + (list.get(position).geteTime().contains("1900") ? "现在" : list.get(position).geteTime()));
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 4:
                //点火
                holder.iconIv.setImageResource(R.mipmap.icon_ignition);
                holder.titleTv.setText("点火");

                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 5:
                //进入区域
                holder.iconIv.setImageResource(R.mipmap.icon_city);
                // The title uses the area name even when it is empty, giving "进入【】". The address
                // line below drops the bracket in that case.
                holder.titleTv.setText("进入【" + list.get(position).getAreaName() + "】");
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 6:
                //熄火
                holder.iconIv.setImageResource(R.mipmap.icon_close_fire);
                holder.titleTv.setText("熄火");
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 7:
                //离开区域
                holder.iconIv.setImageResource(R.mipmap.icon_city);
                holder.titleTv.setText("离开【" + list.get(position).getAreaName() + "】");
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 8:

                //进入并离开区域
                holder.iconIv.setImageResource(R.mipmap.icon_city);
                // The two bracketed names come from getEventTypeName() and getEventSubtitle(), not
                // from getAreaName().
                holder.titleTv.setText("进入【" + list.get(position).getEventTypeName() + "】离开【" + list.get(position).getEventSubtitle() + "】");
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 10:
                //IC卡插卡
                holder.iconIv.setImageResource(R.mipmap.icon_card_in);
                // The subtitle is put in full-width parentheses; case 12 does the same.
                holder.titleTv.setText("IC卡 已插卡（" + list.get(position).getEventSubtitle() + "）");
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            case 12:
                //IC卡拔出
                holder.iconIv.setImageResource(R.mipmap.icon_card_out);
                holder.titleTv.setText("IC卡拔出（" + list.get(position).getEventSubtitle() + "）");
                if (TextUtils.isEmpty(list.get(position).getAreaName())) {
                    holder.endAddressTv.setText(list.get(position).getbPlaceName());
                } else {
                    holder.endAddressTv.setText("【" + list.get(position).getAreaName() + "】" + list.get(position).getbPlaceName());
                }
                break;
            default:
                holder.iconIv.setImageDrawable(null);
                holder.titleTv.setText("");
                holder.endAddressTv.setText("");
                break;
        }


        // Re-bound on every call so the click reads this row's position. The route icon is visible
        // only for type 1, so only drive rows can fire it. Both times are passed as raw strings,
        // with no "1900" substitution.
        holder.routeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemViewClick(list.get(position).getbTime(), list.get(position).geteTime());
                }
            }
        });

        return convertView;
    }

    /**
     * 设置更新集合的方法
     *
     * @param list
     */
    public void setNewList(List<DynamicsBean.ResultBean.DataBean> list) {
        // Replaces the reference. setMoreList and clear then work on this new list object.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 设置加载更多集合的方法
     *
     * @param list
     */
    public void setMoreList(List<DynamicsBean.ResultBean.DataBean> list) {
        // Appends into the current list object, the one given to the constructor or setNewList.
        // That list must accept addAll, or a fixed-size or unmodifiable list throws, and any
        // caller holding it sees the new items.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空集合的方法
     */
    public void clear() {
        // Empties that same list object in place, so a caller's reference to it becomes empty too.
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新条目数据
     *
     * @param position
     * @param address
     * @param flag     0:起始地址   1：结束地址
     */
    public void updateItemData(int position, String address, int flag) {
        // position must be a valid index. Flag 0 sets the begin place name, which shows as the
        // start address for type 1 and as the location for other types. Any other flag, not only
        // 1, sets the end place name. The whole list is then redrawn.
        if (flag == 0) {
            this.list.get(position).setbPlaceName(address);
        } else {
            this.list.get(position).setePlaceName(address);
        }

        notifyDataSetChanged();
    }

    public List<DynamicsBean.ResultBean.DataBean> getList() {
        return list;
    }

    /**
     * Child views found once when a row is inflated and reused while the row is recycled.
     */
    class ViewHolder {
        TextView dateTv, speedTv, meterTv;
        ImageView iconIv;
        TextView titleTv, tip1Tv, tip2Tv, tip3Tv, tip4Tv, parkTimeTv;
        LinearLayout statusLay, startTimeLay, startAddressLay, endTimeLay, endAddressLay, parkTimeLay;
        TextView startTimeTv, startAddressTv, endTimeTv, endAddressTv;
        ImageView routeIv;
    }

    public interface onItemViewClickListener {
        void onItemViewClick(String startTime, String endTime);
    }
}
