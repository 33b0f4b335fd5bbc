/*
 * Draws its image with each corner rounded by its own radius. The constructor reads the four
 * corner radii in pixels; each onDraw turns the current drawable into a bitmap and hands it, with
 * the radii and the view size, to a RoundCornerDrawable, which draws in place of the ImageView's
 * own drawing. As a result the image is stretched to the full view size whatever its scale type.
 */
package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.beldalin.e6yundriver.R;

/**
 * 自定义圆角imageview
 *
 */
public class RoundImageView extends ImageView {

    private RoundCornerDrawable mDrawable;
    private int mLeftBottomRadius; // the radius of the left bottom
    private int mRightBottomRadius; // the radius of the right bottom
    private int mLeftTopRadius; // the radius of the left top
    private int mRightTopRadius; // the radius of the right top.

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load the defined attrs.
        TypedArray typedArray
                = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView);
        // Only attributes actually set in XML are visited, so corners left out keep the field
        // default of 0.
        int count = typedArray.getIndexCount();
        for(int i = 0; i < count; i++){
            int attrIndex = typedArray.getIndex(i);
            float defaultValue = 0;
            // The case numbers are attribute indices within the ShapeImageView styleable: 0 left
            // bottom, 1 left top, 2 right bottom, 3 right top; reordering that styleable moves
            // values to other corners.
            switch (attrIndex){
                case 0:
                    // get left bottom radius
                    mLeftBottomRadius = typedArray.getDimensionPixelSize(attrIndex,
                            (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultValue, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    // get right bottom radius
                    mRightBottomRadius = typedArray.getDimensionPixelSize(attrIndex,
                            (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultValue, getResources().getDisplayMetrics()));
                    break;
                case 1:
                    // get left top radius
                    mLeftTopRadius = typedArray.getDimensionPixelSize(attrIndex,
                            (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultValue, getResources().getDisplayMetrics()));
                    break;
                case 3:
                    // get right top radius
                    mRightTopRadius = typedArray.getDimensionPixelSize(attrIndex,
                            (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultValue, getResources().getDisplayMetrics()));
                    break;
            }
        }
        typedArray.recycle();
        mDrawable = new RoundCornerDrawable();

    }

    /**
     * setData runs on every draw, so a new image or size shows on the next frame; each corner's
     * radius is used as both its x and y radius, in top-left, top-right, bottom-right, bottom-left
     * order. super.onDraw is not called, so only the rounded copy appears.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // set the bitmap to the drawable.
        mDrawable.setData(
                getBitmap(getDrawable()),
                new float[]{
                        mLeftTopRadius, mLeftTopRadius,
                        mRightTopRadius, mRightTopRadius,
                        mRightBottomRadius, mRightBottomRadius,
                        mLeftBottomRadius, mLeftBottomRadius},
                getWidth(), getHeight());
        mDrawable.draw(canvas);
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is rendered at its intrinsic size
     * into a new ARGB_8888 bitmap.
     */
    private Bitmap getBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try{
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
        }catch (Exception e){
            // Any failure, such as a null drawable or an intrinsic size of -1 that createBitmap
            // rejects, yields null, and RoundCornerDrawable then draws nothing.
            return null;
        }

        return bitmap;
    }
}
