/*
 * Full-screen image viewer that the user swipes through page by page. The caller passes a list of
 * image URIs and a start index as intent extras, and each page is a zoomable PhotoView loaded
 * through Universal Image Loader. onCreate binds the views in initUI before initData, because
 * initData attaches the adapter to the pager that initUI finds. Each page change posts a message
 * that is handled 300 ms later. The handler resets the minimum scale of the most recently created
 * PhotoView and calls notifyDataSetChanged, which the adapter turns into a rebuild of every
 * current page.
 */
package com.beldalin.yundaole.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.E6ViewHackyPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class E6ImagePageActivity extends Activity {
    private static final String TAG = "E6ImagePageActivity";

    /**
     * Intent extra keys: an int start index, which defaults to 0, and an ArrayList of URI strings.
     */
    public static final String INTENT_PARAMETER_PAGE_POS="pagerPos";
    public static final String INTENT_PARAMETER_LIST_URI = "listUri";

    private E6ViewHackyPager mIpImage;

    private List<String> mListUrI;
    private Context mContext;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private int mPagerPosition;
    private ImagePagerAdapter mImagePagerAdapter;
    /**
     * Points at the PhotoView the adapter created last. The pager also builds the neighbouring
     * pages, so this is not necessarily the page on screen.
     */
    private PhotoView mPhotoView;

    /**
     * Overriding dispatchMessage bypasses handleMessage and callbacks, so every message is handled
     * the same way, whatever its what or arg values.
     */
    private Handler mDelayRecoverHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            if(null!=mPhotoView){
                mPhotoView.setMinScale(1.0f);
            }

            // Makes the adapter report POSITION_NONE for the current pages, so the pager destroys
            // and rebuilds them and they reload at the default zoom.
            mImagePagerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e6_activity_image_page);
        initUI();
        initData();
    }


    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }



    private void initData() {
        mContext=this;
        mListUrI=new ArrayList<>();
        mPagerPosition=getIntent().getIntExtra(INTENT_PARAMETER_PAGE_POS,0);
        // Replaces the list created just above with the caller's list, which the adapter then
        // reads directly for both the page count and the URIs.
        mListUrI=getIntent().getStringArrayListExtra(INTENT_PARAMETER_LIST_URI);
        Log.d(TAG, mListUrI.toString());
        Log.d(TAG, "pagerPos:"+mPagerPosition);
        // 获取ImageLoader 的实例
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
            // 创建图片加载实例配置
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(mContext);
            // 完成配置
            mImageLoader.init(configuration);
        }
        // These options show a loading placeholder while an image is fetched and a failure icon
        // for an empty URI or a failed load. They also cache images in memory and on disk, so
        // pages rebuilt after a page change can load from the cache.
        if (mOptions==null) {
            mOptions = new DisplayImageOptions
                    .Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//自适应imageView的大小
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
        // The current item is set after the adapter is attached so that the pager opens on the
        // requested index; ViewPager clamps an index that is out of range.
        mIpImage.setCurrentItem(mPagerPosition);

    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each page change posts its own message, so quick swipes queue several refreshes,
            // each running 300 ms after its own swipe.
            mDelayRecoverHandler.sendEmptyMessageDelayed(0, 300);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initUI() {
        mIpImage = (E6ViewHackyPager) findViewById(R.id.ip_image_page);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.str_scan_picture));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lay_back);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void doLoadImage(String uri,ImageView imageView){
        mImageLoader.displayImage(uri, imageView, mOptions);
    }

    /**
     * Has the public, single View parameter signature that a layout android:onClick attribute
     * needs. It finishes the activity directly instead of going through onBackPressed.
     */
    public void onClickBack(View view){
        finish();
    }

    /**
     * 图片浏览的PagerAdapter；notifyDataSetChanged()之后，现有页面在getItemPosition中返回POSITION_NONE，使其重新创建
     */
    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Counts how many more getItemPosition calls should answer POSITION_NONE. For example,
         * with 5 URIs and 3 live pages, notifyDataSetChanged sets it to 5, the pager asks about
         * the 3 pages, each gets POSITION_NONE, and 2 is left over. The next notifyDataSetChanged
         * resets it to 5.
         */
        private int mChildCount=0;
        @Override
        public int getCount() {
            return mListUrI.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Also stores the new view in mPhotoView, which the delayed handler later adjusts.
            mPhotoView = new PhotoView(container.getContext());
            doLoadImage(mListUrI.get(position), mPhotoView);
            // The returned object is the same view that is added here, which is what the identity
            // check in isViewFromObject relies on.
            container.addView(mPhotoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return mPhotoView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The counter is set before super, because super makes the pager call getItemPosition
            // for each page it holds.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be removed from the
            // container directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
