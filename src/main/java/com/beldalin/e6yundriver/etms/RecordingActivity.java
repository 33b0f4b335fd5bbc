/*
 * Records an audio clip to a new .amr file and returns its path. The path comes from InfoHelper's
 * directory and file name and is set on RecordButton before recording. On completion the activity
 * returns that path with RESULT_OK, while the close icon leaves through onBackPressed with
 * RESULT_CANCELED.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.etms.view.RecordButton;

public class RecordingActivity extends Activity {
    private RecordButton mRecordButton = null;
    private ImageView close_record;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording_activity);

        mRecordButton = (RecordButton) findViewById(R.id.record_button);
        close_record = (ImageView) findViewById(R.id.close_record);
        close_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String file_name = InfoHelper.getImagePath(this) + InfoHelper.getFileName() + ".amr";
        mRecordButton.setSavePath(file_name);
        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener(){
            // 录音完成后返回文件路径
            @Override
            public void onFinishedRecord(String audioPath) {
                // The path is read from the button, not from the audioPath argument; an empty path
                // keeps the activity open.
                if(!"".equals(mRecordButton.getFilePath())){
                    Intent intent = new Intent();
                    intent.putExtra("filepath",mRecordButton.getFilePath());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }
}
