/*
 * Binds a list of LinedataBean points into rows that each slide left to reveal a delete area, and
 * forwards row taps and delete taps to the hosting activity. Each row view is a LeftSlideView that
 * reports back to this adapter. The adapter keeps a reference to the one row whose menu is open,
 * so binding, touching or tapping another row closes it first. Removing the last item calls back
 * into LinesInfoActivity, so the adapter must be hosted by that activity.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.LinedataBean;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LeftSlideView.IonSlidingButtonListener {

    private Activity activity;
    // 原始数据每一条的点线信息
    private List<LinedataBean> mList;
    // 设置按钮的监听
    private IonSlidingViewClickListener mISetBtnClickListener;
    //删除按钮的监听
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose slide menu is currently open, or null; onMenuIsOpen is the only place that
     * sets it, and closeMenu clears it.
     */
    private LeftSlideView mMenu = null;



    /**
     * The activity is stored and also cast to IonSlidingViewClickListener for both listener
     * fields, so passing an activity that does not implement it throws ClassCastException here.
     */
    public MyRecyclerAdapter(Activity activity, List<LinedataBean> mList) {
        this.activity = activity;
        this.mList = mList;
        this.mIDeleteBtnClickListener = (IonSlidingViewClickListener) activity;
        this.mISetBtnClickListener = (IonSlidingViewClickListener) activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_linesinfo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LogUtil.printd("条目位置-->>",""+position);
        final MenuItemViewHolder mholder = (MenuItemViewHolder) holder;
        LinedataBean bean = mList.get(position);

        // Numbers are shown one-based, so position 0 displays "1".
        mholder.tv_num.setText((position + 1)+"");
        mholder.tv_point_name.setText(bean.getPointName());
        mholder.tv_address.setText(bean.getPointAddress());

        // Binding a recycled row first closes any open menu, so a menu does not stay open while
        // views are reused.
        if (menuIsOpen()) {
            closeMenu();
        }

        // Only an exact empty string hides a field; a null name or address leaves it visible.
        if("".equals(bean.getPointName())){
            mholder.tv_point_name.setVisibility(View.GONE);
        }else{
            mholder.tv_point_name.setVisibility(View.VISIBLE);
        }

        if("".equals(bean.getPointAddress())){
            mholder.tv_address.setVisibility(View.GONE);
        }else{
            mholder.tv_address.setVisibility(View.VISIBLE);
        }

        int width = HdcUtil.getWidthPixels(activity);
        // Widens the content area to the value HdcUtil.getWidthPixels gives for the activity,
        // changing the existing layout params in place.
        mholder.lay_content.getLayoutParams().width = width;

        mholder.lay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of using the bound position, because
                // removals shift rows after they are bound. While any menu is open, the first tap
                // on a row only closes that menu.
                int n = mholder.getLayoutPosition();
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    mIDeleteBtnClickListener.onItemClick(v, n);
                }
            }
        });

        mholder.lay_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = mholder.getLayoutPosition();
                // Delete taps go only to mIDeleteBtnClickListener; the activity decides whether to
                // call removeData.
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * When the list becomes empty, this calls LinesInfoActivity.setStatus before notifying. The
     * full notifyDataSetChanged afterwards rebinds every row, so the displayed numbers shift up by
     * one after the removed item.
     */
    public void removeData(int position) {
        mList.remove(position);

        if (mList.size() == 0) {
            ((LinesInfoActivity) activity).setStatus();
        }

        notifyItemRemoved(position);
        notifyDataSetChanged();
    }


    class MenuItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_num;
        TextView tv_point_name;
        TextView tv_address;
        LinearLayout lay_delete;
        LinearLayout lay_content;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_point_name = (TextView) itemView.findViewById(R.id.tv_point_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            lay_delete = (LinearLayout) itemView.findViewById(R.id.lay_delete);
            lay_content = (LinearLayout) itemView.findViewById(R.id.lay_content);

            ((LeftSlideView) itemView).setSlidingButtonListener(MyRecyclerAdapter.this);
        }

    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (LeftSlideView) view;
    }

    @Override
    public void onDownOrMove(LeftSlideView leftSlideView) {
        // A touch that starts on a different row closes the open one; touching the open row itself
        // leaves it open.
        if (menuIsOpen()) {
            if (mMenu != leftSlideView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Callers must check menuIsOpen first, since mMenu is dereferenced without a null check.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * 判断侧滑菜单是否已打开
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 侧滑删除 item 的点击事件
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onSetBtnCilck(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }
}
