/*
 * Replacement for the app's backend: one request as the routes see it. The app sends its values in
 * several ways (EHttpClient: a JSON body or a query, with token/timestamp/sign headers; afinal and
 * xUtils: form fields, multipart parts with files, or a JSON body), so param() looks in the query,
 * the form or multipart fields and the top level of a JSON body alike. driver() resolves the
 * signed-in driver from the token and checks the sign header when one is sent.
 */
package com.beldalin.backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

public class Call {
	/** A file part of a multipart body. */
	public static class Part {
		public String name, fileName, contentType;
		public byte[] bytes;
	}

	/** An answer that is not JSON (a served file). */
	public static class Raw {
		final int status;
		final String contentType;
		final byte[] bytes;

		public Raw(int status, String contentType, byte[] bytes) {
			this.status = status;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final HttpExchange exchange;
	public final State state;
	public final String method, path;
	public final Map<String, String> params = new HashMap<>();
	public final List<Part> files = new ArrayList<>();
	/** the JSON object of the body, empty when the body is none */
	public JsonObject json = new JsonObject();
	public final byte[] body;

	Call(HttpExchange exchange, State state) throws IOException {
		this.exchange = exchange;
		this.state = state;
		this.method = exchange.getRequestMethod();
		this.path = exchange.getRequestURI().getPath();
		this.body = exchange.getRequestBody().readAllBytes();
		form(exchange.getRequestURI().getRawQuery());
		String type = header("Content-Type") == null ? "" : header("Content-Type");
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.startsWith("multipart/form-data")) {
			multipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (text.startsWith("{")) {
			json = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : json.entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					params.putIfAbsent(e.getKey(), e.getValue().getAsString());
				}
			}
		} else if (!text.isEmpty() && !text.startsWith("[")) {
			form(text);
		}
	}

	private void form(String raw) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	public static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void multipart(String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0 || start > body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.matches("(?is).*\\bfilename=.*")) {
				Part p = new Part();
				p.name = name;
				p.fileName = head.replaceAll("(?is).*\\bfilename=\"([^\"]*)\".*", "$1");
				p.contentType = head.matches("(?is).*content-type:.*") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1") : null;
				p.bytes = content;
				files.add(p);
			} else {
				params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The first of names that the request carries, or null. */
	public String param(String... names) {
		for (String n : names) {
			if (params.get(n) != null) {
				return params.get(n);
			}
		}
		return null;
	}

	/** The value under name, which must be there and not empty, else the request fails with message. */
	public String need(String name, String message) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			throw Reply.error(Reply.FAILURE, message);
		}
		return v.trim();
	}

	/** "scheme://host" as the client asked for it, for URLs that the server hands out. */
	public String base() {
		String host = header("Host") == null ? "localhost" : header("Host");
		return (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + host;
	}

	public String token() {
		String t = header("token");
		return t != null && !t.isEmpty() ? t : param("token", "tk");
	}

	/** The session of the request's token; answers with the app's error shapes when it is none. */
	public State.Session session() {
		State.Session s = state.sessions.get(String.valueOf(token()));
		if (s == null || (s.ended == null && s.expires < System.currentTimeMillis())) {
			throw Reply.error(Reply.TOKEN_INVALID, "登录已过期，请重新登录");
		}
		if ("elsewhere".equals(s.ended)) {
			throw Reply.error(Reply.DIFFERENT_LOGIN, "您的账号已在其他设备登录");
		}
		if (s.ended != null) {
			throw Reply.error(Reply.TOKEN_INVALID, "登录已失效，请重新登录");
		}
		String sign = header("sign");
		if (sign != null) {
			Map<String, String> signed = new TreeMap<>();
			signed.put("token", s.token);
			signed.put("timestamp", String.valueOf(header("timestamp")));
			StringBuilder sb = new StringBuilder(s.secret);
			for (Map.Entry<String, String> e : signed.entrySet()) {
				sb.append(e.getKey()).append(e.getValue());
			}
			if (!State.md5(sb.append(s.secret).toString()).equalsIgnoreCase(sign)) {
				throw Reply.error(Reply.VERIFICATION_FAILURE, "签名校验失败，请重新登录");
			}
		}
		return s;
	}

	/** The signed-in driver's record. */
	public JsonObject driver() {
		JsonObject d = state.find("drivers", "driverId", session().driverId);
		if (d == null) {
			throw Reply.error(Reply.VERIFICATION_FAILURE, "账号不存在，请重新登录");
		}
		return d;
	}

	public long driverId() {
		return driver().get("driverId").getAsLong();
	}

	/**
	 * One page of rows as the app reads it: {data, totalRecords, curPage, pageSize}. The paging
	 * comes from the JSON body's pageParamNewVO or pageParamVO ({curPage, pageSize}), or from the
	 * curPage/pageSize (pageIndex/pageNum) params; without any, all rows are one page.
	 */
	public JsonObject page(List<JsonObject> rows) {
		JsonObject p = json.has("pageParamNewVO") ? json.getAsJsonObject("pageParamNewVO")
				: json.has("pageParamVO") ? json.getAsJsonObject("pageParamVO") : new JsonObject();
		int cur = Math.max(1, p.has("curPage") ? p.get("curPage").getAsInt() : num(param("curPage", "pageIndex"), 1));
		int size = Math.max(1, p.has("pageSize") ? p.get("pageSize").getAsInt() : num(param("pageSize", "pageNum"), Math.max(1, rows.size())));
		JsonArray data = new JsonArray();
		for (int i = (cur - 1) * size; i < Math.min(rows.size(), cur * size); i++) {
			data.add(rows.get(i));
		}
		JsonObject page = new JsonObject();
		page.add("data", data);
		page.addProperty("totalRecords", rows.size());
		page.addProperty("curPage", cur);
		page.addProperty("pageSize", size);
		return page;
	}

	public static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	void send(Object answer) throws IOException {
		Raw raw = answer instanceof Raw ? (Raw) answer
				: new Raw(200, "application/json;charset=UTF-8", (answer instanceof JsonElement ? answer.toString()
						: Reply.GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
		exchange.getResponseHeaders().set("Content-Type", raw.contentType);
		exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(raw.bytes);
		}
	}
}
