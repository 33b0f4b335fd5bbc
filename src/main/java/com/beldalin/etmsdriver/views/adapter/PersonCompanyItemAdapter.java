/*
 * Lists companies, each row showing the company name and a nested list of its cars. Every bind
 * gives the nested MyListView a new PersonCarItemAdapter over that company's car list. The outer
 * and inner adapters therefore hold the same bean list, not a copy.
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
import com.beldalin.etmsdriver.model.bean.MyCompanyBean;
import com.beldalin.etmsdriver.views.widget.MyListView;

import java.util.List;

public class PersonCompanyItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity mActivity;
    private List<MyCompanyBean> cbLst;

    public PersonCompanyItemAdapter(Activity mActivity,List<MyCompanyBean> cbLst){
        this.mActivity = mActivity;
        this.cbLst = cbLst;
    }

    @Override
    public int getCount() {
        return cbLst.size();
    }

    @Override
    public Object getItem(int position) {
        return cbLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_person_info_item, null);
        }
        TextView companyNameTv = (TextView) convertView.findViewById(R.id.tv_company_name);
        MyListView carsLv = (MyListView) convertView.findViewById(R.id.lst_cars);
        companyNameTv.setText(cbLst.get(position).getCompanyName());
        // A new inner adapter is created on each bind so that a recycled row shows the current
        // company's cars, not those of the item it showed before.
        carsLv.setAdapter(new PersonCarItemAdapter(mActivity,cbLst.get(position).getBcLst()));
        return convertView;
    }
}
