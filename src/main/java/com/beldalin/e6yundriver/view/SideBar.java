/*
 * Vertical A to Z index strip that scrolls a ListView to the section under the finger. onDraw
 * spaces the 26 letters evenly over the view height and stores that spacing in m_nItemHeight;
 * onTouchEvent divides the touch Y by it to pick a letter and asks the list's adapter, which must
 * implement SectionIndexer, for that letter's position. setListView must be called before touches
 * arrive.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

public class SideBar extends View {
    private char[] mChar;
    private SectionIndexer index = null;
    private ListView listView;
    /**
     * Starts at 24 px and is replaced by height / 26 on each onDraw, so touches before the first
     * draw use 24.
     */
    private int m_nItemHeight = 24;
    private Toast toast;
    private Context mContext;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mChar = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
                'Y', 'Z'};// 创建字母表
        this.setBackgroundColor(0x44ffffff);
    }

    public void setListView(ListView _listView) {
        listView = _listView;
        // The adapter must already be set and implement SectionIndexer, or this cast throws
        // ClassCastException.
        index = (SectionIndexer) _listView.getAdapter();
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // 根据触摸点的Y坐标和每项高度m_nItemHeight算出所在字母的索引
        int i = (int) event.getY() / m_nItemHeight;
        if (i >= mChar.length)
            i = mChar.length - 1;
        else if (i < 0)
            i = 0;
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (index == null)
                index = (SectionIndexer) listView.getAdapter();
            // The char widens to its code, 'E' to 69, so getPositionForSection must treat sections
            // as character codes; -1 means the letter has no position and the list stays put.
            int p = index.getPositionForSection(mChar[i]);
            if (p == -1) {
                return true;
            }
            listView.setSelection(p);
        }
        // Returning true on every event keeps the rest of the gesture coming here, so dragging
        // keeps scrolling the list.
        return true;
    }

    protected void onDraw(Canvas canvas) {
        int chatset = getMeasuredHeight() / mChar.length;
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.parseColor("#2588f3"));
        paint.setTextSize(25);
        paint.setTextAlign(Paint.Align.CENTER);
        m_nItemHeight = chatset;
        for (int i = 0; i < mChar.length; i++) {
            float x = getMeasuredWidth() / 2;
            canvas.drawText(String.valueOf(mChar[i]), x,
                    (chatset * i) + chatset, paint);
        }
        super.onDraw(canvas);
    }
}
