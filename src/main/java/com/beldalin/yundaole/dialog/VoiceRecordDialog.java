/*
 * Records up to ten seconds of microphone audio to a file and lets the user save it under a unique
 * name. A click on the prepare panel starts a MediaRecorder and a one-second Timer. Each tick
 * posts a message to the handler, which advances mSeconds and the progress ring, and stops the
 * recording at the limit. A click on the recording panel, or a save, stops the recording. Save
 * checks the count, the name, the file and the name against mListVoice, then passes the path and
 * name to mListenerSave.
 */
package com.beldalin.yundaole.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.VoiceModel;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.VoiceUtils;
import com.beldalin.yundaole.widget.CircularProgressView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "VoiceRecordDialog";

    /**
     * Message code posted once per timer tick; the handler treats each one as one elapsed second.
     */
    private static final int MSG_RECORD_DURATION = 100;
    private ConstraintLayout mClPrepare, mClIn;
    private ImageView mIvPrepare, mIvIn;
    private TextView mTvPrepare, mTvSecond;
    private CircularProgressView mCpIn;
    private EditText mEtName;
    private Button mBtnCancel, mBtnSave;

    private MediaRecorder mMediaRecorder;

    private E6OnClickListener mListenerSave;

    private List<VoiceModel> mListVoice;

    /**
     * Seconds counted by the handler for the current recording, from 0 up to 10; 0 also means
     * nothing has been recorded yet, which gates the prepare and save clicks.
     */
    private int mSeconds;

    /**
     * Output file of the latest recording; set in startRecord and cleared to empty when a
     * re-recording starts.
     */
    private String mPathVoice;

    private Timer mTimer;

    private TaskProgress mTaskProgress;

    /**
     * The handler runs on the looper of the thread that creates the dialog, so view updates happen
     * there rather than on the Timer thread. The first tick fires at once, so the count goes
     * 1s/10%, 2s/20% and so on to 10s/100%. The eleventh tick, about ten seconds in, cancels the
     * timer and stops recording, leaving the count at 10.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            if(msg.what == MSG_RECORD_DURATION){
                if(mSeconds < 10){
                    mSeconds ++;

                    int progress =  mSeconds * 10;

                    mCpIn.setProgress(progress);
                }else{
                    if(mTimer != null){
                        mTimer.cancel();
                    }
                    stopRecord();
                }

                // The label is set on both branches, so the stopping tick rewrites the final
                // value.
                mTvSecond.setText(mSeconds + "s");
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_voice_record, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so getView and getDialog are both available
        // here.
        initView();

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        // A recorder that still exists here means the dialog went away mid-recording, for example
        // through cancel, so it is stopped, or reset if stop fails, and released.
        if(mMediaRecorder != null){
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                mMediaRecorder.reset();
            }
            mMediaRecorder.release();
        }
    }

    private void initView() {
        mClPrepare = (ConstraintLayout)getView().findViewById(R.id.cl_voice_record_prepare);
        mTvPrepare = (TextView)getView().findViewById(R.id.tv_voice_record_prepare);
        mIvPrepare = (ImageView) getView().findViewById(R.id.iv_voice_record_prepare);

        mClIn = (ConstraintLayout)getView().findViewById(R.id.cl_voice_record_in);
        mCpIn = (CircularProgressView)getView().findViewById(R.id.cp_voice_record_in);
        mIvIn = (ImageView)getView().findViewById(R.id.iv_voice_record_in);
        mTvSecond = (TextView)getView().findViewById(R.id.tv_voice_record_second);

        mEtName = (EditText)getView().findViewById(R.id.et_voice_record_name);

        mBtnCancel = (Button)getView().findViewById(R.id.btn_voice_record_cancel);
        mBtnSave = (Button)getView().findViewById(R.id.btn_voice_record_save);

        //开始动画
        mIvIn.setImageResource(R.drawable.list_voice_record);
        // The cast requires list_voice_record to be a frame animation; it plays for the whole life
        // of the view, and only the panel's visibility decides whether it is seen.
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvIn.getDrawable();
        animationDrawable.start();

        mClPrepare.setOnClickListener(this);
        mClIn.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }

    private void initData() {
        Window window = getDialog().getWindow();

        // Outside taps are ignored, so recording ends only through the panel, cancel, save or the
        // ten-second limit.
        getDialog().setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog is stretched to full screen width and sized to its content in height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    private void initTimerProgress() {
        // A cancelled Timer cannot schedule again, so each recording gets a fresh Timer and task.
        mTimer = new Timer();
        mTaskProgress = new TaskProgress();
        // Zero delay means the first tick, and so the first counted second, arrives right after
        // recording starts.
        mTimer.schedule(mTaskProgress, 0,  1000);
    }

    private class TaskProgress extends TimerTask {

        @Override
        public void run() {

            Message message = new Message();
            message.what = MSG_RECORD_DURATION;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.equals(mBtnCancel)){
            dismiss();
        }else if(v.equals(mClPrepare)){

            // A first recording starts straight away; a repeat resets the count, path, ring and
            // label first, so the next ticks start again from 1s.
            if(mSeconds == 0){
                mClPrepare.setVisibility(View.GONE);
                mClIn.setVisibility(View.VISIBLE);
                startRecord();
            }else{
                mSeconds = 0;
                mPathVoice = "";
                mClIn.setVisibility(View.VISIBLE);
                mClPrepare.setVisibility(View.GONE);
                mCpIn.setProgress(0);
                mTvSecond.setText("0s");
                startRecord();
            }
        }else if(v.equals(mClIn)){

            // Stopping by hand needs at least one counted tick, so a recording of 0s is refused
            // with a toast.
            if(mSeconds < 1){
                Toast.makeText(getContext(), getString(R.string.record_voice_at_last_1_seconds), Toast.LENGTH_SHORT).show();
                return;
            }

            // The timer is cancelled before stopping so no later tick can call stopRecord again.
            if(mTimer != null){
                mTimer.cancel();
            }

            stopRecord();
        }else if(v.equals(mBtnSave)){

            // Save checks run in order: something was recorded, a non-blank name was entered, the
            // file exists, and the name is unused; the first failure shows a toast and returns.
            if(mSeconds == 0){
                Toast.makeText(getContext(), getString(R.string.record_voice_first), Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(mEtName.getText().toString().trim())){
                Toast.makeText(getContext(), getString(R.string.input_voice_name), Toast.LENGTH_SHORT).show();
                return;
            }

            // If recording is still running, save stops it first and keeps the seconds counted so
            // far.
            if(mClIn.getVisibility() == View.VISIBLE){

                if(mTimer != null){
                    mTimer.cancel();
                }

                stopRecord();
            }

            E6Log.printd(TAG, "path:" + mPathVoice);

            // The file check catches a recording whose start failed even though a path was already
            // stored.
            if(!new File(mPathVoice).exists()){
                Toast.makeText(getContext(), getString(R.string.record_voice_failure), Toast.LENGTH_SHORT).show();
                return;
            }

            if(isRepetition(mEtName.getText().toString().trim())){
                Toast.makeText(getContext(), getString(R.string.voice_name_repetition), Toast.LENGTH_SHORT).show();
                return;
            }

            // The path and trimmed name reach the listener as a Bundle in the clicked view's tag;
            // mListenerSave must be set before save is clicked.
            Bundle bundle = new Bundle();
            bundle.putString("path", mPathVoice);
            bundle.putString("name", mEtName.getText().toString().trim());
            v.setTag(bundle);

            mListenerSave.onClick(v);

            dismiss();
        }
    }

    /**
     * @Description:录音开始
     */
    private void startRecord() {
            // 音频输入源
            mMediaRecorder = new MediaRecorder();
            // If prepare or start throws, the error is logged and stopRecord switches the panels
            // back. mPathVoice may already hold the new path, and the timer is not started.
            try {
                // 设置音频输入源
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // 设置音频输出格式
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 设置音频编码
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // 输出文件位置
                mPathVoice = VoiceUtils.getPath() + VoiceUtils.getFileName();
                // The path is stored before prepare, so it is set even when prepare fails.
                mMediaRecorder.setOutputFile(mPathVoice);

                mMediaRecorder.prepare();

                // 开始录音
                mMediaRecorder.start();

                // The timer starts only after start succeeds, so seconds count only real recording
                // time.
                initTimerProgress();
            } catch (IllegalStateException e) {
                E6Log.printw(TAG, e.getMessage());
                stopRecord();
            } catch (IOException e) {
                E6Log.printw(TAG, e.getMessage());
                stopRecord();
            }

    }

    /**
     * @Description:录音停止
     */
    public void stopRecord() {

        // The panels switch back and the counted seconds are shown before the recorder check, so
        // this also resets the view when no recorder exists.
        mClPrepare.setVisibility(View.VISIBLE);
        mClIn.setVisibility(View.GONE);

        mIvPrepare.setImageResource(R.mipmap.ic_voice_record_finish);

        mTvPrepare.setText(mSeconds + "s");

        if (mMediaRecorder == null)
            return;
        try {
            // stop throws a RuntimeException when no valid audio was captured; the recorder is
            // then reset and released, and it is nulled either way so onDestroy and later calls
            // skip it.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void setListenerSave(E6OnClickListener listenerSave){
        mListenerSave = listenerSave;
    }

    public void setListVoice(List<VoiceModel> list){
        mListVoice = list;
    }

    /**
     * Exact, case-sensitive match against the already trimmed name; entries with an empty name are
     * skipped, and mListVoice must be set through setListVoice before save runs.
     */
    private boolean isRepetition(String name){
        boolean isRepetition = false;
        for(int i = 0;i < mListVoice.size();i++){
            if(!TextUtils.isEmpty(mListVoice.get(i).getVoiceName())){
                if(mListVoice.get(i).getVoiceName().equals(name)){
                    isRepetition = true;
                    break;
                }
            }
        }
        return isRepetition;
    }
}
