/*
 * Plays the video at the "url" intent extra in a VideoView under a title bar whose back area
 * returns to the previous screen; views are bound first because playVideo uses the VideoView found
 * in initViews.
 */
package com.beldalin.yundaole.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.g.AppLog;

public class E6VideoPlayActivity extends BaseActivity implements View.OnClickListener{
	private  LinearLayout backLayout;
	private TextView titleView;
	private VideoView videoView;
	private String videoUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_play);
		initViews();
		playVideo();
	}
	@Override
	public void onClick(View v) {
		 // Only the back layout registers this listener, so any other id falls through untouched.
		 switch (v.getId()) {
		case R.id.lay_back:
			onBackPressed();
			break;
			
		default:
			break;
		}
		
	}
	private void initViews(){
		backLayout = (LinearLayout) findViewById(R.id.lay_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		videoView = (VideoView) findViewById(R.id.vv_video_main);
		titleView.setText(R.string.video_play);
		backLayout.setOnClickListener(this);
	}
	
	private void playVideo()
	{
		videoUrl = getIntent().getStringExtra("url");
		AppLog.log("E6VideoPlayActivity" , videoUrl);
		videoView.setVideoPath(videoUrl);
		// The video surface is layered above the window's other content; start is called both
		// before and after switching to top ordering.
		videoView.setZOrderMediaOverlay(true);
		videoView.start();
		videoView.setZOrderOnTop(true);
		videoView.start();
	}
}
