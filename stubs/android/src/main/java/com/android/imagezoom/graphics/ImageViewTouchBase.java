// Replacement for ImageViewTouch (com.android.imagezoom.graphics): an ImageView that shows its
// bitmap fitted to the view (FIT_TO_SCREEN), then scaled and moved by a second matrix within a
// minimum and maximum zoom.
package com.android.imagezoom.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** The whole image fits in the view, centred. */
		FIT_TO_SCREEN
	}

	private final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
	private float minZoom = 1f;
	private float maxZoom = 3f;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		displayType = type;
		updateMatrix();
	}

	/** Shows the bitmap; matrix (may be null) is the starting zoom, min/max below 0 keep 1x and 3x. */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		this.minZoom = minZoom > 0 ? minZoom : 1f;
		this.maxZoom = maxZoom > 0 ? maxZoom : 3f;
		suppMatrix.reset();
		if (matrix != null) {
			suppMatrix.set(matrix);
		}
		super.setImageBitmap(bitmap);
		updateMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateMatrix();
	}

	/** The zoom that the second matrix adds to the fitted image. */
	protected float getScale() {
		float[] v = new float[9];
		suppMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	protected void zoomBy(float factor, float x, float y) {
		float target = Math.max(minZoom, Math.min(maxZoom, getScale() * factor));
		factor = target / getScale();
		suppMatrix.postScale(factor, factor, x, y);
		updateMatrix();
	}

	protected void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		updateMatrix();
	}

	protected void updateMatrix() {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.reset();
		if (displayType == DisplayType.FIT_TO_SCREEN) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		keepInView(d, w, h);
		setImageMatrix(displayMatrix);
	}

	/** Moves the image back so that it covers the view where it can, or is centred where it can't. */
	private void keepInView(Drawable d, int w, int h) {
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		displayMatrix.mapRect(r);
		float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
		float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
		suppMatrix.postTranslate(dx, dy);
		displayMatrix.postTranslate(dx, dy);
	}
}
