/*
 * Supplies rows for a dialog that lists limit entries, each showing a title, a range, a time value
 * and a company name. It reuses recycled row views but looks up the four TextViews by id on every
 * bind instead of caching them. The LayoutInflater is obtained from the activity only when a new
 * row has to be inflated.
 */
package com.beldalin.etmsdriver.views.vehicle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.vehicle.bean.HumLimitBean;

import java.util.List;

public class TemDemDialogAdapter extends BaseAdapter {

    private List<HumLimitBean.ResultBean> tddLst;
    private Activity mActivity;
    /**
     * Set on each inflation of a new row and reused afterwards; it stays null until getView first
     * receives a null convertView.
     */
    private LayoutInflater inflater;

    public TemDemDialogAdapter(Activity mActivity, List<HumLimitBean.ResultBean> tddLst) {
        this.mActivity = mActivity;
        this.tddLst = tddLst;
    }

    @Override
    public int getCount() {
        return tddLst.size();
    }

    @Override
    public Object getItem(int position) {
        return tddLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dialog_temperature_demande_item, null);
        }
        // These lookups run on every call, so each bind does four findViewById searches. All four
        // fields are overwritten, which clears stale text from a recycled row.
        TextView name = (TextView) convertView.findViewById(R.id.tv_areaname);
        TextView tem = (TextView) convertView.findViewById(R.id.tv_tem_range);
        TextView htem = (TextView) convertView.findViewById(R.id.tv_h_tem_limit);
        TextView tv_corpName = (TextView) convertView.findViewById(R.id.item_corpNameTv);
        name.setText(tddLst.get(position).getTitle());
        tem.setText(tddLst.get(position).getRange());
        // The third text view shows the entry's time value.
        htem.setText(tddLst.get(position).getTime());
        tv_corpName.setText(tddLst.get(position).getCorpName());
        return convertView;
    }
}
