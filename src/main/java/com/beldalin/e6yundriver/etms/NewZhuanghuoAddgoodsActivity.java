/*
 * Lets the user enter one or more goods rows for a waybill and returns them to the calling screen.
 * The rows live in itemList, and the inner adapter holds that same list, so text watchers on each
 * row write the user's typing straight into the list items. Tapping a row's chooser starts
 * AddGoodsActivity for a result with the row position, and onActivityResult writes the returned
 * name and id into that row. submit checks every row's name and count, then returns the whole list
 * and the unchanged positionParent with RESULT_OK.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBeanitem;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 描述: 新装货===添加货物界面
 */
public class NewZhuanghuoAddgoodsActivity extends FinalActivity {
    /**
     * The afinal annotation binds each field to the layout view with this id; where click is
     * given, it names the activity method called on a tap.
     */
    @ViewInject(id = R.id.zhuanghuo_edit_list)
    ExpandListView zhuanghuo_edit_list;
    @ViewInject(id = R.id.waybill_no_tv)
    TextView waybill_no_tv;
    @ViewInject(id = R.id.add_goods_btn, click = "addgoods")
    Button add_goods_btn;
    @ViewInject(id = R.id.submit_btn, click = "submit")
    Button submit_btn;

    private TextView tv_title;
    private LinearLayout lay_back;

    private String waybillNo = "";
    private String customWaybillNO="";

    private ArrayList<NewZhuanghuoBeanitem> itemList = new ArrayList<>();
    private static final int ADD_GOODS = 111;
    private MyAdapter adapter;
    /**
     * Offset for the row labels, read from the "thenum" extra with a default of 1; getView shows
     * thenum + position + 1.
     */
    private int thenum = 1;  //已经加了多少个货物

    /**
     * Read from the intent and sent back unchanged in submit's result, so the caller knows which
     * of its entries the rows belong to.
     */
    private int positionParent;   //页面一的position（哪一个data）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newzhuanghuo_addgoods);
        ActivityManager.getScreenManager().pushActivity(this);

        // initData must run before toAddGoodItem because it creates the adapter that toAddGoodItem
        // notifies; the screen then opens with one blank row.
        initView();
        initData();

        toAddGoodItem();
    }


    private void initView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        tv_title = (TextView) findViewById(R.id.tv_tag);
        tv_title.setText("补录货物");
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        waybillNo = getIntent().getStringExtra("waybillno");
        positionParent = getIntent().getIntExtra("positionparent", 0);
        thenum = getIntent().getIntExtra("thenum", 1);
        customWaybillNO = getIntent().getStringExtra("customWaybillNO");

        waybill_no_tv.setText("订单号 " + customWaybillNO);

        adapter = new MyAdapter(NewZhuanghuoAddgoodsActivity.this, itemList);
        zhuanghuo_edit_list.setAdapter(adapter);
    }

    /**
     * The delete icons appear only once there are at least two rows, so the first tap (one row
     * becomes two) turns them on for every row.
     */
    public void addgoods(View view) {
        toAddGoodItem();
        if (adapter != null) {
            if (adapter.getCount() > 1) {  //超过一个数据后就显示删除按钮
                adapter.setDeleteShow(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter wraps itemList itself, so adding to the list and notifying is enough to show the
     * new blank row.
     */
    private void toAddGoodItem() {
        NewZhuanghuoBeanitem item = new NewZhuanghuoBeanitem();
        itemList.add(item);
        adapter.notifyDataSetChanged();
    }


    /**
     * Rows are checked in order and the first invalid one shows a toast and returns without a
     * result; weight and volume are not checked.
     */
    public void submit(View view) {

        for (int i = 0; i < itemList.size(); i++) {
            String goodsname = itemList.get(i).getGoodsName();
            String goodscount = itemList.get(i).getGoodsCount();
            if (goodsname == null || "".equals(goodsname) || goodsname.length() == 0) {
                ToastUtils.show("货物名称不能为空!");
                return;
            }
            if (StringUtils.isNull(goodscount)) {
                ToastUtils.show("实际装货总数量不能为空!");
                return;
            } else {
                // Text that fails to parse is treated as 0, so "abc" and "0" both get the format
                // message, while "2.5" passes.
                float goodscountfl;
                try {
                    goodscountfl = Float.valueOf(goodscount);
                } catch (NumberFormatException e) {
                    goodscountfl = 0;
                }
                if (goodscountfl <= 0) {
                    ToastUtils.show("实际装货总数量格式不正确!");
                    return;
                }
            }
        }

        Intent intent = new Intent();

        // The whole list goes back under "datalist", including the sequence numbers that getView
        // last stored on each item.
        intent.putExtra("datalist", itemList);
        intent.putExtra("positionParent", positionParent);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent leaves every row unchanged; the returned "position" picks the row to
        // update and defaults to 0.
        if (requestCode == ADD_GOODS) {
            if (data == null) {
                return;
            }
            String goodsid = data.getStringExtra("GoodsID");
            String goodsWaybillID = data.getStringExtra("WaybillGoodsID");
            String goodname = data.getStringExtra("GoodsName");
            int position = data.getIntExtra("position", 0);
            NewZhuanghuoBeanitem itemBean = itemList.get(position);
            itemBean.setGoodsName(goodname);
            itemBean.setGoodsId(goodsid);
            itemList.set(position, itemBean);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds a reference to the activity's itemList, not a copy, so removals here and additions in
     * the activity change the same list.
     */
    class MyAdapter extends BaseAdapter {
        private Activity mactivity;
        private List<NewZhuanghuoBeanitem> theList;
        /**
         * Controls the delete icon on every row. addgoods turns it on, and a delete that leaves
         * one row or none turns it off.
         */
        private boolean isDeleteShow = false;

        public boolean isDeleteShow() {
            return isDeleteShow;
        }

        public void setDeleteShow(boolean deleteShow) {
            isDeleteShow = deleteShow;
        }


        public MyAdapter(Activity mactivity, List<NewZhuanghuoBeanitem> list) {
            this.mactivity = mactivity;
            this.theList = list;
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

        /**
         * A new row view is inflated on every call and convertView is not reused, so watchers from
         * earlier bindings stay on discarded views.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NewZhuanghuoBeanitem itemBean = theList.get(position);
            convertView = mactivity.getLayoutInflater().inflate(R.layout.add_goods_layout, null);
            final ViewHolder holder = new ViewHolder();
            holder.deleteImv = (ImageView) convertView.findViewById(R.id.imv_delete);
            holder.goods_num = (TextView) convertView.findViewById(R.id.goods_num);
            holder.goodname_edit = (EditText) convertView.findViewById(R.id.goodname_edit);
            holder.choose_tv = (TextView) convertView.findViewById(R.id.choose_tv);
            holder.real_count_edit = (EditText) convertView.findViewById(R.id.real_count_edit);
            holder.real_weight_edit = (EditText) convertView.findViewById(R.id.real_weight_edit);
            holder.real_volume_edit = (EditText) convertView.findViewById(R.id.real_volume_edit);

            convertView.setTag(holder);
            // For example, with thenum 3 the first row (position 0) is labelled "货物4" and gets
            // sequence number "4"; after a deletion the next bind renumbers from the new
            // positions.
            int thenoint = thenum + position + 1;
            holder.goods_num.setText("货物" + thenoint);
            theList.get(position).setGoodsSequenceNO(thenoint+"");
            // The name is set before its watcher is attached, so rebinding does not fire
            // afterTextChanged and does not reset the goods id.
            holder.goodname_edit.setText(itemBean.getGoodsName());
            holder.goodname_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    itemBean.setGoodsName(editable.toString());
                    // A name typed by hand replaces any id that came back from the chooser with
                    // "0".
                    itemBean.setGoodsId("0");
                    theList.set(position, itemBean);
                }
            });
            holder.real_count_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String realcount = "";
                    if (editable.toString() != null && !"".equals(editable.toString())) {
                        realcount = editable.toString();
                    }
                    itemBean.setGoodsCount(realcount);
                    theList.set(position, itemBean);
                }
            });
            holder.real_weight_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String realweight = "";
                    if (editable.toString() != null && !"".equals(editable.toString())) {
                        realweight = editable.toString();
                    }
                    itemBean.setGoodsWeight(realweight);
                    theList.set(position, itemBean);
                }
            });
            holder.real_volume_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String realvolume = "";
                    if (editable.toString() != null && !"".equals(editable.toString())) {
                        realvolume = editable.toString();
                    }
                    itemBean.setGoodsVolume(realvolume);
                    theList.set(position, itemBean);
                }
            });
            // These calls come after the watchers are attached, so each one fires once and writes
            // the same text back into the item.
            holder.real_count_edit.setText(itemBean.getGoodsCount());
            holder.real_weight_edit.setText(itemBean.getGoodsWeight());
            holder.real_volume_edit.setText(itemBean.getGoodsVolume());

            holder.choose_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row position goes along so onActivityResult can map the chosen goods
                    // back to this row.
                    startActivityForResult(new Intent(mactivity, AddGoodsActivity.class)
                            .putExtra("waybillno", waybillNo).putExtra("position", position), ADD_GOODS);
                }
            });
            if (isDeleteShow) {
                holder.deleteImv.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImv.setVisibility(View.GONE);
            }
            holder.deleteImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind time; notifying rebinds every row
                    // with fresh positions and labels.
                    theList.remove(position);
                    if (theList.size() <= 1) {
                        isDeleteShow = false;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public void addNewsItem(NewZhuanghuoBeanitem item) {
            theList.add(item);
        }


        public class ViewHolder {
            private TextView goods_num;
            private EditText goodname_edit;
            private TextView choose_tv;
            private EditText real_count_edit;
            private ImageView deleteImv;
            private EditText real_weight_edit;
            private EditText real_volume_edit;
        }
    }


}
