/*
 * Shows a swipeable gallery of images whose URIs and starting index come from the launching
 * intent's "listUri" and "pagerPos" extras. onCreate finds the views before building the pager,
 * because initPager sets the adapter on the pager that initViews looks up. The adapter creates one
 * PhotoView per page and loads it through the Universal Image Loader using one shared set of
 * display options. Selecting a page posts a delayed message whose handler resets the minimum scale
 * and then forces every page to be rebuilt through the adapter's removal countdown.
 */
package com.beldalin.yundaole.ui;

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

public class E6ImagePageActivity extends Activity
{
	/**
	 * Holds the most recently created page view, overwritten by each createPhotoView call; the
	 * handler adjusts only this one view.
	 */
	private PhotoView photoView ;
	private E6ViewHackyPager hackyPager ;
	private ImagePagerAdapter adapter ;
	
	private ImageLoader imageLoader ;
	private DisplayImageOptions displayOptions ;
	
	private List<String> imageUris ;
	private Context context ;
	private int pagerPosition;

	/**
	 * Overriding dispatchMessage means every message runs this body on the main thread, whatever
	 * its what value; adapter is set in initPager, before any page can be selected.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			if (photoView != null)
			{
				photoView.setMinScale(1);
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_activity_image_page);
		initViews();
		initPager();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	private void initPager()
	{
		context = this ;
		imageUris = new ArrayList<String>();
		// Falls back to the first page when the extra is absent; the empty list created above is
		// then replaced by the intent's list.
		pagerPosition = this.getIntent().getIntExtra("pagerPos", 0);
		imageUris = this.getIntent().getStringArrayListExtra("listUri");
		Log.d("E6ImagePageActivity",imageUris.toString());
		Log.d("E6ImagePageActivity", "pagerPos:"+pagerPosition);

		if (imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		if (displayOptions == null)
		{
			// Images are stretched to the view size, a loading icon shows while fetching, the
			// failure icon covers both an empty URI and a failed load, and results are cached in
			// memory and on disk.
			displayOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.mipmap.image_download_loading_icon)
					.showImageForEmptyUri(R.mipmap.image_download_fail_icon)
					.showImageOnFail(R.mipmap.image_download_fail_icon)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}

		adapter = new ImagePagerAdapter(); 

		hackyPager.setAdapter(adapter);
		hackyPager.setOnPageChangeListener(pageChangeListener);
		// Called after the adapter is attached so the pager can jump straight to the requested
		// index.
		hackyPager.setCurrentItem(pagerPosition);
	}

	private void initViews()
	{
		hackyPager = (E6ViewHackyPager) findViewById(R.id.ip_image_page);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText(getString(R.string.str_scan_picture));
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.lay_back);
		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}
	
	public class ImagePagerAdapter extends PagerAdapter
	{
		// number of upcoming position queries that force the pages to be recreated
		private int pendingRemovals = 0 ;
	
		@Override
		public int getCount()
		{
			return imageUris.size();
		}
	
		@Override
		public int getItemPosition(Object object) 
		{
			if (pendingRemovals > 0)
			{
				pendingRemovals -- ;
				// POSITION_NONE
				return -2 ;
			}
			else
			{
				return super.getItemPosition(object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			 return createPhotoView(container, position);
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the PhotoView itself as the page key, so an identity check
			// is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// 销毁对象
			container.removeView((View) object);
		}	
		
		@Override
		public void notifyDataSetChanged()
		{
			// The countdown must be set before the superclass call, because that call makes the
			// pager query getItemPosition for its current pages.
			pendingRemovals = getCount() ;
			super.notifyDataSetChanged();
		}

		public View createPhotoView(final ViewGroup container, int position)
		{
			photoView = new PhotoView(container.getContext());
			
			// The image loader fills the view asynchronously, so the view is added to the
			// container right away and fills it in both dimensions.
			displayImage(imageUris.get(position), photoView);

			container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			
			return photoView ;
		}
		

	}
	
	private void displayImage(String imageUri, ImageView imageView)
	{
		imageLoader.displayImage(imageUri, imageView, displayOptions);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageSelected(int postion)
		{
			// Waits 300 ms after a selection before resetting scale and rebuilding pages; each
			// selection posts its own message.
			handler.sendEmptyMessageDelayed(0, 300);
		}
	};

	/**
	 * Closes the activity directly rather than through the back-press path used by the title bar's
	 * back layout.
	 */
	public void onClickBack(View v)
	{
		finish();
	}


}
