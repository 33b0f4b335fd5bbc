package com.beldalin.e6yundriver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 贴在页面底部的抽屉。收起时只露出 setMinShow 给定的高度，展开时整块显示；
 * 上下拖动或 smoothSlideTo 改变展开比例（0 为收起，1 为全部展开），每次变化都通知监听器。
 */
public class BottomDrawerLayout extends LinearLayout {

    public static final int STATUS_MIN = 0;// 收起
    public static final int STATUS_MIDDLE = 1;// 部分展开
    public static final int STATUS_MAX = 2;// 全部展开

    public interface OnDrawerStatusChanged {
        void onChanged(int status, int oldStatus, float slideOffset);
    }

    private int minShow = 0;
    private float slideOffset = 0f;
    private int status = STATUS_MIN;
    private OnDrawerStatusChanged onDrawerStatusChanged;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downRawY;
    private float downOffset;

    public BottomDrawerLayout(Context context) {
        this(context, null);
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinShow(int minShow) {
        this.minShow = minShow;
        setTranslationY(getSlideRange() * (1 - slideOffset));
    }

    public void setOnDrawerStatusChanged(OnDrawerStatusChanged onDrawerStatusChanged) {
        this.onDrawerStatusChanged = onDrawerStatusChanged;
    }

    /**
     * 动画滑到给定的展开比例，超出 0..1 的值按边界处理
     */
    public void smoothSlideTo(float offset) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(slideOffset, Math.max(0f, Math.min(1f, offset)));
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void maximize() {
        smoothSlideTo(1f);
    }

    public void smoothSlideToMin() {
        smoothSlideTo(0f);
    }

    /** 可滑动的距离：抽屉高度减去收起时露出的高度 */
    private int getSlideRange() {
        return Math.max(getHeight() - minShow, 0);
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        setTranslationY(getSlideRange() * (1 - slideOffset));
        int oldStatus = status;
        status = slideOffset <= 0f ? STATUS_MIN : (slideOffset >= 1f ? STATUS_MAX : STATUS_MIDDLE);
        if (onDrawerStatusChanged != null) {
            onDrawerStatusChanged.onChanged(status, oldStatus, slideOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 高度变化后按当前比例重新放置
        setTranslationY(getSlideRange() * (1 - slideOffset));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 竖直移动超过系统阈值后由抽屉接管，子控件的点击不受影响
                return Math.abs(ev.getRawY() - downRawY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int range = getSlideRange();
                if (range > 0) {
                    // 手指上移展开，下移收起；用屏幕坐标，避免自身平移影响计算
                    setSlideOffset(downOffset + (downRawY - ev.getRawY()) / range);
                }
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        if (animator != null) {
            animator.cancel();
        }
        downRawY = ev.getRawY();
        downOffset = slideOffset;
    }
}
