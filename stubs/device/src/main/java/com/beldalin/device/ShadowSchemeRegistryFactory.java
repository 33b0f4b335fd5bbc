// Device stand-in: the app's Apache HttpClient (DefaultHttpClient, from the served httpclient 4.5)
// under Robolectric. The Android runtime that Robolectric loads keeps a few old Apache HTTP classes
// of its own, among them org.apache.http.conn.ssl.SSLSocketFactory, and those are loaded before the
// library's: the library's default scheme registry then holds an HTTPS socket factory that does not
// implement the library's interface, and every HTTPS request fails. This shadow (named in
// src/test/resources/robolectric.properties) builds the library's default registry with an HTTPS
// factory on the JVM's own TLS (which trusts the backend replacement through the trust store), so
// such requests reach the server as on a phone.
package com.beldalin.device;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.http.impl.conn.SchemeRegistryFactory", isInAndroidSdk = false)
public class ShadowSchemeRegistryFactory {
	@Implementation
	protected static SchemeRegistry createDefault() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new Tls()));
		return registry;
	}

	/** HTTPS sockets from the JVM's default TLS socket factory. */
	static final class Tls implements SchemeLayeredSocketFactory {
		private final javax.net.ssl.SSLSocketFactory tls = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params) throws IOException {
			Socket plain = socket != null ? socket : new Socket();
			if (local != null) {
				plain.bind(local);
			}
			plain.connect(remote, params.getIntParameter("http.connection.timeout", 0));
			plain.setSoTimeout(params.getIntParameter("http.socket.timeout", 0));
			return createLayeredSocket(plain, remote.getHostName(), remote.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
			SSLSocket ssl = (SSLSocket) tls.createSocket(socket, host, port, true);
			ssl.startHandshake();
			return ssl;
		}

		@Override
		public boolean isSecure(Socket socket) {
			return socket instanceof SSLSocket;
		}
	}
}
