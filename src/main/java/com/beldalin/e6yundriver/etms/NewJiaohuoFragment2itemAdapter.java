/*
 * Binds one waybill's goods items into list rows. Each row shows the goods number and name, an
 * optional remark, and count, weight and volume lines. Each of those lines can carry a bracketed
 * note of damaged (破损) and refused (拒收) amounts. Inflated rows keep a ViewHolder in their tag and
 * are rebound when recycled. Tapping a row's change label opens NewJiaohuoChangeActivity with
 * every value of that item. The activity is started through the owning fragment, so the fragment
 * receives the result.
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
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBeanitem;
import com.beldalin.e6yundriver.util.StringUtils;

import java.util.List;

public class NewJiaohuoFragment2itemAdapter extends BaseAdapter {
    /**
     * The caller's list reference is stored as is, so later changes to it, including appends
     * through addNewsItem, are what getCount and getView read.
     */
    private List<NewJiaohuoBeanitem> theList;
    /**
     * Request code passed to the fragment's startActivityForResult; the fragment must match 123
     * when handling the returned result.
     */
    private static final int TO_CHANGE_JIAOHUO = 123;
    private Activity mactivity;
    private Fragment mfragment;
    /**
     * Index of the parent entry these goods belong to, forwarded as "positionparent" so the result
     * can be matched to both parent and child.
     */
    private int mposition;
    private String wayBillNo = "";
    /**
     * All five values are only stored here; nothing is read until getView runs.
     */
    public NewJiaohuoFragment2itemAdapter(Activity activity, Fragment fragment, List<NewJiaohuoBeanitem> list, String wayBillNo, int position) {
        this.mactivity = activity;
        this.mfragment = fragment;
        this.theList = list;
        this.wayBillNo = wayBillNo;
        this.mposition = position;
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
        // The row index serves as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewJiaohuoBeanitem itemBean = theList.get(position);
        ViewHolder holder = null;
        // A row is inflated and its views are looked up only once; recycled rows skip straight to
        // the tag lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mactivity.getLayoutInflater().inflate(R.layout.fragment_newjiaohuo2_item_item, null);
            holder.item_lay = convertView.findViewById(R.id.item_lay);
            holder.tv_num = convertView.findViewById(R.id.tv_num);
            holder.tv_goodsname = convertView.findViewById(R.id.tv_goodsname);
            holder.tv_change = convertView.findViewById(R.id.tv_change);
            holder.lay_remark = convertView.findViewById(R.id.lay_remark);
            holder.tv_remark = convertView.findViewById(R.id.tv_remark);
            holder.countLay = convertView.findViewById(R.id.lay_count);
            holder.countTv = convertView.findViewById(R.id.tv_count);
            holder.rkCntTv = convertView.findViewById(R.id.tv_rk_cnt);
            holder.weightLay = convertView.findViewById(R.id.lay_weight);
            holder.weightTv = convertView.findViewById(R.id.tv_weight);
            holder.rkWtTv = convertView.findViewById(R.id.tv_rk_wt);
            holder.volumeLay = convertView.findViewById(R.id.lay_volume);
            holder.volumeTv = convertView.findViewById(R.id.tv_volume);
            holder.rkVmTv = convertView.findViewById(R.id.tv_rk_vm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the 货物 prefix plus the sequence number, e.g. sequence "3" gives "货物3".
        holder.tv_num.setText("货物" + itemBean.getGoodsSequenceNO());
        holder.tv_goodsname.setText(itemBean.getGoodsName());
        // Both branches set visibility because a recycled row may still carry the previous item's
        // state.
        if (StringUtils.isNull(itemBean.getRemark())) {
            holder.lay_remark.setVisibility(View.GONE);
        } else {
            holder.lay_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(itemBean.getRemark());
        }


        // An empty string means no damaged or refused note for that measure. Any non-empty break
        // or refuse value is parsed with Float.valueOf, so it must be numeric text.
        String countRk = "";
        String weightRk = "";
        String volumeRk = "";
        //数量入库
        if (!StringUtils.isNull(itemBean.getGoodsCountBreak()) && !StringUtils.isNull(itemBean.getGoodsCountRefuse())) {
            // With both values present, e.g. break "2" and refuse "0": the first test fails, the
            // break branch matches, and the note is "(破损2)". With "2" and "1" it becomes
            // "(破损2,拒收1)". With "0" and "0" it stays empty.
            if (Float.valueOf(itemBean.getGoodsCountBreak()) > 0 && Float.valueOf(itemBean.getGoodsCountRefuse()) > 0) {
                countRk = "(" + "破损" + itemBean.getGoodsCountBreak() + "," + "拒收" + itemBean.getGoodsCountRefuse() + ")";
            } else if (!StringUtils.isNull(itemBean.getGoodsCountBreak()) && Float.valueOf(itemBean.getGoodsCountBreak()) > 0) {
                countRk = "(" + "破损" + itemBean.getGoodsCountBreak() + ")";
            } else if (!StringUtils.isNull(itemBean.getGoodsCountRefuse()) && Float.valueOf(itemBean.getGoodsCountRefuse()) > 0) {
                countRk = "(" + "拒收" + itemBean.getGoodsCountRefuse() + ")";
            }
        } else {
            // Reached when at least one value is empty. Only the other one can produce a note, and
            // break wins if both somehow qualify.
            if (!StringUtils.isNull(itemBean.getGoodsCountBreak()) && Float.valueOf(itemBean.getGoodsCountBreak()) > 0) {
                countRk = "(" + "破损" + itemBean.getGoodsCountBreak() + ")";
            } else if (!StringUtils.isNull(itemBean.getGoodsCountRefuse()) && Float.valueOf(itemBean.getGoodsCountRefuse()) > 0) {
                countRk = "(" + "拒收" + itemBean.getGoodsCountRefuse() + ")";
            }
        }

        //重量入库
        if (!StringUtils.isNull(itemBean.getGoodsWeightBreak()) && !StringUtils.isNull(itemBean.getGoodsWeightRefuse())) {
            // Same selection as for counts, with 吨 appended after each weight figure.
            if (Float.valueOf(itemBean.getGoodsWeightBreak()) > 0 && Float.valueOf(itemBean.getGoodsWeightRefuse()) > 0) {
                weightRk = "(" + "破损" + itemBean.getGoodsWeightBreak() + "吨" + "," + "拒收" + itemBean.getGoodsWeightRefuse() + "吨)";
            } else if (!StringUtils.isNull(itemBean.getGoodsWeightBreak()) && Float.valueOf(itemBean.getGoodsWeightBreak()) > 0) {
                weightRk = "(" + "破损" + itemBean.getGoodsWeightBreak() + "吨)";
            } else if (!StringUtils.isNull(itemBean.getGoodsWeightRefuse()) && Float.valueOf(itemBean.getGoodsWeightRefuse()) > 0) {
                weightRk = "(" + "拒收" + itemBean.getGoodsWeightRefuse() + "吨)";
            }
        } else {
            if (!StringUtils.isNull(itemBean.getGoodsWeightBreak()) && Float.valueOf(itemBean.getGoodsWeightBreak()) > 0) {
                weightRk = "(" + "破损" + itemBean.getGoodsWeightBreak() + "吨)";
            } else if (!StringUtils.isNull(itemBean.getGoodsWeightRefuse()) && Float.valueOf(itemBean.getGoodsWeightRefuse()) > 0) {
                weightRk = "(" + "拒收" + itemBean.getGoodsWeightRefuse() + "吨)";
            }
        }


        //体积入库
        if (!StringUtils.isNull(itemBean.getGoodsVolumeBreak()) && !StringUtils.isNull(itemBean.getGoodsVolumeRefuse())) {
            // Same selection again, with m³ appended after each volume figure.
            if (Float.valueOf(itemBean.getGoodsVolumeBreak()) > 0 && Float.valueOf(itemBean.getGoodsVolumeRefuse()) > 0) {
                volumeRk = "(" + "破损" + itemBean.getGoodsVolumeBreak() + "m³" + "," + "拒收" + itemBean.getGoodsVolumeRefuse() + "m³)";
            } else if (!StringUtils.isNull(itemBean.getGoodsVolumeBreak()) && Float.valueOf(itemBean.getGoodsVolumeBreak()) > 0) {
                volumeRk = "(" + "破损" + itemBean.getGoodsVolumeBreak() + "m³)";
            } else if (!StringUtils.isNull(itemBean.getGoodsVolumeRefuse()) && Float.valueOf(itemBean.getGoodsVolumeRefuse()) > 0) {
                volumeRk = "(" + "拒收" + itemBean.getGoodsVolumeRefuse() + "m³)";
            }
        } else {
            if (!StringUtils.isNull(itemBean.getGoodsVolumeBreak()) && Float.valueOf(itemBean.getGoodsVolumeBreak()) > 0) {
                volumeRk = "(" + "破损" + itemBean.getGoodsVolumeBreak() + "m³)";
            } else if (!StringUtils.isNull(itemBean.getGoodsVolumeRefuse()) && Float.valueOf(itemBean.getGoodsVolumeRefuse()) > 0) {
                volumeRk = "(" + "拒收" + itemBean.getGoodsVolumeRefuse() + "m³)";
            }
        }

        holder.countTv.setText(itemBean.getGoodsCount());
        holder.rkCntTv.setText(countRk);
        // && binds tighter than ||, so the line shows when the count is non-empty and not "--", or
        // when a damaged/refused note exists.
        if (!StringUtils.isNull(itemBean.getGoodsCount()) && !"--".equals(itemBean.getGoodsCount())
        ||!StringUtils.isNull(countRk)){
            holder.countLay.setVisibility(View.VISIBLE);
        }else {
            holder.countLay.setVisibility(View.GONE);
        }
        // The unit is appended to the raw weight text before the visibility check decides whether
        // the line is shown.
        holder.weightTv.setText(itemBean.getGoodsWeight()+"吨");
        holder.rkWtTv.setText(weightRk);
        // Same rule as for count, applied to the weight value and its note.
        if (!StringUtils.isNull(itemBean.getGoodsWeight()) && !"--".equals(itemBean.getGoodsWeight())
                ||!StringUtils.isNull(weightRk)){
            holder.weightLay.setVisibility(View.VISIBLE);
        }else {
            holder.weightLay.setVisibility(View.GONE);
        }
        holder.volumeTv.setText(itemBean.getGoodsVolume()+"m³");
        holder.rkVmTv.setText(volumeRk);
        // Same rule again, for the volume value and its note.
        if (!StringUtils.isNull(itemBean.getGoodsVolume()) && !"--".equals(itemBean.getGoodsVolume())
                ||!StringUtils.isNull(volumeRk)){
            holder.volumeLay.setVisibility(View.VISIBLE);
        }else {
            holder.volumeLay.setVisibility(View.GONE);
        }


        // A new listener is set on every bind, so it captures this call's position and item rather
        // than those of an earlier item bound to the recycled view.
        holder.tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mactivity, NewJiaohuoChangeActivity.class);
                intent.putExtra("waybillno", wayBillNo);
                // "position" is this goods row's index in theList, while "positionparent" is the
                // index supplied to the constructor.
                intent.putExtra("position", position);
                intent.putExtra("positionparent", mposition);
                intent.putExtra("goodsname", itemBean.getGoodsName());
                intent.putExtra("goodsid", itemBean.getGoodsId());
                intent.putExtra("goodscount", itemBean.getGoodsCount());
                intent.putExtra("goodsweight", itemBean.getGoodsWeight());
                intent.putExtra("goodsvolume", itemBean.getGoodsVolume());
                // The yiji values, the break values and the refuse values are sent as the item's
                // strings, unchanged.
                intent.putExtra("yijigoodscount", itemBean.getYijigoodsCount());
                intent.putExtra("yijigoodsweight", itemBean.getYijigoodsWeight());
                intent.putExtra("yijigoodsvolume", itemBean.getYijigoodsVolume());
                intent.putExtra("goodsbreakcount", itemBean.getGoodsCountBreak());
                intent.putExtra("goodsbreakweight", itemBean.getGoodsWeightBreak());
                intent.putExtra("goodsbreakvolume", itemBean.getGoodsVolumeBreak());
                intent.putExtra("goodsrefusecount", itemBean.getGoodsCountRefuse());
                intent.putExtra("goodsrefuseweight", itemBean.getGoodsWeightRefuse());
                intent.putExtra("goodsrefusevolume", itemBean.getGoodsVolumeRefuse());
                intent.putExtra("remark", itemBean.getRemark());
                // Starting from the fragment rather than the activity routes the result to the
                // fragment's onActivityResult under TO_CHANGE_JIAOHUO.
                mfragment.startActivityForResult(intent, TO_CHANGE_JIAOHUO);
            }
        });
        return convertView;
    }

    /**
     * Replaces the reference rather than copying, then notifies the view so every visible row is
     * rebound.
     */
    public void refresh(List<NewJiaohuoBeanitem> aList) {
        this.theList = aList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list without sending a change notification; the new row appears only
     * when the adapter is next notified or refreshed.
     */
    public void addNewsItem(NewJiaohuoBeanitem beanitem) {
        this.theList.add(beanitem);
    }

    /**
     * Holds the looked-up child views of one inflated row so rebinding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder {
        LinearLayout item_lay;
        TextView tv_num, tv_goodsname, tv_change,tv_remark;
        LinearLayout lay_remark;
        TextView countTv, weightTv, volumeTv;
        TextView rkCntTv, rkWtTv, rkVmTv;
        LinearLayout countLay, weightLay, volumeLay;
    }
}
