/*
 * Draws filled circles anchored at the bottom centre that grow and fade in staggered loops. init
 * reads the attributes, builds the paint and the shared layout params, then adds one invisible
 * RippleView per ripple with a matching AnimationSet at the same index in mRippleViews and
 * mAnimatorList. startRippleAnimation shows the views and posts one start task per ripple, offset
 * by mAnimDelay; stopRippleAnimation hides them, cancels pending tasks and clears the animations.
 * The animationRunning flag makes a repeated start or stop do nothing.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.HdcUtil;

import java.util.ArrayList;
import java.util.List;

public class RippleLayout extends RelativeLayout {
    private static final int DEFAULT_DURATION_TIME = 6000;
    private static final float DEFAULT_SCALE = 2.5f;
    private static final int DEFAULT_RADIUS = 68;
    private static final int DEFAULT_RIPPLE_COUNT = 3;
    private static final int DEFAULT_STROKE_WIDTH = 0;
    private static final int DEFAULT_RIPPLE_COLOR = Color.rgb(0xff,0x68,0x25);

    /**
     * Start tasks posted by startRippleAnimation, kept so stopRippleAnimation can cancel any whose
     * delay has not yet passed.
     */
    private List<Runnable> tasks;
    private int mRippleViewNums = DEFAULT_RIPPLE_COUNT;
    private int mAnimDuration = DEFAULT_DURATION_TIME;
    private int mAnimDelay;
    private int mRippleColor = DEFAULT_RIPPLE_COLOR;
    private float mStrokeWidth = DEFAULT_STROKE_WIDTH;
    /**
     * Used as the width and height of each square RippleView, so the drawn circle's radius is half
     * of this value.
     */
    private float mRippleRadius = DEFAULT_RADIUS;
    private float mRippleScale = DEFAULT_SCALE;
    private Paint mPaint;
    private LayoutParams mRippleViewParams;
    private boolean animationRunning = false;
    private ArrayList<RippleView> mRippleViews = new ArrayList<>();
    private ArrayList<AnimationSet> mAnimatorList = new ArrayList<>();
    private Handler mHandler;

    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            /** 初始化时不显示 **/
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            /** 获取和计算参数 **/
            int radius = Math.min(getWidth(), getHeight()) / 2;
            // Centring at (radius, radius) puts the circle in the middle of the square view;
            // mStrokeWidth shrinks the filled circle, and with the default 0 it fills the view.
            canvas.drawCircle(radius, radius, radius - mStrokeWidth, mPaint);
        }

    }

    public RippleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is built, so mHandler, tasks and the ripple views stay null
        // there.
        if (isInEditMode())
            return;
        // Set before the attributes are read, so rlRadius replaces it only when present.
        mRippleRadius = HdcUtil.dip2px(context, 66);
        if (null != attrs) {
            initTypedArray(context, attrs);
        }
        mHandler = new Handler();
        tasks = new ArrayList<>();
        initPaint();
        initRippleViewLayoutParams();
        // Must follow initPaint and initRippleViewLayoutParams, since each ripple view is added
        // with mRippleViewParams and drawn with mPaint.
        generateRippleViews();
    }

    /**
     * 初始化变量
     *
     * @param context
     * @param attrs
     */
    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
        mRippleColor = a.getColor(R.styleable.RippleLayout_rlShapeColor, DEFAULT_RIPPLE_COLOR);
        mStrokeWidth = a.getDimension(R.styleable.RippleLayout_rlStrokeWidth, DEFAULT_STROKE_WIDTH);
        mRippleRadius = a.getDimension(R.styleable.RippleLayout_rlRadius, mRippleRadius);
        mAnimDuration = a.getInt(R.styleable.RippleLayout_rlDuration, DEFAULT_DURATION_TIME);
        mRippleViewNums = a.getInt(R.styleable.RippleLayout_rlRippleNums, DEFAULT_RIPPLE_COUNT);
        mRippleScale = a.getFloat(R.styleable.RippleLayout_rlScale, DEFAULT_SCALE);
        a.recycle();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setColor(mRippleColor);
    }

    /**
     * 功能描述： 设置涟漪View的宽高及位置
     */
    private void initRippleViewLayoutParams() {
        mRippleViewParams = new LayoutParams((int) mRippleRadius, (int) mRippleRadius);
        mRippleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mRippleViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    /**
     * 计算延时
     */
    private void calculateAnimDelay() {
        // Spreads the starts evenly over one cycle. Example: with the defaults of 6000 ms and 3
        // ripples the delay is 2000 ms, so ripples start at 0, 2000 and 4000 ms and stay a third
        // of a cycle apart.
        mAnimDelay = mAnimDuration / mRippleViewNums;
    }

    /**
     * 添加波纹
     */
    private void generateRippleViews() {
        calculateAnimDelay();
        for (int i = 0; i < mRippleViewNums; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, mRippleViewParams);
            addAnimToRippleView(rippleView, i);
        }
    }

    /**
     * 添加动画
     *
     * @param rippleView
     * @param i
     */
    private void addAnimToRippleView(final RippleView rippleView, int i) {

        // true makes the set share one interpolator, and the duration set on the set applies to
        // both the scale and the alpha animation.
        final AnimationSet animatorSet = new AnimationSet(true);
        animatorSet.setDuration(mAnimDuration);
        float s = mRippleScale;
        // Grows each circle from 1 to mRippleScale around its centre, 2.5 times by default, while
        // the alpha animation below fades it to transparent; both repeat forever from the start.
        ScaleAnimation sa = new ScaleAnimation(1.0f, s, 1.0f, s, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setRepeatCount(Animation.INFINITE);
        sa.setRepeatMode(Animation.RESTART);
        sa.setInterpolator(new LinearInterpolator());
        sa.setFillAfter(false);
        animatorSet.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setRepeatCount(Animation.INFINITE);
        aa.setRepeatMode(Animation.RESTART);
        aa.setFillAfter(false);
        aa.setInterpolator(new LinearInterpolator());
        animatorSet.addAnimation(aa);
        // The set and view share index i, which the start and stop methods rely on to pair them.
        mAnimatorList.add(animatorSet);
        mRippleViews.add(rippleView);
    }

    /**
     * 开始动画
     */
    public void startRippleAnimation() {
        if (!animationRunning) {
            makeRippleViewsVisible();
            for (int i = 0; i < mRippleViewNums; i++) {
                final AnimationSet animatorSet = mAnimatorList.get(i);
                final RippleView rippleView = mRippleViews.get(i);
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        rippleView.startAnimation(animatorSet);
                    }
                };
                tasks.add(mRunnable);
                // Ripple i starts after mAnimDelay * i ms; the first runs on the next handler
                // turn.
                mHandler.postDelayed(mRunnable, mAnimDelay * i);
            }
            animationRunning = true;
        }
    }

    /**
     * 停止播放
     */
    public void stopRippleAnimation() {
        if (animationRunning) {
            makeRippleViewsGone();
            //Runnable执行的内容
            int len = tasks.size();
            for (int i = 0; i < len; i++) {
                //删除Runnable内容
                mHandler.removeCallbacks(tasks.get(i));
            }
            tasks.clear();
            for (int i = 0; i < mRippleViewNums; i++) {
                AnimationSet animatorSet = mAnimatorList.get(i);
                final RippleView rippleView = mRippleViews.get(i);
                // clearAnimation ends the infinite loop; the pending-task removal above keeps
                // ripples that had not yet started from appearing after stop.
                rippleView.clearAnimation();
            }
            animationRunning = false;
        }
    }

    /**
     * 功能描述： 让涟漪View显示
     */
    private void makeRippleViewsVisible() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // The type check skips any other children placed in this layout, so only ripples are
            // shown or hidden.
            if (view instanceof RippleView) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 功能描述： 将涟漪View隐藏
     */
    private void makeRippleViewsGone() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof RippleView) {
                view.setVisibility(View.GONE);
            }
        }
    }

}
