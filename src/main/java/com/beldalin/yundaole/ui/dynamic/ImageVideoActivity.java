/*
 * Displays one event media item at a time from the media list kept in the app's shared core,
 * starting at the "position" intent extra. The previous and next arrows move the index and call
 * setData, which reads the item and posts a view update. An item with type 0 is shown as an image
 * through Picasso. Any other type plays as a video in the PLVideoView. onDestroy stops playback
 * and clears the core's media list.
 */
package com.beldalin.yundaole.ui.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.data.model.DynamicMediaModel;
import com.beldalin.yundaole.utils.E6Log;
import com.pili.pldroid.player.widget.PLVideoView;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 图片和视频详情
 */
public class ImageVideoActivity extends FinalActivity implements View.OnClickListener {
    private static final String TAG = "ImageVideoActivity";

    /**
     * The FinalActivity base fills these fields from their view ids. The click attribute names the
     * method of this class that runs when the view is tapped.
     */
    @ViewInject(id = R.id.tv_regname)
    private TextView regnameTv;
    @ViewInject(id = R.id.tv_type)
    private TextView typeTv;
    @ViewInject(id = R.id.imv_event_type)
    private ImageView eventTypeImv;
    @ViewInject(id = R.id.tv_time)
    private TextView timeTv;
    @ViewInject(id = R.id.tv_speed)
    private TextView speedTv;
    @ViewInject(id = R.id.img_play)
    private ImageView playImv;
    @ViewInject(id = R.id.imv_loading)
    private ImageView loadingImv;
    @ViewInject(id = R.id.videoView)
    private PLVideoView videoView;
    @ViewInject(id = R.id.imv_previous, click = "toPreviousFicker")
    private ImageView previousImv;
    @ViewInject(id = R.id.imv_next, click = "toNextFicker")
    private ImageView nextImv;

    /**
     * Source of the shared media list that setData and setViewArrow read.
     */
    private YunDaoleCore mCore;
    /**
     * Index into the core's media list for the item now shown.
     */
    private int mPosition;
    private ImageButton mIbClose;
    private ImageView mIvLevel;
    private TextView mTvLevel;
    private LinearLayout mLlDriver;
    private TextView mTvDriver;
    private LinearLayout mLlLocation;
    private TextView mTvLocation;
    private LinearLayout mLlRuntime;
    private TextView mTvRuntime;
    /**
     * Current item. The runnable posted by setView reads it when the runnable runs, not when it is
     * posted.
     */
    private DynamicMediaModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);

        // The order matters: setData writes to the views found by initView and needs mCore and
        // mPosition from initData.
        initView();
        initData();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //重新启动时播放视频
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        //销毁播放器相关资源
        videoView.stopPlayback();

        super.onDestroy();
        // Clearing the list makes any later setData call against this core hit the null guard and
        // return.
        mCore.setmListMedia(null);
    }

    private void initView() {
        mIbClose = (ImageButton) findViewById(R.id.ib_image_video_close);
        mIvLevel = (ImageView) findViewById(R.id.iv_image_video_level);
        mTvLevel = (TextView) findViewById(R.id.tv_image_video_level);
        mLlDriver = (LinearLayout) findViewById(R.id.ll_image_video_driver);
        mTvDriver = (TextView) findViewById(R.id.tv_image_video_driver);
        mLlLocation = (LinearLayout) findViewById(R.id.ll_image_video_location);
        mTvLocation = (TextView) findViewById(R.id.tv_image_video_location);
        mLlRuntime = (LinearLayout) findViewById(R.id.ll_image_video_runtime);
        mTvRuntime = (TextView) findViewById(R.id.tv_image_video_runtime);

        mIbClose.setOnClickListener(this);
    }

    private void initData() {
        mCore = YunDaoleApplication.getInstance().getCore();
        // Falls back to the first item when the extra is missing.
        mPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_image_video_close) {
            onBackPressed();
        }
    }

    public void toNextFicker(View v) {
        // Relies on setViewArrow hiding the next arrow on the last item.
        mPosition++;
        setData();
    }

    public void toPreviousFicker(View v) {
        // Relies on setViewArrow hiding the previous arrow at index 0.
        mPosition--;
        setData();
    }

    /**
     * Matches the event type name against the listed strings and returns an icon. Any other name,
     * including null, gets the default icon, because equals is called on the literal. For example,
     * "抽烟" gives ic_drive_smoking.
     */
    private int getImageSrc(String type) {
        if ("分心驾驶".equals(type)) {
            return R.mipmap.ic_drive_distracted_driving;
        } else if ("频繁变道".equals(type)) {
            return R.mipmap.ic_drive_frequent_lane_change;
        } else if ("行人碰撞报警".equals(type)) {
            return R.mipmap.ic_drive_passerby_collision;
        } else if ("疲劳驾驶".equals(type)) {
            return R.mipmap.ic_drive_fatigue_driving;
        } else if ("车辆侧翻".equals(type)) {
            return R.mipmap.ic_drive_vehicle_rollover;
        } else if ("障碍物报警".equals(type)) {
            return R.mipmap.ic_drive_barrier_alarm;
        } else if ("打哈欠".equals(type)) {
            return R.mipmap.ic_drive_yawn;
        } else if ("摄像头遮挡".equals(type)) {
            return R.mipmap.ic_drive_camera_shelter;
        } else if ("不系安全带".equals(type)) {
            return R.mipmap.ic_drive_no_seat_belt;
        } else if ("前车碰撞危险".equals(type)) {
            return R.mipmap.ic_drive_front_car_collision;
        } else if ("驾驶员变更".equals(type)) {
            return R.mipmap.ic_drive_change;
        } else if ("偏离驾驶位".equals(type)) {
            return R.mipmap.ic_drive_deviate_drive;
        } else if ("抽烟".equals(type)) {
            return R.mipmap.ic_drive_smoking;
        } else if ("车道偏移".equals(type)) {
            return R.mipmap.ic_drive_laneoffset;
        } else if ("打电话".equals(type)) {
            return R.mipmap.ic_drive_call;
        } else if ("前车近距".equals(type)) {
            return R.mipmap.ic_drive_front_car_colls;
        } else {
            return R.mipmap.ic_drive_default;
        }
    }


    /**
     * 设置数据
     */
    private void setData() {
        // An index at or past the end leaves the screen and arrows as they were. For example, with
        // 3 items, position 3 returns here.
        if (mCore.getmListMedia() == null || mCore.getmListMedia().size() <= mPosition) {
            return;
        }
        mModel = mCore.getmListMedia().get(mPosition);
        setView();
        setViewArrow();
    }

    public void setView() {
        // Created on the UI thread, so the update runs later on the main message queue, after the
        // current call returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mModel != null) {
                    // Type 0 means image. Every other value is treated as a video.
                    if (mModel.getType() == 0) {

                        if (!TextUtils.isEmpty(mModel.getUrl())) {
                            // The image is scaled to 1024 by 768 before it is placed in the view.
                            Picasso.with(ImageVideoActivity.this).load(mModel.getUrl()).resize(1024, 768).into(playImv);
                        }
                        // Stops any video left playing from the previous item before it is hidden.
                        videoView.stopPlayback();
                        videoView.setVisibility(View.GONE);
                        playImv.setVisibility(View.VISIBLE);
                    } else {
                        videoView.setVisibility(View.VISIBLE);
                        playImv.setVisibility(View.GONE);
                        // The player shows loadingImv while it buffers.
                        videoView.setBufferingIndicator(loadingImv);
                        E6Log.printd(TAG, "url:  " + mModel.getUrl());
                        videoView.setVideoPath(mModel.getUrl());
                        videoView.requestFocus();
                        videoView.start();
                    }

                    typeTv.setText(mModel.getEventTypeName());
                    eventTypeImv.setImageResource(getImageSrc(mModel.getEventTypeName()));
                    timeTv.setText(mModel.getGpsTime());
                    // A speed of 60 shows as "60KM/H".
                    speedTv.setText(mModel.getSpeed() + "KM/H");
                    regnameTv.setText(mModel.getVehicleNO());
                    // 判断安全等级,显示文字和图标
                    String safeLevel = mModel.getEventLevelView();
                    mTvLevel.setText(safeLevel);
                    if (safeLevel.equals(getString(R.string.high))) { // 高
                        mIvLevel.setImageResource(R.mipmap.ic_high);
                    } else if (safeLevel.equals(getString(R.string.middle))) { // 中
                        mIvLevel.setImageResource(R.mipmap.ic_middle);
                    } else if (safeLevel.equals(getString(R.string.low))) { // 低
                        mIvLevel.setImageResource(R.mipmap.ic_low);
                    }

                    // Driver, location and run-time rows are hidden when their text is null or
                    // empty, so the rows collapse.
                    if (!TextUtils.isEmpty(mModel.getDriverName())) {
                        mLlDriver.setVisibility(View.VISIBLE);
                        mTvDriver.setText(mModel.getDriverName());
                    } else {
                        mLlDriver.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(mModel.getPlaceName())) {
                        mLlLocation.setVisibility(View.VISIBLE);
                        mTvLocation.setText(mModel.getPlaceName());
                    } else {
                        mLlLocation.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(mModel.getRunDuration())) {
                        mLlRuntime.setVisibility(View.VISIBLE);
                        mTvRuntime.setText(mModel.getRunDuration());
                    } else {
                        mLlRuntime.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setViewArrow() {
        // At index 0 the previous arrow is hidden, and at the last index the next arrow is hidden.
        // With a single item, both arrows are hidden.
        if (mPosition == 0) {
            previousImv.setVisibility(View.GONE);
        } else {
            previousImv.setVisibility(View.VISIBLE);
        }
        if (mPosition == mCore.getmListMedia().size() - 1) {
            nextImv.setVisibility(View.GONE);
        } else {
            nextImv.setVisibility(View.VISIBLE);
        }
    }

}
