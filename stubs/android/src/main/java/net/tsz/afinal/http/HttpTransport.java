// Replacement for afinal (net.tsz.afinal), and used by the xutils replacement too: one HTTP
// exchange over HttpURLConnection (method, headers, an Apache HttpEntity as the body, the answer as
// text or saved into a file), with the timeout, retry count and TLS socket factory of its client.
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class HttpTransport {
	/** The background threads that requests run on. */
	public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "http");
			t.setDaemon(true);
			return t;
		}
	});

	/** Hears the bytes sent (uploading) or received so far, of total (-1 when unknown). */
	public interface Progress {
		void onProgress(long total, long current, boolean uploading);
	}

	/** An answer whose status is not 2xx; it is not tried again. */
	public static final class StatusException extends IOException {
		public final int code;

		StatusException(int code, String reason) {
			super(reason != null ? reason : "HTTP " + code);
			this.code = code;
		}
	}

	public int timeout = 30 * 1000;
	public int retryCount = 0;
	private SSLSocketFactory sslSocketFactory;

	public void setSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
		sslSocketFactory = factory == null ? null : new LayeredSocketFactory(factory);
	}

	/**
	 * Sends the request, trying again up to retryCount times when no answer came; the body as a
	 * String, or target once the body is saved into it. headers holds name, value pairs.
	 */
	public Object execute(String method, String url, List<String[]> headers, HttpEntity entity, File target,
			Progress progress) throws IOException {
		IOException last = null;
		for (int attempt = 0; attempt <= retryCount; attempt++) {
			try {
				return executeOnce(method, url, headers, entity, target, progress);
			} catch (StatusException e) {
				throw e;
			} catch (IOException e) {
				last = e;
			}
		}
		throw last;
	}

	/** The URL with its characters beyond ASCII percent-encoded as UTF-8, as Apache HttpClient writes a request line. */
	private static String ascii(String url) {
		try {
			return new java.net.URI(url).toASCIIString();
		} catch (java.net.URISyntaxException e) {
			return url;
		}
	}

	private Object executeOnce(String method, String url, List<String[]> headers, HttpEntity entity, File target,
			final Progress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
		try {
			if (conn instanceof HttpsURLConnection && sslSocketFactory != null) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (String[] h : headers) {
					conn.setRequestProperty(h[0], h[1]);
				}
			}
			if (entity != null) {
				conn.setDoOutput(true);
				if (conn.getRequestProperty("Content-Type") == null && entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				final long total = entity.getContentLength();
				if (total >= 0) {
					conn.setFixedLengthStreamingMode(total);
				} else {
					conn.setChunkedStreamingMode(8192);
				}
				OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
					private long sent;

					@Override
					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
						sent += len;
						if (progress != null) {
							progress.onProgress(total, sent, true);
						}
					}
				};
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new StatusException(code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				if (target != null) {
					return save(in, target, conn.getContentLengthLong(), progress);
				}
				return read(in, charset(conn.getContentType()));
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static File save(InputStream in, File target, long total, Progress progress) throws IOException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (progress != null) {
					progress.onProgress(total, done, false);
				}
			}
		} finally {
			out.close();
		}
		return target;
	}

	private static String read(InputStream in, Charset charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), charset);
	}

	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	/** Opens TLS sockets through an Apache HttpClient socket factory, layered on plain sockets. */
	private static final class LayeredSocketFactory extends SSLSocketFactory {
		private final org.apache.http.conn.ssl.SSLSocketFactory factory;

		LayeredSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
			this.factory = factory;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return factory.createSocket(s, host, port, autoClose);
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return createSocket(new Socket(host, port), host, port, true);
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return createSocket(new Socket(host, port, localHost, localPort), host, port, true);
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return createSocket(new Socket(host, port), host.getHostName(), port, true);
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
				throws IOException {
			return createSocket(new Socket(address, port, localAddress, localPort), address.getHostName(), port, true);
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
		}
	}
}
