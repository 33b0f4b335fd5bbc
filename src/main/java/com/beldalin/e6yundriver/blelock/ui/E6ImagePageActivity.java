/*
 * Shows the images named in the listUri extra as a swipeable full-screen pager, one zoomable
 * PhotoView per page, loaded through ImageLoader with memory and disk caching. onCreate binds the
 * views first, then initData reads the extras, prepares the loader and attaches the adapter at
 * pagerPos, which defaults to 0. After each page change, resetHandler waits 300 ms, resets the
 * minimum scale of the most recently created PhotoView, and makes the adapter rebuild every page.
 */
package com.beldalin.e6yundriver.blelock.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.E6ViewHackyPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class E6ImagePageActivity extends Activity {

	private Context context;
	private E6ViewHackyPager viewPager;
	private List<String> imageUris;
	private int startPosition;
	private ImagePagerAdapter pagerAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private PhotoView photoView;

	/**
	 * Overriding dispatchMessage means every message reaches this code, whatever its what value.
	 */
	private Handler resetHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if(photoView!=null){
				photoView.setMinScale(1.0f);
			}
			pagerAdapter.notifyDataSetChanged();
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 当页面被选中后触发此方法
		@Override
		public void onPageSelected(int position) {
			// The delay lets the page switch settle before the pages are rebuilt.
			resetHandler.sendEmptyMessageDelayed(0, 300);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_activity_image_page);

		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData(){
		context = this;
		imageUris=new ArrayList<>();
		startPosition = getIntent().getIntExtra("pagerPos", 0);
		// The empty list created just above is replaced by the caller's list.
		imageUris = getIntent().getStringArrayListExtra("listUri");
		Log.d("E6ImagePageActivity",imageUris.toString());
		Log.d("E6ImagePageActivity", "pagerPos:" + startPosition);
		if (imageLoader == null)
		{
			this.imageLoader = ImageLoader.getInstance();
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (displayOptions == null)
		{
			// Images are stretched to the view, with a loading icon while fetching and a failure
			// icon for empty or failed URIs.
			displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.mipmap.image_download_loading_icon).showImageForEmptyUri(R.mipmap.image_download_fail_icon)
					.showImageOnFail(R.mipmap.image_download_fail_icon).cacheInMemory(true).cacheOnDisc(true)
					.build();
		}
		pagerAdapter=new ImagePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(startPosition);
	}

	private void initViews() {
		viewPager = (E6ViewHackyPager) findViewById(R.id.ip_image_page);
		TextView title = findViewById(R.id.tv_title);
		title.setText(getString(R.string.str_scan_picture));
		LinearLayout backLayout = findViewById(R.id.lay_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	private void displayImage(String imagePath, ImageView imageView) {
		imageLoader.displayImage(imagePath, imageView, displayOptions);
	}

	/**
	 * 关闭当前页面
	 * @param v View
	 */
	public void onClickBack(View v) {
		
		finish();
	}

	/**
	 * Each page object is its PhotoView, so isViewFromObject compares identity.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		// pages still to be recreated after notifyDataSetChanged
		private int cachedCount = 0;

		@Override
		public int getCount() {
			return imageUris.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return this.instantiatePhotoView(container, position);
		}

		public View instantiatePhotoView(ViewGroup container, int position) {
			// The photoView field is overwritten on every page creation, so it always holds the
			// latest one built.
			photoView = new PhotoView(container.getContext());
			displayImage(imageUris.get(position), photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// notifyDataSetChanged sets cachedCount to the page count, and ViewPager calls this
			// method for each live page. The next cachedCount calls return POSITION_NONE, so those
			// pages are destroyed and recreated. With 2 images, two calls return POSITION_NONE and
			// later calls fall back to the default.
			if (cachedCount > 0) {
				cachedCount--;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			// cachedCount is set before super so it is ready when ViewPager queries
			// getItemPosition.
			cachedCount = getCount();
			super.notifyDataSetChanged();
		}
	}
}
