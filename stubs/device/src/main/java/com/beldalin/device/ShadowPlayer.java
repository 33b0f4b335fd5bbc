// Device stand-in: the phone's media player and its video display. Robolectric's MediaPlayer plays
// emulated media that a test describes beforehand; this one takes the length of the media it is
// given from the media itself (a file path, a file:, content: or android.resource: Uri, or an
// http(s) URL, read from its server as a phone's player streams it): AMR counts its frames, 20 ms
// each; MP4 reads its movie header's (mvhd) duration, and a movie with a video track tells that its
// first frame is shown (MEDIA_INFO_VIDEO_RENDERING_START) as it starts; WAV divides its data's size
// by its bytes a second. Media that it can't read, or of another format, fails as on a phone
// (IOException), here at setDataSource. The rest is Robolectric's: the player is prepared at once
// and plays as device time passes, so the position that the app asks for follows the device's clock
// and the completion callback comes at the end. The device tells what the speaker played (sounds())
// and lets time pass in real time while a player plays (playing()). Registered in
// robolectric.properties (shadows=). The display: a TextureView on screen gets its surface
// (onSurfaceTextureAvailable) as a phone's renderer gives it one at its first frame, and so does a
// SurfaceView (its holder's callbacks: surfaceCreated, surfaceChanged, and surfaceDestroyed when it
// leaves the window); the device calls surfaces() after each step. A VideoView runs its own code
// (Video, named there too), which plays through this player, instead of Robolectric's record of its
// calls.
package com.beldalin.device;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaPlayer.class)
public class ShadowPlayer extends ShadowMediaPlayer {
	/** Payload bytes of an AMR frame after its one-byte header, by frame type (narrow band, wide band). */
	private static final int[] AMR_NB = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
	private static final int[] AMR_WB = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};

	/** What the phone's speaker has played since the device last asked (sounds()). */
	private static final List<String> heard = new ArrayList<>();
	/** The players given media, while they are not released. */
	private static final List<ShadowPlayer> players = new ArrayList<>();
	/** The SurfaceView callbacks that were given their surface. */
	private static final Set<SurfaceHolder.Callback> surfaced = Collections.newSetFromMap(new WeakHashMap<>());
	private String name;

	@Override
	public void setDataSource(DataSource source) throws IOException {
		name = ReflectionHelpers.getField(source, "dataSource");
		byte[] media;
		Uri uri = Uri.parse(name);
		try (InputStream in = name.startsWith("http:") || name.startsWith("https:") ? new URL(name).openStream()
				: "content".equals(uri.getScheme()) || "android.resource".equals(uri.getScheme())
						? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)
				: new FileInputStream("file".equals(uri.getScheme()) ? uri.getPath() : name)) {
			media = in.readAllBytes();
		}
		addMediaInfo(source, media(ByteBuffer.wrap(media)));
		super.setDataSource(source);
		players.add(this);
	}

	@Override
	@Implementation
	protected void start() {
		super.start();
		heard.add("player: playing " + Uri.parse(name).getLastPathSegment() + " (" + getDuration() / 1000.0 + " s) from " + getCurrentPosition() / 1000.0 + " s");
	}

	@Override
	public void invokeCompletionListener() {
		heard.add("player: " + Uri.parse(name).getLastPathSegment() + " played to its end");
		super.invokeCompletionListener();
	}

	/** Whether a player plays now. */
	static boolean playing() {
		players.removeIf(p -> p.getState() == State.END);
		return players.stream().anyMatch(ShadowMediaPlayer::isReallyPlaying);
	}

	@Resetter
	public static void reset() {
		heard.clear();
		players.clear();
		surfaced.clear();
		resetStaticState();
	}

	static List<String> sounds() {
		List<String> sounds = new ArrayList<>(heard);
		heard.clear();
		return sounds;
	}

	/** The media: its length in ms, from its frames or its header; a movie with a video track shows its first frame at the start. */
	static MediaInfo media(ByteBuffer b) throws IOException {
		String head = new String(b.array(), 0, Math.min(b.limit(), 12), StandardCharsets.ISO_8859_1);
		if (head.startsWith("#!AMR\n") || head.startsWith("#!AMR-WB\n")) {
			int[] sizes = head.startsWith("#!AMR\n") ? AMR_NB : AMR_WB;
			int frames = 0;
			for (int i = head.indexOf('\n') + 1; i < b.limit(); i += 1 + sizes[(b.get(i) >> 3) & 0x0F]) {
				frames++;
			}
			return new MediaInfo(frames * 20, 0);
		}
		if (head.startsWith("ftyp", 4)) {
			int moov = box(b, 0, b.limit(), "moov");
			int mvhd = moov < 0 ? -1 : box(b, moov + 8, moov + b.getInt(moov), "mvhd");
			if (mvhd >= 0) {
				boolean wide = b.get(mvhd + 8) == 1; // version 1: 64-bit times
				long scale = b.getInt(mvhd + (wide ? 28 : 20)) & 0xFFFFFFFFL;
				long duration = wide ? b.getLong(mvhd + 32) : b.getInt(mvhd + 24) & 0xFFFFFFFFL;
				MediaInfo movie = new MediaInfo((int) (duration * 1000 / scale), 0);
				String boxes = new String(b.array(), moov, b.getInt(moov), StandardCharsets.ISO_8859_1);
				for (int h = boxes.indexOf("hdlr"); h >= 0; h = boxes.indexOf("hdlr", h + 1)) {
					if (boxes.startsWith("vide", h + 12)) { // a track's handler: video
						movie.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0); // its first frame, 1 ms in
						break;
					}
				}
				return movie;
			}
		}
		if (head.startsWith("RIFF") && head.startsWith("WAVE", 8)) {
			b.order(ByteOrder.LITTLE_ENDIAN);
			int rate = 0; // bytes a second, from the format chunk, then the data chunk's size
			for (int i = 12; i + 8 <= b.limit(); i += 8 + ((b.getInt(i + 4) + 1) & ~1)) {
				String chunk = new String(b.array(), i, 4, StandardCharsets.ISO_8859_1);
				if (chunk.equals("fmt ")) {
					rate = b.getInt(i + 16);
				} else if (chunk.equals("data") && rate > 0) {
					return new MediaInfo((int) ((b.getInt(i + 4) & 0xFFFFFFFFL) * 1000 / rate), 0);
				}
			}
		}
		throw new IOException("Prepare failed.: status=0x1 (no media of a known format)");
	}

	/** The offset of the first MP4 box of this type between from and to, or -1. */
	private static int box(ByteBuffer b, int from, int to, String type) {
		for (int i = from; i + 8 <= Math.min(to, b.limit()); ) {
			if (new String(b.array(), i + 4, 4, StandardCharsets.ISO_8859_1).equals(type)) {
				return i;
			}
			long size = b.getInt(i) & 0xFFFFFFFFL; // with its header; 0 (to the end) and 1 (64-bit size) end the search
			i += size < 8 ? to : (int) size;
		}
		return -1;
	}

	/** Gives each TextureView or SurfaceView on screen that waits for one its surface, as the renderer's first frame does. */
	static void surfaces(View v) {
		if (v instanceof TextureView) {
			TextureView t = (TextureView) v;
			if (t.isAttachedToWindow() && t.getSurfaceTexture() == null && t.getSurfaceTextureListener() != null) {
				SurfaceTexture surface = new SurfaceTexture(false);
				ReflectionHelpers.setField(t, "mSurface", surface);
				t.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, t.getWidth(), t.getHeight());
			}
		} else if (v instanceof SurfaceView && v.isAttachedToWindow()) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
				if (surfaced.add(c)) {
					c.surfaceCreated(holder);
					c.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
					v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
						@Override
						public void onViewAttachedToWindow(View view) {
						}

						@Override
						public void onViewDetachedFromWindow(View view) { // the surface goes with the window
							view.removeOnAttachStateChangeListener(this);
							surfaced.remove(c);
							c.surfaceDestroyed(holder);
						}
					});
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			surfaces(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The video view: its own code runs, with its player and the surface that surfaces() gives it. */
	@Implements(VideoView.class)
	public static class Video extends ShadowSurfaceView {
	}
}
