/*
 * Replacement for the app's backend: the "mine" tab's paths, for the signed-in driver only. Drive
 * history (table driveTrips) and a vehicle's driving dynamics (vehicleStates); the safety study
 * videos and each driver's watch record (safetyVideos, videoRecords); the face photos: the pictures
 * that the active-safety devices (activeSafetyDevices) took of the driver (activePictures), the
 * ones the driver keeps as face photos (driverFaces), and the family voices (familyVoices); whether
 * the driver's company has its own portrait page (customFigureCorps); feedback (feedbacks, with
 * its pictures among the uploads). And the older form API of the app's first server (/AppV3,
 * /Login: form fields m, p, tk, vc, apptp; answers {s, m}, s "8" when the token is no longer
 * valid): the order push switch, the phone number change with its SMS code, the driver by token,
 * complaints and the version check of the about screen (from the table appVersions).
 */
package com.beldalin.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MineRoutes implements Routes {
	private static final String SAFETY = "/BL-MODULE-ACTIVE-SAFETY-WEB/driverApp/active/";
	private static final String VIDEO = "/BUSINESS/app/safetyTraining/";

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/BASIC/driverApp/vehicle/getDriverVehicleHistoryList", this::driveHistory);
		on.putIfAbsent("/BUSINESS/driver/app/listVehicleDynamicState", this::dynamics);
		on.put(VIDEO + "findVideoPage", this::videos);
		on.put(VIDEO + "watchVideo/*", this::video);
		on.put(VIDEO + "counts/*", this::videoCount);
		on.put(VIDEO + "saveRecord", this::videoRecord);
		on.put(SAFETY + "isCustomDriverFigure", this::customFigure);
		on.put(SAFETY + "checkActiveSafeDevice", this::safeDevice);
		on.put("/BUSINESS/driverApp/media/getActiveDriverPicList", this::activePictures);
		on.put("/BASIC/driverApp/driver/faceValidityConfirm", this::checkFace);
		on.put("/BASIC/driverApp/driver/getDriverFacePicList", this::faces);
		on.put("/BASIC/driverApp/driver/saveDriverFacePicList", this::saveFaces);
		on.put("/BASIC/driverApp/driver/deleteDriverFacePic", this::deleteFace);
		on.put(SAFETY + "getMyFamilyVoiceList", this::voices);
		on.put(SAFETY + "saveFamilyVoice", this::saveVoice);
		on.put(SAFETY + "deleteFamilyVoice", this::deleteVoice);
		on.put("/LOGIN/app/personal/module/ideaFeedback", this::feedback);
		on.put("/AppV3/UpdateAppStatus", legacy(this::pushSwitch));
		on.put("/AppV3/CheckPwdAndPhone", legacy(this::checkPassword));
		on.put("/AppV3/GetVerifyCode", legacy(this::phoneCode));
		on.put("/AppV3/UpdatePhone", legacy(this::changePhone));
		on.put("/Login/GetDriverInfoByToken", legacy(this::driverByToken));
		on.put("/AppV3/SaveFeedBack", legacy(this::complaint));
		on.put("/AppV3/GetAppVersion", this::version);
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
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

	/**
	 * JSON {beginTime, endTime, vehicleId ("" for all), pageParamNewVO}: a page of the driver's trips
	 * that began in the range, latest first: {vehicleId, vehicleNo, beginTime, endTime,
	 * beginPlaceName, endPlaceName}.
	 */
	Object driveHistory(Call c) {
		long from = State.parseTime(c.param("beginTime"), 0), to = State.parseTime(c.param("endTime"), Long.MAX_VALUE);
		String vehicleId = c.param("vehicleId");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : mine(c, "driveTrips")) {
			long b = State.parseTime(t.get("beginTime").getAsString(), -1);
			JsonObject v = c.state.find("vehicles", "vehicleId", t.get("vehicleId").getAsString());
			if (b >= from && b <= to && v != null && (vehicleId == null || vehicleId.isEmpty() || vehicleId.equals(t.get("vehicleId").getAsString()))) {
				JsonObject row = t.deepCopy();
				row.remove("driverId");
				row.add("vehicleNo", v.get("vehicleNo"));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(r.get("beginTime").getAsString(), 0)).reversed());
		return Reply.ok(c.page(rows));
	}

	/**
	 * JSON {vehicleId, beginTime, endTime, pageParamNewVO}: a page {data, totalRecords} of the
	 * state events of one of the driver's vehicles in the range, latest first, each with the
	 * coordinates of its start and end (blat, blon, elat, elon; the vehicle's position where the
	 * row names none).
	 */
	Object dynamics(Call c) {
		JsonObject v = HomeRoutes.vehicleOf(c);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : HomeRoutes.inRange(c, "vehicleStates", "time", "beginTime", "endTime")) {
			if (r.get("vehicleId").equals(v.get("vehicleId"))) {
				JsonObject row = r.deepCopy();
				for (String[] key : new String[][] {{"blat", "lat"}, {"blon", "lon"}, {"elat", "lat"}, {"elon", "lon"}}) {
					if (!row.has(key[0])) {
						row.add(key[0], v.get(key[1]));
					}
				}
				rows.add(row);
			}
		}
		return Reply.ok(c.page(rows));
	}

	/** "mm:ss" of a number of seconds. */
	private static String clock(long seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** The driver's watch record of a video, or null. */
	private static JsonObject record(Call c, JsonObject video) {
		for (JsonObject r : mine(c, "videoRecords")) {
			if (r.get("videoId").equals(video.get("videoId"))) {
				return r;
			}
		}
		return null;
	}

	/** A video as the driver sees it: status 1 watched to the end, 2 not watched before its deadline, else 0. */
	private static JsonObject videoOf(Call c, JsonObject video) {
		JsonObject row = video.deepCopy();
		row.remove("corpId");
		JsonObject rec = record(c, video);
		long viewed = rec == null ? 0 : rec.get("viewDuration").getAsLong();
		boolean finished = rec != null && rec.has("finishTime");
		boolean dead = State.parseTime(video.get("deadline").getAsString(), Long.MAX_VALUE) < System.currentTimeMillis();
		row.addProperty("status", finished ? 1 : dead ? 2 : 0);
		row.addProperty("viewDuration", viewed);
		row.addProperty("finishTime", finished ? rec.get("finishTime").getAsString() : "");
		row.addProperty("videoDurationStr", clock(video.get("videoDuration").getAsLong()));
		row.addProperty("viewDurationStr", clock(viewed));
		JsonObject corp = c.state.find("companies", "corpId", video.get("corpId").getAsString());
		row.add("corpName", corp == null ? null : corp.get("corpName"));
		return row;
	}

	/** The videos of the driver's companies. */
	private static List<JsonObject> videosOf(Call c) {
		JsonObject driver = c.driver();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : c.state.rows("safetyVideos")) {
			if (State.holds(driver, "corpIds", v.get("corpId").getAsString())) {
				out.add(videoOf(c, v));
			}
		}
		return out;
	}

	/**
	 * JSON {status (0 all, 1 finished, 3 unfinished, 2 past the deadline), pageParamNewVO}: result
	 * {data: [videos], totalRecords, otherObject: {allCount, finishCount, unfinishCount, deadCount}}.
	 */
	Object videos(Call c) {
		int status = Call.num(c.param("status"), 0);
		int[] counts = new int[3];
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject v : videosOf(c)) {
			int s = v.get("status").getAsInt();
			counts[s]++;
			if (status == 0 || (status == 3 ? 0 : status) == s) {
				rows.add(v);
			}
		}
		JsonObject page = c.page(rows);
		JsonObject other = new JsonObject();
		other.addProperty("allCount", counts[0] + counts[1] + counts[2]);
		other.addProperty("finishCount", counts[1]);
		other.addProperty("unfinishCount", counts[0]);
		other.addProperty("deadCount", counts[2]);
		page.add("otherObject", other);
		return Reply.ok(page);
	}

	/** The driver's video of the id after prefix in the path. */
	private static JsonObject pathVideo(Call c, String prefix) {
		String id = c.path.substring((VIDEO + prefix).length()).split("/")[0];
		for (JsonObject v : c.state.rows("safetyVideos")) {
			if (v.get("videoId").getAsString().equals(id) && State.holds(c.driver(), "corpIds", v.get("corpId").getAsString())) {
				return v;
			}
		}
		throw Reply.error(Reply.FAILURE, "视频不存在");
	}

	/** GET watchVideo/{videoId}: the video with the driver's progress (viewDuration in seconds, finishTime). */
	Object video(Call c) {
		return Reply.ok(videoOf(c, pathVideo(c, "watchVideo/")));
	}

	/** GET counts/{videoId}/{1 like, 2 view}: counts one like or view of the video. */
	Object videoCount(Call c) {
		JsonObject v = pathVideo(c, "counts/");
		String[] parts = c.path.split("/");
		String key = "1".equals(parts[parts.length - 1]) ? "likeCounts" : "2".equals(parts[parts.length - 1]) ? "viewCounts" : null;
		if (key == null) {
			return Reply.fail("参数错误");
		}
		v.addProperty(key, v.get(key).getAsInt() + 1);
		return Reply.ok(v.get(key));
	}

	/** JSON {videoId, viewDuration (s)}: keeps the driver's furthest position; reaching the end finishes the video. */
	Object videoRecord(Call c) {
		JsonObject v = null;
		for (JsonObject row : c.state.rows("safetyVideos")) {
			if (row.get("videoId").getAsString().equals(c.param("videoId"))) {
				v = row;
			}
		}
		if (v == null) {
			return Reply.fail("视频不存在");
		}
		JsonObject rec = record(c, v);
		if (rec == null) {
			rec = new JsonObject();
			rec.addProperty("driverId", c.driverId());
			rec.add("videoId", v.get("videoId"));
			rec.addProperty("viewDuration", 0);
			c.state.rows("videoRecords").add(rec);
		}
		long seconds = Math.min(v.get("videoDuration").getAsLong(), Call.num(c.param("viewDuration"), 0));
		rec.addProperty("viewDuration", Math.max(seconds, rec.get("viewDuration").getAsLong()));
		if (!rec.has("finishTime") && seconds >= v.get("videoDuration").getAsLong()) {
			rec.addProperty("finishTime", State.format(System.currentTimeMillis()));
		}
		return Reply.ok(null);
	}

	/** result 1 when one of the driver's companies has its own portrait page, else 0. */
	Object customFigure(Call c) {
		JsonObject driver = c.driver();
		for (JsonObject corp : c.state.rows("customFigureCorps")) {
			if (State.holds(driver, "corpIds", corp.get("corpId").getAsString())) {
				return Reply.ok(1);
			}
		}
		return Reply.ok(0);
	}

	/** Whether one of the driver's vehicles carries an active-safety device: message "" when so, else why not. */
	Object safeDevice(Call c) {
		for (JsonObject v : HomeRoutes.vehiclesOf(c)) {
			if (c.state.find("activeSafetyDevices", "vehicleId", v.get("vehicleId").getAsString()) != null) {
				return Reply.of(Reply.SUCCESS, "", null);
			}
		}
		return Reply.of(Reply.SUCCESS, "您驾驶的车辆未安装主动安全终端", null);
	}

	/** JSON {beginTime, endTime} (ms): the pictures the devices took of the driver then, latest first: [{picUrl, vehicleNo, picTime}]. */
	Object activePictures(Call c) {
		long from, to;
		try {
			from = Long.parseLong(c.need("beginTime", "请选择时间"));
			to = Long.parseLong(c.need("endTime", "请选择时间"));
		} catch (NumberFormatException e) {
			return Reply.fail("时间格式错误");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : mine(c, "activePictures")) {
			long t = State.parseTime(p.get("picTime").getAsString(), -1);
			if (t >= from && t <= to) {
				JsonObject row = p.deepCopy();
				row.remove("driverId");
				JsonObject v = c.state.find("vehicles", "vehicleId", p.get("vehicleId").getAsString());
				row.add("vehicleNo", v == null ? null : v.get("vehicleNo"));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(r.get("picTime").getAsString(), 0)).reversed());
		return Reply.ok(array(rows));
	}

	/** JSON {picList, pic1}: pic1 may join the face photos when it is a picture of the driver not chosen yet. */
	Object checkFace(Call c) {
		String pic = c.need("pic1", "请选择照片");
		JsonArray chosen = c.json.has("picList") ? c.json.getAsJsonArray("picList") : new JsonArray();
		boolean ofDriver = false;
		for (JsonObject p : mine(c, "activePictures")) {
			ofDriver |= p.get("picUrl").getAsString().equals(pic);
		}
		for (JsonObject f : mine(c, "driverFaces")) {
			ofDriver |= f.get("facePicUrl").getAsString().equals(pic);
		}
		if (!ofDriver) {
			return Reply.fail("照片不是本人的人脸照片");
		}
		for (JsonElement e : chosen) {
			if (e.getAsString().equals(pic)) {
				return Reply.fail("该照片已选择");
			}
		}
		return Reply.ok(null);
	}

	/** The driver's face photos in their order: [{facePicNum, facePicUrl}]. */
	Object faces(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : mine(c, "driverFaces")) {
			JsonObject row = f.deepCopy();
			row.remove("driverId");
			rows.add(row);
		}
		rows.sort(Comparator.comparingInt(r -> r.get("facePicNum").getAsInt()));
		return Reply.ok(array(rows));
	}

	/** JSON array [{facePicNum, facePicUrl}] (1 to 3): the driver's face photos from now on. */
	Object saveFaces(Call c) {
		JsonArray photos = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonArray();
		if (photos.size() == 0 || photos.size() > 3) {
			return Reply.fail("请选择1~3张照片");
		}
		long driverId = c.driverId();
		c.state.rows("driverFaces").removeIf(f -> f.get("driverId").getAsLong() == driverId);
		for (JsonElement e : photos) {
			JsonObject f = e.getAsJsonObject().deepCopy();
			f.addProperty("driverId", driverId);
			c.state.rows("driverFaces").add(f);
		}
		return Reply.ok(null);
	}

	/** ?facePicNum= : deletes that face photo; the ones after it move up a number. */
	Object deleteFace(Call c) {
		int num = Call.num(c.param("facePicNum"), -1);
		List<JsonObject> faces = mine(c, "driverFaces");
		JsonObject gone = null;
		for (JsonObject f : faces) {
			if (f.get("facePicNum").getAsInt() == num) {
				gone = f;
			}
		}
		if (gone == null) {
			return Reply.fail("照片不存在");
		}
		c.state.rows("driverFaces").remove(gone);
		for (JsonObject f : faces) {
			if (f.get("facePicNum").getAsInt() > num) {
				f.addProperty("facePicNum", f.get("facePicNum").getAsInt() - 1);
			}
		}
		return Reply.ok(null);
	}

	/** ?topNum= : the driver's newest family voices: [{voiceName, voiceUrl, voiceTime}]. */
	Object voices(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject v : mine(c, "familyVoices")) {
			JsonObject row = v.deepCopy();
			row.remove("driverId");
			rows.add(row);
		}
		rows.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(r.get("voiceTime").getAsString(), 0)).reversed());
		return Reply.ok(array(rows.subList(0, Math.min(rows.size(), Call.num(c.param("topNum"), rows.size())))));
	}

	/** JSON {voiceName, voiceUrl}: keeps a family voice; a name is used once. */
	Object saveVoice(Call c) {
		String name = c.need("voiceName", "请输入语音名称");
		String url = c.need("voiceUrl", "请先上传语音");
		for (JsonObject v : mine(c, "familyVoices")) {
			if (v.get("voiceName").getAsString().equals(name)) {
				return Reply.fail("该语音名称已存在");
			}
		}
		JsonObject v = new JsonObject();
		v.addProperty("driverId", c.driverId());
		v.addProperty("voiceName", name);
		v.addProperty("voiceUrl", url);
		v.addProperty("voiceTime", State.format(System.currentTimeMillis()));
		c.state.rows("familyVoices").add(v);
		return Reply.ok(null);
	}

	/** ?voiceName= : deletes that family voice. */
	Object deleteVoice(Call c) {
		String name = c.need("voiceName", "请选择语音");
		List<JsonObject> voices = mine(c, "familyVoices");
		voices.removeIf(v -> !v.get("voiceName").getAsString().equals(name));
		if (voices.isEmpty()) {
			return Reply.fail("语音不存在");
		}
		c.state.rows("familyVoices").removeAll(voices);
		return Reply.ok(null);
	}

	/** Multipart {content, phoneNumber, phoneModel, versionNumber, systemType, ..., file...}: keeps the feedback and its pictures. */
	Object feedback(Call c) {
		JsonObject f = new JsonObject();
		f.addProperty("driverId", c.driverId());
		f.addProperty("content", c.need("content", "请输入您宝贵的意见或者建议"));
		f.addProperty("phoneNumber", c.need("phoneNumber", "请输入您的联系电话"));
		for (String key : new String[] {"phoneModel", "versionNumber", "systemType", "informationSources"}) {
			f.addProperty(key, c.param(key));
		}
		JsonArray pictures = new JsonArray();
		for (Call.Part p : c.files) {
			pictures.add(c.base() + "/files/" + c.state.store(p.bytes, p.fileName, p.contentType).key);
		}
		f.add("pictures", pictures);
		f.addProperty("time", State.format(System.currentTimeMillis()));
		c.state.rows("feedbacks").add(f);
		return Reply.ok(null);
	}

	/** Answers a form route of the older API: {s: "1"|"0", m}; s "8" (auth "1") when the token is no longer valid. */
	private static Handler legacy(Handler h) {
		return c -> {
			try {
				return h.handle(c);
			} catch (Reply.Error e) {
				JsonObject o = new JsonObject();
				boolean session = e.body.get("code").getAsInt() != Reply.FAILURE;
				o.addProperty("s", session ? "8" : "0");
				o.add("m", e.body.get("message"));
				if (session) {
					o.addProperty("auth", "1");
				}
				return o;
			}
		};
	}

	private static JsonObject s(String s, String m) {
		JsonObject o = new JsonObject();
		o.addProperty("s", s);
		o.addProperty("m", m);
		return o;
	}

	/** {sta}: order pushes on (non-zero) or off for the driver. */
	Object pushSwitch(Call c) {
		boolean on = Call.num(c.param("sta"), 0) != 0;
		c.driver().addProperty("pushBill", on);
		return s("1", on ? "运单推送已开启" : "运单推送已关闭");
	}

	/** {p, pwd (MD5)}: whether the phone and password are the driver's. */
	Object checkPassword(Call c) {
		JsonObject driver = c.driver();
		if (!driver.get("phone").getAsString().equals(c.param("p"))) {
			return s("0", "手机号与当前账号不符");
		}
		if (!driver.get("password").getAsString().equalsIgnoreCase(String.valueOf(c.param("pwd")))) {
			return s("0", "密码错误");
		}
		return s("1", "验证通过");
	}

	/** {p, tp}: a 6-digit code by SMS to p; for a phone change (tp 1) p must not be any account's yet. */
	Object phoneCode(Call c) {
		String phone = c.need("p", "请输入手机号");
		if (!phone.matches("1\\d{10}")) {
			return s("0", "请输入正确的手机号");
		}
		if ("1".equals(c.param("tp")) && c.state.driverByPhone(phone) != null) {
			return s("0", "该手机号已注册");
		}
		String code = String.format("%06d", State.RANDOM.nextInt(1000000));
		c.state.sendSms(phone, "【示例科技】您的验证码是" + code + "，5分钟内有效。", code);
		return s("1", "验证码已发送");
	}

	/** {np, sms, tk}: the driver's phone becomes np; the driver signs in anew: tk is the new token. */
	Object changePhone(Call c) {
		JsonObject driver = c.driver();
		String phone = c.need("np", "请输入新手机号");
		if (c.state.driverByPhone(phone) != null) {
			return s("0", "该手机号已注册");
		}
		if (!c.state.useCode(phone, c.param("sms"))) {
			return s("0", "验证码错误或已失效");
		}
		driver.addProperty("phone", phone);
		JsonObject o = s("1", "手机号修改成功");
		o.addProperty("tk", c.state.signIn(driver, c.session().equId).token);
		return o;
	}

	/**
	 * {tk}: the driver of the token: da {drId, dNa, ph, tk, secret}, the community profile (regN, aSta,
	 * headUrl, grade), and aSta, realName, merchantId, hdbUserId where the driver has them.
	 */
	Object driverByToken(Call c) {
		State.Session session = c.session();
		JsonObject driver = c.driver();
		JsonObject da = new JsonObject();
		da.add("drId", driver.get("driverId"));
		da.add("dNa", driver.get("name"));
		da.add("ph", driver.get("phone"));
		da.addProperty("tk", session.token);
		da.addProperty("secret", session.secret);
		CommunityRoutes.addProfile(c.state, driver.get("driverId").getAsLong(), da);
		for (String[] key : new String[][] {{"aSta", "auditStatus"}, {"realName", "realName"}, {"merchantId", "merchantId"}, {"hdbUserId", "hdbUserId"}}) {
			if (driver.has(key[1])) {
				da.add(key[0], driver.get(key[1]));
			}
		}
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	/** {rmk}: keeps a complaint or suggestion of the driver. */
	Object complaint(Call c) {
		JsonObject f = new JsonObject();
		f.addProperty("driverId", c.driverId());
		f.addProperty("content", c.need("rmk", "请输入您的意见或建议"));
		f.addProperty("time", State.format(System.currentTimeMillis()));
		c.state.rows("feedbacks").add(f);
		return s("1", "提交成功");
	}

	/**
	 * Form {cVersion}: {stat: "1", msg, sVersion (the newest version number, cVersion when none is
	 * newer), mVersion (the lowest version still allowed), fPath (the newest one's download link),
	 * remarks: [{remark}]} from the table appVersions.
	 */
	Object version(Call c) {
		int current = Call.num(c.param("cVersion"), -1);
		if (current < 0) {
			JsonObject o = new JsonObject();
			o.addProperty("stat", "0");
			o.addProperty("msg", "版本号错误");
			return o;
		}
		JsonObject newest = null;
		int lowest = 0;
		for (JsonObject v : c.state.rows("appVersions")) {
			int n = v.get("versionNumber").getAsInt();
			if (newest == null || n > newest.get("versionNumber").getAsInt()) {
				newest = v;
			}
			if (v.has("forceUpdate") && v.get("forceUpdate").getAsBoolean()) {
				lowest = Math.max(lowest, n);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("stat", "1");
		o.addProperty("msg", "成功");
		boolean newer = newest != null && newest.get("versionNumber").getAsInt() > current;
		o.addProperty("sVersion", String.valueOf(newer ? newest.get("versionNumber").getAsInt() : current));
		o.addProperty("mVersion", String.valueOf(lowest));
		o.addProperty("fPath", newer ? newest.get("downloadLink").getAsString() : "");
		JsonArray remarks = new JsonArray();
		if (newer) {
			for (String line : newest.get("updateContent").getAsString().split("\n")) {
				JsonObject r = new JsonObject();
				r.addProperty("remark", line);
				remarks.add(r);
			}
		}
		o.add("remarks", remarks);
		return o;
	}
}
