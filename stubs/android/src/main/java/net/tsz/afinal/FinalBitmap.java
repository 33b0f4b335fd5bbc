// Replacement for afinal (net.tsz.afinal): FinalBitmap shows an image from a URL or a file path in
// an ImageView (or as a view's background), with a loading and a failure image; the loading,
// decoding and caching are handed on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {
	private final Context context;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/** The last flag of the callers is taken; images load the same way either way. */
	public void display(View view, String uri, boolean flag) {
		display(view, uri, 0, 0, flag);
	}

	/** Decodes the image down to about width x height (the view's size when 0). */
	public void display(View view, String uri, int width, int height, boolean flag) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(loadfailImage).showImageForEmptyUri(loadfailImage).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		if (view instanceof ImageView) {
			loader.displayImage(uri, new ImageViewAware((ImageView) view), options, size, null, null);
			return;
		}
		final View target = view;
		loader.loadImage(uri, size, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
				target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
			}
		});
	}
}
