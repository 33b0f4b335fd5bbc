/*
 * Backs a list of past waybill rows. getView inflates a row once, caches its views in a
 * WaybillHolder kept as the view tag, and on each bind fills the text fields. It loads the first
 * picture through Picasso and wires a click that opens the image pager with all picture URLs. The
 * list is held by reference, so setHwbLst and addMoreLst change what getCount and getView see, and
 * neither of them notifies the attached view.
 */
package com.beldalin.etmsdriver.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.E6ImagePageActivity;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.bean.HistoryWayBillBean;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryWayBillAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater inflater;
    private List<HistoryWayBillBean> hwbLst;

    public HistoryWayBillAdapter(Activity mActivity,List<HistoryWayBillBean> hwbLst){
        this.mActivity = mActivity;
        this.hwbLst = hwbLst;
    }

    @Override
    public int getCount() {
        return hwbLst.size();
    }

    @Override
    public Object getItem(int position) {
        return hwbLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaybillHolder holder = null;
        // Only a freshly inflated row gets a new holder; recycled rows reuse the one in their tag,
        // which avoids repeated findViewById calls.
        if(convertView == null){
            holder = new WaybillHolder();
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_rwdhd_history_item, null);

            holder.backTimeTv = (TextView) convertView.findViewById(R.id.tv_back_time);
            holder.picCntTv = (TextView) convertView.findViewById(R.id.tv_pic_cnt);
            holder.sendPersonTv = (TextView) convertView.findViewById(R.id.tv_send_person);
            holder.sendTimeTv = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.transCarTv = (TextView) convertView.findViewById(R.id.tv_trans_car);
            holder.waybillImv = (SelectableRoundedImageView) convertView.findViewById(R.id.img_waybill);
            holder.waybillNoTv = (TextView) convertView.findViewById(R.id.tv_waybill_no);

            convertView.setTag(holder);
        }else{
            holder = (WaybillHolder) convertView.getTag();
        }
        // Any exception while binding is printed and swallowed, so the row is still returned,
        // possibly with some fields left from its previous item.
        try {
            holder.backTimeTv.setText(hwbLst.get(position).getBackOrderTime());
            holder.picCntTv.setText(hwbLst.get(position).getPicCnt());
            holder.sendPersonTv.setText(hwbLst.get(position).getSendPerson());
            holder.sendTimeTv.setText(hwbLst.get(position).getSendTime());
            holder.transCarTv.setText(hwbLst.get(position).getTransCar());
            holder.waybillNoTv.setText(hwbLst.get(position).getWayBillNo());
            // Images are resized to 256 by 256 pixels, and the default drawable shows until
            // loading finishes.
            if(!StringUtils.isNull(hwbLst.get(position).getFirstPicUrl())){
                Picasso.with(mActivity).load(hwbLst.get(position).getFirstPicUrl()).resize(256,256).placeholder(R.mipmap.img_default).into(holder.waybillImv);
            }else{
                // Cancelling matters on recycled rows: otherwise a pending load for the row's
                // previous item could still land in this image view.
                Picasso.with(mActivity).cancelRequest(holder.waybillImv);
                holder.waybillImv.setImageResource(R.mipmap.img_default);
            }

            // When there are no pictures the listener is cleared, so a recycled row does not keep
            // opening its previous item's pictures.
            if(hwbLst.get(position).getPicUrlLst().size()>0){
                holder.waybillImv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, E6ImagePageActivity.class);
                        // The list is read when the click happens, so the URLs come from whichever
                        // item sits at this position at that moment.
                        intent.putExtra("listUri", hwbLst.get(position).getPicUrlLst());//图片链接地址
                        mActivity.startActivity(intent);
                    }
                });
            }else{
                holder.waybillImv.setOnClickListener(null);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    private class WaybillHolder{
        SelectableRoundedImageView waybillImv;
        TextView waybillNoTv;
        TextView transCarTv;
        TextView sendPersonTv;
        TextView sendTimeTv;
        TextView backTimeTv;
        TextView picCntTv;
    }

    public List<HistoryWayBillBean> getHwbLst() {
        return hwbLst;
    }

    public void setHwbLst(List<HistoryWayBillBean> hwbLst) {
        this.hwbLst = hwbLst;
    }

    /**
     * 加载更多data
     * @param list
     */
    public void addMoreLst(List<HistoryWayBillBean> list){
        // Appends to the same list instance the adapter reads from; an empty list adds nothing,
        // and no refresh is triggered here.
        hwbLst.addAll(list);
    }
}
