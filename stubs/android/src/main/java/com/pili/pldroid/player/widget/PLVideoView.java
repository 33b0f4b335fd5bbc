// Stand-in for the video player view (a video renderer that is not there on the JVM): a plain
// FrameLayout (it inflates from XML) that keeps the video path and whether it was started; it
// shows no picture. While started, the buffering indicator is hidden.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PLVideoView extends FrameLayout {
	private String videoPath;
	private boolean playing;
	private View bufferingIndicator;

	public PLVideoView(Context context) {
		super(context);
	}

	public PLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		videoPath = path;
	}

	public void setBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	public void start() {
		if (videoPath == null) return;
		playing = true;
		if (bufferingIndicator != null) bufferingIndicator.setVisibility(View.GONE);
	}

	public void stopPlayback() {
		playing = false;
	}

}
