/*
 * Shows a list of fragments in a ViewPager with one dot per fragment, and can loop through them
 * and advance them on a timer. When looping, register wraps the real fragments with a copy of the
 * last one in front and a copy of the first one at the end, then installs a
 * FragmentStatePagerAdapter over that list. setFragmentManager must be called before register,
 * because the adapter is built from fm. onPageSelected maps each edge copy to the real page it
 * duplicates, and when scrolling goes idle the pager jumps there without animation, so the loop
 * looks seamless. A Handler posts MyTask over and over, which moves one page every mTimeInterval
 * ms; start and stop switch this on and off.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 */
public class CycleFragmentPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private Context mContext;
    private FragmentManager fm;
    // 当前轮播页
    private int mCurrentPosition = 0;
    // 获取当前滚动状
    private boolean mIsScrolling = false;
    // 是否循环
    private boolean mIsCycle = true;
    // 是否轮播
    private boolean mIsWheel = false;

    // 轮播时间
    private int mTimeInterval = 5000;
    /**
     * Both are created once in initData, and every schedule and cancel uses this one runnable, so
     * removeCallbacks(mTask) clears all pending advances.
     */
    private Handler mHandler;
    private Runnable mTask;

    // 页面集合
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Holds one dot per real fragment and none for the edge copies, so dot i matches real page i.
     */
    private List<ImageView> mIndicators = new ArrayList<>();
    private ViewPagerAdapter mAdapter;

    private ViewPager inner_vp_content;
    private LinearLayout inner_linear_indicator;

    public CycleFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cycle_viewpager, this);
        inner_vp_content = (ViewPager) findViewById(R.id.inner_vp_content);
        inner_linear_indicator = (LinearLayout) findViewById(R.id.inner_linear_indicator);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTask = new MyTask(this);
        mHandler = new Handler();
    }

    /**
     * 注册页面
     *
     * @param fragments     页面集合
     * @param fragmentClass 用于创建首尾循环页的Fragment类
     */
    public void register(List<Fragment> fragments,Class fragmentClass) {
        // Null or empty input returns at once and leaves the previous pages in place.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        // A single fragment turns looping and auto-advance off; nothing in this class sets
        // mIsCycle back to true, so later calls also build no copies.
        if (fragments.size() == 1) {
            mHandler.removeCallbacks(mTask);
            mIsCycle = false;
            mIsWheel = false;
        }

        inner_linear_indicator.removeAllViews();
        mFragments.clear();
        mIndicators.clear();

        // 判断是否循环
        if (mIsCycle) {
            // The front copy is a new fragmentClass instance given the last fragment's arguments
            // Bundle. newInstance needs an accessible no-argument constructor, and any failure
            // turns looping off, so only the real fragments are added.
            Bundle bundle=fragments.get(fragments.size() - 1).getArguments();
            try {
                Fragment fragment= (Fragment)fragmentClass.newInstance();
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }catch (Exception e){
                e.printStackTrace();
                mIsCycle = false;
                mIsWheel = false;
            }
        }
        mFragments.addAll(fragments);
        if (mIsCycle) {
            // The end copy is built from the first fragment's arguments; if that fails, the front
            // copy at index 0 is removed, so the list again holds only the real fragments. For
            // example, three fragments give five pages: [copy of 3rd, 1st, 2nd, 3rd, copy of 1st].
            Bundle bundle=fragments.get(0).getArguments();
            try {
                Fragment fragment= (Fragment)fragmentClass.newInstance();
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }catch (Exception e){
                e.printStackTrace();
                mIsCycle = false;
                mIsWheel = false;
                mFragments.remove(0);
            }
        }

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < fragments.size(); i++) {
            ImageView indicator = new ImageView(mContext);
            indicator.setLayoutParams(mParams);
            // Sets the right padding to 5 pixels to space the dots and keeps the other sides as
            // they were.
            indicator.setPadding(indicator.getPaddingLeft(), indicator.getPaddingTop(), 5, indicator.getPaddingBottom());
            if (i == 0) {
                indicator.setImageResource(R.mipmap.ad_dot_now);
            } else {
                indicator.setImageResource(R.mipmap.ad_dot2);
            }
            mIndicators.add(indicator);
            inner_linear_indicator.addView(indicator);
        }
        if (mIndicators.size() <= 1) {
            inner_linear_indicator.setVisibility(View.GONE);
        } else {
            inner_linear_indicator.setVisibility(View.VISIBLE);
        }

        mAdapter = new ViewPagerAdapter(fm);
        inner_vp_content.setAdapter(mAdapter);
        inner_vp_content.setOnPageChangeListener(this);
        if (mIsCycle) {
            // Starts on index 1, the first real fragment, because index 0 is the copy of the last.
            inner_vp_content.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three fragments (size 5), landing on 0 records 3, the real last page, and landing
        // on 4 records 1, the real first page; other positions are kept as they are.
        mCurrentPosition = position;
        if (mIsCycle) {
            if (position == 0) {
                mCurrentPosition = mFragments.size() - 2;
            } else if (position == (mFragments.size() - 1)) {
                mCurrentPosition = 1;
            }
        }
        setIndicator(mCurrentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Without looping there is no edge copy to jump back from, and auto-advance is never
        // resumed here.
        if (!mIsCycle) {
            return;
        }
        switch (state) {
            // A drag or settle cancels the pending advance, so the timer cannot move the page
            // during a scroll.
            case ViewPager.SCROLL_STATE_DRAGGING:
                mIsScrolling = true;
                mHandler.removeCallbacks(mTask);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                mIsScrolling = true;
                mHandler.removeCallbacks(mTask);
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                mIsScrolling = false;
                // On idle, jumps without animation from an edge copy to the real page chosen in
                // onPageSelected; on a real page this targets the page already shown. The timer
                // then restarts only if auto-advance is on.
                inner_vp_content.setCurrentItem(mCurrentPosition, false);
                if (mIsWheel) {
                    mHandler.postDelayed(mTask, mTimeInterval);
                }
                break;
        }
    }

    private void setIndicator(int selectItems) {
        if (mIsCycle) {
            // Pages are offset by one while looping; for example, position 1 lights dot 0.
            selectItems--;
        }
        for (int i = 0; i < mIndicators.size(); i++) {
            ImageView indicator = mIndicators.get(i);
            if (selectItems == i) {
                indicator.setImageResource(R.mipmap.ad_dot_now);
            } else {
                indicator.setImageResource(R.mipmap.ad_dot2);
            }
        }
    }

    public void setIndicatorRight() {
        // The new params carry only the right-alignment rule and replace whatever layout params
        // the dot row had.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(ALIGN_PARENT_RIGHT);
        inner_linear_indicator.setLayoutParams(mParams);
    }

    /**
     * 开始轮播
     */
    public void start() {
        // Does nothing unless looping, so a single-page pager never auto-advances.
        if (mIsCycle) {
            mIsWheel = true;
            mHandler.postDelayed(mTask, mTimeInterval);
        }
    }

    /**
     * 停止轮播
     */
    public void stop() {
        mHandler.removeCallbacks(mTask);
        mIsWheel = false;
    }

    /**
     * 设置轮播间隔时间
     *
     * @param timeInterval 单位ms
     */
    public void setTimeInterval(int timeInterval) {
        mTimeInterval = timeInterval;
    }



    /**
     * Holds the pager through a WeakReference; once the pager is gone, run returns without
     * reposting, which ends the loop.
     */
    private static class MyTask implements Runnable {

        private WeakReference<CycleFragmentPager> mRef;

        public MyTask(CycleFragmentPager wheelView) {
            mRef = new WeakReference<CycleFragmentPager>(wheelView);
        }

        @Override
        public void run() {
            CycleFragmentPager wheelView = mRef.get();
            if (wheelView == null) {
                return;
            }
            // Skipped during a drag or settle but still reposted below. Advancing from the last
            // real page lands on the end copy, which the idle callback then swaps for the first
            // real page.
            if (!wheelView.mIsScrolling) {
                if (wheelView.mFragments.size() > 1) {
                    wheelView.inner_vp_content.setCurrentItem(wheelView.mCurrentPosition + 1, true);
                }
            }
            // Removing before posting leaves this path with a single pending advance.
            wheelView.mHandler.removeCallbacks(wheelView.mTask);
            wheelView.mHandler.postDelayed(wheelView.mTask, wheelView.mTimeInterval);
        }

    }

    /**
     * Serves the prepared list, edge copies included, by position.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * 设置FragmentManager
     *
     * @param fm
     */
    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }
}
