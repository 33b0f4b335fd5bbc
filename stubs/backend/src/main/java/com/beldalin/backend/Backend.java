/*
 * Replacement for the app's backend: the entry point. start() opens the HTTP (port 80) and HTTPS
 * (port 443) servers on 127.0.0.1 (-Dbackend.http.port, -Dbackend.https.port, -Dbackend.bind)
 * with the routes of every Routes class listed in META-INF/services, over a State seeded from
 * seed.json. A JVM runs one server: start() is idempotent, also when this class is loaded by two
 * class loaders (the running server is registered in the system properties as a function that
 * the static accessors below call, with plain JDK types only). main() starts it alone.
 */
package com.beldalin.backend;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Backend {
	private static final String KEY = "com.beldalin.backend.running";

	private final State state = new State();
	private final Map<String, Routes.Handler> routes = new HashMap<>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;

	public static void main(String[] args) throws Exception {
		start();
		log("running; Ctrl-C stops it");
		Thread.currentThread().join();
	}

	/** Starts the server unless this JVM runs one already. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) != null) {
				return;
			}
			Backend b = new Backend();
			try {
				b.open();
			} catch (Exception e) {
				b.close();
				throw new IllegalStateException("backend: cannot start: " + e, e);
			}
			BiFunction<String, String, Object> api = b::api;
			System.getProperties().put(KEY, api);
		}
	}

	/** Stops this JVM's server, if one runs. */
	public static void stop() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) != null) {
				call("stop", null);
				System.getProperties().remove(KEY);
			}
		}
	}

	/** The last verification code sent to phone that is not used up yet, or null. */
	public static String smsCode(String phone) {
		return (String) call("smsCode", phone);
	}

	/** The text of the last SMS sent to phone (codes, reset passwords), or null. */
	public static String lastSms(String phone) {
		return (String) call("sms", phone);
	}

	/** The driver record of phone (password as MD5 hex), or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> driver(String phone) {
		return (Map<String, Object>) call("driver", phone);
	}

	/** A copy of the rows of a table of the state ("drivers", "vehicles", ...). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> rows(String table) {
		return (List<Map<String, Object>>) call("rows", table);
	}

	/** Lets every token of the driver of phone expire now (the app then signs in again). */
	public static void expireTokens(String phone) {
		call("expire", phone);
	}

	/** Drops the state and loads the seed again. */
	public static void reset() {
		call("reset", null);
	}

	@SuppressWarnings("unchecked")
	private static Object call(String op, String arg) {
		start();
		return ((BiFunction<String, String, Object>) System.getProperties().get(KEY)).apply(op, arg);
	}

	private Object api(String op, String arg) {
		synchronized (state) {
			switch (op) {
				case "smsCode": {
					JsonObject m = state.sms.get(arg);
					return m == null || m.get("code").isJsonNull() ? null : m.get("code").getAsString();
				}
				case "sms":
					return state.sms.containsKey(arg) ? state.sms.get(arg).get("text").getAsString() : null;
				case "driver": {
					JsonObject d = state.driverByPhone(arg);
					return d == null ? null : plain(d);
				}
				case "rows": {
					List<Object> out = new ArrayList<>();
					for (JsonObject row : state.rows(arg)) {
						out.add(plain(row));
					}
					return out;
				}
				case "expire": {
					JsonObject d = state.driverByPhone(arg);
					for (State.Session s : state.sessions.values()) {
						if (d != null && s.driverId == d.get("driverId").getAsLong()) {
							s.expires = 0;
						}
					}
					return null;
				}
				case "reset":
					state.reset();
					return null;
				case "stop":
					close();
					return null;
				default:
					throw new IllegalArgumentException(op);
			}
		}
	}

	/** JSON as plain JDK values: Map, List, String, Long, Double, Boolean, null. */
	private static Object plain(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				m.put(x.getKey(), plain(x.getValue()));
			}
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<>();
			e.getAsJsonArray().forEach(x -> l.add(plain(x)));
			return l;
		}
		if (e.getAsJsonPrimitive().isBoolean()) {
			return e.getAsBoolean();
		}
		if (e.getAsJsonPrimitive().isNumber()) {
			double d = e.getAsDouble();
			return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) e.getAsLong() : (Object) d;
		}
		return e.getAsString();
	}

	private void open() throws Exception {
		for (Routes r : ServiceLoader.load(Routes.class, Backend.class.getClassLoader())) {
			r.register(routes);
		}
		String bind = System.getProperty("backend.bind", "127.0.0.1");
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("backend.http.port", 80)), 0);
		https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("backend.https.port", 443)), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(Tls.context(keyStore())));
		for (HttpServer s : new HttpServer[] {http, https}) {
			s.createContext("/", this::handle);
			s.setExecutor(pool);
			s.start();
		}
		log("serving http on " + bind + ":" + http.getAddress().getPort() + ", https on " + bind + ":"
				+ https.getAddress().getPort() + ", " + routes.size() + " routes");
	}

	private void close() {
		for (HttpServer s : new HttpServer[] {http, https}) {
			if (s != null) {
				s.stop(0);
			}
		}
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	/** The key store made by the build, or one made now for the hosts of -Dbackend.hosts or -Djdk.net.hosts.file. */
	private static InputStream keyStore() throws Exception {
		InputStream in = Backend.class.getResourceAsStream("/backend-tls/server.p12");
		if (in != null) {
			return in;
		}
		String hosts = System.getProperty("backend.hosts", System.getProperty("jdk.net.hosts.file"));
		if (hosts == null) {
			throw new IllegalStateException("no backend-tls/server.p12 on the class path and no -Dbackend.hosts");
		}
		File dir = Files.createTempDirectory("backend-tls").toFile();
		Tls.make(new File(hosts), new File(dir, "server.p12"), new File(dir, "truststore.p12"));
		log("made a certificate; trust store: " + new File(dir, "truststore.p12"));
		return Files.newInputStream(new File(dir, "server.p12").toPath());
	}

	private void handle(HttpExchange ex) {
		try {
			Call c = new Call(ex, state);
			Routes.Handler h = routes.get(c.path);
			if (h == null) {
				for (Map.Entry<String, Routes.Handler> e : routes.entrySet()) {
					if (e.getKey().endsWith("*") && c.path.startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
						h = e.getValue();
					}
				}
			}
			Object answer;
			if (h == null) {
				log("NO ROUTE " + c.method + " " + c.base() + c.path);
				answer = new Call.Raw(404, "application/json;charset=UTF-8",
						Reply.fail("no such path: " + c.path).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			} else {
				try {
					synchronized (state) {
						answer = h.handle(c);
					}
				} catch (Reply.Error e) {
					answer = e.body;
				}
				log(c.method + " " + c.base() + c.path + " -> "
						+ (answer instanceof JsonObject && ((JsonObject) answer).has("code") ? "code " + ((JsonObject) answer).get("code") : "done"));
			}
			c.send(answer);
		} catch (Throwable t) {
			log("error on " + ex.getRequestURI() + ": " + t);
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}
}
