/*
 * Screen that records an audio clip into a folder under InfoHelper.getCamerPath() and hands the
 * saved file's path back to the caller. onCreate makes sure that folder exists, gives the
 * RecordButton a save path made from InfoHelper.getFileName() plus ".amr", and, once the button
 * reports a finished recording, returns the button's path as the "filepath" extra with RESULT_OK;
 * the close icon leaves through onBackPressed.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.InfoHelper;
import com.beldalin.e6yundriver.view.RecordButton;

import java.io.File;

public class RecordingActivity extends Activity
{
 private RecordButton mRecordButton = null;
 private ImageView close_record;


 @Override
 public void onCreate(Bundle icicle)
 {
  super.onCreate(icicle);
  setContentView(R.layout.recording_activity);
  mRecordButton = (RecordButton) findViewById(R.id.record_button);


  close_record = (ImageView) findViewById(R.id.close_record);

  File file = new File(InfoHelper.getCamerPath() + "ETMSDriver");
  if (!file.exists())
  {
   file.mkdirs();
  }


  close_record.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    onBackPressed();
   }
  });

  String filePath = InfoHelper.getCamerPath() + "ETMSDriver" + File.separator + InfoHelper.getFileName() + ".amr";

  mRecordButton.setSavePath(filePath);

  mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

   @Override
   public void onFinishedRecord(String audioPath) {

    // An empty path from the button means there is nothing to return, so the activity stays open
    // and no result is set.
    if (!"".equals(mRecordButton.getFilePath())) {
     Intent in = new Intent();
     in.putExtra("filepath", mRecordButton.getFilePath());
     setResult(RESULT_OK, in);
     finish();
    }
   }
  });

 }
}
