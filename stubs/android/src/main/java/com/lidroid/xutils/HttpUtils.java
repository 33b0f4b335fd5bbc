// Replacement for xUtils (com.lidroid.xutils): HttpUtils.send makes a real HTTP request (the afinal
// replacement's HttpTransport, over HttpURLConnection) on a background thread with the headers,
// body entity, body parameters and files of the RequestParams, and calls the RequestCallBack
// on the main thread; a status other than 2xx fails with an HttpException carrying that status.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.http.HttpTransport;

import org.apache.http.HttpEntity;

public class HttpUtils {
	private final HttpTransport transport = new HttpTransport();

	public HttpUtils() {
	}

	/** HTTPS connections of this client then open their sockets through the given factory. */
	public HttpUtils configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
		transport.setSSLSocketFactory(factory);
		return this;
	}

	public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final boolean withBody = method == HttpRequest.HttpMethod.POST;
		String query = params == null || withBody ? "" : params.getQueryString();
		final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		final HttpEntity entity = params != null && withBody ? params.getEntity() : null;
		final RequestParams p = params;
		final Handler main = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			callBack.onStart();
		}
		HttpTransport.EXECUTOR.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					final Object result = transport.execute(method.name(), fullUrl, p == null ? null : p.getHeaders(),
							entity, null, new HttpTransport.Progress() {
								@Override
								public void onProgress(final long total, final long current, final boolean uploading) {
									if (callBack != null) {
										main.post(new Runnable() {
											@Override
											public void run() {
												callBack.onLoading(total, current, uploading);
											}
										});
									}
								}
							});
					if (callBack != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<T>((T) result));
							}
						});
					}
				} catch (Exception e) {
					final HttpException error = e instanceof HttpTransport.StatusException
							? new HttpException(((HttpTransport.StatusException) e).code, e.getMessage())
							: new HttpException(e);
					if (callBack != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(error, error.getMessage());
							}
						});
					}
				}
			}
		});
	}
}
