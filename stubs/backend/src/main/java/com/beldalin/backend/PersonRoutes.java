/*
 * Replacement for the app's backend: the older person and register screens, the electronic seal
 * (BLE lock) and the location collection (MDP) server.
 * - The older profile (form API, answers {s, m}, see MineRoutes.legacy): the driver's audit state,
 *   score and grade (table personProfiles), the vehicles of the profile (personVehicles), the
 *   certificate photos (personPhotos: tp 51 driving licence, 11 vehicle licence, 1 vehicle), the
 *   vehicle types (vehicleTypes: vTId, vTp the name), the tools page (tools); registering a new
 *   driver with an SMS code, changing the profile, the photos' upload and the audit request; the
 *   name change of the older info screen.
 * - The electronic seal: the companies, vehicles with a seal (bleLocks) and reasons (bleReasons)
 *   of a request for the right to operate a seal; the right (bleRights, 5 minutes); the seals of the
 *   right's vehicle; the operations the app reports (bleRecords) with their proof photos; the
 *   operation history.
 * - The location collection server (host mdp.example): its settings (mdpSettings) and the fixes it
 *   is sent (mdpLocations).
 */
package com.beldalin.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PersonRoutes implements Routes {
	private static final String LOCK = "/App/BluetoothLock/";
	/** how long a right to operate a seal lasts (the app counts the same 5 minutes) */
	private static final long RIGHT_TTL = 5 * 60 * 1000L;
	private final WalletRoutes documents = new WalletRoutes();

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/App/User/GetMyProfile", MineRoutes.legacy(this::profile));
		on.put("/AppV3/GetPersonalData", MineRoutes.legacy(this::photos));
		on.put("/AppV48/GetToolsCollection", MineRoutes.legacy(this::tools));
		on.put("/AppV3/VerificationMobileCode", this::checkCode);
		on.put("/AppV48/SavePersonalDataAppV48", MineRoutes.legacy(this::saveProfile));
		on.put("/AppV48/UploadImageInfoAppV48", MineRoutes.legacy(this::savePhoto));
		on.put("/AppV48/UpdateAuditStatusAppV48", MineRoutes.legacy(this::askAudit));
		on.put("/App/User/UpdateUserAppName", this::changeName);
		on.put(LOCK + "getCorpList", this::sealCompanies);
		on.put(LOCK + "getCorpVehicleList", this::sealVehicles);
		on.put(LOCK + "getReasonTypeList", this::sealReasons);
		on.put(LOCK + "getOpenRight", this::sealRight);
		on.put(LOCK + "getBluetoothElockList", this::seals);
		on.put(LOCK + "InsBluetoothElockOperRecord", this::sealRecord);
		on.put(LOCK + "UploadClosedPhoto", this::sealProof);
		on.put("/AppV3/MgtApp/GetBluetoothleLockOprRecordList", this::sealHistory);
		on.put("/config", this::mdpSettings);
		on.put("/location/upload", this::mdpUpload);
	}

	private static List<JsonObject> mine(Call c, String table) {
		long driverId = c.driverId();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : c.state.rows(table)) {
			if (r.get("driverId").getAsLong() == driverId) {
				out.add(r);
			}
		}
		return out;
	}

	/** The driver's older profile, made (not audited yet) when there is none. */
	private static JsonObject profileOf(State state, JsonObject driver) {
		JsonObject p = state.find("personProfiles", "driverId", driver.get("driverId").getAsString());
		if (p == null) {
			p = new JsonObject();
			p.add("driverId", driver.get("driverId"));
			p.addProperty("aSta", "-1");
			state.rows("personProfiles").add(p);
		}
		return p;
	}

	private static String text(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	/**
	 * {tk}: the older profile, read by two screens in two shapes: s "1", da {dNa, ph, mASc, aSta,
	 * grdid, grdna, totexpce, nggrdna, ngexpce}, vInfo [the profile's vehicles], pArr [{tp, pUrl}];
	 * and status "1", data {Phone, DriverList [{VehicleID, VehicleNo}]}, the vehicles the driver drives.
	 */
	Object profile(Call c) {
		JsonObject driver = c.driver();
		JsonObject p = profileOf(c.state, driver);
		JsonObject da = new JsonObject();
		da.add("dNa", driver.get("name"));
		da.add("ph", driver.get("phone"));
		for (String key : new String[] {"mASc", "aSta", "grdid", "grdna", "totexpce", "nggrdna", "ngexpce"}) {
			da.addProperty(key, text(p, key));
		}
		JsonArray vInfo = new JsonArray();
		for (JsonObject v : mine(c, "personVehicles")) {
			JsonObject row = v.deepCopy();
			row.remove("driverId");
			vInfo.add(row);
		}
		JsonArray pArr = new JsonArray();
		for (JsonObject ph : mine(c, "personPhotos")) {
			if (!text(ph, "pUrl").isEmpty()) {
				JsonObject row = new JsonObject();
				row.add("tp", ph.get("tp"));
				row.add("pUrl", ph.get("pUrl"));
				pArr.add(row);
			}
		}
		JsonArray cars = new JsonArray();
		for (JsonObject v : c.state.rows("vehicles")) {
			if (State.holds(v, "driverIds", driver.get("driverId").getAsString())) {
				JsonObject car = new JsonObject();
				car.addProperty("VehicleID", v.get("vehicleId").getAsString());
				car.add("VehicleNo", v.get("vehicleNo"));
				cars.add(car);
			}
		}
		JsonObject data = new JsonObject();
		data.add("Phone", driver.get("phone"));
		data.add("DriverList", cars);
		JsonObject o = MineRoutes.s("1", "成功");
		o.add("da", da);
		o.add("vInfo", vInfo);
		o.add("pArr", pArr);
		o.addProperty("status", "1");
		o.add("data", data);
		return o;
	}

	/** The driver's photo of type tp, made (empty, not passed) when there is none. */
	private static JsonObject photoOf(Call c, int tp) {
		for (JsonObject ph : mine(c, "personPhotos")) {
			if (ph.get("tp").getAsInt() == tp) {
				return ph;
			}
		}
		JsonObject ph = new JsonObject();
		ph.addProperty("driverId", c.driverId());
		ph.addProperty("tp", tp);
		ph.addProperty("pUrl", "");
		ph.addProperty("pRes", "0");
		c.state.rows("personPhotos").add(ph);
		return ph;
	}

	/** {tk}: s "1", pArr [{tp, pUrl, pRes ("1" passed)}], one for each of the three certificate photos. */
	Object photos(Call c) {
		JsonArray pArr = new JsonArray();
		for (int tp : new int[] {51, 11, 1}) {
			JsonObject row = photoOf(c, tp).deepCopy();
			row.remove("driverId");
			pArr.add(row);
		}
		JsonObject o = MineRoutes.s("1", "成功");
		o.add("pArr", pArr);
		return o;
	}

	/** {tk}: s "1", da [{toolna, iconurl, url}]. */
	Object tools(Call c) {
		c.driver();
		JsonArray da = new JsonArray();
		c.state.rows("tools").forEach(da::add);
		JsonObject o = MineRoutes.s("1", "成功");
		o.add("da", da);
		return o;
	}

	/** {p, c}: s "1", r "1" when c is the live SMS code of p (it stays usable for the registration), else r "0". */
	Object checkCode(Call c) {
		JsonObject sms = c.state.sms.get(String.valueOf(c.param("p")));
		boolean live = sms != null && !sms.get("code").isJsonNull() && sms.get("code").getAsString().equals(c.param("c"))
				&& System.currentTimeMillis() - sms.get("time").getAsLong() <= c.state.codeTtl;
		JsonObject o = MineRoutes.s("1", live ? "验证通过" : "验证码错误");
		o.addProperty("r", live ? "1" : "0");
		return o;
	}

	/**
	 * Form {p, dNa, vNo, vTp (type id), vLn (mm), vLd (kg), vls, isdd, iscs, vwidth, vheight,
	 * vstruct, pwd (MD5), sms, tk}. With the token of a session: the driver's name and the profile's
	 * vehicle vNo change. Without: a new driver registers with the SMS code sent to p and is signed
	 * in. The vehicle keeps the type's id (vTId) and its name (vTp, from vehicleTypes). Answers s "1",
	 * tk, audS (the audit state).
	 */
	Object saveProfile(Call c) {
		String name = c.need("dNa", "称呼不能为空，请输入");
		String plate = c.need("vNo", "车牌不能为空，请输入");
		if (plate.length() != 7) {
			return MineRoutes.s("0", "车牌格式不正确，请重新输入");
		}
		JsonObject driver;
		String token;
		State.Session session = c.state.sessions.get(String.valueOf(c.token()));
		if (session != null && session.ended == null && session.expires > System.currentTimeMillis()) {
			driver = c.driver();
			token = session.token;
		} else {
			String phone = c.need("p", "请输入手机号");
			String password = c.need("pwd", "请输入密码");
			if (c.state.driverByPhone(phone) != null) {
				return MineRoutes.s("0", "该手机号已注册");
			}
			if (!c.state.useCode(phone, c.param("sms"))) {
				return MineRoutes.s("0", "验证码错误或已失效");
			}
			driver = new JsonObject();
			driver.addProperty("driverId", c.state.newId());
			driver.addProperty("phone", phone);
			driver.addProperty("password", password.toLowerCase());
			driver.addProperty("icCode", "");
			driver.addProperty("faceUrl", "");
			driver.add("corpIds", new JsonArray());
			c.state.rows("drivers").add(driver);
			token = c.state.signIn(driver, c.param("m")).token;
		}
		driver.addProperty("name", name);
		JsonObject v = null;
		for (JsonObject row : c.state.rows("personVehicles")) {
			if (row.get("driverId").equals(driver.get("driverId")) && (v == null || text(row, "vNo").equals(plate))) {
				v = row;
			}
		}
		if (v == null) {
			v = new JsonObject();
			v.add("driverId", driver.get("driverId"));
			v.addProperty("vDefault", "1");
			c.state.rows("personVehicles").add(v);
		}
		v.addProperty("vNo", plate);
		v.addProperty("vTId", c.param("vTp"));
		JsonObject type = c.state.find("vehicleTypes", "vTId", c.param("vTp"));
		v.addProperty("vTp", type == null ? "" : text(type, "vTp"));
		for (String key : new String[] {"vLn", "vLd", "vls", "vwidth", "vheight"}) {
			v.addProperty(key, c.param(key));
		}
		for (String key : new String[] {"isdd", "iscs", "vstruct"}) {
			v.addProperty(key, Call.num(c.param(key), 0));
		}
		v.addProperty("vAudit", "0");
		JsonObject o = MineRoutes.s("1", "保存成功");
		o.addProperty("tk", token);
		o.addProperty("audS", text(profileOf(c.state, driver), "aSta"));
		return o;
	}

	/**
	 * Form {tk, pTp, pId, pUrl}: the uploaded picture becomes the certificate photo pTp (51, 11 or
	 * 1), to be audited; the pictures of other types are the documents that WalletRoutes keeps.
	 */
	Object savePhoto(Call c) {
		int tp = Call.num(c.param("pTp"), -1);
		if (tp != 51 && tp != 11 && tp != 1) {
			return documents.document(c);
		}
		JsonObject ph = photoOf(c, tp);
		ph.addProperty("pUrl", c.need("pUrl", "请先上传照片"));
		ph.addProperty("pRes", "0");
		return MineRoutes.s("1", "上传成功");
	}

	/** Form {tk}: once the three photos are there, the profile waits for its audit: s "1", auds "0". */
	Object askAudit(Call c) {
		for (int tp : new int[] {51, 11, 1}) {
			if (text(photoOf(c, tp), "pUrl").isEmpty()) {
				return MineRoutes.s("0", "请上传驾驶证、行驶证和车辆照片");
			}
		}
		profileOf(c.state, c.driver()).addProperty("aSta", "0");
		JsonObject o = MineRoutes.s("1", "提交成功");
		o.addProperty("auds", "0");
		return o;
	}

	/** Form {tk, appName}: the driver's name. */
	Object changeName(Call c) {
		JsonObject driver = c.driver();
		String name = c.need("appName", "请输入姓名");
		if (name.length() > 20) {
			return Reply.fail("姓名不能超过20个字");
		}
		driver.addProperty("name", name);
		return Reply.ok(null);
	}

	/** The vehicles the driver drives that carry a seal, of one company or of all when corpId is null. */
	private static List<JsonObject> sealedVehicles(Call c, String corpId) {
		String driverId = c.driver().get("driverId").getAsString();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : c.state.rows("vehicles")) {
			if (State.holds(v, "driverIds", driverId) && (corpId == null || v.get("corpId").getAsString().equals(corpId))
					&& c.state.find("bleLocks", "vehicleId", v.get("vehicleId").getAsString()) != null) {
				out.add(v);
			}
		}
		return out;
	}

	/** result {corps: [{corpId, corpName}]}: the companies of the driver's vehicles that carry a seal. */
	Object sealCompanies(Call c) {
		JsonArray corps = new JsonArray();
		for (JsonObject corp : c.state.rows("companies")) {
			if (!sealedVehicles(c, corp.get("corpId").getAsString()).isEmpty()) {
				JsonObject o = new JsonObject();
				o.addProperty("corpId", corp.get("corpId").getAsString());
				o.add("corpName", corp.get("corpName"));
				corps.add(o);
			}
		}
		JsonObject result = new JsonObject();
		result.add("corps", corps);
		return Reply.ok(result);
	}

	/** {corpId}: result {vehicles: [{vehicleId, regName}]}, the company's vehicles of the driver that carry a seal. */
	Object sealVehicles(Call c) {
		JsonArray vehicles = new JsonArray();
		for (JsonObject v : sealedVehicles(c, c.need("corpId", "请先选择公司"))) {
			JsonObject o = new JsonObject();
			o.addProperty("vehicleId", v.get("vehicleId").getAsString());
			o.add("regName", v.get("vehicleNo"));
			vehicles.add(o);
		}
		JsonObject result = new JsonObject();
		result.add("vehicles", vehicles);
		return Reply.ok(result);
	}

	/** result {reasons: [{reasonTypeId, reasonName}]}. */
	Object sealReasons(Call c) {
		c.driver();
		JsonArray reasons = new JsonArray();
		c.state.rows("bleReasons").forEach(reasons::add);
		JsonObject result = new JsonObject();
		result.add("reasons", reasons);
		return Reply.ok(result);
	}

	/**
	 * Multipart {tk, corpId, vehicleId, reasonTypeId ("0" for none), remark, file0 (the seal),
	 * file1 (the vehicle)}: a right to operate the vehicle's seals for 5 minutes: result {rightToken}.
	 */
	Object sealRight(Call c) {
		JsonObject vehicle = null;
		for (JsonObject v : sealedVehicles(c, c.need("corpId", "请先选择公司"))) {
			if (v.get("vehicleId").getAsString().equals(c.param("vehicleId"))) {
				vehicle = v;
			}
		}
		if (vehicle == null) {
			return Reply.fail("该车辆未安装电子铅封");
		}
		String reason = c.param("reasonTypeId");
		if (reason != null && !"0".equals(reason) && c.state.find("bleReasons", "reasonTypeId", reason) == null) {
			return Reply.fail("申请原因不存在");
		}
		JsonObject right = new JsonObject();
		right.add("photos", photos(c, "请上传铅封和车辆照片"));
		right.addProperty("rightToken", UUID.randomUUID().toString().replace("-", ""));
		right.addProperty("driverId", c.driverId());
		right.add("vehicleId", vehicle.get("vehicleId"));
		right.addProperty("reasonTypeId", reason == null ? "0" : reason);
		right.addProperty("remark", String.valueOf(c.param("remark")));
		right.addProperty("time", State.format(System.currentTimeMillis()));
		right.addProperty("expires", System.currentTimeMillis() + RIGHT_TTL);
		c.state.rows("bleRights").add(right);
		JsonObject result = new JsonObject();
		result.add("rightToken", right.get("rightToken"));
		return Reply.ok(result);
	}

	/** The URLs of the two photos file0 and file1, stored; the request fails with message when one is missing. */
	private static JsonArray photos(Call c, String message) {
		JsonArray urls = new JsonArray();
		for (String name : new String[] {"file0", "file1"}) {
			Call.Part part = null;
			for (Call.Part p : c.files) {
				if (p.name.equals(name) && p.bytes.length > 0) {
					part = p;
				}
			}
			if (part == null) {
				throw Reply.error(Reply.FAILURE, message);
			}
			urls.add(c.base() + "/files/" + c.state.store(part.bytes, name + ".jpg", part.contentType).key);
		}
		return urls;
	}

	/** The driver's live right of the request's rightToken; the request fails when it is none. */
	private static JsonObject rightOf(Call c) {
		JsonObject right = c.state.find("bleRights", "rightToken", String.valueOf(c.param("rightToken")));
		if (right == null || right.get("driverId").getAsLong() != c.driverId() || right.get("expires").getAsLong() < System.currentTimeMillis()) {
			throw Reply.error(Reply.FAILURE, "开锁权限已失效，请重新申请");
		}
		return right;
	}

	/** {rightToken}: result {equips: [{dtid, equipCode, commids, vehicleId, regName}]}, the seals of the right's vehicle. */
	Object seals(Call c) {
		JsonObject right = rightOf(c);
		JsonObject vehicle = c.state.find("vehicles", "vehicleId", right.get("vehicleId").getAsString());
		JsonArray equips = new JsonArray();
		for (JsonObject lock : c.state.rows("bleLocks")) {
			if (lock.get("vehicleId").equals(right.get("vehicleId"))) {
				JsonObject o = new JsonObject();
				for (String key : new String[] {"dtid", "equipCode", "commids"}) {
					o.add(key, lock.get(key));
				}
				o.addProperty("vehicleId", lock.get("vehicleId").getAsString());
				o.add("regName", vehicle.get("vehicleNo"));
				equips.add(o);
			}
		}
		JsonObject result = new JsonObject();
		result.add("equips", equips);
		return Reply.ok(result);
	}

	/** {rightToken, operateType (1 closed, 2 opened), lon, lat, commids}: keeps the seal's operation. */
	Object sealRecord(Call c) {
		JsonObject right = rightOf(c);
		JsonObject lock = c.state.find("bleLocks", "commids", String.valueOf(c.param("commids")));
		if (lock == null || !lock.get("vehicleId").equals(right.get("vehicleId"))) {
			return Reply.fail("铅封不属于该车辆");
		}
		String type = c.param("operateType");
		if (!"1".equals(type) && !"2".equals(type)) {
			return Reply.fail("操作类型错误");
		}
		double lat = parse(c.param("lat")), lon = parse(c.param("lon"));
		JsonObject r = new JsonObject();
		r.addProperty("recordId", c.state.newId());
		r.addProperty("driverId", c.driverId());
		r.add("commids", lock.get("commids"));
		r.add("equipCode", lock.get("equipCode"));
		r.add("regName", c.state.find("vehicles", "vehicleId", lock.get("vehicleId").getAsString()).get("vehicleNo"));
		r.addProperty("operateType", type);
		r.addProperty("operateTime", State.format(System.currentTimeMillis()));
		r.addProperty("lat", lat);
		r.addProperty("lon", lon);
		r.addProperty("address", lat == 0 && lon == 0 ? "" : String.format("北纬%.5f，东经%.5f", lat, lon));
		r.add("rightToken", right.get("rightToken"));
		r.add("photos", new JsonArray());
		c.state.rows("bleRecords").add(r);
		return Reply.ok(null);
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Multipart {rightToken, file0 (the seal's key), file1 (the vehicle with the key)}: the proof of the right's last closing. */
	Object sealProof(Call c) {
		JsonObject right = rightOf(c);
		JsonObject closed = null;
		for (JsonObject r : c.state.rows("bleRecords")) {
			if (r.get("rightToken").equals(right.get("rightToken")) && "1".equals(r.get("operateType").getAsString())) {
				closed = r;
			}
		}
		if (closed == null) {
			return Reply.fail("没有施封记录");
		}
		closed.add("photos", photos(c, "请上传铅封钥匙和车辆合影照片"));
		return Reply.ok(null);
	}

	/**
	 * Form {sid}: DES3 of JSON {currentPage, pageSize, token, ...}. The app sends no token here, so
	 * the records of every seal: status "1", totalPage, data [{operateTime, operateType, regName,
	 * equipCode, address}], latest first.
	 */
	Object sealHistory(Call c) throws Exception {
		JsonObject q;
		try {
			q = JsonParser.parseString(AccountRoutes.des3(c.need("sid", "参数错误"))).getAsJsonObject();
		} catch (RuntimeException e) {
			JsonObject o = new JsonObject();
			o.addProperty("status", "0");
			o.addProperty("msg", "参数错误");
			return o;
		}
		int page = Math.max(1, q.has("currentPage") ? q.get("currentPage").getAsInt() : 1);
		int size = Math.max(1, q.has("pageSize") ? q.get("pageSize").getAsInt() : 20);
		List<JsonObject> rows = new ArrayList<>(c.state.rows("bleRecords"));
		rows.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(r.get("operateTime").getAsString(), 0)).reversed());
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			JsonObject row = new JsonObject();
			for (String key : new String[] {"operateTime", "operateType", "regName", "equipCode", "address"}) {
				row.add(key, rows.get(i).get(key));
			}
			data.add(row);
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", "1");
		o.addProperty("totalPage", (rows.size() + size - 1) / size);
		o.add("data", data);
		return o;
	}

	/** GET: the collection settings {sdkCollectLocationPeriod, sdkUploadInterval} (seconds). */
	Object mdpSettings(Call c) {
		List<JsonObject> rows = c.state.rows("mdpSettings");
		return rows.isEmpty() ? new JsonObject() : rows.get(0);
	}

	/** JSON {uuid, accessToken, locations: [{lat, lon, alt, speed, bearing, accuracy, time, provider}]}: keeps the fixes. */
	Object mdpUpload(Call c) {
		JsonElement locations = c.json.get("locations");
		if (c.param("uuid") == null || locations == null || !locations.isJsonArray()) {
			return new Call.Raw(400, "text/plain;charset=UTF-8", "uuid and locations expected".getBytes(StandardCharsets.UTF_8));
		}
		for (JsonElement e : locations.getAsJsonArray()) {
			JsonObject fix = e.getAsJsonObject().deepCopy();
			fix.addProperty("uuid", c.param("uuid"));
			fix.addProperty("accessToken", String.valueOf(c.param("accessToken")));
			fix.addProperty("received", State.format(System.currentTimeMillis()));
			c.state.rows("mdpLocations").add(fix);
		}
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("count", locations.getAsJsonArray().size());
		return o;
	}
}
