package com.beldalin.e6yundriver.etms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 带下拉刷新的 ScrollView。addScrollHeadView 把页面内容放进滚动区，并在它上方加一个刷新头；
 * 滚到顶部后继续下拉超过头部高度再松开，调用 OnRefreshListener.onRefresh，
 * 数据回来后调用 onRefreshComplete 收起。
 */
public class E6ViewPullDownScrollView extends ScrollView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final float OFFSET_RADIO = 1.8f;// 拉动距离与头部增高的比例

    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshable = false;
    private TextView mHeaderView;
    private int mRefreshHeight;
    private int mState = STATE_NORMAL;
    private float mLastY = -1;
    private float mDownY;

    public E6ViewPullDownScrollView(Context context) {
        super(context);
    }

    public E6ViewPullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把 content 作为滚动内容，上方加刷新头。content 原来有父布局时（包括本控件）先从中移出。
     */
    public void addScrollHeadView(View content) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        removeAllViews();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        mHeaderView = new TextView(getContext());
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        container.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        container.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshable(boolean refreshable) {
        mRefreshable = refreshable;
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void onRefreshComplete() {
        mState = STATE_NORMAL;
        if (mHeaderView != null) {
            mHeaderView.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 在顶部向下拉时由本控件处理，即使内容不够长、ScrollView 自己不会拦截
        if (mRefreshable && mHeaderView != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0
                    && ev.getRawY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                mLastY = ev.getRawY();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mRefreshable || mHeaderView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mState != STATE_REFRESHING && getScrollY() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (getHeaderHeight() >= mRefreshHeight) {
                        mState = STATE_READY;
                        mHeaderView.setText("松开刷新");
                    } else {
                        mState = STATE_NORMAL;
                        mHeaderView.setText("下拉刷新");
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mState == STATE_READY) {
                    mState = STATE_REFRESHING;
                    mHeaderView.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else if (mState == STATE_NORMAL) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
