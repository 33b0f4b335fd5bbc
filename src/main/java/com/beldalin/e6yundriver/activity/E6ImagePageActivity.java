/*
 * Shows a full-screen pager of zoomable images whose URIs come in the launching intent, opening at
 * "pagerPos". When "chooseOrSee" is 1, a submit button returns the current page's URI as
 * "image_path" with RESULT_OK; when it is 0, the screen only previews. Each page is a new
 * PhotoView filled by Universal Image Loader, with memory and disk caching and a fallback icon.
 * Every page selection schedules a message 300 ms later that resets the minimum scale of the last
 * created PhotoView and calls notifyDataSetChanged. The adapter's mChildCount countdown turns that
 * call into destroying and rebuilding every current page. JPush is told when the screen resumes
 * and pauses.
 */
package com.beldalin.e6yundriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.E6Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class E6ImagePageActivity extends BaseFinalActivity
{
    private static final String TAG = "E6ImagePageActivity";

    // View图片显示控件
    @ViewInject(id = R.id.ip_image_page)
    E6ViewHackyPager mIpImage;

    // ImageView图片显示控件
    private PhotoView mPhotoView;

    // 当前显示图片所在的在list中的位置
    private int mPagerPosition;

    // 图片Uri列表
    private List<String> mListUrI;

    // Context全局变量
    private Context mContext;

    // 加载Image类库
    private ImageLoader mImageLoader;

    // DisplayImageOptions
    private DisplayImageOptions mOptions;

    @ViewInject(click="back", id = R.id.lay_back)
    LinearLayout lay_back;

    @ViewInject(id = R.id.tv_tag)  //标题栏title
    TextView tv_tag;

    @ViewInject(id = R.id.tv_operate)
    TextView tv_operate;

    @ViewInject(id = R.id.tv_operate_2, click = "submit")
    TextView tv_operate_2;


    /**
     * Read from the intent. Values other than 0 and 1 leave the title and tv_operate_2 as the
     * layout sets them.
     */
    private int chooseOrSee = 0;

    /**
     * Returned by submit. It stays "" only when the URI list is empty.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_page);

        initData();
        initUI();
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
     * Sends photoPath back as "image_path" with RESULT_OK; photoPath is the URI of the page
     * currently shown.
     */
    public void submit(View v){
        // The current item is read again here because instantiateItem also writes photoPath for
        // the neighbour pages the pager builds ahead.
        if (!mListUrI.isEmpty())
            photoPath = mListUrI.get(mIpImage.getCurrentItem());
        Intent in = new Intent();
        in.putExtra("image_path", photoPath);
        this.setResult(RESULT_OK, in);
        this.finish();
    }

    private void initData()
    {
        mContext = E6ImagePageActivity.this;
        mListUrI = new ArrayList<String>();
        mPagerPosition = getIntent().getIntExtra("pagerPos", 0);
        // The launching intent must carry "listUri". This list replaces the empty one just
        // created, and getCount reads it directly.
        mListUrI = getIntent().getStringArrayListExtra("listUri");
        chooseOrSee = getIntent().getIntExtra("chooseOrSee", 0);

        if(chooseOrSee == 0){  //0 查看照片  1 上传照片
            tv_tag.setText("预览照片");
            tv_operate_2.setVisibility(View.GONE);
        }else if(chooseOrSee == 1){
            tv_tag.setText("上传照片");
            tv_operate_2.setText("提交");
            tv_operate_2.setVisibility(View.VISIBLE);
        }

        E6Log.printd(TAG, mListUrI.toString());
        E6Log.printd(TAG, "pagerPos:" + mPagerPosition);

        // 新建加载类库
        if (mImageLoader == null)
        {
            // mImageLoader is null on each new activity instance, so the shared loader's init is
            // called on every creation.
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }

        // 初始化图图片参数
        if (mOptions == null)
        {
            // Images are stretched to the view's exact size. The fail icon stands in while
            // loading, for an empty URI and on error.
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showStubImage(R.drawable.image_download_fail_icon)
                    .showImageForEmptyUri(R.drawable.image_download_fail_icon)
                    .showImageOnFail(R.drawable.image_download_fail_icon)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }

        // 设置适配器
        mImagePagerAdapter = new ImagePagerAdapter();
        mIpImage.setAdapter(mImagePagerAdapter);
        mIpImage.setOnPageChangeListener(mOnPageChangeListener);
        // Called after setAdapter so the page count is known; ViewPager clamps a pagerPos outside
        // the list.
        mIpImage.setCurrentItem(mPagerPosition);
    }

    private void initUI()
    {

    }

    /**
     * Returns each page's PhotoView itself as the page object, and forces a full rebuild after
     * notifyDataSetChanged.
     */
    public class ImagePagerAdapter extends PagerAdapter
    {
        private int mChildCount = 0;

        @Override
        public int getCount()
        {
            return mListUrI.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            // A fresh PhotoView is made for every page. mPhotoView is overwritten, so it tracks
            // the last created page rather than the one on screen.
            mPhotoView = new PhotoView(container.getContext());

            doLoadImage(mListUrI.get(position), mPhotoView);


            // The pager also instantiates neighbour pages, so this value may name a page that is
            // off screen.
            photoPath = mListUrI.get(position);

            container.addView(mPhotoView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            return mPhotoView;

        }

        @Override
        public void notifyDataSetChanged()
        {
            // Records the page count so the next getItemPosition calls can report each page as
            // gone.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // 小于mChildCount,会不断destroy，不断instantiate，直到大于mChildCount
            if (mChildCount > 0)
            {
                // For example, with three URIs mChildCount starts at 3. The next three calls
                // return POSITION_NONE, so those pages are destroyed and built again, and later
                // calls fall through to the default.
                mChildCount--;
                return POSITION_NONE;
            }

            // The PagerAdapter default reports the page as unchanged, so the pager keeps it.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The object is the view added by instantiateItem, so removing it undoes that add.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity holds because instantiateItem returns the view it added.
            return view == object;
        }
    }

    /**
     * Overrides dispatchMessage, so every message sent to this handler, whatever its what, runs
     * the reset and rebuild.
     */
    private Handler mDelayRecoverHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            if (mPhotoView != null)
            {
                mPhotoView.setMinScale(1f);
            }

            mImagePagerAdapter.notifyDataSetChanged();
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // 切换页面后延迟刷新图片
            mDelayRecoverHandler.sendEmptyMessageDelayed(0, 300);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int i)
        {
        }
    };

    /**
     * Assigned in initData before any page change can send a message to the handler that uses it.
     */
    private ImagePagerAdapter mImagePagerAdapter;

    private void doLoadImage(final String urlS, final ImageView iv)
    {
        // Loads asynchronously with the shared options; a null or empty URI shows the fail icon.
        mImageLoader.displayImage(urlS, iv, mOptions);
    }

    /**
     * Bound to lay_back through the click attribute of its ViewInject annotation.
     */
    public void back(View v){
        onBackPressed();
    }
}
