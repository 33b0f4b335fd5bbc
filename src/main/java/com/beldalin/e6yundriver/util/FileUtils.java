package com.beldalin.e6yundriver.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：读取应用私有文件、取扩展名、关闭流
 */
public class FileUtils {

	/**
	 * 读取应用私有目录下的文件内容，文件不存在或读取失败时返回 null
	 */
	public static String read(Context context, String fileName) {
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = context.openFileInput(fileName);
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeInputStream(in);
			closeOutputStream(out);
		}
	}

	/**
	 * 文件扩展名，不含点，例如 "/a/b.jpg" 得到 "jpg"；没有扩展名时返回 ""
	 */
	public static String getFileFormat(String fileName) {
		if (fileName == null) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		if (point < 0 || point < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(point + 1);
	}

	public static void closeInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 应用的缓存目录（见 SDCardCache）
	 */
	public static String getCachePath(Context context) {
		return SDCardCache.getCachePath(context);
	}

	/**
	 * 路径或网址中最后一个 "/" 之后的文件名，例如 "/a/b.jpg" 得到 "b.jpg"
	 */
	public static String getFileName(String filePath) {
		if (filePath == null) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	public static boolean isFileExist(File file) {
		return file != null && file.exists();
	}

	/**
	 * 把文本写入应用私有目录下的文件（覆盖原内容），可由 read 读回
	 */
	public static void write(Context context, String fileName, String content) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write((content == null ? "" : content).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeOutputStream(out);
		}
	}
}
