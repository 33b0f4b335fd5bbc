package com.beldalin.e6yundriver.etms.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.beldalin.yundaole.constants.AppConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、录音文件的命名和存放目录，以及文件与 Uri 的互相转换
 */
public class InfoHelper {

	/**
	 * 按当前时间生成的文件名（不含扩展名），例如 "20240102030405"
	 */
	public static String getFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 相机照片目录（DCIM），以分隔符结尾
	 */
	public static String getCamerPath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + File.separator;
	}

	/**
	 * 应用自己的图片目录（不存在时建出），以分隔符结尾
	 */
	public static String getImagePath(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * 交给相机或播放器的文件 Uri。Android 7.0 起用 FileProvider 的 content:// Uri，之前用 file:// Uri。
	 */
	public static Uri getImageFileUri(Context context, String path) {
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, AppConstants.AUTHORITIES_FILEPROVIDER, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径，查不到时返回 ""
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = "";
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
