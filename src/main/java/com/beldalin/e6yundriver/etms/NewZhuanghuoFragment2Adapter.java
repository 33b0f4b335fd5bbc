/*
 * Binds waybill rows, each with a checkbox, its goods in a nested ListSlideView, and an add-goods
 * link. Checkbox states live in a static SparseBooleanArray keyed by row position. The constructor
 * replaces that array and sets every current position to false. Each user press updates the array
 * and hands all of it to the CheckedAllListener. Tapping a row opens the waybill detail, and the
 * add-goods link starts its screen through the fragment so the result returns there.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBean;
import com.beldalin.e6yundriver.etms.view.ListSlideView;
import com.beldalin.e6yundriver.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewZhuanghuoFragment2Adapter extends BaseAdapter {

    /**
     * Request code for the add-goods screen; it reaches the fragment's onActivityResult because
     * the screen is started through mfragment.
     */
    private static final int TO_ADD_GOODS = 88;

    private Activity mactivity;
    private Fragment mfragment;
    private List<NewZhuanghuoBean> checkList;

    //checkbox选中状态记录
    private static SparseBooleanArray isSelected;
    //回调监听事件
    NewZhuanghuoFragment2Adapter.CheckedAllListener  mListener;
    /**
     * Must be called before the user presses any checkbox, since the change handler calls
     * mListener without a null check.
     */
    public void setCheckedAllListener(CheckedAllListener  listener)
    {
        this.mListener = listener;
    }
    /**
     * Sets positions 0 to size minus 1 to unchecked; positions added later have no entry, and
     * SparseBooleanArray.get returns false for them.
     */
    private void initData() {
        for (int i = 0; i < checkList.size(); i++) {
            getIsSelected().put(i, false);
        }

    }
    /**
     * Static, so every instance shares one array, and the most recent constructor replaces it.
     */
    public static SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(SparseBooleanArray isSelected) {
        NewZhuanghuoFragment2Adapter.isSelected = isSelected;
    }


    public NewZhuanghuoFragment2Adapter(Activity activity, Fragment mfragment,List<NewZhuanghuoBean> checkList) {
        this.mactivity = activity;
        this.mfragment = mfragment;
        this.checkList = checkList;

         // Creating a new adapter discards all earlier selections.
         isSelected=new SparseBooleanArray();
        // 初始化数据
        initData();
    }


    @Override
    public int getCount() {
        return checkList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewZhuanghuoBean itemBean = checkList.get(position);

        final ViewHolder holder;

        if (convertView == null) {
            convertView = mactivity.getLayoutInflater().inflate(R.layout.fragment_newzhuanghuo2_item, null);

            holder = new ViewHolder();

            holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
            //checkbox
            holder.cb_button = (CheckBox) convertView.findViewById(R.id.cb_button);
            holder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
            holder.customer_name_tv = (TextView) convertView.findViewById(R.id.customer_name_tv);
            holder.goods_list = (ListSlideView) convertView.findViewById(R.id.goods_list);
            holder.tv_addgoods = (TextView) convertView.findViewById(R.id.tv_addgoods);
            holder.custNameLay = (LinearLayout) convertView.findViewById(R.id.lay_customer_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ArrayList itemlist = itemBean.getItemList();


        // A new goods adapter is built on every bind; it carries the parent waybill number and
        // this row's position.
        NewZhuanghuoFragment2itemAdapter goodsAdapter = new NewZhuanghuoFragment2itemAdapter(mactivity, mfragment, itemlist, itemBean.getWaybillNO(),
                position);
        holder.goods_list.setAdapter(goodsAdapter);

        holder.item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mactivity, TaskorderDetailActivity.class);
                intent.putExtra("WaybillNO", itemBean.getWaybillNO());
                intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                intent.putExtra("ContactMan", itemBean.getCustomName());
                intent.putExtra("isSignOrArr", 2);
                mactivity.startActivity(intent);
            }
        });

        //checkbox事件
        holder.cb_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isPressed check ignores the setChecked calls below that run when a recycled
                // row is rebound, so only a user tap changes the selection.
                if (buttonView.isPressed()) {
                    isSelected.put(position, isChecked);
                    mListener.CheckAll(isSelected);

                }
            }
        });
        // This runs after the listener is attached, but the isPressed check keeps this
        // programmatic change from being recorded.
        if (isSelected.get(position)) {
            holder.cb_button.setChecked(true);
        } else {
            holder.cb_button.setChecked(false);
        }

        holder.tv_addgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mactivity, NewZhuanghuoAddgoodsActivity.class);
                intent.putExtra("waybillno", itemBean.getWaybillNO());
                intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
                // Passes the parent row position and the current goods count to the add-goods
                // screen.
                intent.putExtra("positionparent", position);
                intent.putExtra("thenum", itemlist.size());
                mfragment.startActivityForResult(intent,TO_ADD_GOODS);
            }
        });


        holder.order_num_tv.setText(itemBean.getCustomWaybillNO());
        holder.customer_name_tv.setText(itemBean.getCustomName());

        if(!StringUtils.isNull(itemBean.getCustomName())){
            holder.custNameLay.setVisibility(View.VISIBLE);
        }else{
            holder.custNameLay.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void addNewsItem(NewZhuanghuoBean item) {
        checkList.add(item);
    }

    /**
     * Swaps the list reference and redraws; isSelected is left unchanged, so recorded states stay
     * keyed by position.
     */
    public void refresh(List<NewZhuanghuoBean> list){
        checkList = list;
        NewZhuanghuoFragment2Adapter.this.notifyDataSetChanged();
    }

    public class ViewHolder {
        LinearLayout item_lay;
        CheckBox cb_button;
        TextView order_num_tv;//订单编号
        TextView customer_name_tv;//装货客户名称
        ListSlideView goods_list;
        TextView tv_addgoods;
        LinearLayout custNameLay;
    }


    /**
     * 回调接口，传递选中状态
     */
    public interface CheckedAllListener {
        /**
         * Receives the whole selection array after each user press, not only the position that
         * changed.
         */
        void CheckAll(SparseBooleanArray mSelecteds);
    }
}
