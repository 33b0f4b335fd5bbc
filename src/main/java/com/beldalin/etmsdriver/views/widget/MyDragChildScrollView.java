package com.beldalin.etmsdriver.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * A ScrollView inside a dragged panel (the bottom drawer): it keeps a vertical drag while it can
 * scroll that way, and hands the drag to its parent once it has reached its top or bottom.
 */
public class MyDragChildScrollView extends ScrollView {

    private final int touchSlop;
    private float downY;

    public MyDragChildScrollView(Context context) {
        this(context, null);
    }

    public MyDragChildScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // 手指下移要看能否再往上滚，上移要看能否再往下滚
                if (Math.abs(dy) > touchSlop && !canScrollVertically(dy > 0 ? -1 : 1)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return handled;
    }
}
