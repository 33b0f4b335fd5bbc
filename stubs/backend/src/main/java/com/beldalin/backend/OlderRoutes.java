/*
 * Replacement for the app's backend: the older etms server of the older screens (UrlBean.getUrlEtms(),
 * paths right off the host) and the older password sign-in (/Login/E6yunDriverLogin). An etms request
 * is a form with one field, sid: its JSON values DES3-encrypted (the com.android.util.DES3
 * replacement's key and IV, as the registration's password), naming the driver by "userid" (the
 * driverId that /Login hands out) and sending passwords in plain text. Answers come flat:
 * {"status": 1, ...}, a refusal {"status": 0, "msg"}. The drivers, their companies, vehicles, plans,
 * events, trips, tracks and feedbacks are the other routes' tables; passwords, names and SMS codes go
 * through AccountRoutes' rules.
 */
package com.beldalin.backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OlderRoutes implements Routes {
	private static final Pattern CITY = Pattern.compile("^(?:.+?省)?(.+?市)");

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/Login", this::login);
		on.put("/HomeInfo", this::home);
		on.put("/GetDataStatistics", this::statistics);
		on.put("/SignOutAjax", this::signOut);
		on.put("/FeedbackInfo", this::feedback);
		on.put("/UpdateDriverInfo", this::rename);
		on.put("/UpdPassWordAjax", this::changePassword);
		on.put("/ValidOldPwd", this::checkPassword);
		on.put("/SetNewPassword", this::setPassword);
		on.put("/GetValidCode", this::code);
		on.putIfAbsent("/Login/E6yunDriverLogin", this::formLogin);
	}

	/** The JSON values of the request's sid. */
	static JsonObject sid(Call c) {
		try {
			return JsonParser.parseString(AccountRoutes.des3(c.need("sid", "参数错误"))).getAsJsonObject();
		} catch (Exception e) {
			throw OrderRoutes.refuse("参数错误");
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	/** The driver that "userid" names. */
	static JsonObject driver(Call c, JsonObject in) {
		JsonObject d = c.state.find("drivers", "driverId", str(in, "userid"));
		if (d == null) {
			throw OrderRoutes.refuse("用户不存在，请重新登录");
		}
		return d;
	}

	private static JsonObject answer(String error) {
		if (error != null) {
			throw OrderRoutes.refuse(error);
		}
		return OrderRoutes.ok();
	}

	private static List<JsonObject> rowsOf(Call c, String table, JsonObject driver) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : c.state.rows(table)) {
			if (r.get("driverId").equals(driver.get("driverId"))) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * {name (the phone), password (MD5), version, systemtype, mobilemodel, loginaddress}: {UserID,
	 * DriverCode, NickName, UserDriverArr: [{VehicleID, VehicleNo, DriverName, DriverID, DriverUserID,
	 * CorpID}]}, the vehicles that the driver drives.
	 */
	Object login(Call c) {
		JsonObject in = sid(c);
		JsonObject driver = c.state.driverByPhone(str(in, "name"));
		if (AccountRoutes.wrongPassword(driver, str(in, "password")) != null) {
			throw OrderRoutes.refuse(AccountRoutes.wrongPassword(driver, str(in, "password")));
		}
		JsonObject o = OrderRoutes.ok();
		o.add("UserID", driver.get("driverId"));
		o.add("DriverCode", driver.get("phone"));
		o.add("NickName", driver.get("name"));
		JsonArray cars = new JsonArray();
		for (JsonObject v : c.state.rows("vehicles")) {
			if (State.holds(v, "driverIds", driver.get("driverId").getAsString())) {
				JsonObject car = new JsonObject();
				car.add("VehicleID", v.get("vehicleId"));
				car.add("VehicleNo", v.get("vehicleNo"));
				car.add("DriverName", driver.get("name"));
				car.add("DriverID", driver.get("driverId"));
				car.add("DriverUserID", driver.get("driverId"));
				car.add("CorpID", v.get("corpId"));
				cars.add(car);
			}
		}
		o.add("UserDriverArr", cars);
		return o;
	}

	/**
	 * {userid, version}: NewSendCarCount (plans not yet started), FinishCount (plans done),
	 * EventHistoryCount (events reported on the driver's plans) and the running plan with the
	 * latest departure: WaybillTeamNO (its number), CustomTrainNO (the customer's), SendTime.
	 */
	Object home(Call c) {
		JsonObject driver = driver(c, sid(c));
		int waiting = 0, done = 0, events = 0;
		JsonObject running = null;
		Set<String> planNos = new LinkedHashSet<>();
		for (JsonObject p : rowsOf(c, "transportPlans", driver)) {
			int status = p.get("status").getAsInt();
			waiting += status == 1000 ? 1 : 0;
			done += status == 2100 ? 1 : 0;
			if (status == 2000 && (running == null || State.parseTime(str(p, "sendTime"), 0) > State.parseTime(str(running, "sendTime"), 0))) {
				running = p;
			}
			planNos.add(str(p, "planNo"));
		}
		for (JsonObject e : c.state.rows("transportEvents")) {
			events += planNos.contains(str(e, "planNo")) ? 1 : 0;
		}
		JsonObject o = OrderRoutes.ok();
		o.addProperty("NewSendCarCount", waiting);
		o.addProperty("FinishCount", done);
		o.addProperty("EventHistoryCount", events);
		if (running != null) {
			o.add("WaybillTeamNO", running.get("planNo"));
			o.add("CustomTrainNO", running.get("customerPlanNo"));
			o.add("SendTime", running.get("sendTime"));
		}
		return o;
	}

	/**
	 * {userid, version}: the driver's companies (PartnerCorpCount, PartnerCorps), the cities its trips
	 * began or ended in (AreaCount, PassCitys) and the km driven on them by the vehicles' odometers
	 * (TotalMileage).
	 */
	Object statistics(Call c) {
		JsonObject driver = driver(c, sid(c));
		List<String> corps = new ArrayList<>();
		for (JsonObject corp : c.state.rows("companies")) {
			if (State.holds(driver, "corpIds", corp.get("corpId").getAsString())) {
				corps.add(str(corp, "corpName"));
			}
		}
		Set<String> cities = new LinkedHashSet<>();
		double km = 0;
		for (JsonObject t : rowsOf(c, "driveTrips", driver)) {
			for (String place : new String[] {str(t, "beginPlaceName"), str(t, "endPlaceName")}) {
				Matcher m = CITY.matcher(place);
				if (m.find()) {
					cities.add(m.group(1));
				}
			}
			long from = State.parseTime(str(t, "beginTime"), 0), to = State.parseTime(str(t, "endTime"), 0);
			double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
			for (JsonObject p : c.state.rows("tracks")) {
				long at = State.parseTime(str(p, "gpsTime"), -1);
				if (p.get("vehicleId").equals(t.get("vehicleId")) && at >= from && at <= to) {
					low = Math.min(low, p.get("odometer").getAsDouble());
					high = Math.max(high, p.get("odometer").getAsDouble());
				}
			}
			km += high > low ? high - low : 0;
		}
		JsonObject o = OrderRoutes.ok();
		o.addProperty("PartnerCorpCount", corps.size());
		o.addProperty("PartnerCorps", String.join("，", corps));
		o.addProperty("AreaCount", cities.size());
		o.addProperty("PassCitys", String.join("，", cities));
		o.addProperty("TotalMileage", String.format("%.1f", km));
		return o;
	}

	/** {userid, name, version, systemtype, mobilemodel, loginaddress}: the driver signs out. */
	Object signOut(Call c) {
		driver(c, sid(c));
		return OrderRoutes.ok();
	}

	/** {userid, advice, tel, version}: keeps the driver's advice. */
	Object feedback(Call c) {
		JsonObject in = sid(c);
		JsonObject driver = driver(c, in);
		if (str(in, "advice").isEmpty()) {
			throw OrderRoutes.refuse("请输入您的意见或建议");
		}
		JsonObject f = new JsonObject();
		f.add("driverId", driver.get("driverId"));
		f.addProperty("content", str(in, "advice"));
		f.addProperty("phoneNumber", str(in, "tel"));
		f.addProperty("versionNumber", str(in, "version"));
		f.addProperty("time", State.format(System.currentTimeMillis()));
		c.state.rows("feedbacks").add(f);
		return OrderRoutes.ok();
	}

	/** {userid, username}: the driver's name. */
	Object rename(Call c) {
		JsonObject in = sid(c);
		return answer(AccountRoutes.rename(driver(c, in), str(in, "username")));
	}

	/** {userid, oldpw, newpw}: a new password, given the old one. */
	Object changePassword(Call c) {
		JsonObject in = sid(c);
		JsonObject driver = driver(c, in);
		return answer(newPassword(driver, str(in, "oldpw"), str(in, "newpw")));
	}

	/** AccountRoutes.changePassword with plain passwords, the new one within the length rule. */
	private static String newPassword(JsonObject driver, String old, String now) {
		if (AccountRoutes.wrongPassword(driver, State.md5(old)) != null) {
			return "原密码错误";
		}
		return AccountRoutes.badLength(now) != null ? AccountRoutes.badLength(now)
				: AccountRoutes.changePassword(driver, State.md5(old), State.md5(now));
	}

	/** {userid, drivercode, oldpwd, version}: whether oldpwd is the driver's password. */
	Object checkPassword(Call c) {
		JsonObject in = sid(c);
		JsonObject driver = driver(c, in);
		return answer(AccountRoutes.wrongPassword(driver, State.md5(str(in, "oldpwd"))) == null ? null : "原密码错误");
	}

	/**
	 * {userid ("0" when none), drivercode (the phone), validtype, pwdorcode, newpwd, version}: a new
	 * password for the driver of that phone, given its password (validtype 1) or the SMS code that
	 * /GetValidCode sent (2).
	 */
	Object setPassword(Call c) {
		JsonObject in = sid(c);
		String phone = str(in, "drivercode");
		JsonObject driver = c.state.driverByPhone(phone);
		if (driver == null) {
			throw OrderRoutes.refuse("该手机号未注册");
		}
		String now = str(in, "newpwd");
		if (!"2".equals(str(in, "validtype"))) {
			return answer(newPassword(driver, str(in, "pwdorcode"), now));
		}
		if (AccountRoutes.badLength(now) != null) {
			throw OrderRoutes.refuse(AccountRoutes.badLength(now));
		}
		if (!c.state.useCode(phone, str(in, "pwdorcode"))) {
			throw OrderRoutes.refuse("验证码错误或已失效");
		}
		driver.addProperty("password", State.md5(now));
		return OrderRoutes.ok();
	}

	/** {mobile, version}: an SMS code to a registered phone; /SetNewPassword checks it. */
	Object code(Call c) {
		String phone = str(sid(c), "mobile");
		if (c.state.driverByPhone(phone) == null) {
			throw OrderRoutes.refuse("该手机号未注册");
		}
		AccountRoutes.newCode(c.state, phone);
		return OrderRoutes.ok();
	}

	/**
	 * Form {m (the device), vc, p (the phone), pwd (MD5)}: {s: "1", tk, secret}, a new session as
	 * /app/login hands out; else {s: "9" (no such account) or "0", m}.
	 */
	Object formLogin(Call c) {
		JsonObject driver = c.state.driverByPhone(c.param("p"));
		String error = AccountRoutes.wrongPassword(driver, c.param("pwd"));
		JsonObject o = new JsonObject();
		o.addProperty("s", error == null ? "1" : driver == null ? "9" : "0");
		o.addProperty("m", error == null ? "成功" : error);
		if (error == null) {
			State.Session s = c.state.signIn(driver, c.param("m"));
			o.addProperty("tk", s.token);
			o.addProperty("secret", s.secret);
		}
		return o;
	}
}
