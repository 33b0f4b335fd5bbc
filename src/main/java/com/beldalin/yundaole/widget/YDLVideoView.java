/*
 * Video player view that can stop the user from seeking until a video has played to the end, and
 * that reports start, progress and completion to a PlayListener. While the static mCanSkipProgress
 * flag is false, the seek bar swallows touches, fullscreen drag-seeks are dropped on release and
 * their preview is hidden. onAutoCompletion sets the flag to true. A caller may set mStartSeek
 * before playback, and it is applied once when playing begins.
 */
package com.beldalin.yundaole.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;

import com.beldalin.e6yundriver.R;

public class YDLVideoView extends JzvdStd {
    private SeekBar mSeekBar;

    private PlayListener mListener;

    public long mStartSeek = 0;

    /**
     * Because it is static, a completion in one player, or a call to setCanSkip, unlocks seeking
     * in every instance.
     */
    private static boolean mCanSkipProgress;

    public YDLVideoView(Context context) {
        super(context);
    }

    public YDLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayListener(PlayListener listener) {
        mListener = listener;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mSeekBar = findViewById(R.id.bottom_seek_progress);
        mSeekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch before the SeekBar sees it, so the thumb
                // cannot be dragged while skipping is locked.
                return !mCanSkipProgress;
            }
        });
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // This runs on the first entry to the playing state while mStartSeek is positive. It is
        // cleared once the seek has been applied.
        if (mStartSeek > 0) {
            JZMediaManager.seekTo(mStartSeek);
            mStartSeek = 0;
        }
        if (mListener != null) {
            mListener.onStart();
        }
        // The title is shown only in fullscreen (SCREEN_WINDOW_FULLSCREEN).
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            titleTextView.setVisibility(VISIBLE);
        } else {
            titleTextView.setVisibility(GONE);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // A start position that was never applied is dropped, and playback rewinds to 0.
        if (mStartSeek>0){
            mStartSeek = 0;
            JZMediaManager.seekTo(0);
        }
        mCanSkipProgress = true;
        if (mListener != null) {
            mListener.finishPlaying(true);
        }
    }

    public static void setCanSkip(boolean canSkip) {
        mCanSkipProgress = canSkip;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // progress is a 0–100 percentage of getDuration(): for example, 25 of 200000 gives 50000,
        // which is passed on as 50 after the division by 1000. The int-times-long product is
        // computed as a long, and both divisions truncate.
        long duration = progress*getDuration()/100;
        Log.i("安全学习","======="+mCanSkipProgress+"=="+progress);
        if (mListener != null) {

             mListener.onProgress(duration / 1000);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.surface_container && event.getAction() == MotionEvent.ACTION_UP) {
            startDismissControlViewTimer();
            // in fullscreen, dragging to seek is only honoured once skipping is allowed
            if (mChangePosition && currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                if (mCanSkipProgress) {
                    return super.onTouch(v, event);
                } else {
                    // Returning false bypasses the base handler, so the drag-seek it would apply
                    // on release is discarded.
                    return false;
                }
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // Hides the seek-time preview during a drag while skipping is locked.
        if (mCanSkipProgress) {
            super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
    }

    /**
     * onStart fires on every entry to the playing state, and finishPlaying fires only when
     * playback completes on its own, always with true.
     */
    public interface PlayListener {
        void onStart();

        void finishPlaying(boolean isFinish);

        void onProgress(long s);
    }
}
