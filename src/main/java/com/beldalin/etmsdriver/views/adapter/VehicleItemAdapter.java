/*
 * Binds a list of vehicle beans to Android list rows, showing name, mileage, GPS time, speed or
 * stop text, and optional address, alarm and exception lines. Each row's location view opens an
 * in-app browser activity on a page for that vehicle and corp. The bean's whData string is parsed
 * as a JSON array of areas, each holding a WayArr of channels, and becomes nested inflated rows of
 * temperature and humidity readings with up and down markers driven by bit flags. The list
 * reference is shared with the caller: addNewItem, getVbLst and setVbLst act on it, and getView
 * reads it by position on every bind and every click.
 */
package com.beldalin.etmsdriver.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.bean.VehicleBean;
import com.beldalin.etmsdriver.views.browser.MyBrowserAcitivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleItemAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in the rows.
     */
    private List<VehicleBean> vbLst;
    private Activity mActivity;
    /**
     * Assigned only when getView inflates a new row, and the same instance later inflates the
     * whData panel rows for recycled views too.
     */
    private LayoutInflater inflater;

    public VehicleItemAdapter(Activity mActivity, List<VehicleBean> vbLst) {
        this.mActivity = mActivity;
        this.vbLst = vbLst;
    }

    @Override
    public int getCount() {
        return vbLst.size();
    }

    @Override
    public Object getItem(int position) {
        return vbLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids move when items are added or the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so every visibility below is set explicitly in both branches;
        // otherwise a value left from an earlier item would stay.
        if (convertView == null) {
            inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_vehicle_item, null);
        }
        TextView vechileTv = (TextView) convertView.findViewById(R.id.tv_regname);
        TextView mileageTv = (TextView) convertView.findViewById(R.id.tv_mileage);
        TextView gpsTimeTv = (TextView) convertView.findViewById(R.id.tv_gps_time);
        TextView speedTv = (TextView) convertView.findViewById(R.id.tv_speed);
        TextView tvStopStr = (TextView) convertView.findViewById(R.id.tv_stop_str);
        LinearLayout layAddress = (LinearLayout) convertView.findViewById(R.id.lay_address);
        TextView addressTv = (TextView) convertView.findViewById(R.id.tv_address);
        LinearLayout layAlarm = (LinearLayout) convertView.findViewById(R.id.lay_alarm);
        TextView alarmTv = (TextView) convertView.findViewById(R.id.tv_alarm);
        LinearLayout layException = (LinearLayout) convertView.findViewById(R.id.lay_exception);
        TextView exceptionTv = (TextView) convertView.findViewById(R.id.tv_exception);
        LinearLayout layWhPanel = (LinearLayout) convertView.findViewById(R.id.lay_wh_panel);
        TextView tvLocation = (TextView) convertView.findViewById(R.id.tv_location);


        vechileTv.setText(vbLst.get(position).getRegname());
        mileageTv.setText(vbLst.get(position).getMileage());
        String gpsTime = vbLst.get(position).getGpsTime();
        if (StringUtils.isNull(gpsTime)) {
            gpsTimeTv.setVisibility(View.GONE);
        } else {
            gpsTimeTv.setVisibility(View.VISIBLE);
            // Drops the first five characters of the GPS time and shows the rest.
            gpsTimeTv.setText(gpsTime.substring(5));

        }
        speedTv.setText(vbLst.get(position).getSpeed() + "KM/H");
        tvStopStr.setText(vbLst.get(position).getStopStr());

        addressTv.setText(vbLst.get(position).getAddress());
        if (StringUtils.isNull(vbLst.get(position).getAddress())) {
            layAddress.setVisibility(View.GONE);
        } else {
            layAddress.setVisibility(View.VISIBLE);
        }

        alarmTv.setText(vbLst.get(position).getAlarm());
        if (!StringUtils.isNull(vbLst.get(position).getAlarm())) {
            layAlarm.setVisibility(View.VISIBLE);
        } else {
            layAlarm.setVisibility(View.GONE);
        }
        exceptionTv.setText(vbLst.get(position).getException());
        if (!StringUtils.isNull(vbLst.get(position).getException())) {
            layException.setVisibility(View.VISIBLE);
        } else {
            layException.setVisibility(View.GONE);
        }
        // Stop text and speed are mutually exclusive: a non-empty stop string hides the speed, and
        // an empty one hides the stop text and shows the speed.
        if (StringUtils.isNull(vbLst.get(position).getStopStr())) {
            tvStopStr.setVisibility(View.GONE);
            speedTv.setVisibility(View.VISIBLE);
        } else {
            tvStopStr.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.GONE);
        }

        // The listener reads vbLst at click time using the captured position, so it sees whatever
        // list is current then, including one set through setVbLst.
        tvLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String vechicleId = vbLst.get(position).getVechicleId();
                String corpId = vbLst.get(position).getCorpId();
                // Opens the browser activity with a fixed title, a page address built from the
                // vehicle id and corp id, and hasTiltle set to false.
                Intent it = new Intent(mActivity, MyBrowserAcitivity.class);
                it.putExtra("title", "车辆定位");
                it.putExtra("url", "https://apppage.example/GuanLi/H5Page/#/driveVehicleLo?vehicleId=" + vechicleId + "&" + "corpId=" + corpId);
                it.putExtra("hasTiltle", false);
                mActivity.startActivity(it);
            }
        });



        try {
            // When whData does not parse as a JSON array, the catch below is reached and the panel
            // is cleared and hidden.
            JSONArray jsWhArr = new JSONArray(vbLst.get(position).getWhData());
            if (jsWhArr.length() > 0) {
                layWhPanel.setVisibility(View.VISIBLE);
                // Clears area rows added on an earlier bind of this recycled view; without it the
                // panel would keep growing.
                layWhPanel.removeAllViews();

                for (int i = 0; i < jsWhArr.length(); i++) {
                    JSONObject jsonObject = jsWhArr.getJSONObject(i);
                    String areaName = jsonObject.optString("TA");
                    // S is a bit set: 1 and 2 mark temperature up and down, 4 and 8 humidity up
                    // and down; optInt gives 0 when absent, so no marker shows.
                    int flag = jsonObject.optInt("S");
                    View itemWhView = inflater.inflate(R.layout.vehicle_detail_new_item, null);
                    TextView tvAreaName = (TextView) itemWhView.findViewById(R.id.tv_area_name);
                    TextView tvTA = (TextView) itemWhView.findViewById(R.id.tv_t_a);
                    TextView tvTAS = (TextView) itemWhView.findViewById(R.id.tv_t_as);
                    TextView tvHA = (TextView) itemWhView.findViewById(R.id.tv_h_a);
                    TextView tvHAS = (TextView) itemWhView.findViewById(R.id.tv_h_as);

                    // With no area name the whole header line is hidden and flags are ignored, but
                    // the channel rows below are still built.
                    if (StringUtils.isNull(areaName)) {
                        tvAreaName.setVisibility(View.GONE);
                        tvTA.setVisibility(View.GONE);
                        tvTAS.setVisibility(View.GONE);
                        tvHA.setVisibility(View.GONE);
                        tvHAS.setVisibility(View.GONE);
                    } else {
                        tvAreaName.setText("[" + areaName + "]");
                        tvAreaName.setVisibility(View.VISIBLE);
                        // All four indicator views start hidden, and each set bit turns its pair
                        // back on.
                        tvTA.setVisibility(View.GONE);
                        tvTAS.setVisibility(View.GONE);
                        tvHA.setVisibility(View.GONE);
                        tvHAS.setVisibility(View.GONE);

                        //车头到车尾向上异常
                        if ((flag & 1) == 1) {
                            tvTA.setVisibility(View.VISIBLE);
                            tvTAS.setBackgroundResource(R.mipmap.shang);
                            tvTAS.setVisibility(View.VISIBLE);
                        }

                        //车头到车尾向下异常
                        if ((flag & 2) == 2) {
                            // Both direction bits can be set; for flag 3 the up icon is set first
                            // and then replaced by the down icon, so the later check wins.
                            tvTA.setVisibility(View.VISIBLE);
                            tvTAS.setBackgroundResource(R.mipmap.xia);
                            tvTAS.setVisibility(View.VISIBLE);
                        }

                        //车头到车尾湿度异常向上
                        if ((flag & 4) == 4) {
                            // Humidity bits use their own views, so flag 5 shows both the
                            // temperature up marker and the humidity up marker.
                            tvHA.setVisibility(View.VISIBLE);
                            tvHAS.setBackgroundResource(R.mipmap.shang_h);
                            tvHAS.setVisibility(View.VISIBLE);
                        }
                        //车头到车尾湿度异常向下
                        if ((flag & 8) == 8) {
                            tvHA.setVisibility(View.VISIBLE);
                            tvHAS.setBackgroundResource(R.mipmap.xia_h);
                            tvHAS.setVisibility(View.VISIBLE);
                        }

                    }

                    LinearLayout layATH = (LinearLayout) itemWhView.findViewById(R.id.lay_ath);
                    // getJSONArray throws when WayArr is missing or not an array, which sends
                    // control to the catch and clears the whole panel, not just this area.
                    JSONArray jsData = jsonObject.getJSONArray("WayArr");
                    layATH.removeAllViews();
                    for (int j = 0; j < jsData.length(); j++) {
                        JSONObject jsObject = jsData.getJSONObject(j);
                        String name = jsObject.optString("Way");
                        String tempC = jsObject.optString("T");
                        String hwC = jsObject.optString("H");
                        int tempFlag = jsObject.optInt("S");
                        // E defaults to 0, so a channel without it is drawn as online.
                        int isOffLine = jsObject.optInt("E", 0);
                        String endTime = jsObject.optString("Time");

                        // Each channel row is freshly inflated, so only the hidden state needs
                        // setting below; its views start as the layout defines them.
                        View itemATHView = inflater.inflate(R.layout.vehicle_detail_new_item_th, null);
                        TextView tvLableName = (TextView) itemATHView.findViewById(R.id.tv_lable_name);
                        TextView tvT = (TextView) itemATHView.findViewById(R.id.tv_t);
                        TextView tvTS = (TextView) itemATHView.findViewById(R.id.tv_t_s);
                        TextView tvH = (TextView) itemATHView.findViewById(R.id.tv_h);
                        TextView tvHS = (TextView) itemATHView.findViewById(R.id.tv_h_s);
                        TextView tvTime = (TextView) itemATHView.findViewById(R.id.tv_time);
                        tvTime.setText(endTime + " 掉线");
                        tvLableName.setText(name + "路");
                        //温度有值，才显示
                        if (!(StringUtils.isNull(tempC) || Float.valueOf(tempC) == -999f)) {
                            tvT.setText(tempC + "℃");
                        } else {
                            tvT.setVisibility(View.GONE);
                        }

                        // Humidity is hidden the same way when empty or equal to -1.
                        if (!(StringUtils.isNull(hwC) || Float.valueOf(hwC) == -1f)) {
                            tvH.setText(hwC + "%RH");
                        } else {
                            tvH.setVisibility(View.GONE);
                        }

                        // An offline channel greys both readings, hides all markers and shows the
                        // time text instead, ignoring its S flags.
                        if (isOffLine == 1) {  //掉线
                            tvT.setTextColor(mActivity.getResources().getColor(R.color.tx_grey_888888));
                            tvH.setTextColor(mActivity.getResources().getColor(R.color.tx_grey_888888));
                            tvTS.setVisibility(View.GONE);
                            tvHS.setVisibility(View.GONE);
                            tvTime.setVisibility(View.VISIBLE);
                        } else {
                            tvTime.setVisibility(View.GONE);
                            tvT.setTextColor(mActivity.getResources().getColor(R.color.tx_black_666666));
                            tvH.setTextColor(mActivity.getResources().getColor(R.color.tx_black_666666));

                            tvTS.setVisibility(View.GONE);
                            tvHS.setVisibility(View.GONE);

                            //温度异常向上
                            if ((tempFlag & 1) == 1) {
                                tvT.setTextColor(mActivity.getResources().getColor(R.color.red));
                                tvTS.setBackgroundResource(R.mipmap.shang);
                                tvTS.setVisibility(View.VISIBLE);
                            }

                            //温度向下
                            if ((tempFlag & 2) == 2) {
                                tvT.setTextColor(mActivity.getResources().getColor(R.color.red));
                                tvTS.setBackgroundResource(R.mipmap.xia);
                                tvTS.setVisibility(View.VISIBLE);
                            }

                            //湿度向上
                            if ((tempFlag & 4) == 4) {
                                tvH.setTextColor(mActivity.getResources().getColor(R.color.red));
                                tvHS.setBackgroundResource(R.mipmap.shang);
                                tvHS.setVisibility(View.VISIBLE);
                            }
                            //湿度向下
                            if ((tempFlag & 8) == 8) {
                                tvH.setTextColor(mActivity.getResources().getColor(R.color.red));
                                tvHS.setBackgroundResource(R.mipmap.xia);
                                tvHS.setVisibility(View.VISIBLE);
                            }

                        }
                        // Repeats the two visibility tests so a channel is added only when at
                        // least one of its readings is shown; a channel with both hidden produces
                        // no row.
                        if ((!(StringUtils.isNull(tempC) || Float.valueOf(tempC) == -999f)) || (!(StringUtils.isNull(hwC) || Float.valueOf(hwC) == -1f))) {
                            layATH.addView(itemATHView);
                        }
                    }
                    // The area row is added even when none of its channels produced a row.
                    layWhPanel.addView(itemWhView);
                }
            } else {
                layWhPanel.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            layWhPanel.removeAllViews();
            layWhPanel.setVisibility(View.GONE);
            e.printStackTrace();
        }
        return convertView;
    }

    public void addNewItem(VehicleBean vb) {
        // Appends to the shared list without notifying; the list view shows the new row only after
        // notifyDataSetChanged is called.
        vbLst.add(vb);
    }

    public List<VehicleBean> getVbLst() {
        return vbLst;
    }

    public void setVbLst(List<VehicleBean> vbLst) {
        // Replaces the list reference only; the caller must notify the adapter for the rows to
        // refresh.
        this.vbLst = vbLst;
    }

}
