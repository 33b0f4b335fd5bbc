/*
 * Shows image URIs passed in the launching Intent in a swipeable full-screen pager of zoomable
 * views, starting at a given page, and in one mode lets the user return the shown image's path.
 * initData reads the extras, labels the header by mode, prepares the shared ImageLoader and
 * display options, then wires the adapter and page listener. Each selected page queues a delayed
 * message whose handler resets zoom and makes the adapter rebuild its held pages. In mode 1 submit
 * returns the current page's path as "image_path" with RESULT_OK.
 */
package com.beldalin.e6yundriver.etms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.E6ViewHackyPager;
import com.beldalin.e6yundriver.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class E6ImagePageActivity extends FinalActivity {
	private final static String TAG = "E6ImagePageActivity";
	private Context mContext;
	@ViewInject(id = R.id.ip_image_page)
	E6ViewHackyPager mIpImage;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private List<String> mListUrI;
	private int mPagerPosition;
	private ImagePagerAdapter mImagePagerAdapter;
	/**
	 * Holds the page most recently built by instantiateItem, which need not be the page on screen;
	 * the handler adjusts only this one.
	 */
	private PhotoView mPhotoView = null;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(id = R.id.tv_operate)
	TextView tv_operate;
	@ViewInject(id = R.id.tv_operate_2,click="submit")
	TextView tv_operate_2;
	/**
	 * Mode from the "chooseOrSee" extra; any value other than 0 or 1 leaves the header text and
	 * submit button as the layout defines them.
	 */
	private int chooseOrSee = 0;		//  0:预览    1：上传
	private String photoPath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData uses the injected views, so it must run after the layout is set.
		setContentView(R.layout.activity_image_page);
		initData();
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below.
		JPushInterface.onResume(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);

	}

	public void submit(View view){		//提交选择的照片
		Intent intent = new Intent();
		// With no URIs the getCurrentItem index would have nothing to index, so the last path set
		// by instantiateItem or the initial value is sent instead.
		if (!mListUrI.isEmpty())
			photoPath = mListUrI.get(mIpImage.getCurrentItem());
		intent.putExtra("image_path", photoPath);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void initData() {
		mContext = this;
		mListUrI= new ArrayList<String>();
		Intent intent = getIntent();
		// Defaults to the first page when the extra is absent.
		mPagerPosition = intent.getIntExtra("pagerPos", 0);
		
		mListUrI = intent.getStringArrayListExtra("listUri");
		chooseOrSee = intent.getIntExtra("chooseOrSee", 0);
		if(chooseOrSee==0){
			tv_tag.setText("预览照片");
			tv_operate_2.setVisibility(View.GONE);
		}else if(chooseOrSee==1){
			tv_tag.setText("上传照片");
			tv_operate_2.setText("提交");
			tv_operate_2.setVisibility(View.VISIBLE);
		}
		LogUtil.printd(TAG,mListUrI.toString());
		LogUtil.printd(TAG,"pagerPos:"+mPagerPosition);
		

		if(mImageLoader == null) {
			// ImageLoader.getInstance returns a process-wide instance, initialised here with the
			// default configuration.
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}

		if(mOptions == null) {
			// One fallback icon serves for loading, empty URI and failure; results are cached in
			// memory and on disk.
			mOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.mipmap.image_download_fail_icon)
					.showImageForEmptyUri(R.mipmap.image_download_fail_icon)
					.showImageOnFail(R.mipmap.image_download_fail_icon).cacheInMemory(true)
					.cacheOnDisc(true).build();
		}
		
		mImagePagerAdapter = new ImagePagerAdapter();
		// The adapter is attached before setCurrentItem so the starting page refers to real items.
		mIpImage.setAdapter(mImagePagerAdapter);
		mIpImage.setOnPageChangeListener(mOnPageChangeListener);
		mIpImage.setCurrentItem(mPagerPosition);
	}
	
	private void initUI() {


	}
	
	
	public class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Number of upcoming getItemPosition calls that will still report POSITION_NONE.
		 */
		private int mChildCount = 0;
		
		@Override
		public int getCount() {
			return mListUrI.size();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			mPhotoView = new PhotoView(container.getContext());
			doLoadImage(mListUrI.get(position), mPhotoView);
			// photoPath likewise follows the most recently created page; submit replaces it with the
			// path of the page currently shown before returning it as "image_path".
			photoPath = mListUrI.get(position);
			container.addView(mPhotoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return mPhotoView;
		}

		@Override
		public void notifyDataSetChanged() {
			// With 3 URIs mChildCount becomes 3; if the pager holds 2 pages, 2 calls run now and 1
			// stays pending for a later check.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object) {
			if ( mChildCount > 0) {
				mChildCount--;
				// POSITION_NONE makes the pager destroy this page and call instantiateItem again,
				// which reloads the image.
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so the page key and its view are the same
			// object.
			return view == object;
		}

		
	}
	
	private Handler mDelayRecoverHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
		    if (mPhotoView != null)
		    	mPhotoView.setMinScale(1.0f);
		    
			mImagePagerAdapter.notifyDataSetChanged();
		}
	};
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Each selection queues its own message and none are removed, so quick swipes cause
			// several refreshes 300 ms after each.
			mDelayRecoverHandler.sendEmptyMessageDelayed(0, 300);
		}
	};
	
	private void doLoadImage(String imageUri, ImageView imageView) {
		// Loads asynchronously into the view using the shared options.
		mImageLoader.displayImage(imageUri, imageView, mOptions);
	}
	public void back(View v) {
		// Finishing this way sets no result, so a caller waiting for one receives RESULT_CANCELED.
		onBackPressed();
	}
}
