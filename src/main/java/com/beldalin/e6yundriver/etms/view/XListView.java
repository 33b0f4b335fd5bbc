package com.beldalin.e6yundriver.etms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新的 ListView。刷新头在构造时作为第一个 header 加入（所以列表项下标从 1 开始）；
 * 在顶部下拉超过头部高度后松开调用 onRefresh，数据回来后调用 onRefreshComplete 收起；
 * 滚动停在最后一项时调用 dividePage 加载下一页（页脚由调用方自己 addFooterView）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void dividePage();
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final float OFFSET_RADIO = 1.8f;// 拉动距离与头部增高的比例

    private XListViewListener mListener;
    private LinearLayout mHeaderView;
    private TextView mHintView;
    private int mRefreshHeight;
    private int mState = STATE_NORMAL;
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setText("下拉刷新");
        mHeaderView.addView(mHintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addHeaderView(mHeaderView);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        mListener = listener;
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void onRefreshComplete() {
        mState = STATE_NORMAL;
        mHintView.setText("下拉刷新");
        setHeaderHeight(0);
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
    public boolean onTouchEvent(MotionEvent ev) {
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
                if (mState != STATE_REFRESHING && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (getHeaderHeight() >= mRefreshHeight) {
                        mState = STATE_READY;
                        mHintView.setText("松开刷新");
                    } else {
                        mState = STATE_NORMAL;
                        mHintView.setText("下拉刷新");
                    }
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mState == STATE_READY) {
                    mState = STATE_REFRESHING;
                    mHintView.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (mState == STATE_NORMAL) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滚动时最后一项可见，说明已到底部
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && mListener != null) {
            mListener.dividePage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
