/*
 * A horizontal scroller that reveals a delete menu, the child with id lay_delete, when its content
 * is swiped left, and snaps fully open or shut on release. The menu's width, read after each
 * layout change, is the scroll distance. The listener hears every touch down or move and every
 * opening, and setSlidingButtonListener must be called before the first touch or opening, since
 * the listener is used without a null check.
 */
package com.beldalin.e6yundriver.etms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;

public class LeftSlideView extends HorizontalScrollView {

    private int mScrollWidth;

    private LinearLayout mTextView_Delete;
    private IonSlidingButtonListener mIonSlidingButtonListener;
    private Boolean once = false;
    private Boolean isOpen = false;

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);
        void onDownOrMove(LeftSlideView leftSlideView);
    }

    public LeftSlideView(Context context){
        super(context, null);
    }

    public LeftSlideView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
    }

    /**
     * Only this constructor turns off over-scroll; the other two call the superclass directly and
     * skip it.
     */
    public LeftSlideView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // The menu view is looked up once, at the first measure, so it must already be a
        // descendant by then.
        if (!once) {
            mTextView_Delete = (LinearLayout) findViewById(R.id.lay_delete);
            once = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A size change scrolls back to closed and re-reads the menu width; isOpen is not reset
        // here.
        if (changed){
            scrollTo(0,0);
            mScrollWidth = mTextView_Delete.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mIonSlidingButtonListener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_MOVE:
                mIonSlidingButtonListener.onDownOrMove(this);
                break;
            // Release and cancel snap the menu and return true, so the superclass's handling of
            // these events is skipped.
            case MotionEvent.ACTION_UP:
                changeScrollx();
                return true;
            case MotionEvent.ACTION_CANCEL:
                changeScrollx();
                return true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mTextView_Delete.setTranslationX(1);
    }

    //平滑展示滑动菜单
    public  void changeScrollx(){
        // Half the menu width is the threshold: with a 200-pixel menu, releasing at scrollX 120
        // opens to 200, while releasing at 80 closes to 0.
        if (getScrollX() >= (mScrollWidth/2)){
            this.smoothScrollTo(mScrollWidth,0);
            isOpen = true;
            mIonSlidingButtonListener.onMenuIsOpen(this);
        }else {
            this.smoothScrollTo(0,0);
            isOpen = false;
        }
    }

    public void openMenu(){
        if (isOpen){
            return;
        }
        this.smoothScrollTo(mScrollWidth,0);
        isOpen = true;
        mIonSlidingButtonListener.onMenuIsOpen(this);
    }

    /**
     * Closing doesn't notify the listener; only openMenu and a snap-open do.
     */
    public void closeMenu(){
        if(!isOpen){
            return;
        }
        this.smoothScrollTo(0,0);
        isOpen = false;
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener){
        mIonSlidingButtonListener = listener;
    }
}
