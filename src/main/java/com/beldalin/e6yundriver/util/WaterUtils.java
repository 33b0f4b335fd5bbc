/*
 * Draws watermarks onto a fresh ARGB_8888 copy of a bitmap and saves bitmaps as JPEG files. The
 * first overload draws red bold-italic text centred near the top. The second overload also draws a
 * logo in the bottom-right corner. The source bitmap is drawn onto the new one, not changed.
 */
package com.beldalin.e6yundriver.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WaterUtils {
	
	/**
	 * 创建纯文字水印
	 */
	public static Bitmap createBitmap(Bitmap src, String watermark) {
		if (src == null) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.save();
		cv.drawBitmap(src, 0, 0, null);
		if (watermark != null) {
			Paint p = new Paint();
			//水印颜色
			p.setColor(Color.RED);
			// Text size scales with the image width: a 1000-pixel-wide image gives size 50, with
			// the baseline at y 60 just below it.
			int txtSize = w / 20;
			//水印字体大小
			p.setTextSize(txtSize);
			p.setTypeface(Typeface.create("宋体", Typeface.BOLD_ITALIC));
		
			p.setTextAlign(Paint.Align.CENTER);
			//在顶部居中画入水印
			cv.drawText(watermark, w/2, txtSize +10, p);
		}
		//恢复画布
		cv.restore();
		//返回新合成的图片
		return newb;
	}

	/**
	 * 创建带logo和文字的水印
	 */
	public static Bitmap createBitmap(Bitmap src,Bitmap logo, String watermark) {
		// A null src returns null, but logo is read without a check and must be non-null.
		if (src == null) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = logo.getWidth();
		int wh = logo.getHeight();
		Log.i("wmtag", "w = " + w + ",h = " + h + ",ww = " + ww + ",wh = " + wh);
		//赋值生成的位图
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		//生成画布
		Canvas cv = new Canvas(newb);
		cv.save();
		//画入背景图
		cv.drawBitmap(src, 0, 0, null);
		//在右下角画入前景logo图片
		cv.drawBitmap(logo, w - ww - 5,  h - wh - 5, new Paint());
		
		if (watermark != null) {
			Paint p = new Paint();
			//水印颜色
			p.setColor(Color.RED);
			//水印字体大小
			p.setTextSize(16);
			//字体形式
			p.setTypeface(Typeface.create("宋体", Typeface.BOLD_ITALIC));
			p.setTextAlign(Paint.Align.CENTER);
			//在顶部居中画入水印
			cv.drawText(watermark, w/2, 25, p);
		}
		//恢复画布
		cv.restore();
		//返回新合成的图片
		return newb;
	}
	
	/**
	 * 将图片以JPEG格式保存到指定文件
	 */
	public static void saveImage(Bitmap bx,String file) {
		File f = new File(file);
		try {
			// If the file already exists this returns false, and the stream below overwrites it.
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				// Quality 50 of 100. The finally block closes the stream even when compress or
				// flush throws, and IOExceptions from creating or writing the file are only
				// printed.
				bx.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
