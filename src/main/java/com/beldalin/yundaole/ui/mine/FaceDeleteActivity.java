/*
 * Shows a swipeable full-screen gallery of face photo URLs passed in the launching Intent, and
 * lets the user ask the server to delete the photo on screen. onCreate binds views in initUI
 * before initData, which writes the "n/total" title and attaches an ImagePagerAdapter that loads
 * each page's URL into a PhotoView through a shared ImageLoader. Page changes update
 * mPagerPosition and the title, and schedule a handler message that resets zoom and rebuilds the
 * pages. Delete posts the 1-based page number to the server; a reply with code 1 finishes with
 * RESULT_OK and the position, otherwise a toast is shown.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.E6ViewHackyPager;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class FaceDeleteActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FaceDeleteActivity";
    public static final String INTENT_PARAMETER_LIST_URI = "listUri";
    /**
     * Key used both to read the starting page from the launch Intent and to return the deleted
     * page's index in the result Intent.
     */
    public static final String INTENT_PARAMETER_PAGE_POS = "pagerPos";

    private LinearLayout mLlBack;
    private TextView mTvTitle;    //标题
    private Button mBtnTop;       //删除

    private E6ViewHackyPager mIpImage;

    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private ImagePagerAdapter mImagePagerAdapter;

    private int mPagerPosition;
    private List<String> mListUrI;
    /**
     * Holds the PhotoView most recently created by the adapter, which can be a neighbouring page
     * rather than the visible one.
     */
    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e6_activity_image_page);
        // initUI must run first because initData writes to mTvTitle and sets the adapter on
        // mIpImage.
        initUI();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top://删除
                requestDelete();
                break;
            case R.id.lay_back:
                onBackPressed();
                break;
        }
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            E6Log.printi(TAG, "onPageSelected:" + position);

            // Each page change queues another message, and none are removed, so several quick
            // swipes give several rebuilds 300 ms later.
            mDelayRecoverHandler.sendEmptyMessageDelayed(0, 300);
            // Kept so the delete request and the returned result refer to the page the user has
            // selected.
            mPagerPosition = position;

            // For example, selecting index 2 of a five-item list shows "3/5".
            mTvTitle.setText((mPagerPosition + 1) + "/" + mListUrI.size());
        }
    };

    /**
     * Overriding dispatchMessage means every message, whatever its what value, resets the zoom
     * floor and rebuilds the pages.
     */
    private Handler mDelayRecoverHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(mPhotoView != null) {
                mPhotoView.setMinScale(1f);
            }
            mImagePagerAdapter.notifyDataSetChanged();
        }
    };

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mListUrI.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Overwrites the shared mPhotoView each time a page is created.
            mPhotoView = new PhotoView(container.getContext());

            doLoadImage(mListUrI.get(position), mPhotoView);

            // The same object is added and returned because isViewFromObject matches pages by
            // identity.
            container.addView(mPhotoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return mPhotoView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Snapshots the page count so each existing page is reported once as POSITION_NONE;
            // with 3 pages, the first 3 getItemPosition calls force re-creation and later calls
            // fall back to the default.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if ( mChildCount > 0) {
                mChildCount --;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned from instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {
        mContext = this;
        mListUrI = new ArrayList<>();

        mPagerPosition = getIntent().getIntExtra(INTENT_PARAMETER_PAGE_POS, 0);

        // Replaces the list created above with the URL list supplied by the caller.
        mListUrI = getIntent().getStringArrayListExtra(INTENT_PARAMETER_LIST_URI);

        Log.d(TAG, mListUrI.toString());
        Log.d(TAG, "pagerPos:" + mPagerPosition);

        mTvTitle.setText((mPagerPosition + 1) + "/" + mListUrI.size());


        // ImageLoader is a process-wide singleton; it is configured here only when this activity
        // has not yet fetched it.
        if(mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }

        if (mOptions == null) {
            // Shows a loading stub while fetching, a failure icon for empty or failed URLs, and
            // caches results in memory and on disc.
            mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showStubImage(R.mipmap.image_download_loading_icon)
                    .showImageForEmptyUri(R.mipmap.image_download_fail_icon)
                    .showImageOnFail(R.mipmap.image_download_fail_icon)
                    .cacheInMemory(true)
                    .cacheOnDisc(true).build();
        }

        mImagePagerAdapter = new ImagePagerAdapter();
        mIpImage.setAdapter(mImagePagerAdapter);
        mIpImage.setOnPageChangeListener(mOnPageChangeListener);

        // Called after setAdapter so the pager opens on the page the caller asked for.
        mIpImage.setCurrentItem(this.mPagerPosition);
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        mLlBack = (LinearLayout) findViewById(R.id.lay_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnTop = (Button) findViewById(R.id.btn_top);

        mIpImage = (E6ViewHackyPager) findViewById(R.id.ip_image_page);

        mTvTitle.setText(R.string.face_photos);

        mBtnTop.setVisibility(View.VISIBLE);
        mBtnTop.setText(R.string.delete);

        mLlBack.setOnClickListener(this);
        mBtnTop.setOnClickListener(this);
    }

    private void doLoadImage(String url, ImageView view) {
        mImageLoader.displayImage(url, view, mOptions);
    }

    /**
     * Finishes without setting a result, unlike navigateBack.
     */
    public void onClickBack(View view) {
        finish();
    }

    /**
     * Returns the index of the deleted page so the caller can tell which photo was removed.
     */
    private void navigateBack() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAMETER_PAGE_POS, mPagerPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void requestDelete() {
        E6Log.printi(TAG, "requestDelete");
        showLoadingDialog(getString(R.string.delete_wait));
        RequestParams mParams = HttpUtils.getRequestParams();

        // The server numbers photos from 1, so page index 0 is sent as facePicNum=1.
        String paramsUrl = "?facePicNum=" + (mPagerPosition + 1);

        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDeleteDriverFaceUrl());

        // The photo number travels in the query string, while the body parameters come from
        // HttpUtils.getRequestParams.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDeleteDriverFaceUrl() + paramsUrl,
                mParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        E6Log.printd(TAG, responseInfo.result);
                        // The loading dialog is closed before parsing so it disappears whatever
                        // the reply contains.
                        stopDialog();
                        try {
                            JSONObject jsonObj = new JSONObject(responseInfo.result);
                            // optInt yields 0 when code is absent, so such replies take the
                            // error-toast branch.
                            if (1 == jsonObj.optInt("code")) {

                                navigateBack();
                            } else {
                                showToast(jsonObj.optString("message"));
                            }
                        } catch (JSONException e) {
                            // Reached when the response body is not valid JSON.
                            showToast(getString(R.string.data_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG, "onFailure");
                        stopDialog();
                        // Network or HTTP failure: the dialog is closed and the user stays on the
                        // same page.
                        showToast(getString(R.string.internet_error));
                    }
                });
    }
}
