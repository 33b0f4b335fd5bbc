/*
 * Shows a swipeable pager of event media passed in through the launching Intent: a list of URLs,
 * an optional list of comma-separated captions and a start index. The inner adapter builds a
 * zoomable image page when a URL contains a picture extension. Any other URL gets a full-screen
 * video page, whose URI is set through a Handler message and which plays only if that page is
 * current. Selecting a page updates the "n/total" title and, 300 ms later, lowers the last image's
 * minimum zoom and forces the adapter to rebuild its pages. onCreate must run initUI before
 * initData, because initData uses the pager and title views.
 */
package com.beldalin.etmsdriver.views.vehicle.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.E6ViewHackyPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class E6ImagePageSecuritActivity extends Activity {
	private static final String TAG = "E6ImagePageActivity";
	/**
	 * Intent extra keys: an int start index, plus two string ArrayLists holding the media URLs and
	 * the per-item captions; callers must use these exact keys.
	 */
	public static final String INTENT_PARAMETER_PAGE_POS = "position";
	public static final String INTENT_PARAMETER_LIST_URI = "picUrls";
	public static final String INTENT_PARAMETER_LIST_CONTENT = "content";
	/**
	 * Photo view of the most recently built image page, which need not be the page on screen,
	 * since the pager also builds pages next to the current one.
	 */
	private PhotoView mPhotoView;
	private E6ViewHackyPager mIpImage;
	
	/**我们的主界面,返回返回按钮以及标题*/
	@ViewInject(id=R.id.btn_common_back)
	private ImageView btn_common_back;
	@ViewInject(id=R.id.tv_title)
	private TextView titleTv;

	private ImagePagerAdapter mImagePagerAdapter;
	private int mPagerPosition;
	private List<String> mListUrI;
	private List<String> mContentLst;
	private Context mContext;
	private LayoutInflater inflater;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	VideoView videoView;
	/**
	 * Display size in pixels, read in initUI and used to size every video page.
	 */
	DisplayMetrics dm;
	
	/**
	 * Loads the URL at index msg.what into the VideoView carried in msg.obj, and starts it only
	 * when that page is the current one.
	 */
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the page index and msg.obj that page's VideoView, as set in
			// instantiateItem; the message is handled on a later looper pass, after the page has
			// been added to the pager.
			int position = msg.what;
			VideoView target = (VideoView) msg.obj;
			Uri uri = Uri.parse(mListUrI.get(position));  
			target.setVideoURI(uri);  
			// Pages built for neighbours get their URI but stay paused; the rebuild that follows a
			// page selection re-creates the pages and posts again, and that is how a newly
			// selected video starts.
			if (position == mIpImage.getCurrentItem()) {
				target.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_activity_securit_image_page);
		// Order matters: initData sets the title text and the pager adapter on views that initUI
		// looks up.
		initUI();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	/**
	 * Reads the Intent extras, shows the starting title, prepares the image loader and display
	 * options, then attaches the adapter and listener and jumps to the start index; the URL extra
	 * must be present, because its size is used right away.
	 */
	private void initData() {
		mContext = this;
		mListUrI = new ArrayList<String>();
		/**传过来的位置 */
		mPagerPosition = getIntent().getIntExtra(INTENT_PARAMETER_PAGE_POS, 0);
		mListUrI = getIntent().getStringArrayListExtra(INTENT_PARAMETER_LIST_URI);
		// Captions are optional, but when present instantiateItem reads one entry per URL index,
		// so the list needs at least as many entries as there are URLs.
		mContentLst = getIntent().getStringArrayListExtra(INTENT_PARAMETER_LIST_CONTENT);
		
		// 当前条数/总条数
		titleTv.setText((mPagerPosition + 1) + "/" + mListUrI.size());
		
		/**初始化存储异步加载*/
		if(mImageLoader == null){
			// ImageLoader is a process-wide singleton; init configures it with the library
			// defaults before any displayImage call.
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		
		/**图片显示选项*/
		if(mOptions == null){
			// Images are stretched to fill the view, show a loading icon while they load, show a
			// failure icon for an empty URL or a failed load, and are cached in memory and on
			// disk.
			mOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showStubImage(R.mipmap.image_download_loading_icon)
					.showImageForEmptyUri(R.mipmap.image_download_fail_icon)
					.showImageOnFail(R.mipmap.image_download_fail_icon)
					.cacheInMemory(true)
					.cacheOnDisc(true).build();
		}
		
		mImagePagerAdapter  = new ImagePagerAdapter();
		mIpImage.setAdapter(mImagePagerAdapter);
		/**这句就是添加我们自定义的监听器**/
		mIpImage.setOnPageChangeListener(mOnPageChangeListener);
		// The adapter must be set before setCurrentItem can jump; for example, start index 2 of 5
		// shows the third page, matching the "3/5" title set above.
		mIpImage.setCurrentItem(mPagerPosition);
	}

	/**
	 * Finds the pager, back button and title views, makes the back button close the activity, and
	 * caches the display metrics used to size videos.
	 */
	private void initUI() {
		dm = getResources().getDisplayMetrics();
		mIpImage = (E6ViewHackyPager) findViewById(R.id.ip_image_page);
		btn_common_back = (ImageView)findViewById(R.id.btn_common_back);
		titleTv = (TextView)findViewById(R.id.tv_title);
		btn_common_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				E6ImagePageSecuritActivity.this.finish();
			}
		});
	}

	/**我们自定义的ViewPager适配器*/
	public class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Number of upcoming getItemPosition calls that should still report POSITION_NONE; it is
		 * reset to the page count on each notifyDataSetChanged.
		 */
		private int mChildCount = 0;

		public ImagePagerAdapter() {
		}

		@Override
		public int getCount() {
			return mListUrI.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A URL counts as an image if it contains jpg, jpeg or png anywhere, case-sensitively;
			// every other URL, such as one ending in .mp4, takes the video branch.
			if(mListUrI.get(position).contains("jpg") || mListUrI.get(position).contains("jpeg") || mListUrI.get(position).contains("png")) {
				View imageLayout = inflater.inflate(R.layout.image_view, null);
				mPhotoView = (PhotoView) imageLayout.findViewById(R.id.imv_pic);
				
				LinearLayout layContent = (LinearLayout) imageLayout.findViewById(R.id.lay_content);
				TextView tvEventName = (TextView) imageLayout.findViewById(R.id.tv_event_name);
				TextView tvTime = (TextView) imageLayout.findViewById(R.id.tv_gps_time);
				TextView tvSpeed = (TextView) imageLayout.findViewById(R.id.tv_speed);
				TextView tvAddress = (TextView) imageLayout.findViewById(R.id.tv_address);
				// Each caption is split on commas into event name, speed, time and address, so it
				// needs at least four fields; the image page appends KM/H to the speed, and the
				// video page does not.
				if(mContentLst != null && mContentLst.size()>0){
					layContent.setVisibility(View.VISIBLE);
					String[] content = mContentLst.get(position).split(",");
					tvEventName.setText(content[0]);
					tvSpeed.setText(content[1] + "KM/H");
					tvTime.setText(content[2]);
					tvAddress.setText(content[3]);
				}else{
					layContent.setVisibility(View.INVISIBLE);
				}
				doLoadImage(mListUrI.get(position), mPhotoView);
				// The page view itself is returned as the key object, which isViewFromObject
				// compares by identity.
				container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageLayout;
			}else {
				View videoLayout = inflater.inflate(R.layout.video_view, null);
				videoView = (VideoView) videoLayout.findViewById(R.id.video_view);
				LinearLayout layContent = (LinearLayout) videoLayout.findViewById(R.id.lay_content);
				TextView tvEventName = (TextView) videoLayout.findViewById(R.id.tv_event_name);
				TextView tvTime = (TextView) videoLayout.findViewById(R.id.tv_gps_time);
				TextView tvSpeed = (TextView) videoLayout.findViewById(R.id.tv_speed);
				TextView tvAddress = (TextView) videoLayout.findViewById(R.id.tv_address);
				if(mContentLst != null && mContentLst.size()>0){
					layContent.setVisibility(View.VISIBLE);
					String[] content = mContentLst.get(position).split(",");
					tvEventName.setText(content[0]);
					tvSpeed.setText(content[1]);
					tvTime.setText(content[2]);
					tvAddress.setText(content[3]);
				}else{
					layContent.setVisibility(View.INVISIBLE);
				}
				// A MediaController is attached but hidden, so videos show no playback controls.
				MediaController mediaController = new MediaController(mContext);   
				mediaController.setVisibility(View.GONE);
				videoView.setMediaController(mediaController);
				
				// Video pages are sized to the full display in pixels rather than to the
				// container.
				int height = dm.heightPixels;
				int width = dm.widthPixels;
				videoView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				videoLayout.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				container.addView(videoLayout, width, height); 
				// Setting the URI through a message puts off loading until this page has been
				// added, and the handler then decides whether the page should start playing.
				Message msg = new Message();
				msg.what = position;
				msg.obj = videoView;
				hander.sendMessage(msg);
				return videoLayout;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// The count is recorded before notifying so getItemPosition can mark that many pages
			// as gone; for example, with 3 URLs the next 3 calls return POSITION_NONE.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {//刷新后让已有页面重新创建
			// POSITION_NONE makes ViewPager destroy and re-instantiate the page, which reloads
			// images and videos; once the counter reaches zero, the default unchanged position
			// applies.
			if (mChildCount > 0) {
				mChildCount--;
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
			return view == object;
		}
	}
	
//--------------------------方法---------------------------------------
	private void doLoadImage(String url,ImageView imageView){
		// Loads asynchronously with the options built in initData, so it needs initData to have
		// run; the stub icon shows until the image arrives.
		mImageLoader.displayImage(url, imageView, mOptions);
	}
	
//--------------------------事件---------------------------------------
	
	/**我们自定义的监听器**/
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// On each selection the title updates at once (index 4 of 10 shows "5/10"), and a rebuild
		// is queued 300 ms later, after the swipe has settled.
		@Override
		public void onPageSelected(int position) {
			
			// ViewPager的状态改变时调用Pateradpter的notifyDataSetChanged()方法来恢复缩放大小
			mDelayRecoverHandler.sendEmptyMessageDelayed(0, 300);
			// 当前条数/总条数
			titleTv.setText((position + 1) + "/" + mListUrI.size());
		}
	};
	/**
	 * Overriding dispatchMessage handles every message the same way whatever its what value: it
	 * sets the last image page's minimum zoom to 1 and rebuilds all pages through
	 * notifyDataSetChanged.
	 */
	private Handler mDelayRecoverHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (mPhotoView != null) {   
				mPhotoView.setMinScale(1.0f);
			}
			mImagePagerAdapter.notifyDataSetChanged();
		}

	};
}
