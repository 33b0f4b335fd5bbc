/*
 * Paints a bitmap clipped to a rectangle whose corners each have their own radius. setData must
 * come before draw: it scales the bitmap into a shader and builds the rounded path, and draw fills
 * that path with the shader; with no bitmap set, draw paints nothing.
 */
package com.beldalin.e6yundriver.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class RoundCornerDrawable extends Drawable {

    private Bitmap mSrc;
    private Paint mPaint = new Paint(); // the paint used to draw the round corner.
    private Path mPath = new Path(); // the shape of the view with round corners.
    private RectF mBounds = new RectF(); // the bounds of the shape
    private Matrix mMatrix = new Matrix(); // the matrix of the image

    /** set round corner data. **/
    public void setData(Bitmap src, float[] radii, int width, int height){
        mSrc = src;
        if(mSrc != null){
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);

            // CLAMP repeats edge pixels outside the bitmap, though after the scale below the
            // bitmap covers the whole width by height area.
            BitmapShader bitmapShader = new BitmapShader(mSrc, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            mMatrix.reset();
            // Stretches the bitmap to the target size without keeping its aspect ratio. Example: a
            // 200×100 bitmap drawn at 400×400 gets scale factors 2 and 4.
            mMatrix.setScale(width * 1.0f / mSrc.getWidth(), height * 1.0f / mSrc.getHeight());
            bitmapShader.setLocalMatrix(mMatrix);

            mPaint.setShader(bitmapShader);

            mPath.reset();
            mBounds.set(0, 0, width, height);
            // radii holds eight values, an x and a y radius for each corner in the order top-left,
            // top-right, bottom-right, bottom-left.
            mPath.addRoundRect(mBounds, radii, Path.Direction.CW);

        }
    }

    @Override
    public void draw(Canvas canvas) {
        if(mSrc == null){
            return;
        }

        // draw the shape.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int i) {
        mPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSrc.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mSrc.getHeight();
    }
}
