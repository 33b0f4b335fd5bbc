/*
 * Lists cars bound to a person, one row per BindCarsBean, showing its registration name and
 * remark. Row views are looked up on each bind, and the list can be swapped with setBcLst.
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
import com.beldalin.etmsdriver.model.bean.BindCarsBean;

import java.util.List;

public class PersonCarItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mActivity;
    private List<BindCarsBean> bcLst;

    public PersonCarItemAdapter(Activity mActivity,List<BindCarsBean> bcLst){
        this.mActivity = mActivity;
        this.bcLst = bcLst;
    }

    @Override
    public int getCount() {
        return bcLst.size();
    }

    @Override
    public Object getItem(int position) {
        return bcLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when there is none to recycle.
        if(convertView == null){
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_person_info_item_caritem, null);
        }
        TextView regnameTv = (TextView) convertView.findViewById(R.id.tv_regname);
        TextView remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);

        regnameTv.setText(bcLst.get(position).getRegname());
        // The remark is wrapped in parentheses by string concatenation, so a null remark appears
        // as (null).
        remarkTv.setText("("+bcLst.get(position).getVremark()+")");

        return convertView;
    }

    public List<BindCarsBean> getBcLst() {
        return bcLst;
    }

    public void setBcLst(List<BindCarsBean> bcLst) {
        this.bcLst = bcLst;
    }
}
