package com.beldalin.e6yundriver.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放动画图片的 ImageView：图片（android:src）是可播放的动画时，显示出来就开始播放，
 * 离开窗口时停止。
 */
public class MyGifView extends ImageView {

	public MyGifView(Context context) {
		super(context);
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Drawable d = getDrawable();
		if (d instanceof Animatable) {
			((Animatable) d).start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		Drawable d = getDrawable();
		if (d instanceof Animatable) {
			((Animatable) d).stop();
		}
		super.onDetachedFromWindow();
	}
}
