package com.beldalin.etmsdriver.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.beldalin.etmsdriver.views.dialog.ApkDownLoadingDialog;
import com.beldalin.yundaole.constants.AppConstants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：后台线程下载到应用外部文件目录的 apk/update.apk，进度写到进度条，完成后关闭对话框并调起安装
 */
public class DownloadUtil {

	private final Activity activity;

	public DownloadUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param type 文件类型，0 为安装包
	 */
	public void download(final int type, final String url, final ProgressBar progressBar,
			final ApkDownLoadingDialog dialog) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(new File(activity.getExternalFilesDir(null), "apk"), "update.apk");
				HttpURLConnection conn = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					file.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					final long total = conn.getContentLength();
					is = conn.getInputStream();
					os = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long count = 0;
					int len;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
						count += len;
						final int progress = total > 0 ? (int) (count * 100 / total) : 0;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
					os.close();
					is.close();
					conn.disconnect();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.hidden();
							if (type == 0) {
								install(file);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.hidden();
							Toast.makeText(activity, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					closeQuietly(os);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, AppConstants.AUTHORITIES_FILEPROVIDER, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
