package com.beldalin.e6yundriver.newdriverbang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.beldalin.e6yundriver.R;

/**
 * 顶部可横向滚动的标签栏：唯一的子布局中的每个子视图是一个标签，点标签回调
 * OnItemClickListener.onClick(下标)。
 */
public class TopTitleHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener mListener;

    public TopTitleHorizontalScrollView(Context context) {
        super(context);
    }

    public TopTitleHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup tabs = getTabs();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 标记第 position 个标签为选中，其他为未选中，并把它滚动到可见
     */
    public void setPagerChangeListenerToTextView(int position) {
        ViewGroup tabs = getTabs();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundResource(i == position ? R.color.new_bang_selected : R.color.new_bang_unselected);
        }
        View tab = getViewByPosition(position);
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    public View getViewByPosition(int position) {
        return getTabs().getChildAt(position);
    }

    private ViewGroup getTabs() {
        return (ViewGroup) getChildAt(0);
    }
}
