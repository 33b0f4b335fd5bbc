package com.beldalin.e6yundriver.etms.chooseimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 选图网格的缩略图缓存。displayBmp 优先读缩略图，没有缩略图时读原图的缩小图；
 * 读图在后台线程，读好后在主线程回调 ImageCallback，params[0] 是原图路径。
 */
public class BitmapCache {

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private static final int THUMB_SIZE = 256;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final boolean isThumb = !TextUtils.isEmpty(thumbPath);
		final String path = isThumb ? thumbPath : sourcePath;
		Bitmap cached = null;
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(path);
			if (ref != null) {
				cached = ref.get();
			}
		}
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, sourcePath);
			}
			return;
		}
		iv.setImageBitmap(null);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = isThumb ? BitmapFactory.decodeFile(path) : decodeSmall(path);
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(path, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(iv, bitmap, sourcePath);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 读原图时按 2 的倍数缩小到宽高都不超过 THUMB_SIZE
	 */
	private Bitmap decodeSmall(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > THUMB_SIZE || opts.outHeight / sample > THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
