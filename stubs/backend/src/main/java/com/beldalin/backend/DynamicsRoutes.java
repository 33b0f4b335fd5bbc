/*
 * Replacement for the app's backend: the safety dynamics of the signed-in driver, from the table
 * safetyEvents (the driver's active-safety events, each with a photo or video and a level: 1 high,
 * 2 middle, 3 low; its time as "yyyy-MM-dd HH:mm:ss", sent as epoch ms) and the table eventTypes (group 0: driving behaviour, 1: road safety): the events
 * of a range by hour, the hours with most events, the events' pictures with their counts by type,
 * today's counts by level, the list of event types, and whether the driver's company has a custom
 * portrait.
 */
package com.beldalin.backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DynamicsRoutes implements Routes {
	static final String BASE = "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/";
	static final String[] LEVELS = {"", "高", "中", "低"};
	static final String[] GROUPS = {"驾驶行为", "主动安全"};

	@Override
	public void register(Map<String, Handler> on) {
		on.put(BASE + "getEventDistribution", this::distribution);
		on.put(BASE + "getHighRiskTimeQuantum", this::riskHours);
		on.put(BASE + "getEventsPictureList", this::pictures);
		on.put(BASE + "getTodayEventStatistics", this::today);
		on.put(BASE + "getEventTypeList", this::eventTypes);
		// MineRoutes may answer it as well (the mine tab's portrayal); either answer is the same
		on.putIfAbsent(BASE + "isCustomDriverFigure", this::customFigure);
	}

	/** The driver's events whose time lies between the params from and to, latest first. */
	private static List<JsonObject> events(Call c, String from, String to) {
		long driverId = c.driverId();
		long f = State.parseTime(c.param(from), 0), t = State.parseTime(c.param(to), Long.MAX_VALUE);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : c.state.rows("safetyEvents")) {
			long time = State.parseTime(e.get("time").getAsString(), -1);
			if (e.get("driverId").getAsLong() == driverId && time >= f && time <= t) {
				out.add(e);
			}
		}
		out.sort(Comparator.comparingLong((JsonObject e) -> State.parseTime(e.get("time").getAsString(), 0)).reversed());
		return out;
	}

	private static int hour(long ms) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ms);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	private static JsonObject type(Call c, JsonObject event) {
		JsonObject t = c.state.find("eventTypes", "id", event.get("eventType").getAsString());
		if (t == null) {
			t = new JsonObject();
			t.add("id", event.get("eventType"));
			t.addProperty("name", "");
			t.addProperty("group", 0);
		}
		return t;
	}

	private static JsonObject chart(String name, int value) {
		JsonObject o = new JsonObject();
		o.addProperty("name", name);
		o.addProperty("value", value);
		return o;
	}

	/**
	 * JSON {beginTime, endTime}: result [{name: "HH:00", value}], the events of each hour from the
	 * begin's hour to the end's (of one day); [] when the range holds none.
	 */
	Object distribution(Call c) {
		List<JsonObject> events = events(c, "beginTime", "endTime");
		JsonArray result = new JsonArray();
		if (events.isEmpty()) {
			return Reply.ok(result);
		}
		long b = State.parseTime(c.param("beginTime"), 0), e = State.parseTime(c.param("endTime"), System.currentTimeMillis());
		boolean oneDay = e - b < 24 * 3600 * 1000L;
		int[] count = new int[24];
		events.forEach(ev -> count[hour(State.parseTime(ev.get("time").getAsString(), 0))]++);
		for (int h = oneDay ? hour(b) : 0; h <= (oneDay ? hour(e) : 23); h++) {
			result.add(chart(String.format("%02d:00", h), count[h]));
		}
		return Reply.ok(result);
	}

	/** JSON {beginTime, endTime, topNum}: result [{beginHour, endHour}], the topNum hours of the day with most events. */
	Object riskHours(Call c) {
		int[] count = new int[24];
		events(c, "beginTime", "endTime").forEach(ev -> count[hour(State.parseTime(ev.get("time").getAsString(), 0))]++);
		List<Integer> hours = new ArrayList<>();
		for (int h = 0; h < 24; h++) {
			if (count[h] > 0) {
				hours.add(h);
			}
		}
		hours.sort(Comparator.comparingInt((Integer h) -> -count[h]).thenComparingInt(h -> h));
		JsonArray result = new JsonArray();
		for (int h : hours.subList(0, Math.min(hours.size(), Call.num(c.param("topNum"), 2)))) {
			JsonObject o = new JsonObject();
			o.addProperty("beginHour", h);
			o.addProperty("endHour", h + 1);
			result.add(o);
		}
		return Reply.ok(result);
	}

	/**
	 * JSON {startTime, endTime, eventTypeList: [ids] (none: all), pageParamVO}: result
	 * {classifiedData: [{eventTypeID, eventTypeName, eventCount}], pictureData: {data: [one page
	 * of the events' media, latest first], totalRecords}}.
	 */
	Object pictures(Call c) {
		List<String> types = new ArrayList<>();
		if (c.json.has("eventTypeList")) {
			c.json.getAsJsonArray("eventTypeList").forEach(t -> types.add(t.getAsString()));
		}
		Map<String, JsonObject> classified = new LinkedHashMap<>();
		List<JsonObject> media = new ArrayList<>();
		for (JsonObject e : events(c, "startTime", "endTime")) {
			if (!types.isEmpty() && !types.contains(e.get("eventType").getAsString())) {
				continue;
			}
			JsonObject t = type(c, e);
			JsonObject k = classified.computeIfAbsent(t.get("id").getAsString(), id -> {
				JsonObject o = new JsonObject();
				o.add("eventTypeID", t.get("id"));
				o.add("eventTypeName", t.get("name"));
				o.addProperty("eventCount", 0);
				return o;
			});
			k.addProperty("eventCount", k.get("eventCount").getAsInt() + 1);
			JsonObject m = new JsonObject();
			JsonObject driver = c.state.find("drivers", "driverId", e.get("driverId").getAsString());
			JsonObject vehicle = c.state.find("vehicles", "vehicleId", e.get("vehicleId").getAsString());
			m.add("driverName", driver == null ? null : driver.get("name"));
			m.add("vehicleNO", vehicle == null ? null : vehicle.get("vehicleNo"));
			m.addProperty("gpsTime", State.parseTime(e.get("time").getAsString(), 0));
			m.add("mediaUrl", e.get("mediaUrl"));
			m.add("mediaType", e.get("mediaType"));
			m.add("eventType", e.get("eventType"));
			m.add("eventTypeName", t.get("name"));
			m.addProperty("eventLevelView", LEVELS[e.get("eventLevel").getAsInt()]);
			m.addProperty("safeTypeName", GROUPS[t.get("group").getAsInt()]);
			m.add("speed", e.get("speed"));
			m.add("placeName", e.get("placeName"));
			m.add("runDuration", e.get("runDuration"));
			media.add(m);
		}
		List<JsonObject> counts = new ArrayList<>(classified.values());
		counts.sort(Comparator.comparingInt((JsonObject o) -> -o.get("eventCount").getAsInt()));
		JsonArray data = new JsonArray();
		counts.forEach(data::add);
		JsonObject result = new JsonObject();
		result.add("classifiedData", data);
		result.add("pictureData", c.page(media));
		return Reply.ok(result);
	}

	/**
	 * JSON {beginTime, endTime}: result {highRiskTimes, middleRiskTimes, lowRiskTimes,
	 * highTimesEventName (the most frequent event), highRiskEventName (the most frequent high-risk
	 * one), chartMap: [{name, value}] by event type}.
	 */
	Object today(Call c) {
		int[] levels = new int[4];
		Map<String, Integer> all = new LinkedHashMap<>(), high = new LinkedHashMap<>();
		for (JsonObject e : events(c, "beginTime", "endTime")) {
			int level = e.get("eventLevel").getAsInt();
			String name = type(c, e).get("name").getAsString();
			levels[level]++;
			all.merge(name, 1, Integer::sum);
			if (level == 1) {
				high.merge(name, 1, Integer::sum);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("highRiskTimes", levels[1]);
		r.addProperty("middleRiskTimes", levels[2]);
		r.addProperty("lowRiskTimes", levels[3]);
		r.addProperty("highTimesEventName", most(all));
		r.addProperty("highRiskEventName", most(high));
		JsonArray chart = new JsonArray();
		all.forEach((name, n) -> chart.add(chart(name, n)));
		r.add("chartMap", chart);
		return Reply.ok(r);
	}

	private static String most(Map<String, Integer> counts) {
		String best = "";
		int n = 0;
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (e.getValue() > n) {
				best = e.getKey();
				n = e.getValue();
			}
		}
		return best;
	}

	/** result [{groupName, list: [{id, name}]}], driving behaviour first, then road safety. */
	Object eventTypes(Call c) {
		c.driverId();
		JsonArray result = new JsonArray();
		for (int g = 0; g < GROUPS.length; g++) {
			JsonObject group = new JsonObject();
			group.addProperty("groupName", GROUPS[g]);
			JsonArray list = new JsonArray();
			for (JsonObject t : c.state.rows("eventTypes")) {
				if (t.get("group").getAsInt() == g) {
					JsonObject o = new JsonObject();
					o.add("id", t.get("id"));
					o.add("name", t.get("name"));
					list.add(o);
				}
			}
			group.add("list", list);
			result.add(group);
		}
		return Reply.ok(result);
	}

	/** result 1 when one of the driver's companies has a custom portrait (table customFigureCorps), else 0. */
	Object customFigure(Call c) {
		JsonObject driver = c.driver();
		for (JsonObject corp : c.state.rows("customFigureCorps")) {
			if (State.holds(driver, "corpIds", corp.get("corpId").getAsString())) {
				return Reply.ok(1);
			}
		}
		return Reply.ok(0);
	}
}
