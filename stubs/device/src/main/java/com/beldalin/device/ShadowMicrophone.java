// Device stand-in: the phone's microphone. Robolectric's MediaRecorder keeps the recorder's settings
// and states only; this one also leaves the recording in the output file when the recorder stops, as
// a phone's does, as long as the device time between start and stop: AMR (narrow band) as frames of
// 20 ms, MPEG-4 and 3GP as a movie whose header (mvhd) gives that length, other formats as an empty
// file. The stand-in hears nothing: the file holds no sound. Registered in robolectric.properties
// (shadows=).
package com.beldalin.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	private long started;

	@Override
	@Implementation
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		if (getOutputPath() != null) {
			int ms = (int) (SystemClock.uptimeMillis() - started);
			try (OutputStream out = new FileOutputStream(getOutputPath())) {
				if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
					out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
					byte[] frame = new byte[32];
					frame[0] = 0x3C; // a frame of 12.2 kbit/s (type 7), then its 31 bytes of bits
					for (int i = 0; i < ms / 20; i++) {
						out.write(frame);
					}
				} else if (getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 || getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP) {
					out.write(movie(ms));
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot write the recording " + getOutputPath(), e);
			}
		}
	}

	/** A movie of this length: its file type and its header, timed in ms. */
	private static byte[] movie(int ms) {
		ByteBuffer b = ByteBuffer.allocate(20 + 8 + 108);
		b.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0).put("isom".getBytes(StandardCharsets.US_ASCII));
		b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
		b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(ms);
		b.putInt(0x00010000).putShort((short) 0x0100).position(b.position() + 10); // rate 1.0, volume 1.0
		for (int m : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
			b.putInt(m); // the unit matrix
		}
		b.position(b.position() + 24).putInt(1); // next track id
		return b.array();
	}
}
