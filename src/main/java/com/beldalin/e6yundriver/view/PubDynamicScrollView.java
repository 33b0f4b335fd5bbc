/*
 * Scroll view that reports scroll gestures to an outside listener and takes over the touch stream
 * once a finger moves far enough. Every event passed to onInterceptTouchEvent also goes to a
 * GestureDetector, whose onScroll decides whether to intercept and calls
 * GestureOperateListener.move when it does.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 功能描述： 上下级页面ScrollView，只为滚动的ScrollView，有其他组件的不适用
 */
public class PubDynamicScrollView extends ScrollView {

    private Context mContext;
    private GestureDetector mGestureDector;
    private int mTouchSlop;

    public PubDynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDector = new GestureDetector(mContext, new MyGesture());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super keeps ScrollView's own drag tracking current, but its result is dropped; only the
        // gesture detector decides interception.
        super.onInterceptTouchEvent(ev);
        return mGestureDector.onTouchEvent(ev);
    }

    private class MyGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // distanceX and distanceY are the movement since the previous scroll callback, not
            // since the down event. Example: with a touch slop of 16, a step of (10, 15) gives
            // about 18.0, so it intercepts and notifies; (6, 8) gives 10 and does not.
            if (Math.sqrt(distanceX * distanceX + distanceY * distanceY) > mTouchSlop) {
                if (mGestureOperateListener != null) {
                    mGestureOperateListener.move();
                }
                return true;
            } else {
                return false;
            }
        }

    }

    // 外部监听
    private GestureOperateListener mGestureOperateListener;

    public void setGestureOperateListener(GestureOperateListener l) {
        mGestureOperateListener = l;
    }

    public interface GestureOperateListener {
        void move();
    }
}
