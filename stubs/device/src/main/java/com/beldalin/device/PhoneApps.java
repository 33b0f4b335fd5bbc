// Device stand-in: the phone's own apps and services that the app hands work to. The camera app
// (MediaStore.ACTION_IMAGE_CAPTURE) "takes" a small picture into the EXTRA_OUTPUT it is given (a
// file or a content Uri of the app's FileProvider); the gallery (Intent.ACTION_PICK) answers with a
// small picture it keeps in the phone's Pictures folder, as a file Uri. Both answer RESULT_OK. The
// push service delivers a message to the app's receivers (JPushInterface.ACTION_MESSAGE_RECEIVED);
// a tap on a notification sends its content intent. The media store (authority "media") lists the
// pictures in the phone's DCIM and Pictures folders, by folder, newest first; the phone starts with
// two pictures in DCIM/Camera, its external storage mounted, with the public folders in it.
package com.beldalin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

final class PhoneApps {
	private static int pictures;

	private PhoneApps() {
	}

	static String name(Intent intent) {
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ? "camera" : "gallery";
	}

	/** The answer of the camera or the gallery to intent, or null when intent is for neither. */
	static Intent answer(Application app, Intent intent) throws Exception {
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
			Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null && "file".equals(out.getScheme())) {
				try (OutputStream o = new FileOutputStream(mkdirs(new File(out.getPath())))) {
					o.write(picture());
				}
			} else if (out != null) {
				OutputStream o = app.getContentResolver().openOutputStream(out);
				o.write(picture()); // written through at once; closing the descriptor needs java.io opened to Robolectric
				try {
					o.close();
				} catch (RuntimeException ignored) {
				}
			}
			return new Intent().setData(out);
		}
		if (Intent.ACTION_PICK.equals(intent.getAction())) {
			File file = mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + (++pictures) + ".jpg"));
			try (OutputStream o = new FileOutputStream(file)) {
				o.write(picture());
			}
			return new Intent().setData(Uri.fromFile(file));
		}
		return null;
	}

	private static File mkdirs(File file) {
		file.getParentFile().mkdirs();
		return file;
	}

	/** A 64x48 JPEG of one colour. */
	static byte[] picture() throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, new Color(40, 120, 200).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** The phone's pictures at start, and its media store. */
	static void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// one storage, as on a phone: its public folders (DCIM, Pictures) lie in the external storage directory
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
		for (int i = 1; i <= 2; i++) {
			File f = mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_000" + i + ".jpg"));
			try (OutputStream o = new FileOutputStream(f)) {
				o.write(picture());
			}
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
		ShadowContentResolver.registerProviderInternal(PhoneCalendar.AUTHORITY, new PhoneCalendar());
	}

	/** The media store's pictures (Images.Media) with their folder; no thumbnails. */
	static final class MediaStoreStandIn extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.toString().contains("thumbnails")) {
				return c;
			}
			List<File> files = new ArrayList<>();
			for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
				collect(Environment.getExternalStoragePublicDirectory(dir), files);
			}
			files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
			for (File f : files) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
						case MediaStore.Images.Media._ID: row[i] = (long) f.getPath().hashCode() & 0xffffffL; break;
						case MediaStore.Images.Media.DATA: row[i] = f.getPath(); break;
						case MediaStore.Images.Media.BUCKET_ID: row[i] = String.valueOf(f.getParent().hashCode()); break;
						case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = f.getParentFile().getName(); break;
						case MediaStore.Images.Media.DATE_MODIFIED: row[i] = f.lastModified() / 1000; break;
						default: row[i] = null;
					}
				}
				c.addRow(row);
			}
			return c;
		}

		private static void collect(File dir, List<File> out) {
			File[] files = dir.listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.isDirectory()) {
					collect(f, out);
				} else if (f.getName().matches("(?i).*\\.(jpe?g|png)")) {
					out.add(f);
				}
			}
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The push service delivers message (a custom message) to the app. */
	static void push(Application app, String message) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message));
	}

	static List<Notification> notifications(Application app) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the newest notification. */
	static void openNotification(Application app) throws Exception {
		List<Notification> all = notifications(app);
		if (all.isEmpty()) {
			throw new IllegalStateException("no notification");
		}
		all.get(all.size() - 1).contentIntent.send();
	}
}
