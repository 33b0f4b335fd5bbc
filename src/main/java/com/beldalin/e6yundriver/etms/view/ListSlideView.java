package com.beldalin.e6yundriver.etms.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.beldalin.e6yundriver.R;

/**
 * 按全部内容的高度显示的 ListView，行可以侧滑：在一行上向左滑显示该行的 lay_delete 菜单，
 * 向右滑收起。同一时刻只有一行的菜单打开，换数据时全部收起。
 */
public class ListSlideView extends ListView {

    private final int touchSlop;
    private float downX, downY;
    private View downRow;
    private View openRow;
    private boolean sliding;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeMenu();
        }

        @Override
        public void onInvalidated() {
            closeMenu();
        }
    };

    public ListSlideView(Context context) {
        this(context, null);
    }

    public ListSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(observer);
        }
        closeMenu();
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                int position = pointToPosition((int) downX, (int) downY);
                downRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // 按在其他行上时先收起已打开的菜单
                if (openRow != null && openRow != downRow) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (downRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 列表自己消费了按下事件时，移动事件不再经过 onInterceptTouchEvent，这里同样判断侧滑
        if (!sliding && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (downRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                sliding = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (sliding) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (ev.getX() - downX < 0) {
                    openMenu(downRow);
                } else if (downRow == openRow) {
                    closeMenu();
                }
                sliding = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(View row) {
        View menu = row == null ? null : row.findViewById(R.id.lay_delete);
        if (menu != null) {
            closeMenu();
            menu.setVisibility(View.VISIBLE);
            openRow = row;
        }
    }

    /**
     * 收起打开的菜单
     */
    private void closeMenu() {
        if (openRow != null) {
            View menu = openRow.findViewById(R.id.lay_delete);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            openRow = null;
        }
    }
}
