/*
 * Shows a row of images in a ViewPager with one dot per image, and can loop through them and
 * advance them on a timer. Both register overloads build one ImageView per item into mViews; when
 * looping, they add a copy of the last image in front and a copy of the first at the end.
 * setViewPager then installs an adapter that hands out those same views by position.
 * onPageSelected maps each edge copy to the real page it duplicates, and the idle scroll state
 * jumps there without animation. setDefaultItemPic, setOnItemClickListener and setCycle are read
 * by register, so they must be called before it.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件
 */
public class CycleViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private Context mContext;
	// 做为View的容器用户现实在轮播控件中
	private List<View> mViews = new ArrayList<View>();
	// 用来存放圆点指示位置
	private List<ImageView> mIndicators = new ArrayList<ImageView>();
	// 获取适配器
	private ViewPagerAdapter mAdapter;
	// 当前轮播页
	private int mCurrentPosition = 0;
	// 获取当前滚动状
	private boolean mIsScrolling = false;
	// 是否是轮播
	private boolean mIsWheel = false;

	/**
	 * Resource id used as both the loading and the failure image by the bean-based register; 0
	 * means none is configured.
	 */
	private int mDefaultPic = 0;

	// 轮播时间
	private int mTimeInterval = 5000;
	/**
	 * Both are created once in initData, and every schedule and cancel uses this one runnable, so
	 * removeCallbacks(mTask) clears all pending advances.
	 */
	private Handler mHandler;
	private Runnable mTask;

	// 是否循环
	private boolean mIsCycle = true;

	/**
	 * Read at register time, so only views built after it is set get a click handler.
	 */
	private OnItemClickListener mListener;

	private ViewPager inner_vp_content;
	private LinearLayout inner_linear_indicator;

	public CycleViewPager(Context context, AttributeSet attrs) {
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
		inner_vp_content = (ViewPager)findViewById(R.id.inner_vp_content);
		inner_linear_indicator = (LinearLayout)findViewById(R.id.inner_linear_indicator);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTask = new MyTask(this);
		mHandler = new Handler();
	}

	/**
	 * 注册图片资源
	 * 
	 * @param mImgesIds
	 */
	public void register(int[] mImgesIds) {
		// Null or empty input returns at once and keeps the previous pages.
		if (mImgesIds == null || mImgesIds.length == 0) {
			return;
		}
		// A single image turns looping and auto-advance off; only setCycle turns looping back on.
		if (mImgesIds.length == 1) {
			mHandler.removeCallbacks(mTask);
			mIsWheel = false;
			mIsCycle = false;
		}

		inner_linear_indicator.removeAllViews();
		mViews.clear();
		mIndicators.clear();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// 判断是否循环
		if (mIsCycle) {
			// The front copy shows the last image. For example, ids {a,b,c} give five views:
			// [c,a,b,c,a].
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(rl);
			// FIT_XY stretches each image to fill the page, whatever its aspect ratio.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageResource(mImgesIds[mImgesIds.length - 1]);
			mViews.add(view);
		}
		for (int i = 0; i < mImgesIds.length; i++) {
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(rl);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageResource(mImgesIds[i]);
			mViews.add(view);
		}
		if (mIsCycle) {
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(rl);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageResource(mImgesIds[0]);
			mViews.add(view);
		}

		// Dots are made only for real images, so dot i matches real page i.
		for (int i = 0; i < mImgesIds.length; i++) {
			ImageView indicator = new ImageView(mContext);
			indicator.setLayoutParams(mParams);
			indicator.setPadding(indicator.getPaddingLeft(), indicator.getPaddingTop(), 5,
					indicator.getPaddingBottom());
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
		setViewPager();
	}
	
	/**
	 * 设置轮播图片及跳转链接
	 * @param itemBeans
	 */
	public void register(List<ViewPagerItemBean> itemBeans) {
		if (itemBeans == null || itemBeans.size() == 0) {
			return;
		}
		if (itemBeans.size() == 1) {
			mHandler.removeCallbacks(mTask);
			mIsWheel = false;
			mIsCycle = false;
		}

		inner_linear_indicator.removeAllViews();
		mViews.clear();
		mIndicators.clear();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		
		// Creates a new BitmapUtils on each call, with disk and memory caching on; it loads every
		// item whose type is not TYPE_RES_ID.
		BitmapUtils bitmapUtil = new BitmapUtils(mContext);
		bitmapUtil.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
		// A default image is configured only when setDefaultItemPic gave a non-zero id before this
		// call.
		if(mDefaultPic != 0){
			bitmapUtil.configDefaultLoadingImage(mDefaultPic).configDefaultLoadFailedImage(mDefaultPic);
		}
		
		// 判断是否循环
		if (mIsCycle) {
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(rl);
			// CENTER_CROP fills the page, keeps the aspect ratio and cuts off the overflow.
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final ViewPagerItemBean bean = itemBeans.get(itemBeans.size()-1);
			// Type 1 (TYPE_RES_ID) treats picAddr as a resource id, and Integer.parseInt throws
			// NumberFormatException if it is not a decimal integer. Every other type, including
			// the default TYPE_URL, goes to BitmapUtils.display.
			if(bean.type == 1){
				view.setImageResource(Integer.parseInt(bean.picAddr));
			}else{
				bitmapUtil.display(view, bean.picAddr);
			}
			mViews.add(view);
		}
		for (int i = 0; i < itemBeans.size(); i++) {
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(rl);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// bean is final so the click handler can capture this iteration's item.
			final ViewPagerItemBean bean = itemBeans.get(i);
			if(bean.type == 1){
				view.setImageResource(Integer.parseInt(bean.picAddr));
			}else{
				bitmapUtil.display(view, bean.picAddr);
			}
			// Only real pages get a click handler; the edge copies get none.
			if(null != mListener){				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mListener.click(bean);
					}
				});
			}
			mViews.add(view);
		}
		if (mIsCycle) {
			ImageView view = new ImageView(mContext);
			view.setLayoutParams(rl);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final ViewPagerItemBean bean = itemBeans.get(0);
			if(bean.type == 1){
				view.setImageResource(Integer.parseInt(bean.picAddr));
			}else{
				bitmapUtil.display(view, bean.picAddr);
			}
			mViews.add(view);
		}

		for (int i = 0; i < itemBeans.size(); i++) {
			ImageView indicator = new ImageView(mContext);
			indicator.setLayoutParams(mParams);
			indicator.setPadding(indicator.getPaddingLeft(), indicator.getPaddingTop(), 5,
					indicator.getPaddingBottom());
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
		setViewPager();
	}

	private void setViewPager() {
		mAdapter = new ViewPagerAdapter();
		inner_vp_content.setAdapter(mAdapter);
		inner_vp_content.setOnPageChangeListener(this);
		// Starts on the first real image at index 1, because index 0 is the copy of the last.
		if (mIsCycle) {
			inner_vp_content.setCurrentItem(1, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With three images (five views), landing on 0 records 3 and landing on 4 records 1; other
		// positions are kept as they are.
		mCurrentPosition = position;
		if (mIsCycle) {
			if (position == 0) {
				mCurrentPosition = mViews.size() - 2;
			} else if (position == (mViews.size() - 1)) {
				mCurrentPosition = 1;
			}
		}
		setIndicator(mCurrentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Without looping there is no edge copy to leave, and auto-advance is never resumed here.
		if (!mIsCycle) {
			return;
		}
		switch (state) {
		// A drag or settle cancels the pending advance, so the timer cannot move the page during a
		// scroll.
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
			// Jumps without animation from an edge copy to its real page, then restarts the timer
			// only if auto-advance is on.
			inner_vp_content.setCurrentItem(mCurrentPosition, false);
			if (mIsWheel) {
				mHandler.postDelayed(mTask, mTimeInterval);
			}
			break;
		}
	}

	private void setIndicator(int selectItems) {
		if (mIsCycle) {
			// Views are offset by one while looping; for example, position 1 lights dot 0.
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
		// The new params carry only the right-alignment rule and replace the dot row's previous
		// layout params.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParams.addRule(ALIGN_PARENT_RIGHT);
		inner_linear_indicator.setLayoutParams(mParams);
	}

	/**
	 * 开始轮播
	 */
	public void start() {
		// Does nothing unless looping, so a single-image pager never auto-advances.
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
	 * @param timeInterval
	 *            单位ms
	 */
	public void setTimeInterval(int timeInterval) {
		mTimeInterval = timeInterval;
	}

	/**
	 * Takes effect on the next bean-based register call.
	 */
	public void setDefaultItemPic(int defaultItemPic) {
		mDefaultPic = defaultItemPic;
	}

	/**
	 * Read by the next register call and by the page callbacks; register forces it to false for a
	 * single item.
	 */
	public void setCycle(boolean isCycle) {
		mIsCycle = isCycle;
	}

	/**
	 * 轮播图片资源bean
	 */
	public static class ViewPagerItemBean {
		/**
		 * Holds the digits of a resource id when type is TYPE_RES_ID; otherwise it is passed to
		 * BitmapUtils as given.
		 */
		public String picAddr;
		public String title;
		public String content;
		public String extaInfo; 	// 额外信息，类型自行解析
		/**
		 * Defaults to TYPE_URL. register only tests for TYPE_RES_ID, so TYPE_LOCAL_PATH and
		 * TYPE_URL take the same BitmapUtils path.
		 */
		public int type = TYPE_URL;
		
		/** 地址类型标识：本地资源id */
		public static final int TYPE_RES_ID = 1;
		/** 地址类型标识：本地文件路径 */
		public static final int TYPE_LOCAL_PATH = 2;
		/** 地址类型标识：URL */
		public static final int TYPE_URL = 3;
		
		/**
		 * Keeps the default type, TYPE_URL.
		 */
		public ViewPagerItemBean(String picAddr, String content) {
			this.picAddr = picAddr;
			this.content = content;
		}

		public ViewPagerItemBean(int type, String picAddr) {
			this.type = type;
			this.picAddr = picAddr;
		}

		public ViewPagerItemBean(int type,String picAddr, String content) {
			this.type = type;
			this.picAddr = picAddr;
			this.content = content;
		}

		public ViewPagerItemBean(int type, String picAddr, String title,String content, String extaInfo) {
			this.type = type;
			this.picAddr = picAddr;
			this.title = title;
			this.content = content;
			this.extaInfo = extaInfo;
		}
	}

	/**
	 * instantiateItem attaches the prebuilt view for a position instead of creating one, and
	 * destroyItem detaches it again.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check, because the page object is the view itself.
			return arg0 == ((View) arg1);
		}
	}

	/**
	 * Holds the pager through a WeakReference; once the pager is gone, run returns without
	 * reposting, which ends the loop.
	 */
	private static class MyTask implements Runnable {

		private WeakReference<CycleViewPager> mRef;

		public MyTask(CycleViewPager wheelView) {
			mRef = new WeakReference<CycleViewPager>(wheelView);
		}

		@Override
		public void run() {
			CycleViewPager wheelView = mRef.get();
			if (wheelView == null) {
				return;
			}
			if (!wheelView.mIsScrolling) {
				// Advancing from the last real image lands on the end copy, which the idle
				// callback swaps for the first real image.
				if (wheelView.mViews.size() > 1) {
					wheelView.inner_vp_content.setCurrentItem(wheelView.mCurrentPosition + 1, true);
				}
			}
			// Removing before posting leaves this path with a single pending advance.
			wheelView.mHandler.removeCallbacks(wheelView.mTask);
			wheelView.mHandler.postDelayed(wheelView.mTask, wheelView.mTimeInterval);
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.mListener = listener;
	}
	
	public interface OnItemClickListener{
		/**
		 * Receives the bean of a clicked real page.
		 */
		void click(ViewPagerItemBean itemBean);
	}
}
