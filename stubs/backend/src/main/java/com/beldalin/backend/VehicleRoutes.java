/*
 * Replacement for the app's backend: the vehicle screens, for the signed-in driver's vehicles only
 * (the list and today's counts are in HomeRoutes). A vehicle's detail (its record, its company and
 * today's board computed from the tables tracks and alarms against yesterday), its temperature
 * requirements and pioneer alarm setting, a shared link (a row of vehicleShares), its position for
 * the follow map, the logistics areas near a point (table areas), the photos its camera took since a
 * time (table vehiclePhotos), and the route of a time range from the GPS points of the table tracks:
 * the points, the driving time, the stops (three minutes or longer at speed 0) and each sensor's
 * temperature. And the vehicle's alarms of a range (table alarms, dataType 0).
 */
package com.beldalin.backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VehicleRoutes implements Routes {
	/** the shortest stay at speed 0 that counts as a stop, in seconds */
	static final long STOP_SECONDS = 180;

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/MONITOR/getVehicleDetail", this::detail);
		on.put("/MONITOR/getTempAreaDetail", this::tempAreas);
		on.put("/MONITOR/getEquipAlarmSet", this::equipAlarm);
		on.put("/MONITOR/getMapMonitorData/*", this::position);
		on.put("/BASIC/app/shareVehicle/getVehicle", this::share);
		on.put("/BASIC/app/mapArea/getAreaInfo", this::areas);
		on.put("/BUSINESS/app/vehicle/getFlickerPicDetail", this::photoCount);
		on.put("/BUSINESS/app/vehicle/getFlickerPicList", this::photos);
		on.put("/IOT-TRACK/driverApp/replay/getTrackInfoList", this::trackPoints);
		on.put("/IOT-TRACK/driverApp/replay/getRunStatData", this::runStat);
		on.put("/IOT-TRACK/driverApp/replay/findStopCarList", this::stopList);
		on.put("/IOT-TRACK/driverApp/replay/getTempDetailsForTrack", this::temperatures);
		on.put("/BUSINESS/driver/alarm/getVehicleAlarm", this::alarms);
	}

	/** The record as the app reads it: without the server's own fields. */
	private static JsonObject shown(JsonObject v) {
		JsonObject r = v.deepCopy();
		for (String k : new String[] {"driverIds", "count", "equipAlarm", "tempAreas", "corpId"}) {
			r.remove(k);
		}
		return r;
	}

	/** Query {vehicleId}: the vehicle's record with orgName and vehicleUseBoardVO (today against yesterday). */
	Object detail(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		JsonObject r = shown(v);
		JsonObject corp = c.state.find("companies", "corpId", v.get("corpId").getAsString());
		r.addProperty("orgName", corp == null ? "" : corp.get("corpName").getAsString());
		long[] today = day(0), yesterday = day(-1);
		List<JsonObject> now = points(c, v, today[0], today[1]), before = points(c, v, yesterday[0], yesterday[1]);
		JsonObject board = new JsonObject();
		double odo = odometer(now), diff = odo - odometer(before);
		board.addProperty("totalOdo", String.format(Locale.US, "%.1f", odo));
		board.addProperty("totalOdoDiff", String.format(Locale.US, "%.1f", diff));
		long run = driveSeconds(now), runDiff = run - driveSeconds(before);
		board.addProperty("runTimeView", duration(run));
		board.addProperty("runTimeDiff", (runDiff < 0 ? "-" : "") + duration(Math.abs(runDiff)));
		int[] alarms = alarmCounts(c, v, today), earlier = alarmCounts(c, v, yesterday);
		board.addProperty("alarmCount", String.valueOf(alarms[0]));
		board.addProperty("alarmCountDiff", String.valueOf(alarms[0] - earlier[0]));
		board.addProperty("expCount", String.valueOf(alarms[1]));
		board.addProperty("expCountDiff", String.valueOf(alarms[1] - earlier[1]));
		r.add("vehicleUseBoardVO", board);
		return Reply.ok(r);
	}

	/** [from, to] of the day d days from today, in epoch ms. */
	private static long[] day(int d) {
		LocalDate date = LocalDate.now().plusDays(d);
		long from = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		return new long[] {from, date.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1};
	}

	/** The vehicle's alarms (0) and exceptions (1) that began in range. */
	private static int[] alarmCounts(Call c, JsonObject v, long[] range) {
		int[] n = new int[2];
		for (JsonObject a : c.state.rows("alarms")) {
			long b = State.parseTime(a.get("bTime").getAsString(), -1);
			if (a.get("vehicleId").equals(v.get("vehicleId")) && b >= range[0] && b <= range[1]) {
				n[a.get("dataType").getAsInt() == 0 ? 0 : 1]++;
			}
		}
		return n;
	}

	/** Query {vehicleId}: result [{title, range, time, corpName}], the temperature requirements. */
	Object tempAreas(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		return Reply.ok(v.has("tempAreas") ? v.get("tempAreas") : new JsonArray());
	}

	/** Query {vehicleId}: result {dtId, isApplyShock, maxShockLevel, isApplyLight, isApplyLean, maxLeanValue}; dtId 0: none set. */
	Object equipAlarm(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		JsonObject none = new JsonObject();
		none.addProperty("dtId", 0);
		return Reply.ok(v.has("equipAlarm") ? v.get("equipAlarm") : none);
	}

	/** GET .../getMapMonitorData/{vehicleId}: result, the vehicle's position and state for the follow map. */
	Object position(Call c) {
		String id = c.path.substring(c.path.lastIndexOf('/') + 1);
		for (JsonObject v : HomeRoutes.vehiclesOf(c)) {
			if (v.get("vehicleId").getAsString().equals(id)) {
				return Reply.ok(shown(v));
			}
		}
		return Reply.fail("没有该车辆的权限");
	}

	/**
	 * JSON {time (minutes), vehicleIds ("id,id")}: result, the link of a new share of those of the
	 * driver's vehicles, valid for time minutes (a row of vehicleShares).
	 */
	Object share(Call c) {
		List<String> mine = new ArrayList<>();
		HomeRoutes.vehiclesOf(c).forEach(v -> mine.add(v.get("vehicleId").getAsString()));
		String ids = c.need("vehicleIds", "请选择要分享的车辆");
		for (String id : ids.split(",")) {
			if (!mine.contains(id.trim())) {
				return Reply.fail("没有该车辆的权限");
			}
		}
		int minutes = Call.num(c.param("time"), 0);
		if (minutes <= 0) {
			return Reply.fail("请选择分享时长");
		}
		JsonObject s = new JsonObject();
		long id = c.state.newId();
		s.addProperty("shareId", id);
		s.addProperty("driverId", c.driverId());
		s.addProperty("vehicleIds", ids);
		s.addProperty("expires", State.format(System.currentTimeMillis() + minutes * 60000L));
		c.state.rows("vehicleShares").add(s);
		return Reply.ok(c.base() + "/share/vehicle?shareId=" + id);
	}

	/** Query {latCenter, lonCenter, rang (metres)}: result, the areas of the driver's companies whose centre lies within rang. */
	Object areas(Call c) {
		double lat = Double.parseDouble(c.need("latCenter", "缺少位置")), lon = Double.parseDouble(c.need("lonCenter", "缺少位置"));
		double rang = Call.num(c.param("rang"), 2000);
		JsonArray corps = c.driver().has("corpIds") ? c.driver().getAsJsonArray("corpIds") : new JsonArray();
		JsonArray result = new JsonArray();
		for (JsonObject a : c.state.rows("areas")) {
			String[] centre = a.get("lonLatCenterBaid").getAsString().split(",");
			if (corps.contains(a.get("corpId"))
					&& metres(lat, lon, Double.parseDouble(centre[0]), Double.parseDouble(centre[1])) <= rang) {
				JsonObject r = a.deepCopy();
				r.remove("corpId");
				result.add(r);
			}
		}
		return Reply.ok(result);
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The photos of the driver's vehicle of the request's vehicleId taken at lastTime or later, latest first. */
	private static List<JsonObject> photosSince(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		long since = State.parseTime(c.param("lastTime"), 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : c.state.rows("vehiclePhotos")) {
			if (p.get("vehicleId").equals(v.get("vehicleId")) && State.parseTime(p.get("time").getAsString(), -1) >= since) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingLong((JsonObject p) -> State.parseTime(p.get("time").getAsString(), 0)).reversed());
		return out;
	}

	/** Query {lastTime, vehicleId}: result {totalCount, picUrl (the latest)}. */
	Object photoCount(Call c) {
		List<JsonObject> photos = photosSince(c);
		JsonObject r = new JsonObject();
		r.addProperty("totalCount", photos.size());
		r.add("picUrl", photos.isEmpty() ? null : photos.get(0).get("mediaUrl"));
		return Reply.ok(r);
	}

	/** Query {lastTime, vehicleId}: result [{mediaUrl, eventTypeName, speed, gpsTimeView, placeName}]. */
	Object photos(Call c) {
		JsonArray result = new JsonArray();
		for (JsonObject p : photosSince(c)) {
			JsonObject r = new JsonObject();
			for (String k : new String[] {"mediaUrl", "eventTypeName", "speed", "placeName"}) {
				r.add(k, p.get(k));
			}
			r.add("gpsTimeView", p.get("time"));
			result.add(r);
		}
		return Reply.ok(result);
	}

	/** The GPS points of the request's vehicle (one of the driver's) between its startTime and endTime, in time order. */
	private static List<JsonObject> points(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		return points(c, v, State.parseTime(c.param("startTime"), 0), State.parseTime(c.param("endTime"), Long.MAX_VALUE));
	}

	private static List<JsonObject> points(Call c, JsonObject v, long from, long to) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : c.state.rows("tracks")) {
			long t = State.parseTime(p.get("gpsTime").getAsString(), -1);
			if (p.get("vehicleId").equals(v.get("vehicleId")) && t >= from && t <= to) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingLong(p -> time(p)));
		return out;
	}

	private static long time(JsonObject point) {
		return State.parseTime(point.get("gpsTime").getAsString(), 0);
	}

	private static double odometer(List<JsonObject> points) {
		return points.isEmpty() ? 0 : points.get(points.size() - 1).get("odometer").getAsDouble() - points.get(0).get("odometer").getAsDouble();
	}

	/** Seconds spent moving: each interval that starts at a point with speed above 0. */
	private static long driveSeconds(List<JsonObject> points) {
		long s = 0;
		for (int i = 1; i < points.size(); i++) {
			if (points.get(i - 1).get("speed").getAsInt() > 0) {
				s += (time(points.get(i)) - time(points.get(i - 1))) / 1000;
			}
		}
		return s;
	}

	/** "2小时05分钟", or "35分钟" under an hour. */
	static String duration(long seconds) {
		long m = seconds / 60;
		return m >= 60 ? String.format(Locale.US, "%d小时%02d分钟", m / 60, m % 60) : m + "分钟";
	}

	/** The stops: runs of points at speed 0 that last STOP_SECONDS or longer, as [first, last] point. */
	private static List<JsonObject[]> stops(List<JsonObject> points) {
		List<JsonObject[]> out = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			int j = i;
			while (points.get(i).get("speed").getAsInt() == 0 && j + 1 < points.size() && points.get(j + 1).get("speed").getAsInt() == 0) {
				j++;
			}
			if (points.get(i).get("speed").getAsInt() == 0 && (time(points.get(j)) - time(points.get(i))) / 1000 >= STOP_SECONDS) {
				out.add(new JsonObject[] {points.get(i), points.get(j)});
			}
			i = j;
		}
		return out;
	}

	private static JsonObject place(JsonObject point) {
		JsonObject p = new JsonObject();
		p.add("placeName", point.get("placeName"));
		p.add("gpsTime", point.get("gpsTime"));
		p.add("areaName", point.get("areaName"));
		p.add("odometer", point.get("odometer"));
		return p;
	}

	/**
	 * JSON {vehicleId, startTime, endTime, pageParamVO}: result {data: [{lat, lon, speed, direction,
	 * odometer, gpsTime, gpsTimeMillisecond}], startPlaceName, endPlaceName: {placeName, gpsTime,
	 * areaName, odometer}} (no places when there are no points).
	 */
	Object trackPoints(Call c) {
		List<JsonObject> points = points(c);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : points) {
			JsonObject r = new JsonObject();
			for (String k : new String[] {"lat", "lon", "speed", "direction", "odometer", "gpsTime"}) {
				r.add(k, p.get(k));
			}
			r.addProperty("gpsTimeMillisecond", time(p));
			rows.add(r);
		}
		JsonObject result = c.page(rows);
		if (!points.isEmpty()) {
			result.add("startPlaceName", place(points.get(0)));
			result.add("endPlaceName", place(points.get(points.size() - 1)));
		}
		return Reply.ok(result);
	}

	/** JSON {vehicleId, startTime, endTime}: result {driveTime (seconds), driveTimeView, stopCount}. */
	Object runStat(Call c) {
		List<JsonObject> points = points(c);
		JsonObject r = new JsonObject();
		long s = driveSeconds(points);
		r.addProperty("driveTime", s);
		r.addProperty("driveTimeView", duration(s));
		r.addProperty("stopCount", stops(points).size());
		return Reply.ok(r);
	}

	/**
	 * JSON {vehicleId, startTime, endTime}: result {data: [{lat, lon, durationStr, beginTimeStr,
	 * endTimeStr, stopPlaceName, areaName, odometer}]}.
	 */
	Object stopList(Call c) {
		JsonArray data = new JsonArray();
		for (JsonObject[] s : stops(points(c))) {
			JsonObject r = new JsonObject();
			r.addProperty("lat", s[0].get("lat").getAsString());
			r.addProperty("lon", s[0].get("lon").getAsString());
			r.addProperty("durationStr", duration((time(s[1]) - time(s[0])) / 1000));
			r.add("beginTimeStr", s[0].get("gpsTime"));
			r.add("endTimeStr", s[1].get("gpsTime"));
			r.add("stopPlaceName", s[0].get("placeName"));
			r.add("areaName", s[0].get("areaName"));
			r.add("odometer", s[0].get("odometer"));
			data.add(r);
		}
		JsonObject result = new JsonObject();
		result.add("data", data);
		return Reply.ok(result);
	}

	/** JSON {vehicleId, startTime, endTime}: result [{route, maxTemp, minTemp, avgTemp}], one per sensor (t1..t4) with readings. */
	Object temperatures(Call c) {
		List<JsonObject> points = points(c);
		JsonArray result = new JsonArray();
		for (int route = 1; route <= 4; route++) {
			double max = -Double.MAX_VALUE, min = Double.MAX_VALUE, sum = 0;
			int n = 0;
			for (JsonObject p : points) {
				JsonElement t = p.get("t" + route);
				if (t != null && !t.getAsString().isEmpty()) {
					double d = t.getAsDouble();
					max = Math.max(max, d);
					min = Math.min(min, d);
					sum += d;
					n++;
				}
			}
			if (n > 0) {
				JsonObject r = new JsonObject();
				r.addProperty("route", route);
				r.addProperty("maxTemp", String.format(Locale.US, "%.1f", max));
				r.addProperty("minTemp", String.format(Locale.US, "%.1f", min));
				r.addProperty("avgTemp", String.format(Locale.US, "%.1f", sum / n));
				result.add(r);
			}
		}
		return Reply.ok(result);
	}

	/**
	 * JSON {vehicleId, vehicleName, bTime, eTime, alarmStatus (-1 all, 0 ended, 1 going on),
	 * pageParamVO}: result {totalCount, notEndAlarmCount, endAlarmCount, list: [one page of the
	 * alarms, latest first]}.
	 */
	Object alarms(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		int status = Call.num(c.param("alarmStatus"), -1);
		List<JsonObject> rows = new ArrayList<>();
		int ended = 0;
		for (JsonObject a : HomeRoutes.inRange(c, "alarms", "bTime", "bTime", "eTime")) {
			if (!a.get("vehicleId").equals(v.get("vehicleId")) || a.get("dataType").getAsInt() != 0) {
				continue;
			}
			boolean over = "已结束".equals(a.get("alarmStatus").getAsString());
			if (status == -1 || over == (status == 0)) {
				JsonObject r = a.deepCopy();
				long b = State.parseTime(a.get("bTime").getAsString(), 0);
				long e = State.parseTime(a.get("eTime").getAsString(), System.currentTimeMillis());
				r.addProperty("duration", duration(Math.max(0, e - b) / 1000));
				rows.add(r);
				ended += over ? 1 : 0;
			}
		}
		JsonObject page = c.page(rows);
		JsonObject result = new JsonObject();
		result.addProperty("totalCount", rows.size());
		result.addProperty("notEndAlarmCount", rows.size() - ended);
		result.addProperty("endAlarmCount", ended);
		result.add("list", page.get("data"));
		return Reply.ok(result);
	}
}
