/*
 * Plays a voice clip from the url in the fragment arguments inside a full-width dialog, showing
 * the clip name and an animated play icon. initData prepares a MediaPlayer asynchronously; once
 * prepared, it starts playback and a Timer. Every 500 ms the Timer posts a message to mHandler,
 * which writes the elapsed whole seconds into mTvSecond while the player is playing. Completion
 * swaps the animation for a finished icon, and onDestroy releases the player and cancels the
 * timer. The delete button passes the url as the view's tag to the listener from setListener and
 * then dismisses.
 */
package com.beldalin.yundaole.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.utils.E6Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播放
 */
public class VoicePlayDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "VoicePlayDialog";
    private static final int MSG_GET_DURATION = 100;
    private ImageView mIvPaly;
    private TextView mTvSecond, mTvName;
    private Button mBtnDelete, mBtnClose;
    private E6OnClickListener mListenerDel;
    private MediaPlayer mMp;
    private String mUrlVoice;
    private TaskProgress mTaskProgress;
    private Timer mTimerProgress;

    /**
     * Timer ticks arrive on the timer's own thread. Posting them through this Handler moves the
     * text update onto the thread whose looper the handler was created with.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks are ignored unless the player exists and is playing, so the counter freezes on
            // its last value after the clip ends.
            if (null != mMp && msg.what == MSG_GET_DURATION && mMp.isPlaying()) {
                // Shows elapsed seconds plus one: at 2300 ms, 2300 / 1000 is 2, plus 1 gives "3s".
                // The integer addition happens before the string join.
                mTvSecond.setText(mMp.getCurrentPosition() / 1000 + 1 + "s");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        E6Log.printi(TAG, "onCreateView");
        return inflater.inflate(R.layout.dialog_voice_play, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        E6Log.printi(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        E6Log.printi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        E6Log.printi(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release stops the player in any state, also while it still prepares, before the reference
        // is dropped. Cancelling the timer stops new ticks, and ticks already queued see a null mMp.
        if (null != mMp) {
            mMp.release();
            mMp = null;
        }
        if (null != mTimerProgress) {
            mTimerProgress.cancel();
        }
    }

    private void initView() {
        mIvPaly = (ImageView) getView().findViewById(R.id.iv_voice_play);
        mTvSecond = (TextView) getView().findViewById(R.id.tv_voice_play_second);
        mTvName = getView().findViewById(R.id.tv_voice_play_name);
        mBtnDelete = (Button) getView().findViewById(R.id.btn_voice_play_delete);
        mBtnClose = (Button) getView().findViewById(R.id.btn_voice_play_close);

        // The drawable set here is cast to AnimationDrawable and started at once, before playback
        // begins, so the resource has to be an animation list for the cast to succeed.
        mIvPaly.setImageResource(R.drawable.list_voice_play);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mIvPaly.getDrawable();
        mAnimationDrawable.start();

        mBtnClose.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mIvPaly.setOnClickListener(this);
    }

    private void initData() {
        Window window = getDialog().getWindow();
        // Outside taps leave this dialog open, so it is closed through its buttons.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //width
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //height
        window.setAttributes(params);

        Bundle args = getArguments();
        // The arguments must carry the keys url and name. The url feeds the player and is later
        // handed to the delete listener.
        mUrlVoice = args.getString("url");
        mTvName.setText(args.getString("name"));

        //播放
        mMp = new MediaPlayer();
        mMp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The completion listener is attached before preparation, so it is in place however
        // quickly the clip finishes.
        mMp.setOnCompletionListener(mOnCompletionListener);
        try {
            mMp.setDataSource(mUrlVoice);
            // prepareAsync() returns at once; playback and the timer start when the source is ready.
            mMp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    initTimerProgress();
                }
            });
            mMp.prepareAsync();
        } catch (Exception e) {
            E6Log.printd("VoicePlayDialog", e.toString());
        }
    }

    private void initTimerProgress() {
        mTimerProgress = new Timer();
        mTaskProgress = new TaskProgress();
        // The first tick fires immediately, then one every 500 ms, so the seconds label refreshes
        // twice per second.
        mTimerProgress.schedule(mTaskProgress, 0, 500);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnClose)) {
            dismiss();
        } else if (v.equals(mIvPaly)) {

        } else if (v.equals(mBtnDelete)) {
            // The url is handed over as the button's tag, and setListener must have been called
            // before delete is tapped. The dialog closes after the listener returns.
            v.setTag(mUrlVoice);
            mListenerDel.onClick(v);
            dismiss();
        }
    }

    public void setListener(E6OnClickListener listener) {
        mListenerDel = listener;
    }

    /**
     * 结束监听
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Only the icon changes on completion. The player stays allocated until onDestroy
            // releases it, and the timer keeps ticking while the handler ignores its messages.
            mIvPaly.setImageResource(R.mipmap.ic_voice_record_finish);
        }
    };

    /**
     * 播放中Timer
     */
    private class TaskProgress extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_GET_DURATION;
            mHandler.sendMessage(msg);
        }
    }
}
