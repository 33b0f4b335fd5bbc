/*
 * Shows one row per message string in the no-data item layout, inflating a row view only when none
 * is recycled.
 */
package com.beldalin.etmsdriver.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

import java.util.List;

public class NoDataAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<String> msgLst;
    private LayoutInflater inflater;

    public NoDataAdapter(Activity mActivity, List<String> msgLst){
        this.mActivity = mActivity;
        this.msgLst = msgLst;
    }

    @Override
    public int getCount() {
        return msgLst.size();
    }

    @Override
    public Object getItem(int position) {
        return msgLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is cached, so findViewById runs on every bind.
        if(convertView == null){
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.no_data_item, null);
        }
        TextView msgTv = (TextView) convertView.findViewById(R.id.tv_nodata_msg);
        // The text is set on every bind, so a recycled row always shows the message at its current
        // position.
        msgTv.setText(msgLst.get(position));
        return convertView;
    }
}
