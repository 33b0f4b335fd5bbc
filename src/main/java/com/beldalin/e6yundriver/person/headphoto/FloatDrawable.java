/*
 * A drawable that only outlines its bounds with a 1 px white anti-aliased stroke. CropImageView
 * sets its bounds to the crop frame and draws it last, above the dimmed surround. Calls to
 * setAlpha and setColorFilter change nothing.
 */
package com.beldalin.e6yundriver.person.headphoto;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class FloatDrawable extends Drawable {
	
	private Paint mLinePaint = new Paint();

	public FloatDrawable() {
		super();
		mLinePaint.setStrokeWidth(1F);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setColor(Color.WHITE);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(getBounds(), mLinePaint);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}

}
