package com.beldalin.e6yundriver.etms.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像控件：record 开始录制并按秒计时，到最长时间自动结束并回调；stop 结束录制。
 * 摄像头是设备，这里用一个简单的替身代替：录制时只在应用的影片目录下建出视频文件并计时，
 * 不采集画面，文件内容为空；控件上显示已录秒数。
 */
public class MovieRecorderView extends LinearLayout {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    private static final int RECORD_MAX_TIME = 10;// 最长录制秒数

    private final TextView mTimeView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private File mVecordFile;
    private int mTimeCount;
    private boolean mRecording;
    private OnRecordFinishListener mOnRecordFinishListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            mTimeCount++;
            mTimeView.setText(mTimeCount + "秒");
            if (mTimeCount >= RECORD_MAX_TIME) {
                stop();
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordFinish();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTimeView = new TextView(context);
        mTimeView.setText("按住拍摄");
        addView(mTimeView);
    }

    /**
     * 开始录制，已在录制时不重复开始
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        if (mRecording) {
            return;
        }
        mOnRecordFinishListener = onRecordFinishListener;
        mTimeCount = 0;
        try {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            dir.mkdirs();
            String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            mVecordFile = new File(dir, "VID_" + name + ".mp4");
            // 摄像头替身：只建出文件，不写入画面
            mVecordFile.createNewFile();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mVecordFile = null;
            return;
        }
        mRecording = true;
        mTimeView.setText("0秒");
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * 结束录制，文件保留
     */
    public void stop() {
        mRecording = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * 本次已录的秒数
     */
    public int getTimeCount() {
        return mTimeCount;
    }

    /**
     * 本次录制的文件，没有开始录制时为 null
     */
    public File getmVecordFile() {
        return mVecordFile;
    }
}
