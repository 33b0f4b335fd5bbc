/*
 * Binds menu grid cells, each showing an icon resource, a title and a red count badge taken from a
 * MenuItemBean. No holder is cached, so each bind looks up the three views again. setItemData
 * updates one item's count in place.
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
import com.beldalin.etmsdriver.model.bean.MenuItemBean;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater inflater;
    private List<MenuItemBean> mibLst;

    public MenuItemAdapter(Activity mActivity,List<MenuItemBean> mibLst){
        this.mActivity = mActivity;
        this.mibLst = mibLst;
    }

    @Override
    public int getCount() {
        return mibLst.size();
    }

    @Override
    public Object getItem(int position) {
        return mibLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_menu_item, null);
        }
        ImageView iconImv = (ImageView) convertView.findViewById(R.id.img_menu_icon);
        TextView titleTv = (TextView) convertView.findViewById(R.id.tv_menu_item);
        TextView redNumTv = (TextView) convertView.findViewById(R.id.tv_red_num);

        iconImv.setImageResource(mibLst.get(position).getIcon());
        titleTv.setText(mibLst.get(position).getTitle());
        int redNum = mibLst.get(position).getRedNum();
        // A count of 0 or less hides the badge; 1 to 99 is shown as is, and 100 or more as 99+.
        if(redNum>0){
            if(redNum>99){
                redNumTv.setText("99+");
            }else{
                redNumTv.setText(String.valueOf(redNum));
            }
            // Visibility is set on every bind because a recycled cell may still hold the previous
            // item's badge state.
            redNumTv.setVisibility(View.VISIBLE);
        }else{
            redNumTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    public List<MenuItemBean> getMibLst() {
        return mibLst;
    }

    public void setMibLst(List<MenuItemBean> mibLst) {
        this.mibLst = mibLst;
    }

    public void setItemData(int position,MenuItemBean menuItemBean){
        // Copies only the red count from the given bean into the item already at that position;
        // the view is not refreshed here.
        mibLst.get(position).setRedNum(menuItemBean.getRedNum());
    }
}
