// Device stand-in: the phone's microphone. Robolectric's MediaRecorder keeps the recorder's settings
// and states only; this one also leaves the recording in the output file when the recorder stops, as
// a phone's does. The stand-in hears nothing: the file holds no sound. Registered in
// robolectric.properties (shadows=).
package com.beldalin.device;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	@Override
	@Implementation
	protected void stop() {
		super.stop();
		if (getOutputPath() != null) {
			try {
				new File(getOutputPath()).createNewFile();
			} catch (IOException e) {
				throw new IllegalStateException("cannot write the recording " + getOutputPath(), e);
			}
		}
	}
}
