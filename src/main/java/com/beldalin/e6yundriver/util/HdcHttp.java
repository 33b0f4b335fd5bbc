package com.beldalin.e6yundriver.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 POST 请求：在后台线程把 HttpParams 的正文以表单形式发出，
 * 在主线程回调返回的文本（HTTP 200）或失败原因。
 */
public class HdcHttp {

	public interface ResultCallBack {
		void onSuccess(String t);

		void onFailure(String t);
	}

	private static final int TIMEOUT = 30 * 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void post(final String url, final HttpParams params, final ResultCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.getContent().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int n;
						while ((n = in.read(buf)) != -1) {
							bos.write(buf, 0, n);
						}
						in.close();
						result = bos.toString("UTF-8");
						ok = true;
					} else {
						result = "HTTP " + code;
					}
				} catch (Exception e) {
					result = String.valueOf(e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String text = result;
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							callBack.onSuccess(text);
						} else {
							callBack.onFailure(text);
						}
					}
				});
			}
		}).start();
	}
}
