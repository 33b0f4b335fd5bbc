/*
 * Binds rows for a list of route points, each with a sequence number, a name, an address and a
 * status. getView caches the row's views in a PointsMapItemHolder kept as the view tag. It then
 * sets the texts and picks the number badge style from the status string. The list is held by
 * reference and can be replaced with setMpmibLst.
 */
package com.beldalin.etmsdriver.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.bean.MultPointsMapItemBean;

import java.util.List;

public class MultPointsMapItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mActivity;
    private List<MultPointsMapItemBean> mpmibLst;

    public MultPointsMapItemAdapter(Activity mActivity,List<MultPointsMapItemBean> mpmibLst){
        this.mActivity = mActivity;
        this.mpmibLst = mpmibLst;
    }

    @Override
    public int getCount() {
        return mpmibLst.size();
    }

    @Override
    public Object getItem(int position) {
        return mpmibLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointsMapItemHolder holder = null;
        if(convertView == null){
            holder = new PointsMapItemHolder();
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_mult_point_item, null);
            holder.pointAddressTv = (TextView) convertView.findViewById(R.id.tv_point_address);
            holder.pointNameTv = (TextView) convertView.findViewById(R.id.tv_point_name);
            holder.snTv = (TextView) convertView.findViewById(R.id.tv_point_sn);
            holder.stsImv = (ImageView) convertView.findViewById(R.id.imv_sts);
            convertView.setTag(holder);
        }else{
            holder = (PointsMapItemHolder) convertView.getTag();
        }
        holder.pointAddressTv.setText(mpmibLst.get(position).getPointAddress());
        holder.pointNameTv.setText(mpmibLst.get(position).getPointName());
        holder.snTv.setText(mpmibLst.get(position).getSn());

        // The name line is hidden when StringUtils.isNull holds for it and shown otherwise, since
        // a recycled row may carry either state.
        if(StringUtils.isNull(mpmibLst.get(position).getPointName())){
            holder.pointNameTv.setVisibility(View.GONE);
        }else{
            holder.pointNameTv.setVisibility(View.VISIBLE);
        }

        // The grey text colour is reset first because only status "1" sets white; without this, a
        // recycled row would keep white text on a grey or plain circle.
        holder.snTv.setTextColor(mActivity.getResources().getColor(R.color.tx_black_666666));
        // Status "1" gives a blue filled circle with a white number, and "2" a grey circle plus
        // the status icon. Any other value, including null, gives a plain circle with the icon
        // hidden; "1".equals avoids an exception on a null status.
        if("1".equals(mpmibLst.get(position).getStatus())){
            holder.stsImv.setVisibility(View.GONE);
            holder.snTv.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.snTv.setBackgroundResource(R.drawable.fill_circle_blue);
        }else if("2".equals(mpmibLst.get(position).getStatus())){
            holder.stsImv.setVisibility(View.VISIBLE);
            holder.snTv.setBackgroundResource(R.drawable.fill_circle_grey);
        }else{
            holder.stsImv.setVisibility(View.GONE);
            holder.snTv.setBackgroundResource(R.drawable.fill_content_circle);
        }

        return convertView;
    }

    private class PointsMapItemHolder{
        TextView snTv;
        TextView pointNameTv;
        TextView pointAddressTv;
        ImageView stsImv;
    }

    public List<MultPointsMapItemBean> getMpmibLst() {
        return mpmibLst;
    }

    public void setMpmibLst(List<MultPointsMapItemBean> mpmibLst) {
        this.mpmibLst = mpmibLst;
    }
}
