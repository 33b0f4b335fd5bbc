// Replacement for xUtils (com.lidroid.xutils): BitmapUtils shows an image from a URL or a file path
// in an ImageView (or as a view's background), with a loading and a failure image and the cache
// and rotation settings; the loading, decoding and caching are handed on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
	private final Context context;
	private int loadingImage;
	private int loadFailedImage;
	private boolean diskCache = true;
	private boolean memoryCache = true;
	private boolean autoRotation;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCache = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCache = enabled;
		return this;
	}

	/** Whether images are turned as their EXIF orientation says. */
	public BitmapUtils configDefaultAutoRotation(boolean autoRotation) {
		this.autoRotation = autoRotation;
		return this;
	}

	public void display(View container, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(loadFailedImage).showImageForEmptyUri(loadFailedImage).cacheInMemory(memoryCache)
				.cacheOnDisk(diskCache).considerExifParams(autoRotation).build();
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		if (container instanceof ImageView) {
			loader.displayImage(uri, (ImageView) container, options);
			return;
		}
		final View target = container;
		loader.loadImage(uri, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
			}
		});
	}
}
