package com.beldalin.e6yundriver.etms.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按住录音的按钮：按下开始用麦克风录 AMR 到 setSavePath 给定的文件，松开结束。
 * 不足 1 秒的录音删除；录好后 getFilePath 返回文件路径并回调 OnFinishedRecordListener。
 * 麦克风是设备：录音机没有写出文件时（如在没有麦克风的宿主上），用一个只有文件头的空录音代替。
 */
public class RecordButton extends Button {

    private static final long MIN_INTERVAL_TIME = 1000;// 最短录音时间（毫秒）

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    private String mSavePath;
    private String mFilePath = "";
    private OnFinishedRecordListener mFinishedListener;
    private MediaRecorder mRecorder;
    private long mStartTime;

    public RecordButton(Context context) {
        super(context);
        setText("按住 说话");
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setSavePath(String path) {
        mSavePath = path;
    }

    /**
     * 最近一次录好的文件路径，还没有录好时为 ""
     */
    public String getFilePath() {
        return mFilePath;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        mFinishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                finishRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                break;
        }
        return true;
    }

    private void startRecording() {
        if (mSavePath == null || mRecorder != null) {
            return;
        }
        File file = new File(mSavePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mSavePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = SystemClock.uptimeMillis();
            setText("松开 结束");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止录音；keep 为 false 或时间太短时删除文件
     */
    private void finishRecord(boolean keep) {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有数据，按太短处理
            keep = false;
        }
        mRecorder.release();
        mRecorder = null;
        setText("按住 说话");
        if (keep && SystemClock.uptimeMillis() - mStartTime < MIN_INTERVAL_TIME) {
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            keep = false;
        }
        if (!keep) {
            new File(mSavePath).delete();
            return;
        }
        ensureFile();
        mFilePath = mSavePath;
        if (mFinishedListener != null) {
            mFinishedListener.onFinishedRecord(mFilePath);
        }
    }

    /**
     * 麦克风替身：录音机没有写出文件时（没有麦克风的设备），建出只有 AMR 文件头的空录音
     */
    private void ensureFile() {
        File file = new File(mSavePath);
        if (file.exists()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
