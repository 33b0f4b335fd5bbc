/*
 * Binds a list of goods items to rows that show a sequence label and the name, plus count, weight
 * and volume when they have values. Each row's change link opens NewZhuanghuoChangeActivity
 * through the fragment passed to the constructor. It sends the waybill number, the row's index and
 * the outer position, so the edit comes back to that fragment. Deletable rows get a confirm dialog
 * that removes the item from the list the adapter holds, which is the same list object the caller
 * passed in or gave to refresh.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBeanitem;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.util.StringUtils;

import java.util.List;

public class NewZhuanghuoFragment2itemAdapter extends BaseAdapter {

    /**
     * Request code for the change screen; the result reaches mfragment's onActivityResult with
     * this value (0x42, which is 66), so the fragment must test for the same code.
     */
    private static final int TO_CHANGE_ZHUANGHUO=0x42;
    /**
     * Held by reference, not copied: a confirmed delete or addNewsItem changes the caller's list
     * as well.
     */
    private List<NewZhuanghuoBeanitem> theList;
    private Activity mactivity =null;
    private Fragment mfragment=null;
    private String wayBillNo = "";
    /**
     * Position of the outer entry this list belongs to; it is sent unchanged as the positionparent
     * extra next to each row's own index.
     */
    private int mposition = 0;

    public NewZhuanghuoFragment2itemAdapter(Activity mactivity, Fragment mfragment, List<NewZhuanghuoBeanitem> theLis, String waybillno, int position) {
        this.mactivity = mactivity;
        this.mfragment =mfragment;
        this.theList = theLis;
        this.wayBillNo = waybillno;
        this.mposition=position;
    }

    @Override
    public int getCount() {
        return theList.size();
    }

    @Override
    public Object getItem(int position) {
        return theList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewZhuanghuoBeanitem itemBean = theList.get(position);
        ViewHolder holder = null;
        // Rows are inflated once and then recycled; the holder kept in the tag spares the
        // findViewById calls when a view is reused.
        if (convertView == null) {
            convertView = mactivity.getLayoutInflater().inflate(R.layout.fragment_newzhuanghuo2_item_item, null);
            holder = new ViewHolder();

            holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);
            holder.tv_change = (TextView) convertView.findViewById(R.id.tv_change);
            holder.lay_delete = (LinearLayout) convertView.findViewById(R.id.lay_delete);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.countLay = (LinearLayout) convertView.findViewById(R.id.lay_count);
            holder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            holder.weightLay = (LinearLayout) convertView.findViewById(R.id.lay_weight);
            holder.weightTv = (TextView) convertView.findViewById(R.id.tv_weight);
            holder.volumeLay = (LinearLayout) convertView.findViewById(R.id.lay_volume);
            holder.volumeTv = (TextView) convertView.findViewById(R.id.tv_volume);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_num.setText("货物" + itemBean.getGoodsSequenceNO());
        holder.tv_goodsname.setText(itemBean.getGoodsName());
        // Count, weight and volume are each hidden when blank or the placeholder "--" and shown
        // otherwise. Both branches set visibility because a recycled row may still carry the
        // previous item's state. Example: weight "2.5" shows "2.5吨", while weight "--" hides the
        // weight line.
        if (StringUtils.isBlank(itemBean.getGoodsCount()) || "--".equals(itemBean.getGoodsCount())){
            holder.countLay.setVisibility(View.GONE);
        }else{
            holder.countLay.setVisibility(View.VISIBLE);
            holder.countTv.setText(itemBean.getGoodsCount());
        }
        if (StringUtils.isBlank(itemBean.getGoodsWeight()) || "--".equals(itemBean.getGoodsWeight())){
            holder.weightLay.setVisibility(View.GONE);
        }else{
            holder.weightLay.setVisibility(View.VISIBLE);
            holder.weightTv.setText(itemBean.getGoodsWeight()+"吨");
        }
        if (StringUtils.isBlank(itemBean.getGoodsVolume()) || "--".equals(itemBean.getGoodsVolume())){
            holder.volumeLay.setVisibility(View.GONE);
        }else{
            holder.volumeLay.setVisibility(View.VISIBLE);
            holder.volumeTv.setText(itemBean.getGoodsVolume()+"m³");
        }

        // Listeners are attached again on every bind, so they capture this call's position and
        // itemBean rather than those of the row the view was first built for.
        holder.tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(mactivity,NewZhuanghuoChangeActivity.class);
                intent.putExtra("waybillno",wayBillNo);
                // position is the index inside this adapter's list, while positionparent carries
                // mposition for the enclosing entry.
                intent.putExtra("position",position);
                intent.putExtra("positionparent",mposition);
                intent.putExtra("goodsname",itemBean.getGoodsName());
                intent.putExtra("goodsid",itemBean.getGoodsId());
                intent.putExtra("goodscount",itemBean.getGoodsCount());
                intent.putExtra("goodsweight",itemBean.getGoodsWeight());
                intent.putExtra("goodsvolume",itemBean.getGoodsVolume());
                intent.putExtra("yujigoodscount",itemBean.getYujigoodsCount());
                intent.putExtra("yujigoodsweight",itemBean.getYujigoodsWeight());
                intent.putExtra("yujigoodsvolume",itemBean.getYujigoodsVolume());
                // Started from the fragment rather than the activity, so the result is routed to
                // the fragment's onActivityResult.
                mfragment.startActivityForResult(intent,TO_CHANGE_ZHUANGHUO);
            }
        });

        // Delete is offered only when the item allows it; the GONE branch clears a delete link
        // left over on a recycled row.
        if (itemBean.isCandelete()) {
            holder.deleteTv.setVisibility(View.VISIBLE);
            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonAlertDialog dialog = new CommonAlertDialog(mactivity, "删除", "确定删除此货物信息？");
                    dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            // Removes by the index captured when the row was bound, then redraws;
                            // the caller sees the removal through the shared list.
                            theList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        LinearLayout item_lay;
        TextView tv_num;
        TextView tv_goodsname;
        TextView tv_change;
        LinearLayout lay_delete;
        TextView deleteTv;
        LinearLayout countLay;
        TextView countTv;
        LinearLayout weightLay;
        TextView weightTv;
        LinearLayout volumeLay;
        TextView volumeTv;
    }

    /**
     * Swaps in a new list reference and redraws; later deletes and additions act on this new list.
     */
    public void refresh(List<NewZhuanghuoBeanitem> theLis) {
        theList = theLis;
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying, so the row appears only after the next notifyDataSetChanged or
     * refresh.
     */
    public void addNewsItem(NewZhuanghuoBeanitem item){
        theList.add(item);
    }

}
