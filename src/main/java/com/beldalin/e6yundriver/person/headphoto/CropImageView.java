/*
 * Lets the user crop a head photo. setBitmap supplies the image; the first onDraw fits it to the
 * full view width, centred vertically, and centres a square crop frame. Every draw then dims
 * everything outside that frame. One-finger drags move the image and two-finger spreads or pinches
 * resize it about its centre, both by editing mDrawableRect, which setBounds applies to the
 * drawable on each draw. getCropImage renders the image, cuts out the frame area, saves it as a
 * PNG in the cache directory and returns the path. setBitmap must come before the first draw, and
 * getCropImage after it.
 */
package com.beldalin.e6yundriver.person.headphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beldalin.e6yundriver.util.SDCardCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像剪裁
 */
public class CropImageView extends View {

	private Context mContext;
	private Drawable mDrawable;
	// 画笔
	private Paint mPaint;
	private FloatDrawable mFloatDrawable;
	// 图片位置
	private Rect mDrawableRect = new Rect();
	/**
	 * Set once on first layout and used to keep the image's shape while zooming.
	 */
	private float mRation_WH = 0.0f;// 记录宽高比例
	private int mWidth;
	private int mHeight;
	private float mPointer0X;
	private float mPointer0Y;
	private float mPointer1X;
	private float mPointer1Y;
	private float mOldX = 0.0f;
	private float mOldY = 0.0f;
	/**
	 * Layout is computed only on the first real draw, so later size changes or a new bitmap do not
	 * re-centre the image or the frame.
	 */
	private boolean isFirst = true;
	/**
	 * mStatus is 0 when no gesture is active and takes these values while a drag or pinch runs.
	 */
	private int SINGALDOWN = 1;
	private int MUTILMOVE = 3;
	private int mStatus = 0;// 状态
	// 浮层矩形
	private Rect mFloatDrawableRect = new Rect();

	// 这里设置剪切框的大小
	private int cropWidth = 200;
	private int cropHeight = 200;

	private Bitmap mBm;

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CropImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(35F);
		mFloatDrawable = new FloatDrawable();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Forces software rendering for this view on API 11 and up; the try block keeps a
				// failure here from breaking construction.
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until setBitmap is called, or with a zero-size image, nothing is drawn and isFirst stays
		// true, so layout waits for a real image.
		if (mDrawable == null
				|| mDrawable.getIntrinsicHeight() == 0
				|| mDrawable.getIntrinsicWidth() == 0) {
			return; // nothing to draw (empty bounds)
		}
		mWidth = getWidth();
		mHeight = getHeight();
		setBounds();
		mDrawable.draw(canvas);
		canvas.save();
		// The DIFFERENCE clip leaves only the area outside the frame paintable, so the translucent
		// black covers the surround and the image shows clearly inside the frame. restore() drops
		// the clip before the white outline is drawn.
		canvas.clipRect(mFloatDrawableRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#a0000000"));
		canvas.restore();
		mFloatDrawable.draw(canvas);
	}

	private void configureBounds() {

		int dWidth = dip2px(mContext, cropWidth);
		int dHeight = dip2px(mContext, cropHeight);
		// 如果定义的宽度大于可用宽度则按比例缩小
		if (dWidth > mWidth) {
			dWidth = mWidth;
			dHeight = cropHeight * mWidth / cropWidth;
		}
		if (dHeight > mHeight) {
			dHeight = mHeight;
			dWidth = cropWidth * mHeight / cropHeight;
		}
		// Centres the frame. A 720x1280 view with a 400 px frame gives left 160 and top 440.
		int dleft = (mWidth - dWidth) / 2;
		int dtop = (mHeight - dHeight) / 2;
		int dright = dleft + dWidth;
		int dbottom = dtop + dHeight;

		mFloatDrawableRect.set(dleft, dtop, dright, dbottom);
		mFloatDrawable.setBounds(mFloatDrawableRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When a second finger goes down, both positions are stored as the starting distance for
		// the pinch.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			mPointer0X = event.getX(0);
			mPointer0Y = event.getY(0);
			mPointer1X = event.getX(1);
			mPointer1Y = event.getY(1);
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			// 当两个手指抬起时判断图片的宽度是否小于浮层的宽度
			if (mDrawableRect.width() < mFloatDrawableRect.width()) {
				int left = mFloatDrawableRect.left;
				int right = mFloatDrawableRect.left
						+ mFloatDrawableRect.width();

				int height = (int) (mFloatDrawableRect.width() / mRation_WH);
				int top = mFloatDrawableRect.top
						- (height - mFloatDrawableRect.height()) / 2;
				int bottom = top + height;
				mDrawableRect.set(left, top, right, bottom);
				invalidate();
			}
		}
		switch (event.getPointerCount()) {
		case 1:
			// getAction is compared unmasked here; with one pointer that equals the masked action.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				checkBounds();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mStatus = SINGALDOWN;
				mOldX = event.getX();
				mOldY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (mStatus == SINGALDOWN) {
					int offsetX = (int) (event.getX() - mOldX);
					int offsetY = (int) (event.getY() - mOldY);
					mOldX = event.getX();
					mOldY = event.getY();
					// 不让图片超出浮层的
					if (mFloatDrawableRect.left <= (mDrawableRect.left + offsetX)) {
						offsetX = 0;
					}
					if (mFloatDrawableRect.right >= (mDrawableRect.right + offsetX)) {
						offsetX = 0;
					}
					if (mFloatDrawableRect.top <= (mDrawableRect.top + offsetY)) {
						offsetY = 0;
					}
					if (mFloatDrawableRect.bottom >= (mDrawableRect.bottom + offsetY)) {
						offsetY = 0;
					}
					mDrawableRect.offset(offsetX, offsetY);
					invalidate();
				}
			}
			break;
		case 2:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mStatus = 0;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mStatus = MUTILMOVE;
				float newPointer0X = event.getX(0);
				float newPointer0Y = event.getY(0);

				float newPointer1X = event.getX(1);
				float newPointer1Y = event.getY(1);

				// The change in finger distance is added to each side when the fingers spread and
				// removed when they pinch. A distance change from 100 to 110 moves left and right
				// by 10 px and top and bottom by 10/ratio.
				double oldDis = Math.sqrt(Math.pow(mPointer0X - mPointer1X, 2)
						+ Math.pow(mPointer0Y - mPointer1Y, 2));
				double newDis = Math.sqrt(Math.pow(newPointer0X
						- newPointer1X, 2)
						+ Math.pow(newPointer0Y - newPointer1Y, 2));
				if (oldDis < newDis) {
					// Zooming in stops once the image is twice the screen width. Zooming out stops
					// once it is no wider than the frame.
					if (mDrawableRect.width() < mContext.getResources()
							.getDisplayMetrics().widthPixels * 2) {
						int offsetX = (int) Math.abs(newDis - oldDis);
						int offsetY = (int) (offsetX / mRation_WH);

						mDrawableRect.set(mDrawableRect.left - offsetX,
								mDrawableRect.top - offsetY, mDrawableRect.right
										+ offsetX, mDrawableRect.bottom
										+ offsetY);
						invalidate();
					}
				} else {
					if (mDrawableRect.width() > mFloatDrawableRect.width()) {
						int offsetX = (int) Math.abs(newDis - oldDis);
						int offsetY = (int) (offsetX / mRation_WH);

						mDrawableRect.set(mDrawableRect.left + offsetX,
								mDrawableRect.top + offsetY, mDrawableRect.right
										- offsetX, mDrawableRect.bottom
										- offsetY);
						invalidate();
					}
				}
				// The baseline is updated on every move, so each step scales by the change since
				// the previous event, not since the gesture began.
				mPointer0X = newPointer0X;
				mPointer0Y = newPointer0Y;
				mPointer1X = newPointer1X;
				mPointer1Y = newPointer1Y;
			}
			break;

		default:
			break;
		}
		return true;
	}

	public void setBounds() {
		if (isFirst) {
			configureBounds();
			// The ratio is taken after the frame is placed, and only on this first pass.
			mRation_WH = mDrawable.getIntrinsicWidth()
					/ (float) mDrawable.getIntrinsicHeight();
			// The image fills the view width. A 1000x500 image in a 720x1280 view becomes 720x360
			// with its top at 460.
			int dHeight = (int) (mWidth / mRation_WH);
			int dWidth = mWidth;

			int dleft = (mWidth - dWidth) / 2;
			int dtop = (mHeight - dHeight) / 2;
			int dright = dleft + dWidth;
			int dbottom = dtop + dHeight;

			mDrawableRect.set(dleft, dtop, dright, dbottom);
			isFirst = false;
		}
		mDrawable.setBounds(mDrawableRect);
	}

	public void checkBounds() {
		int dleft = mDrawableRect.left;
		int dtop = mDrawableRect.top;
		boolean changed = false;

		// The image is only kept from leaving the view entirely: left stays within -width..mWidth
		// and top within -height..mHeight. It is moved, never resized.
		if (dleft < -mDrawableRect.width()) {
			dleft = -mDrawableRect.width();
			changed = true;
		}
		if (dtop < -mDrawableRect.height()) {
			dtop = -mDrawableRect.height();
			changed = true;
		}

		if (dleft > mWidth) {
			dleft = mWidth;
			changed = true;
		}
		if (dtop > mHeight) {
			dtop = mHeight;
			changed = true;
		}
		if (changed) {
			mDrawableRect.offsetTo(dleft, dtop);
			invalidate();
		}
	}

	public String getCropImage() {
		String path = null;
		// The view-sized bitmap uses the same coordinates as the screen, so the frame rectangle
		// can be cut out directly. Only the image is drawn, without the dimming or the outline,
		// and RGB_565 has no alpha.
		Bitmap outgoingBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(outgoingBitmap);
		mDrawable.draw(canvas);
		Matrix matrix = new Matrix();
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		// The scale is identity, so the output has the frame's pixel size, for example 400x400 at
		// density 2.
		matrix.postScale(scaleX, scaleY);
		Bitmap bm = Bitmap.createBitmap(outgoingBitmap,
				mFloatDrawableRect.left, mFloatDrawableRect.top,
				mFloatDrawableRect.width(), mFloatDrawableRect.height(),
				matrix, true);
		path = saveBitmap(bm);
		// Both bitmaps are recycled once the file is written; the caller receives only the path.
		bm.recycle();
		outgoingBitmap.recycle();
		return path;
	}

	public void setBitmap(Bitmap bm) {
		// Calling this after the first draw swaps the image but keeps the old mDrawableRect and
		// ratio, because isFirst is already false.
		mBm = bm;
		mDrawable = bitmap2Drawable(bm);
	}

	/**
	 * dip转化像素
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public int dip2px(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 200 dp at density 1.5 gives 300.5, which becomes
		// 300.
		return (int) (dipValue * scale + 0.5f);
	}

	public Drawable bitmap2Drawable(Bitmap bm) {
		return new BitmapDrawable(bm);
	}
	
	private String saveBitmap(Bitmap bm) {
		try {
			String path =  SDCardCache.getCachePath(mContext);
			// The file is named by the current time in milliseconds, with no extension. On any
			// exception the stack trace is printed and an empty string is returned instead of a
			// path.
			String filename = String.valueOf(System.currentTimeMillis());
			File myCaptureFile = new File(path, filename);
			myCaptureFile.createNewFile();
			FileOutputStream out = new FileOutputStream(myCaptureFile);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return path + "/" + filename;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
