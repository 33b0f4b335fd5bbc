/*
 * Replacement for the app's backend: the driver community and what hangs off it, for the signed-in
 * driver (from the token "tk"). The older form API of the app's first server (/AppV3, /AppV48: form
 * fields m, p, tk, vc, apptp; answers {s: "1" | "0", m}; a token no longer valid answers s "2" or
 * "8", as each screen expects, with auth). Tables: communityMembers (a driver's name in the
 * community, plate regN, audit state aSta, head picture, experience exp) and grades (the ranks by
 * experience); themes (theme activities, current or past, with share templates), dynamics (posts:
 * text, pictures, place, theme), dynamicComments (a comment on a post or a reply to a comment, by
 * fId to ttId) and dynamicLikes; contacts (the phone's contacts of a driver, invited or not),
 * redPacketClaims, redPacketEvents; grabBills (bills to complete and rate, with their photos);
 * newsItems (the news hub's news, recommended, car care and video items, by natype); luckDraws,
 * luckDrawReminders, luckDrawWinners; messages; teamCorps, teamFollows, teamEvaluations. Lists
 * that the app reads compressed ("da", "rep") are gzip + base64, as GzipUtil reads them.
 */
package com.beldalin.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CommunityRoutes implements Routes {
	private static final String V3 = "/AppV3/", V48 = "/AppV48/";
	/** experience for a post, a reply and a like */
	private static final int EXP_POST = 10, EXP_REPLY = 2, EXP_LIKE = 1;
	/** contacts to invite before the prize can be redeemed */
	private static final int INVITES_FOR_PRIZE = 5;

	@Override
	public void register(Map<String, Handler> on) {
		on.put(V3 + "QueryDynamicListNew", legacy("2", this::dynamics));
		on.put(V3 + "OperationRelated", legacy("2", this::like));
		on.put(V3 + "ThemeList", legacy("2", this::themes));
		on.put(V3 + "GetDynamicCount", legacy("2", this::dynamicCount));
		on.put(V3 + "MyRelatedDetailNew", legacy("2", this::dynamicDetail));
		on.put(V3 + "GetOperatedPost", legacy("2", this::operatedPost));
		on.put(V3 + "DriverPostsComplain", legacy("2", this::complain));
		on.put(V3 + "AddRelatedReply", legacy("2", c -> reply(c, false)));
		on.put(V3 + "AddRelatedReplyNew", legacy("2", c -> reply(c, true)));
		on.put(V3 + "PublishDynamic", legacy("2", this::publish));
		on.put(V3 + "ActivityThemeList", legacy("2", this::themeChoices));
		on.put(V3 + "MyInteractionList", legacy("2", this::interactions));
		on.put(V48 + "GetPassedThemeList", legacy("2", this::pastThemes));
		on.put(V3 + "QueryActityDynamicList", legacy("2", this::themeDynamics));
		on.put(V48 + "ThemeDetial", legacy("2", this::themeDetail));
		on.putIfAbsent(V3 + "UploadImageInfo", legacy("2", this::photoInfo));
		on.put(V3 + "GetInvitedInfo", legacy("2", this::invitedInfo));
		on.put(V3 + "GetDriverContactsASCII", legacy("2", this::contacts));
		on.put(V3 + "RecordInvite", legacy("2", this::recordInvite));
		on.putIfAbsent(V3 + "RedeemPrizes", legacy("2", this::redeemPrize));
		on.put(V3 + "GetRedPacketSize", legacy("2", this::redPacketSize));
		on.put(V3 + "ReceiveRedPacket", legacy("2", this::receiveRedPacket));
		on.put(V3 + "GetRedpacketConfigurationList", legacy("8", this::redPacketEvents));
		on.putIfAbsent(V3 + "CompleteOrder", legacy("8", this::completeBill));
		on.putIfAbsent(V3 + "EvaluateOrder", legacy("8", this::evaluateBill));
		on.putIfAbsent(V3 + "UploadOrderImg", legacy("8", this::billPhoto));
		on.put(V48 + "QryMediaNews", legacy("2", this::news));
		on.put(V48 + "QryMediaNewsDetail", legacy("2", this::newsDetail));
		on.put(V48 + "QryMediaNewsRelated", legacy("2", this::newsComments));
		on.put(V3 + "GetEventRules", legacy("8", this::winnerNews));
		on.put(V3 + "GetLuckDrawList", legacy("8", this::luckDraws));
		on.put(V3 + "SetLuckDrawRemind", legacy("8", this::luckDrawReminder));
		on.put(V3 + "GetLuckDrawDetails", legacy("8", this::luckDrawDetail));
		on.put(V3 + "GetWinningList", legacy("8", this::luckDrawWinners));
		on.put("/RedPacket/LetLuckDraw", legacy("8", this::luckDraw));
		on.put(V3 + "GetMessageCenter", legacy("8", this::messages));
		on.put(V3 + "ChangeMessageStatus", legacy("8", this::readMessage));
		on.putIfAbsent(V3 + "GetPersonaldata", legacy("8", this::grade));
		on.put("/App/User/GetCoopCorpList", legacy("2", this::followedCorps));
		on.put(V3 + "GetMyTeamNew", legacy("2", this::recommendedCorps));
		on.put(V3 + "GetTeamDetail", legacy("2", this::corpDetail));
		on.put(V3 + "OperateTeamInvite", legacy("2", this::followCorp));
		on.put(V3 + "GetTeamEvaluateList", legacy("2", this::corpEvaluations));
	}

	/* ---------------------------------------------------------------- answers of the older API */

	/** Answers with {s: "0", m} on a refused request, {s: session, m, auth: "1"} on a bad token. */
	private static Handler legacy(String session, Handler h) {
		return c -> {
			try {
				return h.handle(c);
			} catch (Reply.Error e) {
				boolean refused = e.body.get("code").getAsInt() == Reply.FAILURE;
				JsonObject o = s(refused ? "0" : session, e.body.get("message").getAsString());
				if (!refused) {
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

	private static JsonObject ok() {
		return s("1", "成功");
	}

	private static Reply.Error refuse(String message) {
		return Reply.error(Reply.FAILURE, message);
	}

	/** Text gzip-compressed and then Base64-encoded, as GzipUtil.uncompress reads it. */
	static String gzip(String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream z = new GZIPOutputStream(out)) {
				z.write(text.getBytes(StandardCharsets.UTF_8));
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Rows pg (from 1) of size sz of the list; page and size from the request, size def without one. */
	private static List<JsonObject> page(Call c, List<JsonObject> rows, String pageKey, int def) {
		int size = Math.max(1, Call.num(c.param("sz"), def));
		int pg = Math.max(1, Call.num(c.param(pageKey), 1));
		return rows.subList(Math.min(rows.size(), (pg - 1) * size), Math.min(rows.size(), pg * size));
	}

	private static int pages(Call c, int total, int def) {
		int size = Math.max(1, Call.num(c.param("sz"), def));
		return (total + size - 1) / size;
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static long time(JsonObject o) {
		return State.parseTime(str(o, "time"), 0);
	}

	private static String now() {
		return State.format(System.currentTimeMillis());
	}

	/** "yyyy-MM-dd HH:mm" of a row's time, as the lists show it. */
	private static String shown(JsonObject o) {
		String t = str(o, "time");
		return t.length() >= 16 ? t.substring(0, 16) : t;
	}

	private static JsonObject share(Call c, String page) {
		JsonObject o = new JsonObject();
		o.addProperty("Title", "司机邦");
		o.addProperty("ActionUrl", c.base() + "/Share/" + page);
		return o;
	}

	/* ------------------------------------------------------------------ members and their grades */

	/** The community member driverId: a copy of the member row, or one made from the drivers table. */
	static JsonObject member(State state, long driverId) {
		JsonObject m = state.find("communityMembers", "driverId", driverId);
		if (m != null) {
			return m;
		}
		m = new JsonObject();
		m.addProperty("driverId", driverId);
		JsonObject d = state.find("drivers", "driverId", driverId);
		m.addProperty("name", d == null ? "" : str(d, "name"));
		m.addProperty("phone", d == null ? "" : str(d, "phone"));
		m.addProperty("exp", 0);
		state.rows("communityMembers").add(m);
		return m;
	}

	/** The grade of an experience: the highest grade whose exp it reached, or null below the first. */
	private static JsonObject gradeOf(State state, int exp) {
		JsonObject best = null;
		for (JsonObject g : state.rows("grades")) {
			if (g.get("exp").getAsInt() <= exp && (best == null || g.get("exp").getAsInt() > best.get("exp").getAsInt())) {
				best = g;
			}
		}
		return best;
	}

	private static JsonObject nextGrade(State state, int exp) {
		JsonObject next = null;
		for (JsonObject g : state.rows("grades")) {
			if (g.get("exp").getAsInt() > exp && (next == null || g.get("exp").getAsInt() < next.get("exp").getAsInt())) {
				next = g;
			}
		}
		return next;
	}

	/** grdid, grdna, totexpce, nggrdna, ngexpce (experience still to gain) of a member. */
	private static void putGrade(State state, JsonObject member, JsonObject into) {
		int exp = member.get("exp").getAsInt();
		JsonObject g = gradeOf(state, exp), next = nextGrade(state, exp);
		into.addProperty("grdid", g == null ? "0" : str(g, "grdid"));
		into.addProperty("grdna", g == null ? "" : str(g, "grdna"));
		into.addProperty("totexpce", String.valueOf(exp));
		into.addProperty("nggrdna", next == null ? "" : str(next, "grdna"));
		into.addProperty("ngexpce", next == null ? "0" : String.valueOf(next.get("exp").getAsInt() - exp));
	}

	/** Adds experience to the member: {expce, isupgrad, gradid, upmsg}. */
	private static JsonObject award(State state, long driverId, int points) {
		JsonObject m = member(state, driverId);
		int before = m.get("exp").getAsInt();
		m.addProperty("exp", before + points);
		JsonObject was = gradeOf(state, before), is = gradeOf(state, before + points);
		boolean up = is != null && (was == null || !str(was, "grdid").equals(str(is, "grdid")));
		JsonObject o = new JsonObject();
		o.addProperty("expce", String.valueOf(points));
		o.addProperty("isupgrad", up ? "1" : "0");
		o.addProperty("gradid", is == null ? "0" : str(is, "grdid"));
		o.addProperty("upmsg", up ? "恭喜您晋升为" + str(is, "grdna") : "");
		return o;
	}

	/**
	 * The member's fields that the driver's record by token carries as well (the plate regN, the
	 * audit state aSta, the head picture and the grade), for MineRoutes' GetDriverInfoByToken.
	 */
	public static void addProfile(State state, long driverId, JsonObject da) {
		JsonObject m = member(state, driverId);
		da.addProperty("regN", str(m, "regN"));
		da.addProperty("aSta", str(m, "aSta"));
		da.addProperty("headUrl", str(m, "headUrl"));
		putGrade(state, m, da);
	}

	/** The author fields of driverId into o, with keys prefixed (f for a reply's author). */
	private static void putAuthor(State state, long driverId, JsonObject o, String name, String reg) {
		JsonObject m = member(state, driverId);
		o.addProperty(name, str(m, "name"));
		o.addProperty(reg, str(m, "regN"));
	}

	private static void putLooks(State state, long driverId, JsonObject o) {
		JsonObject m = member(state, driverId);
		JsonObject g = gradeOf(state, m.get("exp").getAsInt());
		o.addProperty("dpic", str(m, "headUrl"));
		o.addProperty("grdid", g == null ? "" : str(g, "grdid"));
		o.addProperty("vbid", str(m, "vbid"));
		o.addProperty("stp", m.has("official") && m.get("official").getAsBoolean() ? "2" : "1");
	}

	/* ------------------------------------------------------------------------------ the posts */

	private static JsonObject dynamic(Call c, String tId) {
		JsonObject d = c.state.find("dynamics", "tId", tId);
		if (d == null) {
			throw refuse("帖子不存在或已删除");
		}
		return d;
	}

	private static List<JsonObject> commentsOf(State state, String tId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : state.rows("dynamicComments")) {
			if (str(r, "tId").equals(tId)) {
				out.add(r);
			}
		}
		out.sort(Comparator.comparingLong(CommunityRoutes::time));
		return out;
	}

	private static int likesOf(State state, String tId) {
		int n = 0;
		for (JsonObject r : state.rows("dynamicLikes")) {
			n += str(r, "tId").equals(tId) ? 1 : 0;
		}
		return n;
	}

	private static boolean liked(State state, String tId, long driverId) {
		for (JsonObject r : state.rows("dynamicLikes")) {
			if (str(r, "tId").equals(tId) && r.get("drId").getAsLong() == driverId) {
				return true;
			}
		}
		return false;
	}

	/** A comment as a line of a reply list: who wrote it to whom (ttId empty for a comment on the post). */
	private static JsonObject replyLine(State state, JsonObject r) {
		JsonObject o = new JsonObject();
		o.addProperty("rkId", str(r, "rkId"));
		o.addProperty("fId", str(r, "fId"));
		putAuthor(state, r.get("fId").getAsLong(), o, "fNm", "fReg");
		o.addProperty("fk", str(r, "fk"));
		o.addProperty("stp", member(state, r.get("fId").getAsLong()).has("official") ? "2" : "1");
		if (r.has("ttId") && !str(r, "ttId").isEmpty()) {
			o.addProperty("ttId", str(r, "ttId"));
			putAuthor(state, r.get("ttId").getAsLong(), o, "tNm", "tReg");
			o.addProperty("tstp", member(state, r.get("ttId").getAsLong()).has("official") ? "2" : "1");
		} else {
			o.addProperty("ttId", "");
			o.addProperty("tNm", "");
			o.addProperty("tReg", "");
			o.addProperty("tstp", "");
		}
		return o;
	}

	/** The two latest comments of a post, as the lists show them under it. */
	private static String preview(State state, String tId) {
		List<JsonObject> all = commentsOf(state, tId);
		JsonArray a = new JsonArray();
		for (JsonObject r : all.subList(Math.max(0, all.size() - 2), all.size())) {
			a.add(replyLine(state, r));
		}
		return a.toString();
	}

	/** The comments on the post, newest first, each with its replies ("replay") in order. */
	private static String thread(State state, String tId) {
		List<JsonObject> all = commentsOf(state, tId);
		JsonArray a = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject r = all.get(i);
			if (r.has("parent")) {
				continue;
			}
			JsonObject o = replyLine(state, r);
			putLooks(state, r.get("fId").getAsLong(), o);
			o.addProperty("tmnew", shown(r));
			o.addProperty("tit", "");
			JsonArray replay = new JsonArray();
			for (JsonObject x : all) {
				if (str(x, "parent").equals(str(r, "rkId"))) {
					replay.add(replyLine(state, x));
				}
			}
			o.add("replay", replay);
			a.add(o);
		}
		return a.toString();
	}

	private static boolean friends(State state, long driverId, long other) {
		JsonObject m = member(state, other);
		for (JsonObject k : state.rows("contacts")) {
			if (k.get("driverId").getAsLong() == driverId && str(k, "phone").equals(str(m, "phone")) && !str(m, "phone").isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** A post as the lists and the detail show it to driverId. */
	private static JsonObject dynamicRow(State state, JsonObject d, long driverId) {
		String tId = str(d, "tId");
		long author = d.get("drId").getAsLong();
		JsonObject o = new JsonObject();
		for (String key : new String[] {"tId", "tp", "drId", "rk", "tit", "loc", "isl", "istop", "isess", "isprz", "ztcnt"}) {
			o.addProperty(key, str(d, key));
		}
		putAuthor(state, author, o, "drNm", "regN");
		putLooks(state, author, o);
		o.addProperty("themeid", d.has("themeid") ? d.get("themeid").getAsInt() : -1);
		o.addProperty("tmnew", shown(d));
		o.addProperty("isp", liked(state, tId, driverId) ? "1" : "0");
		o.addProperty("isfr", friends(state, driverId, author) ? "1" : "0");
		o.addProperty("pCt", String.valueOf(likesOf(state, tId)));
		o.addProperty("rpCt", String.valueOf(commentsOf(state, tId).size()));
		o.addProperty("rep", preview(state, tId));
		List<String> thumbs = new ArrayList<>(), bigs = new ArrayList<>();
		for (JsonElement p : d.has("pics") ? d.getAsJsonArray("pics") : new JsonArray()) {
			thumbs.add(str(p.getAsJsonObject(), "surl"));
			bigs.add(str(p.getAsJsonObject(), "url"));
		}
		o.addProperty("hPic", thumbs.isEmpty() ? "0" : "1");
		o.addProperty("url", String.join(",", thumbs));
		o.addProperty("urls", String.join(",", bigs));
		return o;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows) {
		rows.sort(Comparator.comparing((JsonObject r) -> "1".equals(str(r, "istop")) ? 0 : 1)
				.thenComparing(Comparator.comparingLong(CommunityRoutes::time).reversed()));
		return rows;
	}

	/**
	 * {drId, tp, pg, sz, spid, ptp (0 all, 1 the driver's acquaintances, 2 the driver's own, 3 the
	 * essence)}: {s, da: the page's posts (compressed), tPg, share}.
	 */
	Object dynamics(Call c) {
		long me = c.driverId();
		String ptp = String.valueOf(c.param("ptp"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : c.state.rows("dynamics")) {
			long author = d.get("drId").getAsLong();
			if ("1".equals(ptp) ? friends(c.state, me, author) : "2".equals(ptp) ? author == me : !"3".equals(ptp) || "1".equals(str(d, "isess"))) {
				rows.add(d);
			}
		}
		newestFirst(rows);
		JsonArray da = new JsonArray();
		for (JsonObject d : page(c, rows, "pg", 10)) {
			da.add(dynamicRow(c.state, d, me));
		}
		JsonObject o = ok();
		o.addProperty("da", gzip(da.toString()));
		o.addProperty("tPg", String.valueOf(pages(c, rows.size(), 10)));
		o.add("share", share(c, "DynamicShare"));
		return o;
	}

	/** {mid, pg, sz}: the posts of a theme: {s, tCt, da (compressed), share}. */
	Object themeDynamics(Call c) {
		long me = c.driverId();
		String mid = String.valueOf(c.param("mid"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : c.state.rows("dynamics")) {
			if (mid.equals(str(d, "themeid"))) {
				rows.add(d);
			}
		}
		newestFirst(rows);
		JsonArray da = new JsonArray();
		for (JsonObject d : page(c, rows, "pg", 20)) {
			da.add(dynamicRow(c.state, d, me));
		}
		JsonObject o = ok();
		o.addProperty("tCt", rows.size());
		o.addProperty("da", gzip(da.toString()));
		o.add("share", share(c, "DynamicShare"));
		return o;
	}

	/** The detail of a post: {s, da: the post with pic [{surl, url}] and its comments rep, share}; counts a read. */
	private static JsonObject detail(Call c, JsonObject d) {
		d.addProperty("ztcnt", String.valueOf(Call.num(str(d, "ztcnt"), 0) + 1));
		JsonObject da = dynamicRow(c.state, d, c.driverId());
		da.add("pic", d.has("pics") ? d.getAsJsonArray("pics").deepCopy() : new JsonArray());
		da.addProperty("rep", thread(c.state, str(d, "tId")));
		JsonObject o = ok();
		o.add("da", da);
		o.add("share", share(c, "DynamicShare"));
		return o;
	}

	/** {drId, tId}. */
	Object dynamicDetail(Call c) {
		c.driverId();
		return detail(c, dynamic(c, c.need("tId", "帖子不存在或已删除")));
	}

	/** {tp: 6 the driver's latest post made essence, 5 the latest one put on top}. */
	Object operatedPost(Call c) {
		long me = c.driverId();
		String flag = "6".equals(c.param("tp")) ? "isess" : "istop";
		JsonObject latest = null;
		for (JsonObject d : c.state.rows("dynamics")) {
			if (d.get("drId").getAsLong() == me && "1".equals(str(d, flag)) && (latest == null || time(d) > time(latest))) {
				latest = d;
			}
		}
		if (latest == null) {
			throw refuse("帖子不存在或已删除");
		}
		return detail(c, latest);
	}

	/**
	 * {tId, tp: 1}: the driver likes a post or a news item: {s, da: its likes, d: the experience};
	 * once a post, never one's own.
	 */
	Object like(Call c) {
		long me = c.driverId();
		String tId = c.need("tId", "参数错误");
		JsonObject news = c.state.find("newsItems", "tid", tId);
		if (news == null) {
			JsonObject d = dynamic(c, tId);
			if (d.get("drId").getAsLong() == me) {
				throw refuse("不能给自己点赞");
			}
		}
		if (liked(c.state, tId, me)) {
			throw refuse("您已经赞过了");
		}
		JsonObject l = new JsonObject();
		l.addProperty("tId", tId);
		l.addProperty("drId", me);
		l.addProperty("time", now());
		c.state.rows("dynamicLikes").add(l);
		JsonObject o = ok();
		o.addProperty("da", likesOf(c.state, tId));
		o.add("d", award(c.state, me, EXP_LIKE));
		return o;
	}

	/**
	 * {cId: the post or news item, rTp: 1 on it, 2 to a comment, Id: the comment rkId for rTp 2,
	 * rk, loc, flon, flat}: keeps the comment; {s, rpc, rep: the thread (detail) or the two latest
	 * (list), compressed, and the experience}.
	 */
	Object reply(Call c, boolean detail) {
		long me = c.driverId();
		String tId = c.need("cId", "参数错误");
		if (c.state.find("newsItems", "tid", tId) == null) {
			dynamic(c, tId);
		}
		String rk = c.need("rk", "回复内容不能为空");
		JsonObject r = new JsonObject();
		r.addProperty("rkId", String.valueOf(c.state.newId()));
		r.addProperty("tId", tId);
		r.addProperty("fId", me);
		r.addProperty("fk", rk);
		r.addProperty("loc", c.param("loc"));
		r.addProperty("time", now());
		if ("2".equals(c.param("rTp"))) {
			JsonObject to = c.state.find("dynamicComments", "rkId", c.need("Id", "参数错误"));
			if (to == null || !str(to, "tId").equals(tId)) {
				throw refuse("该评论不存在或已删除");
			}
			r.addProperty("ttId", str(to, "fId"));
			r.addProperty("parent", to.has("parent") ? str(to, "parent") : str(to, "rkId"));
		}
		c.state.rows("dynamicComments").add(r);
		JsonObject o = ok();
		o.addProperty("rpc", String.valueOf(commentsOf(c.state, tId).size()));
		o.addProperty("rep", gzip(detail ? thread(c.state, tId) : preview(c.state, tId)));
		JsonObject exp = award(c.state, me, EXP_REPLY);
		exp.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	/**
	 * {rk, pic ("photoID,url;…" of the uploaded pictures), loc, lon, lat, isl, tp, mid (a theme),
	 * auto}: a new post: {s, da: {tp, msg, expce, isupgrad, gradid, upmsg}}.
	 */
	Object publish(Call c) {
		long me = c.driverId();
		String rk = c.param("rk") == null ? "" : c.param("rk").trim();
		String pic = c.param("pic") == null ? "" : c.param("pic").trim();
		if (rk.isEmpty() && pic.isEmpty()) {
			throw refuse("请输入要发布的内容");
		}
		JsonObject d = new JsonObject();
		d.addProperty("tId", String.valueOf(c.state.newId()));
		d.addProperty("drId", me);
		d.addProperty("tp", c.param("tp") == null ? "0" : c.param("tp"));
		d.addProperty("rk", rk);
		d.addProperty("tit", "");
		d.addProperty("loc", c.param("loc"));
		d.addProperty("lon", c.param("lon"));
		d.addProperty("lat", c.param("lat"));
		d.addProperty("isl", "0".equals(c.param("isl")) ? "0" : "1");
		JsonObject theme = c.state.find("themes", "mid", c.param("mid"));
		d.addProperty("themeid", theme == null ? -1 : theme.get("mid").getAsInt());
		JsonArray pics = new JsonArray();
		for (String one : pic.split(";")) {
			String[] idUrl = one.split(",", 2);
			if (idUrl.length == 2 && !idUrl[1].isEmpty()) {
				JsonObject p = new JsonObject();
				p.addProperty("surl", idUrl[1]);
				p.addProperty("url", idUrl[1]);
				pics.add(p);
			}
		}
		d.add("pics", pics);
		for (String key : new String[] {"istop", "isess", "isprz", "ztcnt"}) {
			d.addProperty(key, "0");
		}
		d.addProperty("time", now());
		c.state.rows("dynamics").add(d);
		JsonObject da = award(c.state, me, EXP_POST);
		da.addProperty("tp", "1");
		da.addProperty("msg", "发帖成功，经验+" + EXP_POST);
		JsonObject o = ok();
		o.add("da", da);
		return o;
	}

	/** {sourceid, content}: the driver's complaint about a post. */
	Object complain(Call c) {
		long me = c.driverId();
		dynamic(c, c.need("sourceid", "参数错误"));
		JsonObject k = new JsonObject();
		k.addProperty("driverId", me);
		k.addProperty("sourceid", c.param("sourceid"));
		k.addProperty("content", c.need("content", "请选择投诉原因"));
		k.addProperty("time", now());
		c.state.rows("dynamicComplaints").add(k);
		return s("1", "投诉成功");
	}

	/** {pTp: 111 the head picture, pId, pUrl}: the uploaded picture becomes the driver's head picture. */
	Object photoInfo(Call c) {
		long me = c.driverId();
		String url = c.need("pUrl", "请先上传图片");
		if ("111".equals(c.param("pTp"))) {
			member(c.state, me).addProperty("headUrl", url);
		}
		return s("1", "上传成功");
	}

	/* ------------------------------------------------------------------------ the interactions */

	/** Others' comments and likes on the driver's posts and their replies to the driver, newest first. */
	private static List<JsonObject> interactionsOf(State state, long me) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : state.rows("dynamicComments")) {
			JsonObject d = state.find("dynamics", "tId", str(r, "tId"));
			long from = r.get("fId").getAsLong();
			boolean toMe = r.has("ttId") && str(r, "ttId").equals(String.valueOf(me));
			if (d != null && from != me && (toMe || (!r.has("ttId") && d.get("drId").getAsLong() == me))) {
				out.add(interaction(state, d, from, toMe ? "1" : "0", str(r, "fk"), r));
			}
		}
		for (JsonObject l : state.rows("dynamicLikes")) {
			JsonObject d = state.find("dynamics", "tId", str(l, "tId"));
			if (d != null && d.get("drId").getAsLong() == me && l.get("drId").getAsLong() != me) {
				out.add(interaction(state, d, l.get("drId").getAsLong(), "2", "赞了你的帖子", l));
			}
		}
		out.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(str(r, "time"), 0)).reversed());
		return out;
	}

	private static JsonObject interaction(State state, JsonObject d, long from, String tp, String fk, JsonObject at) {
		JsonObject o = new JsonObject();
		putAuthor(state, from, o, "fNm", "fReg");
		putLooks(state, from, o);
		o.addProperty("ftmnew", shown(at));
		o.addProperty("time", str(at, "time"));
		o.addProperty("fk", fk);
		o.addProperty("fcty", str(d, "tp"));
		o.addProperty("tp", tp);
		o.addProperty("mid", str(d, "tId"));
		JsonArray pics = d.has("pics") ? d.getAsJsonArray("pics") : new JsonArray();
		o.addProperty("surl", pics.size() == 0 ? "" : str(pics.get(0).getAsJsonObject(), "surl"));
		o.addProperty("url", pics.size() == 0 ? "" : str(pics.get(0).getAsJsonObject(), "url"));
		return o;
	}

	/** {pg, sz}: {s, tCt, da (compressed)}. */
	Object interactions(Call c) {
		List<JsonObject> rows = interactionsOf(c.state, c.driverId());
		JsonObject o = ok();
		o.addProperty("tCt", String.valueOf(rows.size()));
		o.addProperty("da", gzip(array(page(c, rows, "pg", 20)).toString()));
		return o;
	}

	/**
	 * {bTm}: what is new for the driver since then: ict the interactions, esct the posts made
	 * essence (essTime), topct the posts put on top (topTime).
	 */
	Object dynamicCount(Call c) {
		long me = c.driverId();
		long since = State.parseTime(c.param("bTm"), System.currentTimeMillis());
		int ict = 0, esct = 0, topct = 0;
		for (JsonObject i : interactionsOf(c.state, me)) {
			ict += State.parseTime(str(i, "time"), 0) > since ? 1 : 0;
		}
		for (JsonObject d : c.state.rows("dynamics")) {
			if (d.get("drId").getAsLong() == me) {
				esct += State.parseTime(str(d, "essTime"), 0) > since ? 1 : 0;
				topct += State.parseTime(str(d, "topTime"), 0) > since ? 1 : 0;
			}
		}
		JsonObject o = ok();
		o.addProperty("ict", ict);
		o.addProperty("esct", esct);
		o.addProperty("topct", topct);
		return o;
	}

	/* ----------------------------------------------------------------------------- the themes */

	private static JsonObject themeRow(State state, JsonObject t) {
		JsonObject o = t.deepCopy();
		o.remove("current");
		Set<String> drivers = new HashSet<>();
		for (JsonObject d : state.rows("dynamics")) {
			if (str(d, "themeid").equals(str(t, "mid"))) {
				drivers.add(str(d, "drId"));
			}
		}
		o.addProperty("cnt", String.valueOf(drivers.size()));
		return o;
	}

	private static List<JsonObject> themesNow(State state, boolean current) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : state.rows("themes")) {
			if (t.get("current").getAsBoolean() == current) {
				out.add(themeRow(state, t));
			}
		}
		return out;
	}

	/** The current theme activities with their share templates (tplist). */
	Object themes(Call c) {
		c.driverId();
		JsonObject o = ok();
		o.add("da", array(themesNow(c.state, true)));
		return o;
	}

	/** The themes a new post may join: [{mid, tl}]. */
	Object themeChoices(Call c) {
		c.driverId();
		JsonArray a = new JsonArray();
		for (JsonObject t : themesNow(c.state, true)) {
			JsonObject o = new JsonObject();
			o.add("mid", t.get("mid"));
			o.add("tl", t.get("tl"));
			a.add(o);
		}
		JsonObject o = ok();
		o.add("da", a);
		return o;
	}

	/** {idx: the page}: the past themes, ten a page: {s, tct, da}. */
	Object pastThemes(Call c) {
		c.driverId();
		List<JsonObject> rows = themesNow(c.state, false);
		JsonObject o = ok();
		o.addProperty("tct", String.valueOf(rows.size()));
		o.add("da", array(page(c, rows, "idx", 10)));
		return o;
	}

	/** {mid}: {s, da: the theme}. */
	Object themeDetail(Call c) {
		c.driverId();
		JsonObject t = c.state.find("themes", "mid", c.param("mid"));
		if (t == null) {
			throw refuse("主题不存在");
		}
		JsonObject o = ok();
		o.add("da", themeRow(c.state, t));
		return o;
	}

	/* -------------------------------------------------------------- acquaintances, red packets */

	private static boolean claimed(State state, long me, String phone) {
		for (JsonObject r : state.rows("redPacketClaims")) {
			if (r.get("driverId").getAsLong() == me && str(r, "phone").equals(phone)) {
				return true;
			}
		}
		return false;
	}

	private static int claims(State state, long me) {
		int n = 0;
		for (JsonObject r : state.rows("redPacketClaims")) {
			n += r.get("driverId").getAsLong() == me ? 1 : 0;
		}
		return n;
	}

	/** The member with that phone, or null when no driver of the app has it. */
	private static JsonObject installed(State state, String phone) {
		JsonObject m = state.find("communityMembers", "phone", phone);
		if (m == null) {
			JsonObject d = state.driverByPhone(phone);
			m = d == null ? null : member(state, d.get("driverId").getAsLong());
		}
		return m;
	}

	private static JsonObject contact(Call c, long me, String phone) {
		for (JsonObject k : c.state.rows("contacts")) {
			if (k.get("driverId").getAsLong() == me && str(k, "phone").equals(phone)) {
				return k;
			}
		}
		throw refuse("通讯录中没有该好友");
	}

	/** The driver's contacts, the ones with the app first: {s, da: [{name, phone, isins, auth, isiv, isaw}]}. */
	Object contacts(Call c) {
		long me = c.driverId();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject k : c.state.rows("contacts")) {
			if (k.get("driverId").getAsLong() == me) {
				JsonObject m = installed(c.state, str(k, "phone"));
				JsonObject o = new JsonObject();
				o.addProperty("name", str(k, "name"));
				o.addProperty("phone", str(k, "phone"));
				o.addProperty("isins", m == null ? "0" : "1");
				o.addProperty("auth", m != null && "1".equals(str(m, "aSta")) ? "1" : "0");
				o.addProperty("isiv", "1".equals(str(k, "isiv")) ? "1" : "0");
				o.addProperty("isaw", claimed(c.state, me, str(k, "phone")) ? "1" : "0");
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "isins")).reversed().thenComparing(r -> str(r, "phone")));
		JsonObject o = ok();
		o.add("da", array(rows));
		return o;
	}

	/** {surtag: the progress toward the prize, count: invited friends still to be claimed for it}. */
	Object invitedInfo(Call c) {
		int left = Math.max(0, INVITES_FOR_PRIZE - claims(c.state, c.driverId()));
		JsonObject o = ok();
		o.addProperty("surtag", left > 0 ? "再邀请" + left + "位好友认证即可领取大奖" : "您已可以领取大奖");
		o.addProperty("count", String.valueOf(left));
		return o;
	}

	/** {phone}: the invitation SMS to that contact was sent. */
	Object recordInvite(Call c) {
		contact(c, c.driverId(), c.need("phone", "请选择好友")).addProperty("isiv", "1");
		return s("1", "邀请成功");
	}

	/** {redsize}: 10 yuan a friend, 15 from the third on. */
	Object redPacketSize(Call c) {
		JsonObject o = ok();
		o.addProperty("redsize", claims(c.state, c.driverId()) >= 2 ? 15 : 10);
		return o;
	}

	/** {phone, redsize}: the red packet for an invited friend who joined and was verified, once. */
	Object receiveRedPacket(Call c) {
		long me = c.driverId();
		String phone = c.need("phone", "请选择好友");
		JsonObject k = contact(c, me, phone);
		JsonObject m = installed(c.state, phone);
		if (m == null || !"1".equals(str(m, "aSta")) || !"1".equals(str(k, "isiv"))) {
			throw refuse("好友还未通过认证，暂不能领取");
		}
		if (claimed(c.state, me, phone)) {
			throw refuse("该红包已领取");
		}
		JsonObject r = new JsonObject();
		r.addProperty("driverId", me);
		r.addProperty("phone", phone);
		r.addProperty("redsize", claims(c.state, me) >= 2 ? 15 : 10);
		r.addProperty("time", now());
		c.state.rows("redPacketClaims").add(r);
		return s("1", "领取成功");
	}

	/** The prize, once enough invited friends were claimed: {s: 1, status: 1} or {s: 1, status: 0, m}. */
	Object redeemPrize(Call c) {
		long me = c.driverId();
		JsonObject o = ok();
		if (claims(c.state, me) < INVITES_FOR_PRIZE) {
			o.addProperty("status", 0);
			o.addProperty("m", "认证好友不足" + INVITES_FOR_PRIZE + "位，暂不能领取");
		} else if (c.state.find("prizeRedemptions", "driverId", me) != null) {
			o.addProperty("status", 0);
			o.addProperty("m", "奖品已领取");
		} else {
			JsonObject r = new JsonObject();
			r.addProperty("driverId", me);
			r.addProperty("time", now());
			c.state.rows("prizeRedemptions").add(r);
			o.addProperty("status", 1);
		}
		return o;
	}

	/**
	 * {tp, pg, sz}: the red packet events of that type: {s, m (why a row can't be opened yet), tCt,
	 * url (the page to grab them), da: [{id, tl, stas (-1 counting down, 0 open, 1 over), dc
	 * (seconds to the start)}]}.
	 */
	Object redPacketEvents(Call c) {
		c.driverId();
		long now = System.currentTimeMillis();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : c.state.rows("redPacketEvents")) {
			if (str(e, "tp").equals(String.valueOf(Call.num(c.param("tp"), 1)))) {
				long begin = State.parseTime(str(e, "beginTime"), 0), end = State.parseTime(str(e, "endTime"), Long.MAX_VALUE);
				JsonObject o = new JsonObject();
				o.addProperty("id", str(e, "id"));
				o.addProperty("tl", str(e, "tl"));
				o.addProperty("stas", now < begin ? "-1" : now < end ? "0" : "1");
				o.addProperty("dc", String.valueOf(Math.max(0, (begin - now) / 1000)));
				rows.add(o);
			}
		}
		JsonObject o = s("1", "红包还未开抢，请耐心等待");
		o.addProperty("tCt", rows.size());
		o.addProperty("url", c.base() + "/Share/GrabRedPacket");
		o.add("da", array(page(c, rows, "pg", 20)));
		return o;
	}

	/* -------------------------------------------------------------------------------- the bills */

	private static JsonObject bill(Call c) {
		JsonObject b = c.state.find("grabBills", "bNo", c.need("bNo", "运单号不能为空"));
		if (b == null || b.get("driverId").getAsLong() != c.driverId()) {
			throw refuse("运单不存在");
		}
		return b;
	}

	private static int score(Call c) {
		int sc = Call.num(c.param("sc"), 0);
		if (sc < 1 || sc > 5) {
			throw refuse("请为货主评分");
		}
		if (sc <= 3 && (c.param("Rez") == null || c.param("Rez").trim().isEmpty())) {
			throw refuse("您给出了差评，请填写理由");
		}
		return sc;
	}

	/** {bNo, sc, Rez}: a bill on the way (status 1 or 2) is done (3), with the driver's rating. */
	Object completeBill(Call c) {
		JsonObject b = bill(c);
		if (!"1".equals(str(b, "status")) && !"2".equals(str(b, "status"))) {
			throw refuse("该运单已完成");
		}
		b.addProperty("score", score(c));
		b.addProperty("reason", c.param("Rez").trim());
		b.addProperty("status", "3");
		return s("1", "运单已完成，感谢您的评价");
	}

	/** {bNo, sc, Rez}: the rating of a done bill. */
	Object evaluateBill(Call c) {
		JsonObject b = bill(c);
		if (!"3".equals(str(b, "status"))) {
			throw refuse("运单未完成，暂不能评价");
		}
		b.addProperty("score", score(c));
		b.addProperty("reason", c.param("Rez") == null ? "" : c.param("Rez"));
		return s("1", "评价成功");
	}

	/** {bNo, pId, pUrl}: an uploaded photo of the bill. */
	Object billPhoto(Call c) {
		JsonObject b = bill(c);
		if (!b.has("photos")) {
			b.add("photos", new JsonArray());
		}
		b.getAsJsonArray("photos").add(c.need("pUrl", "请先上传图片"));
		return s("1", "上传成功");
	}

	/* --------------------------------------------------------------------------------- the news */

	private static JsonObject newsItem(Call c) {
		JsonObject n = c.state.find("newsItems", "tid", c.param("tid"));
		if (n == null) {
			throw refuse("该资讯不存在");
		}
		return n;
	}

	/** {natype: 0 recommended, 1 news, 2 car care, 3 videos, pg}: ten a page, top ones first: {s, tct, da}. */
	Object news(Call c) {
		c.driverId();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject n : c.state.rows("newsItems")) {
			if (str(n, "natype").equals(c.param("natype"))) {
				rows.add(n);
			}
		}
		newestFirst(rows);
		JsonArray da = new JsonArray();
		for (JsonObject n : page(c, rows, "pg", 10)) {
			JsonObject o = new JsonObject();
			for (String key : new String[] {"ttp", "tid", "tl", "source", "pic", "istop", "isess", "viewnum"}) {
				o.add(key, n.get(key));
			}
			o.addProperty("repnum", commentsOf(c.state, str(n, "tid")).size());
			da.add(o);
		}
		JsonObject o = ok();
		o.addProperty("tct", rows.size());
		o.add("da", da);
		return o;
	}

	/** {tid}: the item (its page "content" in HTML), counted as read, with its share and three related ones. */
	Object newsDetail(Call c) {
		c.driverId();
		JsonObject n = newsItem(c);
		n.addProperty("viewnum", n.get("viewnum").getAsInt() + 1);
		JsonObject da = new JsonObject();
		for (String key : new String[] {"ttp", "tl", "source", "content", "viewnum"}) {
			da.add(key, n.get(key));
		}
		da.addProperty("showtm", shown(n));
		da.addProperty("repnum", String.valueOf(commentsOf(c.state, str(n, "tid")).size()));
		da.addProperty("praisenum", String.valueOf(likesOf(c.state, str(n, "tid"))));
		JsonObject share = share(c, "NewsShare?tid=" + str(n, "tid"));
		share.addProperty("Title", str(n, "tl"));
		share.addProperty("ImgUrl", str(n, "pic"));
		share.addProperty("Content", str(n, "source"));
		JsonArray rel = new JsonArray();
		for (JsonObject r : c.state.rows("newsItems")) {
			if (rel.size() < 3 && str(r, "natype").equals(str(n, "natype")) && !r.get("tid").equals(n.get("tid"))) {
				JsonObject o = new JsonObject();
				for (String key : new String[] {"tid", "tl", "source", "pic"}) {
					o.add(key, r.get(key));
				}
				rel.add(o);
			}
		}
		JsonObject o = ok();
		o.add("da", da);
		o.add("share", share);
		o.add("relnews", rel);
		return o;
	}

	/** {tid, pg}: the comments on the item, as a post's thread: {s, tCt, ctm, da}. */
	Object newsComments(Call c) {
		c.driverId();
		JsonObject n = newsItem(c);
		JsonObject o = ok();
		o.addProperty("tCt", commentsOf(c.state, str(n, "tid")).size());
		o.addProperty("ctm", now());
		o.addProperty("da", thread(c.state, str(n, "tid")));
		return o;
	}

	/* ------------------------------------------------------------------------------ the lottery */

	private static JsonObject draw(Call c) {
		JsonObject l = c.state.find("luckDraws", "id", c.need("id", "活动不存在"));
		if (l == null) {
			throw refuse("活动不存在");
		}
		return l;
	}

	private static boolean reminded(State state, String id, long me) {
		for (JsonObject r : state.rows("luckDrawReminders")) {
			if (str(r, "id").equals(id) && r.get("driverId").getAsLong() == me) {
				return true;
			}
		}
		return false;
	}

	/** A draw's state: cs (0 not started, 1 open, 2 all gone), ss (reminder set), st (seconds to the start). */
	private static JsonObject drawState(State state, JsonObject l, long me) {
		long left = (State.parseTime(str(l, "beginTime"), 0) - System.currentTimeMillis()) / 1000;
		JsonObject o = new JsonObject();
		o.addProperty("id", str(l, "id"));
		o.addProperty("cs", l.get("stock").getAsInt() <= 0 ? "2" : left > 0 ? "0" : "1");
		o.addProperty("ss", reminded(state, str(l, "id"), me) ? "1" : "0");
		o.addProperty("st", String.valueOf(Math.max(0, left)));
		o.addProperty("beginTime", str(l, "beginTime").replace('-', '/'));
		return o;
	}

	/** The latest winners, as the list's banner rolls them: {s, gr: [text]}. */
	Object winnerNews(Call c) {
		c.driverId();
		List<JsonObject> wins = new ArrayList<>(c.state.rows("luckDrawWinners"));
		wins.sort(Comparator.comparingLong(CommunityRoutes::time).reversed());
		JsonArray gr = new JsonArray();
		for (JsonObject w : wins.subList(0, Math.min(5, wins.size()))) {
			JsonObject l = c.state.find("luckDraws", "id", str(w, "id"));
			gr.add("恭喜" + str(member(c.state, w.get("driverId").getAsLong()), "name") + "抽中" + (l == null ? "" : str(l, "gn")));
		}
		JsonObject o = ok();
		o.add("gr", gr);
		return o;
	}

	/** {pg, sz}: {s, tPg, da: [{id, bt, purl, cs, ss, st, beginTime}]}. */
	Object luckDraws(Call c) {
		long me = c.driverId();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject l : c.state.rows("luckDraws")) {
			JsonObject o = drawState(c.state, l, me);
			o.add("bt", l.get("bt"));
			o.add("purl", l.get("purl"));
			rows.add(o);
		}
		JsonObject o = ok();
		o.addProperty("tPg", String.valueOf(pages(c, rows.size(), 14)));
		o.add("da", array(page(c, rows, "pg", 14)));
		return o;
	}

	/** {id}: remind the driver of a draw that has not started. */
	Object luckDrawReminder(Call c) {
		long me = c.driverId();
		JsonObject l = draw(c);
		if (!reminded(c.state, str(l, "id"), me)) {
			JsonObject r = new JsonObject();
			r.addProperty("id", str(l, "id"));
			r.addProperty("driverId", me);
			c.state.rows("luckDrawReminders").add(r);
		}
		return s("1", "设置成功");
	}

	/** {id}: {s, da: {cs, st, ss, gn (the prize), purl, bt, gp (its price), gr (its description)}}. */
	Object luckDrawDetail(Call c) {
		JsonObject l = draw(c);
		JsonObject da = drawState(c.state, l, c.driverId());
		for (String key : new String[] {"gn", "purl", "bt", "gp", "gr"}) {
			da.add(key, l.get(key));
		}
		JsonObject o = ok();
		o.add("da", da);
		return o;
	}

	/** {id}: the draw's winners, first ones first: {s, da: [{nm, gn, ct, dpic, grdid, GoodType, ismax}]}. */
	Object luckDrawWinners(Call c) {
		c.driverId();
		JsonObject l = draw(c);
		JsonArray da = new JsonArray();
		List<JsonObject> wins = new ArrayList<>();
		for (JsonObject w : c.state.rows("luckDrawWinners")) {
			if (str(w, "id").equals(str(l, "id"))) {
				wins.add(w);
			}
		}
		wins.sort(Comparator.comparingLong(CommunityRoutes::time));
		for (JsonObject w : wins) {
			JsonObject o = new JsonObject();
			long who = w.get("driverId").getAsLong();
			o.addProperty("nm", str(member(c.state, who), "name"));
			putLooks(c.state, who, o);
			o.addProperty("gn", str(l, "gn"));
			o.addProperty("ct", shown(w));
			o.addProperty("GoodType", "1");
			o.addProperty("ismax", da.size() == 0 ? "1" : "0");
			da.add(o);
		}
		JsonObject o = ok();
		o.add("da", da);
		return o;
	}

	/**
	 * {id, drid}: one draw of an open lottery: the driver wins while prizes are left and they have
	 * not won this one yet (rs 1), else draws nothing (rs 3); rs 0 when all prizes are gone.
	 */
	Object luckDraw(Call c) {
		long me = c.driverId();
		JsonObject l = draw(c);
		JsonObject st = drawState(c.state, l, me);
		if ("0".equals(str(st, "cs"))) {
			throw refuse("抽奖还未开始");
		}
		JsonObject o = ok();
		boolean won = false;
		for (JsonObject w : c.state.rows("luckDrawWinners")) {
			won |= str(w, "id").equals(str(l, "id")) && w.get("driverId").getAsLong() == me;
		}
		if ("2".equals(str(st, "cs"))) {
			o.addProperty("rs", "0");
			o.addProperty("msg", "奖品已被抢完，下次早点来哦~");
		} else if (won) {
			o.addProperty("rs", "3");
			o.addProperty("msg", "继续加油，运气马上爆表！");
		} else {
			l.addProperty("stock", l.get("stock").getAsInt() - 1);
			JsonObject w = new JsonObject();
			w.addProperty("id", str(l, "id"));
			w.addProperty("driverId", me);
			w.addProperty("time", now());
			c.state.rows("luckDrawWinners").add(w);
			o.addProperty("rs", "1");
			o.addProperty("msg", "恭喜您抽中" + str(l, "gn"));
			o.addProperty("prizesna", "我在0元抽大奖中抽中了" + str(l, "gn"));
		}
		return o;
	}

	/* ------------------------------------------------------------------------------ the messages */

	/** {pg}: the driver's messages, newest first, ten a page: {s, rdct (all of them), da}. */
	Object messages(Call c) {
		long me = c.driverId();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : c.state.rows("messages")) {
			if (m.get("driverId").getAsLong() == me) {
				JsonObject o = m.deepCopy();
				o.remove("driverId");
				o.remove("time");
				o.addProperty("ct", shown(m));
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "ct")).reversed());
		JsonObject o = ok();
		o.addProperty("rdct", String.valueOf(rows.size()));
		o.add("da", array(page(c, rows, "pg", 10)));
		return o;
	}

	/** {msgid}: the driver read that message. */
	Object readMessage(Call c) {
		JsonObject m = c.state.find("messages", "id", c.need("msgid", "消息不存在"));
		if (m == null || m.get("driverId").getAsLong() != c.driverId()) {
			throw refuse("消息不存在");
		}
		m.addProperty("isread", "1");
		return ok();
	}

	/** The driver's grade: {s, da: {grdid, grdna, totexpce, nggrdna, ngexpce}}. */
	Object grade(Call c) {
		JsonObject da = new JsonObject();
		putGrade(c.state, member(c.state, c.driverId()), da);
		JsonObject o = ok();
		o.add("da", da);
		return o;
	}

	/* -------------------------------------------------------------------------------- the teams */

	private static JsonObject follow(State state, long me, String corp) {
		for (JsonObject f : state.rows("teamFollows")) {
			if (f.get("driverId").getAsLong() == me && str(f, "vtId").equals(corp)) {
				return f;
			}
		}
		return null;
	}

	private static JsonObject corp(Call c) {
		JsonObject t = c.state.find("teamCorps", "vtId", c.param("vtId"));
		if (t == null) {
			throw refuse("企业不存在");
		}
		return t;
	}

	/** {pg, sz}: the companies the driver follows: {s, tCt, da: [{CorpID, CorpName, CoopCnt}]}. */
	Object followedCorps(Call c) {
		long me = c.driverId();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : c.state.rows("teamFollows")) {
			JsonObject t = c.state.find("teamCorps", "vtId", str(f, "vtId"));
			if (f.get("driverId").getAsLong() == me && t != null) {
				JsonObject o = new JsonObject();
				o.add("CorpID", t.get("vtId"));
				o.add("CorpName", t.get("cpy"));
				o.addProperty("CoopCnt", str(f, "coopCount"));
				rows.add(o);
			}
		}
		JsonObject o = ok();
		o.addProperty("tCt", rows.size());
		o.add("da", array(page(c, rows, "pg", 20)));
		return o;
	}

	/** {tC: province ids ("" for all), pg, sz}: the companies recommended to the driver: [{cmpId, cmpName, cmLines, cmPhone}]. */
	Object recommendedCorps(Call c) {
		c.driverId();
		Set<String> wanted = new HashSet<>();
		for (String p : String.valueOf(c.param("tC")).split(",")) {
			if (!p.trim().isEmpty() && !"null".equals(p)) {
				wanted.add(p.trim());
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : c.state.rows("teamCorps")) {
			boolean in = wanted.isEmpty();
			for (JsonElement p : t.getAsJsonArray("provinces")) {
				in |= wanted.contains(p.getAsString());
			}
			if (in) {
				JsonObject o = new JsonObject();
				o.add("cmpId", t.get("vtId"));
				o.add("cmpName", t.get("cpy"));
				o.addProperty("cmLines", str(t, "cPath").replace(";", " "));
				o.add("cmPhone", t.get("ph"));
				rows.add(o);
			}
		}
		JsonObject o = ok();
		o.addProperty("tCt", rows.size());
		o.add("da", array(page(c, rows, "pg", 20)));
		return o;
	}

	private static List<JsonObject> evaluationsOf(State state, String corp) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : state.rows("teamEvaluations")) {
			if (str(e, "vtId").equals(corp)) {
				out.add(e);
			}
		}
		out.sort(Comparator.comparing((JsonObject e) -> str(e, "tm")).reversed());
		return out;
	}

	/** {vtId}: {s, da: {cpy, cCty, ph, ctNa, tIntr, cPath, vtC, fCt, cpASc (the average rating), Sta (followed), cpCt (trips with the driver)}}. */
	Object corpDetail(Call c) {
		long me = c.driverId();
		JsonObject t = corp(c);
		JsonObject da = t.deepCopy();
		da.remove("provinces");
		double sum = 0;
		List<JsonObject> rated = evaluationsOf(c.state, str(t, "vtId"));
		for (JsonObject e : rated) {
			sum += e.get("sc").getAsDouble();
		}
		da.addProperty("cpASc", String.valueOf(rated.isEmpty() ? 0.0 : Math.round(sum / rated.size() * 10) / 10.0));
		JsonObject f = follow(c.state, me, str(t, "vtId"));
		da.addProperty("Sta", f == null ? "0" : "1");
		da.addProperty("cpCt", f == null ? 0 : Call.num(str(f, "coopCount"), 0));
		JsonObject o = ok();
		o.add("da", da);
		return o;
	}

	/** {vtId, tp: 1 follow, 3 unfollow}. */
	Object followCorp(Call c) {
		long me = c.driverId();
		JsonObject t = corp(c);
		JsonObject f = follow(c.state, me, str(t, "vtId"));
		if ("1".equals(c.param("tp"))) {
			if (f != null) {
				throw refuse("您已关注该企业");
			}
			f = new JsonObject();
			f.addProperty("driverId", me);
			f.addProperty("vtId", str(t, "vtId"));
			f.addProperty("coopCount", "0");
			c.state.rows("teamFollows").add(f);
			return s("1", "关注成功");
		}
		if (!"3".equals(c.param("tp")) || f == null) {
			throw refuse("您未关注该企业");
		}
		c.state.rows("teamFollows").remove(f);
		return s("1", "已取消关注");
	}

	/** {vtId, pg, sz}: the drivers' ratings of a company, newest first: {s, tCt, da: [{dNa, vNa, rk, sc, tm}]}. */
	Object corpEvaluations(Call c) {
		c.driverId();
		List<JsonObject> rows = evaluationsOf(c.state, str(corp(c), "vtId"));
		JsonObject o = ok();
		o.addProperty("tCt", rows.size());
		o.add("da", array(page(c, rows, "pg", 20)));
		return o;
	}
}
