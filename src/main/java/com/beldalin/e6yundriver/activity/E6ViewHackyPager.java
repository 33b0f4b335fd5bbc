/*
 * Pager used for the zoomable image pages. It swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the parent's touch interception and reports no interception
 * instead.
 */
package com.beldalin.e6yundriver.activity;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义图片浏览
 */
public class E6ViewHackyPager extends ViewPager
{
    public E6ViewHackyPager(Context context)
    {
        super(context);
    }

    public E6ViewHackyPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // 忽略父类拦截触摸事件时抛出的异常
    @Override
    public boolean onInterceptTouchEvent(MotionEvent v)
    {
        boolean bRet = false;
        try
        {
            bRet = super.onInterceptTouchEvent(v);
        } catch (IllegalArgumentException e)
        {
        } catch (ArrayIndexOutOfBoundsException e)
        {
        }

        // After either exception this returns false, so the event goes on to the child page.
        return bRet;
    }
}
