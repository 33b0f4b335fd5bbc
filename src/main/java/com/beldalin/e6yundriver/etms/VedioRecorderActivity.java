/*
 * Records a video while the shoot button is held down and hands the recorded file's absolute path
 * back to the caller as the "vediopath" extra with RESULT_OK. Pressing the button starts
 * MovieRecorderView recording. The view's finish callback, or a release at a count above 1, posts
 * a message to the handler, which runs finishActivity to stop the view, set the result and close.
 * A release at a count of 1 or less instead deletes the file and stops. The isFinish flag is
 * cleared when instance state is saved and set again on resume, and it decides whether
 * finishActivity acts at all.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.view.MovieRecorderView;

public class VedioRecorderActivity extends Activity {
    private MovieRecorderView mRecorderView;
    private Button mShootBtn;
    private ImageView close;
    /**
     * Starts true. While it is false, messages reaching the handler do nothing, so no result is
     * set and the activity is not closed after its state has been saved.
     */
    private boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_recorder);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: a count of 2 finishes and keeps the file, while a count of 1 or 0
                    // takes the else branch and discards the recording.
                    if (mRecorderView.getTimeCount() > 1) {
                        handler.sendEmptyMessage(1);
                    } else {
                        if (mRecorderView.getmVecordFile() != null) {
                            mRecorderView.getmVecordFile().delete(); // 删除
                        }
                        mRecorderView.stop();
                        Toast.makeText(VedioRecorderActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                    }
                }

                // Returning true consumes the event, so the button goes on to receive the
                // ACTION_UP that follows ACTION_DOWN.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish = false;
        mRecorderView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void finishActivity() {
        if (isFinish) {
            // Falls back to an empty path when the view holds no file, so the caller still gets
            // the extra.
            final String vediopath = mRecorderView.getmVecordFile() != null ? mRecorderView.getmVecordFile().getAbsolutePath() : "";
            mRecorderView.stop();
            Intent result = new Intent();
            result.putExtra("vediopath", vediopath);
            setResult(Activity.RESULT_OK, result);
            finish();
            Toast.makeText(VedioRecorderActivity.this, "录制完成", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's message
     * queue whichever thread sent the message. msg.what is not read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishActivity();
        }
    };

    public interface OnShootCompletionListener {
        public void OnShootSuccess(String path, int second);

        public void OnShootFailure();
    }
}
