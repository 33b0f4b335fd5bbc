/*
 * Replacement for the app's backend: the state the server keeps in memory, seeded from seed.json
 * (or the file named by -Dbackend.seed), with the rows of -Dbackend.seed.add=FILE added to its
 * tables. Every top-level array of the seed is a table of JSON records (drivers, companies,
 * vehicles, ...), which the routes read, filter and change. Beside
 * the tables: the sessions (token and secret per sign-in), the SMS messages sent, the uploaded
 * files. Seed strings "@ms:D HH:mm[:ss]" and "@dt:D HH:mm[:ss]" become the time D days from today
 * as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss", "@min:N" the time N minutes from the load as
 * "yyyy-MM-dd HH:mm:ss"; a driver's "password" is kept as its MD5 hex, the way the app sends it; the
 * rows of the table "files" ({key, contentType, base64}) become stored files, served as uploads are.
 * Callers hold the lock (synchronized on this) while they use it.
 */
package com.beldalin.backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class State {
	public static final SecureRandom RANDOM = new SecureRandom();

	/** One sign-in: the token and secret handed out, and what became of them. */
	public static class Session {
		public String token, secret, equId;
		public long driverId, expires;
		/** null while valid; else "replaced" (signed in again here) or "elsewhere" (on another device) */
		public String ended;
	}

	/** A stored upload. */
	public static class Upload {
		public String key, name, contentType;
		public byte[] bytes;
		public JsonObject meta = new JsonObject();
	}

	public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	public final Map<String, Session> sessions = new HashMap<>();
	/** the last SMS per phone: {phone, text, code, time} */
	public final Map<String, JsonObject> sms = new HashMap<>();
	public final Map<String, Upload> files = new LinkedHashMap<>();
	public long tokenTtl = Long.getLong("backend.token.ttl", 7L * 24 * 3600) * 1000;
	public long codeTtl = 5 * 60 * 1000L;
	private long nextId = 100000;

	public State() {
		reset();
	}

	/** Drops everything and loads the seed again. */
	public synchronized void reset() {
		tables.clear();
		sessions.clear();
		sms.clear();
		files.clear();
		JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					rows.add(resolve(row).getAsJsonObject());
				}
				tables.put(e.getKey(), rows);
			}
		}
		// -Dbackend.seed.add=FILE: rows that a run adds to the seed's tables (a newer app version …)
		String more = System.getProperty("backend.seed.add");
		for (Map.Entry<String, JsonElement> e : more == null ? new JsonObject().entrySet() : JsonParser.parseString(read(more)).getAsJsonObject().entrySet()) {
			for (JsonElement row : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : new JsonArray()) {
				rows(e.getKey()).add(resolve(row).getAsJsonObject());
			}
		}
		for (JsonObject d : rows("drivers")) {
			if (d.has("password")) {
				d.addProperty("password", md5(d.get("password").getAsString()));
			}
		}
		for (JsonObject f : rows("files")) {
			Upload u = new Upload();
			u.key = f.get("key").getAsString();
			u.name = u.key;
			u.contentType = f.get("contentType").getAsString();
			u.bytes = java.util.Base64.getDecoder().decode(f.get("base64").getAsString());
			files.put(u.key, u);
		}
	}

	private static String read(String file) {
		try {
			return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot read " + file, e);
		}
	}

	private static String readSeed() {
		try {
			String file = System.getProperty("backend.seed");
			if (file != null) {
				return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			}
			try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.toString(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend: cannot read the seed", e);
		}
	}

	private static JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				o.add(m.getKey(), resolve(m.getValue()));
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement m : e.getAsJsonArray()) {
				a.add(resolve(m));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (s.startsWith("@min:")) {
				return new JsonPrimitive(format(System.currentTimeMillis() + Long.parseLong(s.substring(5).trim()) * 60000));
			}
			if (s.startsWith("@ms:") || s.startsWith("@dt:")) {
				String[] dayTime = s.substring(4).trim().split("\\s+");
				long ms = LocalDate.now().plusDays(Long.parseLong(dayTime[0])).atTime(LocalTime.parse(dayTime[1]))
						.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
				return s.startsWith("@ms:") ? new JsonPrimitive(ms) : new JsonPrimitive(format(ms));
			}
		}
		return e;
	}

	public static String format(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** "yyyy-MM-dd HH:mm:ss" (or a prefix of it) as epoch ms; def when empty or unreadable */
	public static long parseTime(String s, long def) {
		if (s == null || s.isEmpty()) {
			return def;
		}
		try {
			String pattern = "yyyy-MM-dd HH:mm:ss".substring(0, Math.min(19, s.trim().length()));
			return new SimpleDateFormat(pattern).parse(s.trim()).getTime();
		} catch (Exception e) {
			return def;
		}
	}

	public List<JsonObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The first record of table whose field key equals value (compared as text). */
	public JsonObject find(String table, String key, Object value) {
		for (JsonObject row : rows(table)) {
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** Whether the array field key of row holds value (compared as text). */
	public static boolean holds(JsonObject row, String key, Object value) {
		if (row.has(key) && row.get(key).isJsonArray()) {
			for (JsonElement e : row.getAsJsonArray(key)) {
				if (e.getAsString().equals(String.valueOf(value))) {
					return true;
				}
			}
		}
		return false;
	}

	public long newId() {
		return nextId++;
	}

	public JsonObject driverByPhone(String phone) {
		return find("drivers", "phone", phone);
	}

	/** A new session for driver; the driver's earlier sessions end. */
	public Session signIn(JsonObject driver, String equId) {
		long id = driver.get("driverId").getAsLong();
		for (Session s : sessions.values()) {
			if (s.driverId == id && s.ended == null) {
				s.ended = equId != null && s.equId != null && !equId.equals(s.equId) ? "elsewhere" : "replaced";
			}
		}
		Session s = new Session();
		s.token = UUID.randomUUID().toString().replace("-", "");
		s.secret = UUID.randomUUID().toString().replace("-", "");
		s.driverId = id;
		s.equId = equId;
		s.expires = System.currentTimeMillis() + tokenTtl;
		sessions.put(s.token, s);
		return s;
	}

	/** Sends (logs and keeps) an SMS; code may be null. */
	public void sendSms(String phone, String text, String code) {
		JsonObject m = new JsonObject();
		m.addProperty("phone", phone);
		m.addProperty("text", text);
		m.addProperty("code", code);
		m.addProperty("time", System.currentTimeMillis());
		sms.put(phone, m);
		Backend.log("SMS to " + phone + ": " + text);
	}

	/** Whether code is the live verification code last sent to phone; a match uses it up. */
	public boolean useCode(String phone, String code) {
		JsonObject m = sms.get(phone);
		if (m == null || m.get("code").isJsonNull() || code == null
				|| System.currentTimeMillis() - m.get("time").getAsLong() > codeTtl
				|| !m.get("code").getAsString().equals(code.trim())) {
			return false;
		}
		m.add("code", null);
		return true;
	}

	public Upload store(byte[] bytes, String name, String contentType) {
		Upload u = new Upload();
		String ext = name == null ? "" : name.replaceAll(".*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
		u.key = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
		u.name = name;
		String guess = name == null ? null : java.net.URLConnection.guessContentTypeFromName(name.toLowerCase());
		u.contentType = contentType != null && !contentType.equals("application/octet-stream") ? contentType
				: guess != null ? guess : "application/octet-stream";
		u.bytes = bytes;
		files.put(u.key, u);
		return u;
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
