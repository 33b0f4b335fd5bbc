package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 图片工具：按尺寸缩小读取、压缩成 JPEG 流或 Base64、把相册返回的文件 Uri 换成媒体库 Uri
 */
public class ImageUtil {

	/** 压缩后的 JPEG 不超过此大小（字节） */
	private static final int MAX_BYTES = 200 * 1024;

	/**
	 * 按整数采样率读取图片，使宽不超过 ww、高不超过 hh；读不出时返回 null
	 */
	public static Bitmap getimage(String srcPath, float ww, float hh) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		int sample = 1;
		if (w > ww || h > hh) {
			int need = (int) Math.ceil(Math.max(w / ww, h / hh));
			while (sample < need) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(srcPath, opts);
	}

	/**
	 * 缩小并压缩成 JPEG 字节流，读不出图片时返回 null
	 */
	public static InputStream getCmpImg2Stream(String srcPath, float ww, float hh) {
		byte[] bytes = compress(srcPath, ww, hh);
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	/**
	 * 缩小并压缩成 JPEG 后的 Base64 字符串（不换行），读不出图片时返回 ""
	 */
	public static String getCmpImg2Base64Str(String srcPath, float ww, float hh) {
		byte[] bytes = compress(srcPath, ww, hh);
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	private static byte[] compress(String srcPath, float ww, float hh) {
		Bitmap bitmap = getimage(srcPath, ww, hh);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// 每次降低 10 的质量，直到不超过 MAX_BYTES 或质量降到 10
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	/**
	 * 相册返回的 Uri。file:// 形式的图片换成媒体库中的 content:// Uri，以便按 DATA 列查询路径；
	 * 其他 Uri 原样返回。
	 */
	public static Uri geturi(Context context, Intent intent) {
		Uri uri = intent.getData();
		if (uri != null && "file".equals(uri.getScheme())) {
			String path = uri.getPath();
			Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.ImageColumns._ID},
					MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cur.getLong(0));
				}
				cur.close();
			}
		}
		return uri;
	}

	/**
	 * 按尺寸缩小读取图片（同 getimage）
	 */
	public static Bitmap getPathBitMap(String path, int width, int height) {
		return getimage(path, width, height);
	}

	/**
	 * 回收列表中的图片并清空列表
	 */
	public static void clearBitmap(List<Bitmap> bitmaps) {
		if (bitmaps == null) {
			return;
		}
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}

	/**
	 * file:// 形式的 Uri 直接给出文件路径；其他 Uri 返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 媒体库 Uri 对应的图片文件路径，查不到时返回 null
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 媒体库中文件名为 imgName 的图片的缩略图（kind 为 MediaStore.Images.Thumbnails 的 MINI_KIND 或
	 * MICRO_KIND），没有时返回 null
	 */
	public static Bitmap loadImgThumbnail(Activity context, String imgName, int kind) {
		Bitmap bitmap = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=?",
				new String[]{imgName}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getLong(0), kind, null);
			}
			cursor.close();
		}
		return bitmap;
	}
}
