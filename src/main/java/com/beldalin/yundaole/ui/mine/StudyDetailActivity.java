/*
 * Plays one safety study video and reports viewing activity to the server. The list item arrives
 * as the "video" parcelable extra. Its videoId drives a detail request whose result fills the
 * layout, gives the player a resume position and a skip setting, and starts playback. After the
 * detail response, a view count request is sent. Tapping the like count sends a like request and
 * raises the shown count. Once playback starts, a handler message uploads the latest reported
 * progress every three seconds; onPause uploads once more and removes the pending messages.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.SafeVideoBean;
import com.beldalin.e6yundriver.bean.SafeVideoDetail;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.widget.YDLVideoView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 安全学习，视频详情
 *
 */
public class StudyDetailActivity extends BaseActivity implements View.OnClickListener {

    private YDLVideoView mVideoView;
    /**
     * Item passed from the list; its videoId is used in every request URL and body.
     */
    private SafeVideoBean mItemVideo;
    /**
     * Null until the detail response is parsed; bindData2Layout and the count callback check it
     * before use.
     */
    private SafeVideoDetail mVideoDetail;
    /**
     * Stays null until bindData2Layout runs, so like clicks and count updates only work after the
     * detail loads.
     */
    private TextView mTvDianzan;
    /**
     * Latest position reported by the player's onProgress; it is uploaded as viewDuration, and 0
     * means nothing is uploaded yet.
     */
    private long mViewDuration = 0;
    private boolean mIsFinish = false;


    /**
     * Message 1000 drives the periodic progress upload and is first posted from the player's
     * onStart callback.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                uploadPlayDuration();
                if (mViewDuration == mVideoDetail.getViewDuration()) {
                    mHandle.removeMessages(1000);
                }
                // Re-posts itself, so the upload repeats every 3 s until onPause removes the
                // messages.
                mHandle.sendEmptyMessageDelayed(1000, 3000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Bundle bundle = this.getIntent().getExtras();
        Log.i("视频学习详情", "-----");

        // Without extras, mItemVideo stays null and no request is made, but the views are still
        // set up.
        if (bundle != null) {
            mItemVideo = bundle.getParcelable("video");
            Log.i("视频学习详情", "---*--");
            // The response arrives asynchronously, after initView below has found mVideoView,
            // which bindData2Layout needs.
            request2GetVedioDetail();
        }
        initView();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.safe_study));
        tv_title.setTextColor(Color.WHITE);
        ImageView back = findViewById(R.id.img_back);
        back.setImageResource(R.mipmap.ic_arrow_back_vedio);
        RelativeLayout rl = findViewById(R.id.status_wrap);
        rl.setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.lay_back).setOnClickListener(this);
        mVideoView = findViewById(R.id.jz_video);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.dianzan:
                requestVedioCounts(1);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The player handles back first, e.g. to leave fullscreen; only otherwise does the
        // activity close.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and restores the fullscreen orientation to sensor, undoing the landscape
        // setting made in bindData2Layout.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Sends the last known progress before the periodic loop is stopped.
        uploadPlayDuration();
        mHandle.removeMessages(1000);
    }

    /***
     * 请求视频详情信息
     */
    private void request2GetVedioDetail() {
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject jo = new JSONObject();
            jo.put("videoId", mItemVideo.getVideoId());
            StringEntity entity = new StringEntity(jo.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");
        } catch (Exception e) {
        }
        showLoadingDialog(getString(R.string.progressing));
        // The videoId is also in the path. The current time in milliseconds is added as a query,
        // so each request URL differs.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.GET, YunDaoleUrlHelper.getSafeVideoDetail() + "/" + mItemVideo.getVideoId() + "?time=" + (new Date()).getTime(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jo;
                try {
                    jo = new JSONObject(responseInfo.result);
                    int code = jo.optInt("code");
                    // Only code 1 parses the result and binds the layout; otherwise the screen
                    // stays unbound.
                    if (1 == code) {
                        JSONObject jo_result = jo.optJSONObject("result");
                        mVideoDetail = JSON.parseObject(jo_result.toString(), com.beldalin.e6yundriver.bean.SafeVideoDetail.class);
                        bindData2Layout();
                    }

                } catch (JSONException e) {

                }
                // The view count request is sent after every successful HTTP response, even when
                // the code is not 1 or parsing failed, but not after onFailure.
                requestVedioCounts(2);
                stopDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                stopDialog();

            }
        });
    }

    /**
     * 请求观看，点赞次数
     *
     * @param falg (1:点赞；2：观看)
     */
    private void requestVedioCounts(final int falg) {
        Log.i("视频学习详情", "记录点赞");
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject jo = new JSONObject();
            jo.put("videoId", mItemVideo.getVideoId());
            StringEntity entity = new StringEntity(jo.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");
        } catch (Exception e) {
        }
        Log.i("视频学习详情", "记录点赞catch外");
        // The URL ends with the videoId and falg, so 1 records a like and 2 records a view.
        String url = YunDaoleUrlHelper.getSafeVideoDianzan() + "/" + mItemVideo.getVideoId() + "/" + falg + "?time=" + (new Date()).getTime();

        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jo;
                try {
                    Log.i("视频学习详情", "记录点赞成");
                    jo = new JSONObject(responseInfo.result);
                    int code = jo.optInt("code");
                    // 详情未加载成功时没有可更新的数据
                    if (1 == code && mVideoDetail != null && mTvDianzan != null) {
                        int count = mVideoDetail.getLikeCounts();
                        // Only a like increases the count, e.g. 7 becomes 8; a view response
                        // writes back the same count.
                        if (falg == 1) {
                            count++;
                        }
                        mVideoDetail.setLikeCounts(count);
                        mTvDianzan.setText(count + "");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /***
     * 绑定
     */
    private void bindData2Layout() {
        if (null == mVideoDetail) {
            return;
        }
        String url = mVideoDetail.getVideoUrl();
        // The video view is shown only when a URL exists, but setUp below is called either way.
        if (!TextUtils.isEmpty(url)) {
            mVideoView.setVisibility(View.VISIBLE);
        }
        int seek = mVideoDetail.getViewDuration();
        if (seek > 0) {
            // The stored viewDuration is multiplied by 1000 before it is given as the start
            // position, e.g. 90 becomes 90000.
            mVideoView.mStartSeek = (seek * 1000);
        }
        mVideoView.setUp(url
                , mVideoDetail.getVideoName(), Jzvd.SCREEN_WINDOW_NORMAL);
        // Fullscreen is forced to landscape while this video is set up; onPause sets it back to
        // sensor.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Skipping is allowed only when the detail has a non-empty finishTime.
        YDLVideoView.setCanSkip(!TextUtils.isEmpty(mVideoDetail.getFinishTime()));
        mVideoView.startVideo();
        mVideoView.setPlayListener(new YDLVideoView.PlayListener() {
            @Override
            public void onStart() {
                // Starts the upload loop 3 s after playback begins.
                mHandle.sendEmptyMessageDelayed(1000, 3000);
            }


            @Override
            public void onProgress(long seek) {
                // Only stores the position; the handler and onPause do the uploading.
                mViewDuration = seek;
            }

            @Override
            public void finishPlaying(boolean isFinish) {
            }
        });

        TextView title = findViewById(R.id.video_title);
        title.setText(mVideoDetail.getVideoName());
        TextView publisher = findViewById(R.id.publisher);
        publisher.setText(mVideoDetail.getCorpName());


        TextView publish_date = findViewById(R.id.publishe_date);
        publish_date.setText(mVideoDetail.getCreatedTime());
        TextView study_counts = findViewById(R.id.study_counts);
        study_counts.setText(mVideoDetail.getViewCounts() + "");

        TextView tv_desc = findViewById(R.id.tv_desc);
        tv_desc.setText(mVideoDetail.getDescription());

        // Assigned here, which enables the like click and count updates in requestVedioCounts.
        mTvDianzan = findViewById(R.id.dianzan);
        mTvDianzan.setText(mVideoDetail.getLikeCounts() + "");
        mTvDianzan.setOnClickListener(this);

        TextView end_date = findViewById(R.id.end_date);
        end_date.setText(mVideoDetail.getDeadline());

    }

    /**
     * 视频进度上传服务器
     */
    private void uploadPlayDuration() {

        // Nothing is sent before the player has reported any progress.
        if (mViewDuration == 0) {
            return;
        }
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject jo = new JSONObject();
            jo.put("videoId", mItemVideo.getVideoId());
            jo.put("viewDuration", mViewDuration);
            StringEntity entity = new StringEntity(jo.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");
        } catch (Exception e) {
        }
        String url = YunDaoleUrlHelper.saveVideoProgress();

        // The response is ignored, and a failed upload is not retried except by the next handler
        // tick or pause.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
