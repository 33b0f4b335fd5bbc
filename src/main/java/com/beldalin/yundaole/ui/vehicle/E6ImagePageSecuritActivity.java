/*
 * Shows a swipeable full-screen pager of photos and videos. The URLs, optional caption rows and
 * starting index arrive as intent extras. onCreate runs initUI to find the views, then initData to
 * read the extras, prepare the image loader and attach ImagePagerAdapter. The adapter builds a
 * zoomable photo page or a video page for each URL, and fills a caption panel from the matching
 * content entry. Video URIs are set through a Handler message after the page is built. Each page
 * change updates the title counter and, 300 ms later, rebuilds the pages.
 */
package com.beldalin.yundaole.ui.vehicle;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.E6ViewHackyPager;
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
     * Extra keys read in initData. The URI list is required: its size is read unconditionally, so
     * a missing list ends in a NullPointerException.
     */
    public static final String INTENT_PARAMETER_LIST_URI = "picUrls";
    /**
     * Optional list whose entries line up by index with the URI list. Each entry must hold at
     * least four comma-separated fields, or the caption code throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String INTENT_PARAMETER_LIST_CONTENT = "content";
    public static final String INTENT_PARAMETER_PAGE_POS = "position";
    private int mPagerPosition;
    @ViewInject(id = R.id.tv_title)
    private TextView titleTv;
    @ViewInject(id = R.id.btn_common_back)
    private ImageView btn_common_back;


    private E6ViewHackyPager mIpImage;
    private ImageLoader mImageLoader;
    private ImagePagerAdapter mImagePagerAdapter;

    private List<String> mListUrI;
    private List<String> mContentLst;

    /**
     * Holds the PhotoView of the image page instantiated most recently. This is not necessarily
     * the page on screen, since the pager also builds neighbouring pages.
     */
    private PhotoView mPhotoView;
    private DisplayImageOptions mOptions;
    VideoView videoView;
    DisplayMetrics dm;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Receives the page position in what and that page's VideoView in obj, both posted by
     * instantiateItem. start() runs only when that position is the pager's current item, so
     * neighbouring video pages get their URI but are not started.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int videopos = msg.what;
            Uri videoURI =
                    Uri.parse(mListUrI.get(videopos));
            VideoView pageVideoView = (VideoView) msg.obj;
            pageVideoView.setVideoURI(videoURI);
            if (videopos == mIpImage.getCurrentItem()) {
                pageVideoView.start();
            }
        }
    };


    /**
     * Overrides dispatchMessage, so every message posted here, whatever its what, resets the
     * minimum scale and calls notifyDataSetChanged. Through getItemPosition, that makes the pager
     * discard and rebuild its pages.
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

    // 显示page change 的listener
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            mDelayRecoverHandler.sendEmptyMessageDelayed(0, 300);
            // The title is 1-based: pos + 1 is added as integers before the string join, so pos 2
            // of five URLs shows "3/5".
            titleTv.setText(pos + 1 + "/" + mListUrI.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e6_activity_securit_image_page);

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
     * Must run after initUI, since it writes to titleTv and mIpImage. The adapter is attached last
     * so instantiateItem finds the list, loader and options ready.
     */
    private void initData() {
        mContext = E6ImagePageSecuritActivity.this;
        mListUrI = new ArrayList<String>();
        // 获得带进来的参数
        mPagerPosition = getIntent().getIntExtra(INTENT_PARAMETER_PAGE_POS, 0);
        mListUrI = getIntent().getStringArrayListExtra(INTENT_PARAMETER_LIST_URI);
        mContentLst = getIntent().getStringArrayListExtra(INTENT_PARAMETER_LIST_CONTENT);
        // Shows the starting page before any selection event, e.g. position 0 with four URLs gives
        // "1/4".
        titleTv.setText(mPagerPosition + 1 + "/" + mListUrI.size());
        if (mImageLoader == null) {
            // 校验是否需要初始化
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(
                    ImageLoaderConfiguration.createDefault(E6ImagePageSecuritActivity.this));
        }
        if (mOptions == null) {
            // 设置异步加载图片的option
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showStubImage(R.mipmap.image_download_loading_icon)
                    .showImageForEmptyUri(R.mipmap.image_download_fail_icon)
                    .showImageOnFail(R.mipmap.image_download_fail_icon)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
        }
        mImagePagerAdapter = new ImagePagerAdapter();
        mIpImage.setAdapter(mImagePagerAdapter);
        mIpImage.setOnPageChangeListener(mOnPageChangeListener);
        mIpImage.setCurrentItem(mPagerPosition);
    }

    private void initUI() {
        dm = getResources().getDisplayMetrics();
        mIpImage = (E6ViewHackyPager) findViewById(R.id.ip_image_page);
        btn_common_back = (ImageView) findViewById(R.id.btn_common_back);
        titleTv = (TextView) findViewById(R.id.tv_title);


        btn_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one page per URL. Pages are keyed by their root View, which instantiateItem returns
     * and destroyItem removes.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Number of getItemPosition calls still owed POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mListUrI.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 地址不含图片后缀时按视频处理
            if (!mListUrI.get(position).contains("jpg")
                    && !mListUrI.get(position).contains("jpeg")
                    && !mListUrI.get(position).contains("png")) {
                // Reached when the URL contains none of "jpg", "jpeg" or "png" anywhere:
                // ".../a.mp4" becomes a video page, while ".../a.png" becomes a photo page.
                View videoLayout = inflater.inflate(R.layout.video_view, null);
                videoView = (VideoView) videoLayout.findViewById(R.id.video_view);
                LinearLayout contentLay = (LinearLayout) videoLayout.findViewById(R.id.lay_content);
                TextView tv_event_name = (TextView) videoLayout.findViewById(R.id.tv_event_name);
                TextView tv_gps_time = (TextView) videoLayout.findViewById(R.id.tv_gps_time);
                TextView tv_speed = (TextView) videoLayout.findViewById(R.id.tv_speed);
                TextView tv_address = (TextView) videoLayout.findViewById(R.id.tv_address);
                // The caption panel is shown only when a content list was passed. Otherwise it is
                // INVISIBLE, which still keeps its space in the layout.
                if (mContentLst != null && mContentLst.size() > 0) {
                    contentLay.setVisibility(View.VISIBLE);
                    // Fields are event name, speed, GPS time and address, in that order. For
                    // "Braking,62,t,a" a video page shows speed "62", while a photo page shows
                    // "62KM/H".
                    String[] values = mContentLst.get(position).split(",");
                    tv_event_name.setText(values[0]);
                    tv_speed.setText(values[1]);
                    tv_gps_time.setText(values[2]);
                    tv_address.setText(values[3]);
                } else {
                    contentLay.setVisibility(View.INVISIBLE);
                }

                // A MediaController is attached but kept GONE, so no playback controls appear.
                MediaController mediaController = new MediaController(mContext);
                mediaController.setVisibility(View.GONE);
                videoView.setMediaController(mediaController);
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                // Video pages take the display's full pixel width and height, from the metrics
                // read in initUI.
                videoView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
                videoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight));
                container.addView(videoLayout, screenWidth, screenHeight);
                // Setting the URI is deferred to the handler, so it runs after this page has been
                // added and returned to the pager.
                Message msg = new Message();
                msg.what = position;
                msg.obj = videoView;
                hander.sendMessage(msg);
                return videoLayout;
            } else {
                View imageLayout = inflater.inflate(R.layout.image_view, null);
                mPhotoView = (PhotoView) imageLayout.findViewById(R.id.imv_pic);
                LinearLayout contentLay = (LinearLayout) imageLayout.findViewById(R.id.lay_content);
                TextView tv_event_name = (TextView) imageLayout.findViewById(R.id.tv_event_name);
                TextView tv_gps_time = (TextView) imageLayout.findViewById(R.id.tv_gps_time);
                TextView tv_speed = (TextView) imageLayout.findViewById(R.id.tv_speed);
                TextView tv_address = (TextView) imageLayout.findViewById(R.id.tv_address);
                if (mContentLst != null && mContentLst.size() > 0) {
                    contentLay.setVisibility(View.VISIBLE);
                    String[] values = mContentLst.get(position).split(",");
                    tv_event_name.setText(values[0]);
                    tv_speed.setText(values[1] + "KM/H");
                    tv_gps_time.setText(values[2]);
                    tv_address.setText(values[3]);
                } else {
                    contentLay.setVisibility(View.INVISIBLE);
                }
                // Loading is asynchronous: the stub icon shows until the download finishes, or the
                // fail icon replaces it.
                doLoadImage(mListUrI.get(position), mPhotoView);
                container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return imageLayout;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void notifyDataSetChanged() {
            // Records the page count, so that many following getItemPosition calls report
            // POSITION_NONE.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // With three pages, the first three calls after notifyDataSetChanged return
            // POSITION_NONE. The pager then destroys and re-instantiates each page, reloading
            // photos and re-posting video messages. Later calls fall back to the default
            // POSITION_UNCHANGED.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }

    /**
     * Uses the shared loader and mOptions, so initData must have run first.
     */
    private void doLoadImage(String imageUrl, ImageView imageView) {
        mImageLoader.displayImage(imageUrl, imageView, mOptions);
    }

}
