/*
 * Binds a list of vehicle records to list rows. Each row shows the plate, GPS time, speed or stop
 * info, place name, exception and alarm texts, and a coloured status dot, plus two nested lists:
 * door entries and up to four numbered ways of H (%RH) and T (℃) readings. getView reads the
 * record at a position, derives every text and visibility, builds a fresh door adapter and a fresh
 * RoadAdapter with that record's alarm codes merged per way, and wires clicks to the one listener
 * given to setOnItemViewClickListener. The record list is shared state that setNewList swaps,
 * setMoreList extends and updateItemData edits, and each of these calls notifyDataSetChanged so
 * the rows rebind.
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
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleBean;
import com.beldalin.etmsdriver.views.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every click callback looks up the record by position when it fires, not when the row is bound,
 * so it sees whatever list is current at that moment.
 */
public class VehicleAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final: setNewList replaces the reference, while setMoreList and updateItemData mutate
     * the list in place, so a caller holding the same list sees those changes.
     */
    private List<VehicleBean.ResultBean.DataBean> list;
    /**
     * Overwritten on every getView call, so it only refers to the adapter built for the most
     * recently bound row.
     */
    private RoadAdapter roadAdapter;
    /**
     * May be null; every callback checks for null before forwarding, so clicks are ignored until a
     * listener is set.
     */
    private onItemViewClickListener listener;

    /**
     * The list must be non-null, because getCount and getView dereference it without checks.
     */
    public VehicleAdapter(Context context, List<VehicleBean.ResultBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // convertView reuse means every field bound below must be set on every pass, or a recycled
        // row keeps values from the record it showed before.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vehicle, null);
            viewHolder.doorListview = (MyListView) convertView.findViewById(R.id.item_doorListview);
            viewHolder.roadListview = (MyListView) convertView.findViewById(R.id.item_roadListview);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.locTv = (TextView) convertView.findViewById(R.id.item_locTv);
            viewHolder.callPoliceTv = (TextView) convertView.findViewById(R.id.item_callPoliceTv);
            viewHolder.driveLineTv = (TextView) convertView.findViewById(R.id.item_driveLineTv);
            viewHolder.carnumberTv = (TextView) convertView.findViewById(R.id.item_carnumberTv);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
            viewHolder.placeNameTv = (TextView) convertView.findViewById(R.id.item_placeNameTv);
            viewHolder.errorTv = (TextView) convertView.findViewById(R.id.item_errorTv);
            viewHolder.statusIv = (ImageView) convertView.findViewById(R.id.item_statusIv);
            viewHolder.alarmTv = (TextView) convertView.findViewById(R.id.item_alarmTv);
            viewHolder.stopInfoTv = (TextView) convertView.findViewById(R.id.item_stopInfoTv);
            viewHolder.speenLay = (LinearLayout) convertView.findViewById(R.id.item_speenLay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Plates longer than 21 characters keep their first and last 10 characters with "..."
        // between. For example, a 25-character plate has indexes 10 to 14 replaced, giving 10 + 3
        // + 10 = 23 characters.
        if (list.get(position).getVehicleNo().length() > 21) {
            StringBuilder sb = new StringBuilder(list.get(position).getVehicleNo());
            sb.replace(10, list.get(position).getVehicleNo().length() - 10, "...");
            viewHolder.carnumberTv.setText(sb.toString());
        } else {
            viewHolder.carnumberTv.setText(list.get(position).getVehicleNo());
        }
        // Any GPS time string containing "1900" is shown as blank. getGpsTime must not return
        // null, or contains throws.
        viewHolder.timeTv.setText(list.get(position).getGpsTime().contains("1900") ? "" : list.get(position).getGpsTime());
        // The speed is compared as a string. Exactly "0" shows the stop info, and hides the text
        // but keeps its space when stop info is empty. Any other value shows the speed followed by
        // "KM/H".
        if ("0".equals(list.get(position).getSpeed())) {
            viewHolder.stopInfoTv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(list.get(position).getStopInfo())) {
                viewHolder.stopInfoTv.setVisibility(View.INVISIBLE);
                viewHolder.stopInfoTv.setText("");
            } else {
                viewHolder.stopInfoTv.setVisibility(View.VISIBLE);
                viewHolder.stopInfoTv.setText(list.get(position).getStopInfo());
            }
        } else {
            viewHolder.stopInfoTv.setVisibility(View.VISIBLE);
            viewHolder.stopInfoTv.setText(list.get(position).getSpeed() + "KM/H");
        }
        // The speed/stop layout is hidden only when the GPS time is blank or contains "1900" and,
        // in addition, either the stop info is empty or the speed is "0". Otherwise it stays
        // visible.
        if ((list.get(position).getGpsTime().contains("1900") || TextUtils.isEmpty(list.get(position).getGpsTime())) && (TextUtils.isEmpty(list.get(position).getStopInfo()) || "0".equals(list.get(position).getSpeed()))) {
            viewHolder.speenLay.setVisibility(View.GONE);
        } else {
            viewHolder.speenLay.setVisibility(View.VISIBLE);
        }
        // An empty place name falls back to the tv_loc_info_null string resource, so the text is
        // never blank.
        viewHolder.placeNameTv.setText(TextUtils.isEmpty(list.get(position).getPlaceName()) ? context.getResources().getString(R.string.tv_loc_info_null) : list.get(position).getPlaceName());
        viewHolder.errorTv.setText(list.get(position).getExInfoStr());
        // With two or more alarms, each entry ends in a newline, the last one included. A single
        // alarm gets no newline. Each entry is the alarm info followed by the corp name in 【】.
        String alarmInfo = "";
        for (int i = 0; i < list.get(position).getAlarmVOS().size(); i++) {
            if (list.get(position).getAlarmVOS().size() > 1) {
                alarmInfo += list.get(position).getAlarmVOS().get(i).getAlarmInfo() + "【" + list.get(position).getAlarmVOS().get(i).getCorpName() + "】" + "\n";
            } else {
                alarmInfo += list.get(position).getAlarmVOS().get(i).getAlarmInfo() + "【" + list.get(position).getAlarmVOS().get(i).getCorpName() + "】";
            }
        }
        viewHolder.alarmTv.setText(alarmInfo);
        viewHolder.errorTv.setVisibility(!TextUtils.isEmpty(list.get(position).getExInfoStr()) ? View.VISIBLE : View.GONE);
        // The alarm text is hidden when the record has no alarm entries.
        viewHolder.alarmTv.setVisibility(list.get(position).getAlarmVOS().size() == 0 || list.get(position).getAlarmVOS() == null ? View.GONE : View.VISIBLE);
        // Status 2, 3 and 5 pick specific circle drawables, and every other status uses the 4da820
        // circle. For 5 the checks run in order: alarm status above zero gives f8595e, then a
        // non-empty exception text gives 818489, then speed above zero gives 4da820, and anything
        // else gives 6f56ae.
        switch (list.get(position).getStatus()) {
            case 2:
                viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_6f56ae);
                break;
            case 3:
                viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_818489);
                break;
            case 5:
                // Integer.valueOf throws NumberFormatException if the alarm status string, or the
                // speed string below, is not an integer. Status 5 records therefore need numeric
                // values here.
                if (Integer.valueOf(list.get(position).getAlarmStatus()) > 0) {
                    viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_f8595e);
                } else if (!TextUtils.isEmpty(list.get(position).getExInfoStr())) {
                    viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_818489);
                } else {
                    if (Integer.valueOf(list.get(position).getSpeed()) > 0) {
                        viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_4da820);
                    } else {
                        viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_6f56ae);
                    }
                }

                break;
            default:
                viewHolder.statusIv.setBackgroundResource(R.drawable.shape_circle_4da820);
                break;
        }
        // A new door adapter is created on each bind. Its item clicks go to toDetail with this
        // row's vehicle id.
        DoorListAdapter doorListAdapter = new DoorListAdapter(context, list.get(position).getOpenDoorInfos(), new DoorListAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick() {
                if (listener != null) {
                    listener.toDetail(list.get(position).getVehicleId());
                }
            }
        });
        // A way is added only if its H or its T is non-empty, so the road list holds 0 to 4 beans
        // in way order 1 to 4, each carrying its Te value.
        List<HTBean> roadList = new ArrayList<>();
        if (!TextUtils.isEmpty(list.get(position).getH1()) || !TextUtils.isEmpty(list.get(position).getT1())) {
            roadList.add(new HTBean(1, list.get(position).getH1(), list.get(position).getT1(), list.get(position).getTe1()));
        }
        if (!TextUtils.isEmpty(list.get(position).getH2()) || !TextUtils.isEmpty(list.get(position).getT2())) {
            roadList.add(new HTBean(2, list.get(position).getH2(), list.get(position).getT2(), list.get(position).getTe2()));

        }
        if (!TextUtils.isEmpty(list.get(position).getH3()) || !TextUtils.isEmpty(list.get(position).getT3())) {
            roadList.add(new HTBean(3, list.get(position).getH3(), list.get(position).getT3(), list.get(position).getTe3()));
        }
        if (!TextUtils.isEmpty(list.get(position).getH4()) || !TextUtils.isEmpty(list.get(position).getT4())) {
            roadList.add(new HTBean(4, list.get(position).getH4(), list.get(position).getT4(), list.get(position).getTe4()));
        }
        // Alarm entries are merged into the matching way's bean by comparing route with way. Each
        // match builds a new list from the old codes plus the new one. For example, route 2 with
        // status 17 and then route 2 with status 24 leave way 2 holding [17, 24]. Routes with no
        // matching way are dropped.
        List<Integer> alarmstatusList;
        for (int i = 0; i < list.get(position).getAlarmInfo().size(); i++) {
            for (int j = 0; j < roadList.size(); j++) {
                if (roadList.get(j).getWay() == list.get(position).getAlarmInfo().get(i).getRoute()) {
                    alarmstatusList = new ArrayList<>();
                    if (roadList.get(j).getStatusList() != null) {
                        alarmstatusList.addAll(roadList.get(j).getStatusList());
                    }
                    alarmstatusList.add(list.get(position).getAlarmInfo().get(i).getStatus());
                    roadList.get(j).setStatusList(alarmstatusList);
                }
            }
        }
        // Clicks on any road row also go to toDetail for this vehicle.
        roadAdapter = new RoadAdapter(context, roadList, new RoadAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick() {
                if (listener != null) {
                    listener.toDetail(list.get(position).getVehicleId());
                }
            }
        });
        viewHolder.doorListview.setAdapter(doorListAdapter);
        viewHolder.roadListview.setAdapter(roadAdapter);
        // A click on the row's main layout opens the detail. The loc, drive line and call police
        // texts below forward to their own callbacks, the last two also passing the vehicle
        // number.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.toDetail(list.get(position).getVehicleId());
                }
            }
        });
        viewHolder.locTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.toLoc(list.get(position).getVehicleId());
                }
            }
        });
        viewHolder.driveLineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.toDriveLine(list.get(position).getVehicleId(), list.get(position).getVehicleNo());
                }
            }
        });
        viewHolder.callPoliceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.toCallPolice(list.get(position).getVehicleId(), list.get(position).getVehicleNo());
                }
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the list reference without copying, so later setMoreList calls append into the
     * caller's list object.
     */
    public void setNewList(List<VehicleBean.ResultBean.DataBean> dataBeans) {
        list = dataBeans;
        //刷新
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place. It fails if the current list is unmodifiable.
     */
    public void setMoreList(List<VehicleBean.ResultBean.DataBean> dataBeans) {
        list.addAll(dataBeans);
        //刷新
        notifyDataSetChanged();
    }

    /**
     * Changes only the place name of the record at the position. A blank name then renders as the
     * tv_loc_info_null fallback.
     */
    public void updateItemData(int position, String placeName) {
        list.get(position).setPlaceName(placeName);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits made through it show after the next
     * notifyDataSetChanged.
     */
    public List<VehicleBean.ResultBean.DataBean> getList() {
        return list;
    }


    /**
     * Caches the row's views in the view tag so a recycled convertView skips findViewById.
     */
    static class ViewHolder {
        TextView locTv, callPoliceTv, driveLineTv, carnumberTv, timeTv, placeNameTv, errorTv, alarmTv, stopInfoTv;
        LinearLayout layout,speenLay;
        ImageView statusIv;
        MyListView doorListview;
        MyListView roadListview;
    }

    /**
     * Renders one row per way for a single vehicle, holding a caller-built list that it never
     * modifies. Every row click is forwarded to the one callback given at construction.
     */
    private static class RoadAdapter extends BaseAdapter {
        private final Context context;
        private final List<HTBean> list;
        private final onItemViewClickListener listener;

        public RoadAdapter(Context context, List<HTBean> list, onItemViewClickListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_road, null);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                viewHolder.roadTv = (TextView) convertView.findViewById(R.id.item_roadTv);
                viewHolder.hTv = (TextView) convertView.findViewById(R.id.item_hTv);
                viewHolder.tTv = (TextView) convertView.findViewById(R.id.item_tTv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The label is the way number followed by 路, for example "2路" for way 2.
            viewHolder.roadTv.setText(list.get(position).getWay() + "路");
            viewHolder.tTv.setText(TextUtils.isEmpty(list.get(position).getT()) ? "" : (list.get(position).getT() + "℃"));
            viewHolder.hTv.setText(!TextUtils.isEmpty(list.get(position).getH()) ? (list.get(position).getH() + "%RH") : "");
            viewHolder.timeTv.setText(list.get(position).getTe());

            // The H text is hidden when H is empty. The T text stays visible but blank.
            viewHolder.hTv.setVisibility(TextUtils.isEmpty(list.get(position).getH()) ? View.GONE : View.VISIBLE);
            // The bounds must be set because setCompoundDrawables draws using each drawable's
            // existing bounds. Without them the arrows would not show.
            Drawable shang = context.getResources().getDrawable(R.mipmap.shang);
            Drawable xia = context.getResources().getDrawable(R.mipmap.xia);
            shang.setBounds(0, 0, shang.getMinimumWidth(), shang.getMinimumHeight());
            xia.setBounds(0, 0, xia.getMinimumWidth(), xia.getMinimumHeight());
            // Both branches first reset the colour to grey and clear the icons, because a recycled
            // row may still carry red text or arrows from an earlier way.
            if (!TextUtils.isEmpty(list.get(position).getTe())) {//有过时时间则显示离线
                viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.tTv.setCompoundDrawables(null, null, null, null);
                viewHolder.hTv.setCompoundDrawables(null, null, null, null);
                viewHolder.timeTv.setVisibility(View.VISIBLE);
            } else {
                // Without Te, the time is hidden and the alarm codes decide the highlighting.
                // Codes 17 and 18 mark T, and codes 24 and 25 mark H, each only when the matching
                // value is non-empty.
                viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.tTv.setCompoundDrawables(null, null, null, null);
                viewHolder.hTv.setCompoundDrawables(null, null, null, null);
                viewHolder.timeTv.setVisibility(View.GONE);
                if (list.get(position).getStatusList() != null) {
                    if (list.get(position).getStatusList().contains(17) && !TextUtils.isEmpty(list.get(position).getT())) {
                        viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.tTv.setCompoundDrawables(null, null, shang, null);
                    }
                    // Code 18 is applied after 17, so when both are present T ends with the xia
                    // icon. Likewise 25 overrides 24 for H.
                    if (list.get(position).getStatusList().contains(18) && !TextUtils.isEmpty(list.get(position).getT())) {
                        viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.tTv.setCompoundDrawables(null, null, xia, null);
                    }
                    if (list.get(position).getStatusList().contains(24) && !TextUtils.isEmpty(list.get(position).getH())) {
                        viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.hTv.setCompoundDrawables(null, null, shang, null);
                    }
                    if (list.get(position).getStatusList().contains(25) && !TextUtils.isEmpty(list.get(position).getH())) {
                        viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.hTv.setCompoundDrawables(null, null, xia, null);
                    }
                }
            }
            // A new click listener is attached on each bind, replacing the one from the row's
            // previous use.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemViewClick();
                    }
                }
            });
            return convertView;
        }

        /**
         * Carries no position. The outer adapter captures the vehicle in the closure it passes in.
         */
        public interface onItemViewClickListener {
            void onItemViewClick();
        }

        static class ViewHolder {
            TextView roadTv, tTv, hTv, timeTv;
            LinearLayout layout;
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off all row callbacks.
     */
    public void setOnItemViewClickListener(onItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every method gets the clicked record's vehicle id. toCallPolice and toDriveLine also get its
     * vehicle number as carNo.
     */
    public interface onItemViewClickListener {
        void toLoc(int vehicleId);

        void toCallPolice(int vehicleId, String carNo);

        void toDriveLine(int vehicleId, String carNo);

        void toDetail(int vehicleId);
    }

}
