/*
 * Replacement for the app's backend: the first reads of the main screen's three tabs, from the
 * state and for the signed-in driver only. Vehicles: the driver's vehicles (from the drive
 * records), their monitor data, today's counts and state events. Dynamics: the alarm and exception
 * statistics of a day and their list. Mine: the driver's score and safety portrait (the driver's
 * info is in AccountRoutes). And the main screen's check for a newer app version.
 */
package com.beldalin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeRoutes implements Routes {
	@Override
	public void register(Map<String, Handler> on) {
		on.put("/BASIC/driverApp/vehicle/getDriverVehicleList", this::driverVehicles);
		on.put("/MONITOR/listMonitorData", this::monitorData);
		on.put("/BUSINESS/driver/app/getVehicleCount", this::vehicleCount);
		on.put("/BUSINESS/driver/app/getVehicleState", this::vehicleState);
		on.put("/BUSINESS/driver/alarm/listStatisticsVO", this::alarmStatistics);
		on.put("/BUSINESS/driver/alarm/listAlarmAndException", this::alarmList);
		on.put("/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getDriverScoerInfo", this::score);
		on.put("/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/getDriverSafetyPortrait", this::portrait);
		on.put("/LOGIN/app/softUpgrade/getUpgradeInformation", this::upgrade);
	}

	/** The vehicles that the signed-in driver drives. */
	public static List<JsonObject> vehiclesOf(Call c) {
		String driverId = String.valueOf(c.driverId());
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : c.state.rows("vehicles")) {
			if (State.holds(v, "driverIds", driverId)) {
				out.add(v);
			}
		}
		return out;
	}

	/** The driver's vehicle of the request's vehicleId; fails when the driver does not drive it. */
	public static JsonObject vehicleOf(Call c) {
		String id = c.param("vehicleId");
		for (JsonObject v : vehiclesOf(c)) {
			if (v.get("vehicleId").getAsString().equals(id)) {
				return v;
			}
		}
		throw Reply.error(Reply.FAILURE, "没有该车辆的权限");
	}

	/**
	 * JSON {beginTime, endTime}: result [{vehicleId, regName, beginTime (ms), isLastDriverVehicle,
	 * isIcCardVehicle}], one per vehicle the driver drove in the range (table driveRecords), in the
	 * order first driven; the vehicle of the latest record is the last driven one.
	 */
	Object driverVehicles(Call c) {
		long driverId = c.driverId();
		long from = State.parseTime(c.param("beginTime"), 0), to = State.parseTime(c.param("endTime"), Long.MAX_VALUE);
		List<JsonObject> records = new ArrayList<>();
		for (JsonObject r : c.state.rows("driveRecords")) {
			long t = r.get("beginTime").getAsLong();
			if (r.get("driverId").getAsLong() == driverId && t >= from && t <= to
					&& c.state.find("vehicles", "vehicleId", r.get("vehicleId").getAsString()) != null) {
				records.add(r);
			}
		}
		records.sort(Comparator.comparingLong(r -> r.get("beginTime").getAsLong()));
		JsonArray result = new JsonArray();
		for (int i = 0; i < records.size(); i++) {
			JsonObject r = records.get(i);
			JsonObject v = c.state.find("vehicles", "vehicleId", r.get("vehicleId").getAsString());
			JsonObject item = null;
			for (JsonElement e : result) {
				if (e.getAsJsonObject().get("vehicleId").equals(r.get("vehicleId"))) {
					item = e.getAsJsonObject();
				}
			}
			if (item == null) {
				item = new JsonObject();
				result.add(item);
			}
			item.add("vehicleId", r.get("vehicleId"));
			item.add("regName", v.get("vehicleNo"));
			item.add("beginTime", r.get("beginTime"));
			item.addProperty("isLastDriverVehicle", i == records.size() - 1 ? 1 : 0);
			item.addProperty("isIcCardVehicle", r.has("icCard") ? r.get("icCard").getAsInt() : 0);
		}
		return Reply.ok(result);
	}

	/** JSON {pageParamNewVO, vehicleIds}: a page of the monitor data of those of the driver's vehicles. */
	Object monitorData(Call c) {
		JsonArray ids = c.json.has("vehicleIds") ? c.json.getAsJsonArray("vehicleIds") : null;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject v : vehiclesOf(c)) {
			if (ids == null || ids.contains(v.get("vehicleId"))) {
				JsonObject row = v.deepCopy();
				row.remove("driverIds");
				row.remove("count");
				rows.add(row);
			}
		}
		return Reply.ok(c.page(rows));
	}

	/** JSON {vehicleId, beginTime, endTime, ...}: result {runTime, stopTime, odometer} of the vehicle today. */
	Object vehicleCount(Call c) {
		JsonObject v = vehicleOf(c);
		return Reply.ok(v.has("count") ? v.get("count") : new JsonObject());
	}

	/** JSON {vehicleId, beginTime, endTime, ...}: result [state events of the vehicle in the range], latest first. */
	Object vehicleState(Call c) {
		JsonObject v = vehicleOf(c);
		List<JsonObject> rows = inRange(c, "vehicleStates", "time", "beginTime", "endTime");
		rows.removeIf(r -> !r.get("vehicleId").equals(v.get("vehicleId")));
		JsonArray result = new JsonArray();
		rows.forEach(result::add);
		return Reply.ok(result);
	}

	/** The rows of table for the driver's vehicles whose time field lies between the params from and to, latest first. */
	static List<JsonObject> inRange(Call c, String table, String field, String from, String to) {
		long f = State.parseTime(c.param(from), 0), t = State.parseTime(c.param(to), Long.MAX_VALUE);
		List<JsonElement> mine = new ArrayList<>();
		vehiclesOf(c).forEach(v -> mine.add(v.get("vehicleId")));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : c.state.rows(table)) {
			long time = State.parseTime(r.get(field).getAsString(), -1);
			if (mine.contains(r.get("vehicleId")) && time >= f && time <= t) {
				out.add(r);
			}
		}
		out.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(r.get(field).getAsString(), 0)).reversed());
		return out;
	}

	/** Minutes from the row's bTime to its eTime (to now while it goes on). */
	private static long minutes(JsonObject alarm) {
		long b = State.parseTime(alarm.get("bTime").getAsString(), 0);
		long e = State.parseTime(alarm.has("eTime") ? alarm.get("eTime").getAsString() : "", System.currentTimeMillis());
		return Math.max(0, (e - b) / 60000);
	}

	/**
	 * JSON {bTime, eTime, pageParamVO}: result {hasVehicle, alarmCount, alarmDuration,
	 * exceptionCount, exceptionDuration, alarmLineList: [{dataType (1 alarm, 0 exception), name,
	 * bTime, eTime, duration}]} over the table alarms (there dataType 0 is an alarm, 1 an exception,
	 * as the list below gives them).
	 */
	Object alarmStatistics(Call c) {
		JsonObject result = new JsonObject();
		result.addProperty("hasVehicle", vehiclesOf(c).isEmpty() ? 0 : 1);
		long[] count = new long[2], minutes = new long[2];
		JsonArray lines = new JsonArray();
		for (JsonObject a : inRange(c, "alarms", "bTime", "bTime", "eTime")) {
			int type = a.get("dataType").getAsInt() == 0 ? 1 : 0;
			long m = minutes(a);
			count[type]++;
			minutes[type] += m;
			JsonObject line = new JsonObject();
			line.addProperty("dataType", type);
			line.add("name", a.get(type == 1 ? "alarmName" : "exceptionName"));
			long b = State.parseTime(a.get("bTime").getAsString(), 0);
			line.addProperty("bTime", State.format(b));
			line.addProperty("eTime", State.format(b + m * 60000));
			line.addProperty("duration", m + "分钟");
			lines.add(line);
		}
		result.addProperty("alarmCount", count[1]);
		result.addProperty("alarmDuration", minutes[1] + "分钟");
		result.addProperty("exceptionCount", count[0]);
		result.addProperty("exceptionDuration", minutes[0] + "分钟");
		result.add("alarmLineList", lines);
		return Reply.ok(result);
	}

	/** JSON {bTime, eTime, pageParamVO}: a page {data, totalRecords} of the alarms and exceptions, latest first. */
	Object alarmList(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : inRange(c, "alarms", "bTime", "bTime", "eTime")) {
			JsonObject row = a.deepCopy();
			if (!row.has("duration")) {
				row.addProperty("duration", minutes(a) + "分钟");
			}
			rows.add(row);
		}
		return Reply.ok(c.page(rows));
	}

	/** result {driverId, corpID, faceUrl, yesterdayScore, yesterdayRise, sevenDaysScore, sevenDaysRise} */
	Object score(Call c) {
		JsonObject d = c.driver();
		JsonObject result = d.has("score") ? d.getAsJsonObject("score").deepCopy() : new JsonObject();
		result.add("driverId", d.get("driverId"));
		JsonArray corps = d.has("corpIds") ? d.getAsJsonArray("corpIds") : new JsonArray();
		result.add("corpID", corps.size() > 0 ? corps.get(0) : null);
		result.add("faceUrl", d.get("faceUrl"));
		return Reply.ok(result);
	}

	/** JSON {beginTime, endTime}: result {yesterdayScore, sevenDayScore, yesterdayIncrementScore, sevenDayIncrementScore, chartMap: [{name, value}]} */
	Object portrait(Call c) {
		JsonObject s = c.driver().has("score") ? c.driver().getAsJsonObject("score") : new JsonObject();
		JsonObject result = new JsonObject();
		result.add("yesterdayScore", s.get("yesterdayScore"));
		result.add("sevenDayScore", s.get("sevenDaysScore"));
		result.add("yesterdayIncrementScore", s.get("yesterdayRise"));
		result.add("sevenDayIncrementScore", s.get("sevenDaysRise"));
		result.add("chartMap", s.has("chartMap") ? s.get("chartMap") : new JsonArray());
		return Reply.ok(result);
	}

	/**
	 * Form {terminalType, appversion, versionNumber}: result {update, forceUpdate, updateContent,
	 * downloadLink, newestVersionName} from the newest record of the table appVersions whose
	 * versionNumber is above the app's; {update: false} when there is none.
	 */
	Object upgrade(Call c) {
		int current = Call.num(c.param("versionNumber"), Integer.MAX_VALUE);
		JsonObject newest = null;
		for (JsonObject v : c.state.rows("appVersions")) {
			int n = v.get("versionNumber").getAsInt();
			if (n > current && (newest == null || n > newest.get("versionNumber").getAsInt())) {
				newest = v;
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("update", newest != null);
		if (newest != null) {
			result.add("forceUpdate", newest.get("forceUpdate"));
			result.add("updateContent", newest.get("updateContent"));
			result.add("downloadLink", newest.get("downloadLink"));
			result.add("newestVersionName", newest.get("versionName"));
		}
		return Reply.ok(result);
	}
}
