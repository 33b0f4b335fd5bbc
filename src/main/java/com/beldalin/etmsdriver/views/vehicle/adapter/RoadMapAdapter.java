/*
 * Draws one row per reading with a route label, temperature with ℃, humidity with %RH and a time
 * value, and marks only the first row with a picture. Styling depends on whether the row has a
 * time value. Rows with one are plain grey with the time shown. Rows without one hide the time and
 * may turn temperature or humidity red with the shang or xia icon, according to codes in the row's
 * status list. Views are recycled, so each bind resets colour, icon and visibility before applying
 * the conditional style.
 */
package com.beldalin.etmsdriver.views.vehicle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.vehicle.bean.HTBean;

import java.util.List;

public class RoadMapAdapter extends BaseAdapter {
    private final Context context;
    private final List<HTBean> list;

    public RoadMapAdapter(Context context, List<HTBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_road2, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.roadTv = (TextView) convertView.findViewById(R.id.item_roadTv);
            viewHolder.hTv = (TextView) convertView.findViewById(R.id.item_hTv);
            viewHolder.tTv = (TextView) convertView.findViewById(R.id.item_tTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
            viewHolder.picIv = (ImageView) convertView.findViewById(R.id.item_picIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only position 0 shows the picture. INVISIBLE rather than GONE keeps its space, so the
        // other rows keep the same layout.
        viewHolder.picIv.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        viewHolder.roadTv.setText(list.get(position).getWay() + "路");
        // An empty or null temperature yields an empty string; otherwise it is the value plus ℃,
        // so "5" becomes "5℃".
        viewHolder.tTv.setText(TextUtils.isEmpty(list.get(position).getT()) ? "" :
                list.get(position).getT() + "℃");
        viewHolder.hTv.setText(TextUtils.isEmpty(list.get(position).getH()) ? "" :
                list.get(position).getH() + "%RH");
        viewHolder.timeTv.setText(list.get(position).getTe());
        // The humidity view is removed from the layout when there is no humidity value, so its
        // space collapses.
        viewHolder.hTv.setVisibility(TextUtils.isEmpty(list.get(position).getH()) ? View.GONE : View.VISIBLE);
        // Bounds are set because setCompoundDrawables draws nothing without them; the minimum size
        // is used as the drawn size.
        Drawable drawable1 = context.getResources().getDrawable(R.mipmap.shang);
        Drawable drawable2 = context.getResources().getDrawable(R.mipmap.xia);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        // A non-empty time selects the plain style: grey text, no icons and the time visible. This
        // reset matters because a recycled view may still carry red text or an icon from an
        // earlier row.
        if (!TextUtils.isEmpty(list.get(position).getTe())) {
            viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
            viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
            viewHolder.tTv.setCompoundDrawables(null, null, null, null);
            viewHolder.hTv.setCompoundDrawables(null, null, null, null);
            viewHolder.timeTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
            viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
            viewHolder.tTv.setCompoundDrawables(null, null, null, null);
            viewHolder.hTv.setCompoundDrawables(null, null, null, null);
            viewHolder.timeTv.setVisibility(View.GONE);
            // A null status list leaves the baseline styling unchanged.
            if (list.get(position).getStatusList() != null) {
                // Codes 17 and 18 affect only the temperature, and only when a temperature value
                // exists. Both checks run, so if both codes are present the later one wins and xia
                // replaces shang.
                if (list.get(position).getStatusList().contains(17) && !TextUtils.isEmpty(list.get(position).getT())) {
                    viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.tTv.setCompoundDrawables(null, null, drawable1, null);//左顶右底
                }
                if (list.get(position).getStatusList().contains(18) && !TextUtils.isEmpty(list.get(position).getT())) {
                    viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.tTv.setCompoundDrawables(null, null, drawable2, null);//左顶右底
                }
                // Codes 24 and 25 do the same for humidity. For example, [24] with a humidity
                // value gives red text with shang, while [24, 25] ends with xia.
                if (list.get(position).getStatusList().contains(24) && !TextUtils.isEmpty(list.get(position).getH())) {
                    viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.hTv.setCompoundDrawables(null, null, drawable1, null);
                }
                if (list.get(position).getStatusList().contains(25) && !TextUtils.isEmpty(list.get(position).getH())) {
                    viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.hTv.setCompoundDrawables(null, null, drawable2, null);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        ImageView picIv;
        TextView roadTv, hTv, tTv, timeTv;
    }

    public interface onItemViewClickListener {
        void onItemViewClick();
    }
}
