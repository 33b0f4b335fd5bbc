// Stand-in for the Baidu map SDK's icon image (see MapView): the stand-in map draws no icons, it
// only keeps the image.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null) bitmap.recycle();
		bitmap = null;
	}
}
