package com.beldalin.etmsdriver.views.widget.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page on its own every few seconds while it is on screen,
 * wrapping from the last page back to the first. With one page or none it stays put (the pages
 * are counted when the adapter is set and when the pager is attached).
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 4000;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            if (hasPages()) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    private boolean hasPages() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && adapter.getCount() > 1;
    }

    private void schedule() {
        removeCallbacks(scrollNext);
        if (hasPages()) {
            postDelayed(scrollNext, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }
}
