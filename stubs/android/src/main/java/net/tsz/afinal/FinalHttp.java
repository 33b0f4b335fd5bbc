// Replacement for afinal (net.tsz.afinal): FinalHttp sends real HTTP requests (HttpTransport, over
// HttpURLConnection) on a background thread and calls the AjaxCallBack on the main thread. post
// sends AjaxParams as a url-encoded form, or as multipart/form-data when files are part of it;
// get sends the string params as the query; download saves the answer into a file; postSync posts on
// the caller's thread and returns the body. Headers added with addHeader go with every request.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpTransport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FinalHttp {
	private final HttpTransport transport = new HttpTransport();
	private final List<String[]> headers = new ArrayList<String[]>();

	public FinalHttp() {
	}

	public void configTimeout(int timeout) {
		transport.timeout = timeout;
	}

	/** How many more times a request is tried after it got no answer. */
	public void configRequestExecutionRetryCount(int count) {
		transport.retryCount = count;
	}

	/** HTTPS connections of this client then open their sockets through the given factory. */
	public void configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
		transport.setSSLSocketFactory(factory);
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		execute("GET", query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		execute("POST", url, params, null, callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		execute("GET", url, null, new File(target), callBack);
	}

	/** Posts on this thread; the answer's body, or null when the request failed. */
	public Object postSync(String url, AjaxParams params) {
		try {
			return transport.execute("POST", url, headers, params == null ? null : params.getEntity(), null, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void execute(final String method, final String url, final AjaxParams params, final File target,
			AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = callBack != null ? (AjaxCallBack<Object>) callBack : new AjaxCallBack<Object>() {
		};
		final Handler main = new Handler(Looper.getMainLooper());
		cb.onStart();
		HttpTransport.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Object result = transport.execute(method, url, headers, params == null ? null : params.getEntity(),
							target, new HttpTransport.Progress() {
								@Override
								public void onProgress(final long total, final long current, boolean uploading) {
									main.post(new Runnable() {
										@Override
										public void run() {
											cb.onLoading(total, current);
										}
									});
								}
							});
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.onFailure(e, e.getMessage() != null ? e.getMessage() : e.toString());
						}
					});
				}
			}
		});
	}
}
