/*
 * Replacement for the app's backend: the older order screens' paths (the older driver service's
 * /AppEtms, /H5/Task, /App/TransportSchedule, /DeKun/TempTrspt, /App/User and /AppV3, /AppV48 form
 * paths: fields m, p, tk, vc, apptp). Signed-in driver from the token "tk"; the three oldest screens
 * send one DES3 field "sid" ({userid, ...}, the driver's id) instead.
 * - Running and finished plans: the tables of OrderRoutes (transportPlans, waybills,
 *   transportEvents). The running plan is the driver's plan in transport (2000) started last (its
 *   startTime, else its dispatchTime). Arriving at a stop needs the earlier stops left; leaving it
 *   takes the orders waiting there as confirmed (loaded as planned, delivered as loaded and signed);
 *   once every stop is left the plan is done (2100; 2200 when a stop ended as an exception).
 *   Starting a plan (1000) needs its route (tempTag "0": to be completed from the company's areas,
 *   customAreas, or typed addresses) and no other plan in transport.
 * - Temporary transports (tempTransports): at most one running per driver, with its arrivals.
 * - Goods to grab (grabSources: offertp 1 grab at the price, 2/3/4 quote a total, per ton, per
 *   cubic metre; open until endTime), the drivers' quotes (grabQuotes) and grabs (grabOrders);
 *   the supply hall's goods (goodsSources, directDriverId/dsacs: dispatched to one driver, who
 *   accepts "1" or refuses "2"); the waiting routes (waitRoutes) and the goods they match, named
 *   by the cities of the bills' routes (WalletRoutes, which also answer the distance between two
 *   cities and the calls made about goods).
 * Area filters: "0" is all, a province id (..0000) its cities, a city id itself.
 */
package com.beldalin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OlderOrderRoutes implements Routes {
	static final int PAGE = 10;

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/AppEtms/GetRuningWaybill", this::running);
		on.put("/AppEtms/GetDistance", form(this::distance, "8"));
		on.put("/AppEtms/LeaveOrArrive", this::leaveOrArrive);
		on.put("/AppEtms/QryOrderComplete", form(c -> finished(c, 7, 8), "8"));
		on.put("/H5/Task/QryTrsptComplete", form(c -> finished(c, 21, 6), "8"));
		on.put("/H5/Task/CheckedIsRunning", form(this::checkRunning, "8"));
		on.put("/H5/Task/StartTransportPlan", this::start);
		on.put("/AppEtms/ConfirmGoodsInfo", this::goodsInfo);
		on.put("/AppEtms/ShipmentConfirm", c -> confirmGoods(c, true));
		on.put("/AppEtms/OrderCheckInConfirm", c -> confirmGoods(c, false));
		on.put("/AppEtms/ReportTransportEvent", this::reportEvent);
		on.put("/AppEtms/GetTeamWaybillGoodsInfo", this::planGoods);
		on.put("/AppEtms/GetEventHistorys", this::eventHistory);
		on.put("/App/User/UpdShowVehicleIDAjax", form(this::showVehicle, "8"));
		on.put("/DeKun/TempTrspt/GetRunnigTempTrsptForApp", form(this::runningTemp, "8"));
		on.put("/DeKun/TempTrspt/StartTempTrstpSche", form(this::startTemp, "8"));
		on.put("/DeKun/TempTrspt/Arrive", form(this::arriveTemp, "8"));
		on.put("/App/TransportSchedule/GetTempTransportLine", form(this::lines, "8"));
		on.put("/App/TransportSchedule/CommitTempTrspt", form(this::commitLines, "8"));
		on.put("/App/TransportSchedule/GetMaCustomAreaList", form(this::areas, "8"));
		on.put("/AppV48/QueryGrabGoodSourceList", form(this::grabList, "2"));
		on.put("/AppEtms", form(this::grabList, "2"));
		on.put("/AppV48/QueryGrabGoodSourceById", form(this::grabDetail, "2"));
		on.put("/AppV3/OperateGrabOrder", form(this::quote, "2"));
		on.put("/AppV48/ConfirmGrabRequirement", form(this::grab, "8"));
		on.put("/AppV3/QueryGoodSourceListASCII", form(this::hallList, "2"));
		WalletRoutes.share(on, "/AppV3/GetGoodSourceDetialASCII", c -> !"3".equals(c.param("tp")), form(this::hallDetail, "2"));
		on.put("/AppV3/ForceBillResponse", form(this::dispatchAnswer, "2"));
		on.put("/AppV3/GetWaitToBeLoadStatus", form(this::waitStatus, "8"));
		on.put("/AppV3/SetWaitToBeLoadedRoute", form(this::setWait, "8"));
		on.put("/AppV3/GetWaitVehicleMatchGoodsASCII", form(this::matched, "8"));
		on.put("/AppV3/DeleteWaitVehicle", form(this::cancelWait, "8"));
		on.put("/AppV3/UpdateMatchGoodsMessageStatus", form(this::readMatched, "8"));
	}

	// ---- answers ----

	/** {s, m}: the shape of the /AppV3, /DeKun and /App/TransportSchedule answers. */
	static JsonObject s(Object s, String m) {
		return WalletRoutes.s(String.valueOf(s), m);
	}

	static Reply.Error fail(String m) {
		return new Reply.Error(s("0", m));
	}

	/**
	 * A route whose refusals are {s: "0", m} and whose invalid tokens are {s: authCode, m, auth}; the
	 * refusals of OrderRoutes' look-ups ({status, msg}) take that shape too.
	 */
	static Handler form(Handler h, String authCode) {
		return c -> {
			try {
				return h.handle(c);
			} catch (Reply.Error e) {
				if (e.body.has("s")) {
					return e.body;
				}
				if (e.body.has("status")) {
					return s(e.body.get("status").getAsString(), e.body.get("msg").getAsString());
				}
				JsonObject o = s(e.body.get("code").getAsInt() == Reply.FAILURE ? "0" : authCode, e.body.get("message").getAsString());
				o.addProperty("auth", "");
				return o;
			}
		};
	}

	static String str(JsonObject o, String key) {
		return OrderRoutes.str(o, key);
	}

	static String now() {
		return OrderRoutes.now();
	}

	/** Page "pg" (from 1) of rows, PAGE a page. */
	static List<JsonObject> page(Call c, List<JsonObject> rows) {
		return WalletRoutes.page(rows, Call.num(c.param("pg"), 1), PAGE);
	}

	// ---- the plans ----

	static JsonObject runningPlan(Call c) {
		JsonObject last = null;
		for (JsonObject p : OrderRoutes.plans(c)) {
			if (OrderRoutes.status(p) == 2000 && (last == null || started(p).compareTo(started(last)) > 0)) {
				last = p;
			}
		}
		return last;
	}

	static String started(JsonObject plan) {
		return str(plan, "startTime").isEmpty() ? str(plan, "dispatchTime") : str(plan, "startTime");
	}

	static List<JsonObject> points(JsonObject plan) {
		List<JsonObject> out = new ArrayList<>();
		plan.getAsJsonArray("points").forEach(e -> out.add(e.getAsJsonObject()));
		return out;
	}

	static JsonObject stop(JsonObject plan, String sequenceNo) {
		for (JsonObject p : points(plan)) {
			if (str(p, "sequenceNo").equals(sequenceNo)) {
				return p;
			}
		}
		return null;
	}

	static int goodsCount(JsonObject order) {
		int n = 0;
		for (JsonElement g : OrderRoutes.array(order, "goods")) {
			n += (int) OrderRoutes.num(str(g.getAsJsonObject(), "estimateNum"));
		}
		return n;
	}

	/** {status: 1, PlanNO ("" when no plan is in transport), ..., PointList}: the running plan. */
	Object running(Call c) {
		JsonObject plan = runningPlan(c);
		JsonObject r = OrderRoutes.ok();
		if (plan == null) {
			r.addProperty("PlanNO", "");
			return r;
		}
		List<JsonObject> orders = OrderRoutes.orders(c, plan);
		int total = 0;
		for (JsonObject o : orders) {
			total += goodsCount(o);
		}
		r.addProperty("PlanNO", str(plan, "planNo"));
		r.addProperty("CustomerPlanNO", str(plan, "customerPlanNo"));
		r.addProperty("SendTime", str(plan, "sendTime"));
		r.addProperty("TotalNum", total);
		r.addProperty("WaybillCount", orders.size());
		OrderRoutes.eventCounts(c, plan, r);
		JsonArray list = new JsonArray();
		boolean next = true;
		for (JsonObject p : points(plan)) {
			boolean left = !str(p, "realLeaveTime").isEmpty();
			JsonObject q = OrderRoutes.pointRow(c, plan, p);
			q.addProperty("IsEnable", !left && next ? 1 : 0);
			q.addProperty("IsNeedConfirm", str(q, "LoadingConfirmStr").isEmpty() && str(q, "CheckInConfirmStr").isEmpty() ? 0 : 1);
			next &= left;
			list.add(q);
		}
		r.add("PointList", list);
		return r;
	}

	/** Form {sequenceno, planno, lon, lat}: {s: 1, m, da: {distance: metres to the stop}}. */
	Object distance(Call c) {
		JsonObject plan = OrderRoutes.plan(c, "planno");
		JsonObject p = stop(plan, String.valueOf(c.param("sequenceno")));
		if (p == null) {
			throw fail("站点不存在");
		}
		double m = 1000 * OrderRoutes.km(OrderRoutes.num(c.param("lat")), OrderRoutes.num(c.param("lon")),
				OrderRoutes.num(str(p, "lat")), OrderRoutes.num(str(p, "lon")));
		JsonObject da = new JsonObject();
		da.addProperty("distance", String.format("%.1f", m));
		JsonObject r = s(1, "距" + str(p, "pointName") + "约" + Math.round(m) + "米");
		r.add("da", da);
		return r;
	}

	/**
	 * Form {operatetype (1 arrive, 2 leave), sequenceno, planno, address, lon, lat}, or sid {userid,
	 * type (2..5), waybillteamno, sn (0 the first stop, 999 the last), remark, exceptionway, ...}, a
	 * stop that ends as an exception: {status: 1, isFinish, msg}.
	 */
	Object leaveOrArrive(Call c) {
		if (c.param("sid") != null) {
			return exceptionFinish(c);
		}
		JsonObject plan = OrderRoutes.plan(c, "planno");
		if (OrderRoutes.status(plan) != 2000) {
			throw OrderRoutes.refuse("运输计划不在执行中");
		}
		JsonObject p = stop(plan, String.valueOf(c.param("sequenceno")));
		if (p == null) {
			throw OrderRoutes.refuse("站点不存在");
		}
		boolean arrive = "1".equals(c.param("operatetype"));
		if (arrive) {
			if (!str(p, "realArriveTime").isEmpty()) {
				throw OrderRoutes.refuse("已到达该站");
			}
			for (JsonObject q : points(plan)) {
				if (q.get("sequenceNo").getAsInt() < p.get("sequenceNo").getAsInt() && str(q, "realLeaveTime").isEmpty()) {
					throw OrderRoutes.refuse("请先离开上一站");
				}
			}
			p.addProperty("realArriveTime", now());
		} else {
			if (str(p, "realArriveTime").isEmpty() || !str(p, "realLeaveTime").isEmpty()) {
				throw OrderRoutes.refuse(str(p, "realArriveTime").isEmpty() ? "还未到达该站" : "已离开该站");
			}
			for (JsonObject o : OrderRoutes.waiting(c, plan, p, true)) {
				for (JsonElement e : OrderRoutes.array(o, "goods")) {
					JsonObject g = e.getAsJsonObject();
					for (String k : new String[] {"Num", "Weight", "Volume"}) {
						g.addProperty("load" + k, str(g, "estimate" + k));
					}
				}
				o.addProperty("status", OrderRoutes.DELIVER);
				o.addProperty("loadTime", now());
			}
			for (JsonObject o : OrderRoutes.waiting(c, plan, p, false)) {
				for (JsonElement e : OrderRoutes.array(o, "goods")) {
					JsonObject g = e.getAsJsonObject();
					for (String k : new String[] {"Num", "Weight", "Volume"}) {
						g.addProperty("delivery" + k, str(g, "load" + k));
					}
				}
				o.addProperty("deliveryTime", now());
				OrderRoutes.sign(o, "默认签收");
			}
			p.addProperty("realLeaveTime", now());
		}
		stopEvent(c, plan, p, arrive ? "到达" : "离开", "");
		JsonObject r = OrderRoutes.ok();
		r.addProperty("isFinish", finish(plan) ? 1 : 0);
		r.addProperty("msg", arrive ? "已确认到达" : "已确认离开");
		return r;
	}

	static void stopEvent(Call c, JsonObject plan, JsonObject stop, String first, String remark) {
		OrderRoutes.event(c, plan, null, first, 1, remark).add("sn", stop.get("sequenceNo"));
	}

	/** Ends the plan once every stop is left: true when it ended now. */
	static boolean finish(JsonObject plan) {
		for (JsonObject q : points(plan)) {
			if (str(q, "realLeaveTime").isEmpty()) {
				return false;
			}
		}
		plan.addProperty("status", plan.has("exceptions") ? 2200 : 2100);
		plan.addProperty("finishTime", now());
		return true;
	}

	/** The sid fields of the oldest screens, and their driver (userid); refusals as {status: 0, msg}. */
	static JsonObject sid(Call c) {
		JsonObject sid = OlderRoutes.sid(c);
		sid.add("driverId", OlderRoutes.driver(c, sid).get("driverId"));
		return sid;
	}

	static JsonObject sidPlan(Call c, JsonObject sid, String key) {
		for (JsonObject p : c.state.rows("transportPlans")) {
			if (str(p, "planNo").equals(str(sid, key)) && p.get("driverId").equals(sid.get("driverId"))) {
				return p;
			}
		}
		throw OrderRoutes.refuse("运输计划不存在");
	}

	Object exceptionFinish(Call c) {
		JsonObject sid = sid(c);
		JsonObject plan = sidPlan(c, sid, "waybillteamno");
		List<JsonObject> pts = points(plan);
		String sn = str(sid, "sn");
		JsonObject p = "0".equals(sn) && !pts.isEmpty() ? pts.get(0) : "999".equals(sn) && !pts.isEmpty() ? pts.get(pts.size() - 1) : stop(plan, sn);
		if (OrderRoutes.status(plan) != 2000 || p == null) {
			throw OrderRoutes.refuse(p == null ? "站点不存在" : "运输计划不在执行中");
		}
		if (str(sid, "remark").trim().isEmpty()) {
			throw OrderRoutes.refuse("请填写异常原因");
		}
		JsonObject x = new JsonObject();
		x.add("sn", p.get("sequenceNo"));
		x.add("type", sid.get("type"));
		x.add("exceptionway", sid.get("exceptionway"));
		x.add("remark", sid.get("remark"));
		OrderRoutes.array(plan, "exceptions").add(x);
		for (String k : new String[] {"realArriveTime", "realLeaveTime"}) {
			if (str(p, k).isEmpty()) {
				p.addProperty(k, now());
			}
		}
		stopEvent(c, plan, p, "异常结束", str(sid, "remark"));
		JsonObject r = OrderRoutes.ok();
		r.addProperty("isFinish", finish(plan) ? 1 : 0);
		return r;
	}

	/** Form {pg}: {s: 1, tCt, tPg, da}, the driver's finished plans, last finished first. */
	Object finished(Call c, int done, int exception) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : OrderRoutes.plans(c)) {
			if (OrderRoutes.status(p) == 2100 || OrderRoutes.status(p) == 2200) {
				rows.add(p);
			}
		}
		rows.sort(Comparator.comparing(OlderOrderRoutes::finishTime).reversed());
		return OrderRoutes.planPage(c, rows, (p, x) -> {
			x.addProperty("Sta", OrderRoutes.status(p) == 2200 ? exception : done);
			x.addProperty("eTm", finishTime(p));
		});
	}

	static String finishTime(JsonObject plan) {
		if (!str(plan, "finishTime").isEmpty()) {
			return str(plan, "finishTime");
		}
		List<JsonObject> pts = points(plan);
		return pts.isEmpty() ? str(plan, "sendTime") : str(pts.get(pts.size() - 1), "realLeaveTime");
	}

	/** {s: "1", da: {runing: 1 when a plan is in transport}}. */
	Object checkRunning(Call c) {
		c.driverId();
		JsonObject da = new JsonObject();
		da.addProperty("runing", runningPlan(c) == null ? 0 : 1);
		JsonObject r = s(1, "");
		r.add("da", da);
		return r;
	}

	/** Form {planno, lon, lat, addr}: the plan (1000, its route complete) goes into transport. */
	Object start(Call c) {
		JsonObject plan = OrderRoutes.plan(c, "planno");
		if (OrderRoutes.status(plan) != 1000) {
			throw OrderRoutes.refuse("该运输计划已开始");
		}
		if ("0".equals(str(plan, "tempTag"))) {
			throw OrderRoutes.refuse("请先完善线路信息");
		}
		if (runningPlan(c) != null) {
			throw OrderRoutes.refuse("您还有任务车没有完成，请完成后再开始运输新的任务！");
		}
		plan.addProperty("status", 2000);
		plan.addProperty("startTime", now());
		plan.addProperty("startAddress", String.valueOf(c.param("addr")));
		JsonObject r = OrderRoutes.ok();
		r.addProperty("msg", "已开始运输");
		return r;
	}

	// ---- goods of an order ----

	/** Form {waybillno, type (1 sign, 2 load, 3 detail)}: {status, TwoDimensionCode, GoodsList}. */
	Object goodsInfo(Call c) {
		JsonObject o = OrderRoutes.order(c, c.param("waybillno"));
		String type = String.valueOf(c.param("type"));
		String total = "1".equals(type) ? "load" : "estimate", sign = "2".equals(type) ? "load" : "1".equals(type) ? "delivery" : "load";
		JsonArray list = new JsonArray();
		for (JsonElement e : OrderRoutes.array(o, "goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject x = new JsonObject();
			x.add("WaybillGoodsID", g.get("waybillGoodsId"));
			x.addProperty("GoodName", str(g, "goodsName"));
			for (String[] k : new String[][] {{"Weight", "Weight"}, {"Volume", "Volume"}, {"Number", "Num"}}) {
				String t = str(g, total + k[1]).isEmpty() ? str(g, "estimate" + k[1]) : str(g, total + k[1]);
				x.addProperty("Total" + k[0], t);
				x.addProperty("Sign" + k[0], str(g, sign + k[1]).isEmpty() ? "0.0" : str(g, sign + k[1]));
			}
			x.addProperty("SignRemark", str(g, "remark"));
			list.add(x);
		}
		JsonObject r = OrderRoutes.ok();
		r.addProperty("TwoDimensionCode", OrderRoutes.status(o) == OrderRoutes.SIGN ? OrderRoutes.signCode(c, o) : "");
		r.add("GoodsList", list);
		return r;
	}

	/**
	 * Form {waybillno, planno, sn, lon, lat, address, GoodsList: [{WaybillGoodsID, SignNumber,
	 * SignWeight, SignVolume, SignRemark, ...}]}: the goods as loaded (load) or as delivered, the
	 * order then waiting for the consignee's signature: {status: 1, IsArrive (0 before the stop is
	 * reached: nothing changes), ContactMan, TwoDimensionCode}.
	 */
	Object confirmGoods(Call c, boolean load) {
		JsonObject plan = OrderRoutes.plan(c, "planno");
		JsonObject o = OrderRoutes.order(c, c.param("waybillno"));
		if (!o.get("planNo").equals(plan.get("planNo")) || OrderRoutes.status(o) != (load ? OrderRoutes.LOAD : OrderRoutes.DELIVER)) {
			throw OrderRoutes.refuse(load ? "订单不是待装货状态" : "订单不是待交货状态");
		}
		JsonObject p = OrderRoutes.point(plan, str(o, load ? "loadLineId" : "unloadLineId"));
		JsonObject r = OrderRoutes.ok();
		if (p == null || str(p, "realArriveTime").isEmpty()) {
			r.addProperty("IsArrive", 0);
			return r;
		}
		JsonArray list = OrderRoutes.arrayParam(c, "GoodsList");
		for (JsonElement e : list) {
			JsonObject x = e.getAsJsonObject();
			for (String k : new String[] {"SignNumber", "SignWeight", "SignVolume"}) {
				if (OrderRoutes.num(str(x, k)) < 0 || !str(x, k).matches("\\d+(\\.\\d+)?")) {
					throw OrderRoutes.refuse("货物" + str(x, "GoodName") + "的数量、重量、体积须为数字");
				}
			}
		}
		for (JsonElement e : list) {
			JsonObject x = e.getAsJsonObject();
			JsonObject g = OrderRoutes.goods(o, str(x, "WaybillGoodsID"), "-");
			if (g != null) {
				String to = load ? "load" : "delivery";
				g.addProperty(to + "Num", str(x, "SignNumber"));
				g.addProperty(to + "Weight", str(x, "SignWeight"));
				g.addProperty(to + "Volume", str(x, "SignVolume"));
				g.addProperty("remark", str(x, "SignRemark"));
			}
		}
		o.addProperty("status", load ? OrderRoutes.DELIVER : OrderRoutes.SIGN);
		o.addProperty(load ? "loadTime" : "deliveryTime", now());
		r.addProperty("IsArrive", 1);
		r.addProperty("ContactMan", str(o, "recName"));
		r.addProperty("TwoDimensionCode", load ? "" : OrderRoutes.signCode(c, o));
		r.addProperty("msg", "确认成功");
		return r;
	}

	/** The event report of OrderRoutes; a receipt ("回单上传") closes the order that waits for it. */
	Object reportEvent(Call c) {
		String waybill = c.param("waybillno");
		JsonObject o = waybill == null || waybill.isEmpty() ? null : OrderRoutes.order(c, waybill);
		boolean receipt = "回单上传".equals(c.param("firsttype"));
		if (receipt && (o == null || OrderRoutes.status(o) != OrderRoutes.RECEIPT)) {
			throw OrderRoutes.refuse("订单不是待回单状态");
		}
		Object r = new OrderRoutes().reportEvent(c);
		if (receipt) {
			o.addProperty("status", OrderRoutes.DONE);
			o.addProperty("receiptTime", now());
		}
		return r;
	}

	/** sid {userid, waybillteamno}: {status, WaybillCount, GoodsCount, WBArr}, the plan's orders and goods. */
	Object planGoods(Call c) {
		JsonObject plan = sidPlan(c, sid(c), "waybillteamno");
		JsonArray list = new JsonArray();
		int goods = 0;
		for (JsonObject o : OrderRoutes.orders(c, plan)) {
			List<String> lines = new ArrayList<>();
			for (JsonElement e : OrderRoutes.array(o, "goods")) {
				lines.add(str(e.getAsJsonObject(), "goodsName") + str(e.getAsJsonObject(), "estimateNum") + "件");
			}
			goods += lines.size();
			JsonObject x = new JsonObject();
			x.addProperty("WaybillNO", str(o, "customWaybillNo"));
			x.addProperty("ContactMan", str(o, "recName"));
			x.addProperty("ContactTel", str(o, "recPhone"));
			x.addProperty("GoodsItemCount", lines.size());
			x.addProperty("GoodsDetail", String.join("，", lines));
			list.add(x);
		}
		JsonObject r = OrderRoutes.ok();
		r.addProperty("WaybillCount", list.size());
		r.addProperty("GoodsCount", goods);
		r.add("WBArr", list);
		return r;
	}

	/**
	 * sid {userid, pageindex, pagesize}: {status, recordcount, pagecount, EventCount, TeamArr}, the
	 * driver's plans with events (latest event first), each with its events.
	 */
	Object eventHistory(Call c) {
		JsonObject sid = sid(c);
		List<JsonObject> plans = new ArrayList<>();
		int events = 0;
		for (JsonObject p : c.state.rows("transportPlans")) {
			if (p.get("driverId").equals(sid.get("driverId")) && !OrderRoutes.eventsOf(c, p).isEmpty()) {
				plans.add(p);
				events += OrderRoutes.eventsOf(c, p).size();
			}
		}
		plans.sort(Comparator.comparing((JsonObject p) -> str(OrderRoutes.eventsOf(c, p).get(0), "time")).reversed());
		int size = Math.max(1, sid.has("pagesize") ? sid.get("pagesize").getAsInt() : 5);
		int index = Math.max(1, sid.has("pageindex") ? sid.get("pageindex").getAsInt() : 1);
		JsonArray teams = new JsonArray();
		for (JsonObject p : WalletRoutes.page(plans, index, size)) {
			JsonObject t = new JsonObject();
			t.addProperty("WaybillTeamNO", str(p, "planNo"));
			t.addProperty("CustomTrainNO", str(p, "customerPlanNo"));
			t.addProperty("CorpName", str(p, "dispatchCorp"));
			t.addProperty("CreatedUserName", str(p, "dispatchName"));
			t.addProperty("SendTime", str(p, "sendTime"));
			JsonArray list = new JsonArray();
			for (JsonObject e : OrderRoutes.eventsOf(c, p)) {
				JsonObject x = OrderRoutes.eventRow(c, e);
				x.addProperty("WaybillTeamNO", str(p, "planNo"));
				list.add(x);
			}
			t.add("EventArr", list);
			teams.add(t);
		}
		JsonObject r = OrderRoutes.ok();
		r.addProperty("recordcount", plans.size());
		r.addProperty("pagecount", (plans.size() + size - 1) / size);
		r.addProperty("EventCount", events);
		r.add("TeamArr", teams);
		return r;
	}

	/** Form {vid}: the vehicle the driver's home shows, one the driver drives: {s: "1"}. */
	Object showVehicle(Call c) {
		JsonObject driver = c.driver();
		JsonObject v = c.state.find("vehicles", "vehicleId", String.valueOf(c.param("vid")));
		if (v == null || !State.holds(v, "driverIds", driver.get("driverId").getAsString())) {
			throw fail("请选择您驾驶的车辆");
		}
		driver.add("showVehicleId", v.get("vehicleId"));
		return s(1, "保存成功");
	}

	// ---- temporary transport ----

	static JsonObject runningTemp(Call c, String no) {
		for (JsonObject t : WalletRoutes.mine(c, "tempTransports")) {
			if ("running".equals(str(t, "status")) && (no == null || no.equals(str(t, "tempTrsptNo")))) {
				return t;
			}
		}
		return null;
	}

	/** {s: 1, RuningTempTrsptNo: the running temporary transport, or ""}. */
	Object runningTemp(Call c) {
		JsonObject t = runningTemp(c, null);
		JsonObject r = s(1, "");
		r.addProperty("RuningTempTrsptNo", t == null ? "" : str(t, "tempTrsptNo"));
		return r;
	}

	/** A new temporary transport, none running: {s: 1, da: its number}. */
	Object startTemp(Call c) {
		if (runningTemp(c, null) != null) {
			throw fail("已有正在执行的临时运输任务");
		}
		JsonObject t = new JsonObject();
		t.addProperty("tempTrsptNo", "LS" + c.state.newId());
		t.addProperty("driverId", c.driverId());
		t.addProperty("status", "running");
		t.addProperty("startTime", now());
		t.add("arrivals", new JsonArray());
		c.state.rows("tempTransports").add(t);
		JsonObject r = s(1, "已开始临时运输");
		r.add("da", t.get("tempTrsptNo"));
		return r;
	}

	/** Form {tempTrsptNo, latBaidu, lonBaidu, position, province, city, district}: an arrival: {s: 1}; refusals {s, msg}. */
	Object arriveTemp(Call c) {
		JsonObject t = runningTemp(c, String.valueOf(c.param("tempTrsptNo")));
		String lat = String.valueOf(c.param("latBaidu"));
		if (t == null || OrderRoutes.num(lat) == 0) {
			JsonObject o = s(0, t == null ? "临时运输单不存在" : "定位失败，请重新定位");
			o.add("msg", o.get("m"));
			return o;
		}
		JsonObject a = new JsonObject();
		a.addProperty("lat", lat);
		a.addProperty("lon", String.valueOf(c.param("lonBaidu")));
		a.addProperty("position", String.valueOf(c.param("position")));
		a.addProperty("province", String.valueOf(c.param("province")));
		a.addProperty("city", String.valueOf(c.param("city")));
		a.addProperty("district", String.valueOf(c.param("district")));
		a.addProperty("time", now());
		t.getAsJsonArray("arrivals").add(a);
		return s(1, "已到达");
	}

	/** Form {planno}: {s: 1, data}, the stops of the plan's route. */
	Object lines(Call c) {
		JsonObject plan = OrderRoutes.plan(c, "planno");
		JsonArray data = new JsonArray();
		for (JsonObject p : points(plan)) {
			JsonObject x = new JsonObject();
			x.addProperty("Sn", str(p, "sequenceNo"));
			x.addProperty("ANa", str(p, "pointName"));
			x.addProperty("Lon", str(p, "lon"));
			x.addProperty("Lat", str(p, "lat"));
			x.addProperty("Prov", str(p, "province"));
			x.addProperty("Cy", str(p, "city"));
			x.addProperty("Dist", str(p, "district"));
			x.addProperty("DAddr", str(p, "address"));
			x.addProperty("AID", str(p, "areaId"));
			x.addProperty("LineID", str(p, "lineId"));
			x.addProperty("Pst", str(p, "pointAddress"));
			data.add(x);
		}
		JsonObject r = s(1, "");
		r.add("data", data);
		return r;
	}

	/**
	 * Form {planno, lct (the driver's position), lineData: [{Sn, ANa, Lon, Lat, Prov, Cy, Dist, DAddr,
	 * AID (a company area, "0" a typed address), LineID}]}: the route of a plan that waits to be
	 * started, at least two stops; its route is complete then.
	 */
	Object commitLines(Call c) {
		JsonObject plan = OrderRoutes.plan(c, "planno");
		if (OrderRoutes.status(plan) != 1000) {
			throw fail("运输已开始，不能修改线路");
		}
		JsonArray lines = OrderRoutes.arrayParam(c, "lineData");
		if (lines.size() < 2) {
			throw new Reply.Error(s(2, "线路最少为2站"));
		}
		JsonArray points = new JsonArray();
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			JsonObject area = c.state.find("customAreas", "areaId", str(l, "AID"));
			if (area == null && str(l, "DAddr").trim().isEmpty()) {
				throw fail("第" + (points.size() + 1) + "站缺少详细地址");
			}
			JsonObject p = new JsonObject();
			p.addProperty("lineId", str(l, "LineID").isEmpty() ? "L" + c.state.newId() : str(l, "LineID"));
			p.addProperty("sequenceNo", points.size() + 1);
			p.addProperty("areaId", area == null ? "0" : str(area, "areaId"));
			p.addProperty("pointName", area == null ? str(l, "ANa") : str(area, "name"));
			p.addProperty("province", area == null ? str(l, "Prov") : str(area, "province"));
			p.addProperty("city", area == null ? str(l, "Cy") : str(area, "city"));
			p.addProperty("district", area == null ? str(l, "Dist") : str(area, "district"));
			p.addProperty("address", area == null ? str(l, "DAddr") : str(area, "address"));
			p.addProperty("pointAddress", area == null ? str(l, "Prov") + str(l, "Cy") + str(l, "Dist") + str(l, "DAddr") : str(area, "position"));
			p.addProperty("lat", area == null ? str(l, "Lat") : str(area, "lat"));
			p.addProperty("lon", area == null ? str(l, "Lon") : str(area, "lon"));
			for (String k : new String[] {"arriveTime", "leaveTime", "realArriveTime", "realLeaveTime"}) {
				p.addProperty(k, "");
			}
			points.add(p);
		}
		plan.add("points", points);
		plan.addProperty("tempTag", "1");
		plan.addProperty("linePosition", String.valueOf(c.param("lct")));
		return s(1, "提交线路成功");
	}

	/** Form {planno}: {s: 1, data: [{AID, ANa, Pst}]}, the areas of the plan's company. */
	Object areas(Call c) {
		JsonObject plan = OrderRoutes.plan(c, "planno");
		JsonArray data = new JsonArray();
		for (JsonObject a : c.state.rows("customAreas")) {
			if (a.get("corpId").equals(plan.get("corpId"))) {
				JsonObject x = new JsonObject();
				x.addProperty("AID", str(a, "areaId"));
				x.addProperty("ANa", str(a, "name"));
				x.addProperty("Pst", str(a, "position"));
				data.add(x);
			}
		}
		JsonObject r = s(1, "");
		r.add("data", data);
		return r;
	}

	// ---- goods to grab ----

	/** Whether the area id matches the filter: "0" (or none) all, a province id its cities, a city itself. */
	static boolean in(String id, String filter) {
		if (filter == null || filter.isEmpty() || "0".equals(filter)) {
			return true;
		}
		return filter.endsWith("0000") ? id.startsWith(filter.substring(0, 2)) : filter.endsWith("00") ? id.startsWith(filter.substring(0, 4)) : id.equals(filter);
	}

	/** Form {fc, tc, vt, vl}: whether a goods row (fcId, tcId, vtId, vlen) passes the filters. */
	static boolean filtered(Call c, JsonObject g) {
		String vt = c.param("vt"), vl = c.param("vl");
		return in(str(g, "fcId"), c.param("fc")) && in(str(g, "tcId"), c.param("tc"))
				&& (vt == null || "0".equals(vt) || vt.equals(str(g, "vtId")))
				&& (vl == null || "0".equals(vl) || OrderRoutes.num(vl) == OrderRoutes.num(str(g, "vlen")));
	}

	static long secondsLeft(JsonObject g) {
		return Math.max(0, (State.parseTime(str(g, "endTime"), 0) - System.currentTimeMillis()) / 1000);
	}

	static JsonObject grabRow(Call c, JsonObject g) {
		JsonObject q = WalletRoutes.mine(c, "grabQuotes", "sourceId", str(g, "id"));
		JsonObject x = new JsonObject();
		for (String k : new String[] {"id", "fc", "tc", "gn", "gw", "vt", "vl", "dt", "cpna", "rmk", "ln", "lp", "prc", "sendmoney", "sendoilcard", "topay",
				"receiptmoney", "offertp"}) {
			x.addProperty(k, str(g, k));
		}
		x.addProperty("n", str(g, "ln"));
		x.addProperty("cdown", secondsLeft(g));
		x.addProperty("isoffer", q == null ? "0" : "1");
		x.addProperty("dpic", q == null ? "" : str(q, "price"));
		x.addProperty("isgrab", str(g, "grabbedBy").isEmpty() ? "1" : "0");
		return x;
	}

	/** Form {fc, tc, vt, vl, pg}: {s: "1", rdct, da}, the goods open to grab or quote. */
	Object grabList(Call c) {
		c.driverId();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : c.state.rows("grabSources")) {
			if (filtered(c, g)) {
				rows.add(g);
			}
		}
		JsonArray da = new JsonArray();
		page(c, rows).forEach(g -> da.add(grabRow(c, g)));
		JsonObject r = s(1, "");
		r.addProperty("rdct", rows.size());
		r.add("da", da);
		return r;
	}

	static JsonObject grabSource(Call c, String id) {
		JsonObject g = c.state.find("grabSources", "id", String.valueOf(id));
		if (g == null) {
			throw fail("货源不存在");
		}
		return g;
	}

	/** Form {id}: {s: "1", da}, one of the goods to grab. */
	Object grabDetail(Call c) {
		c.driverId();
		JsonObject r = s(1, "");
		r.add("da", grabRow(c, grabSource(c, c.param("id"))));
		return r;
	}

	/** Form {tp "1", bNo, prc}: the driver's price for goods that take quotes, once, while open. */
	Object quote(Call c) {
		long me = c.driverId();
		JsonObject g = grabSource(c, c.param("bNo"));
		double price = OrderRoutes.num(c.param("prc"));
		if ("1".equals(str(g, "offertp"))) {
			throw fail("该货源不接受报价");
		}
		if (secondsLeft(g) == 0 || !str(g, "grabbedBy").isEmpty()) {
			throw fail("报价已结束");
		}
		if (WalletRoutes.mine(c, "grabQuotes", "sourceId", str(g, "id")) != null) {
			throw fail("您已报过价");
		}
		if (price <= 0) {
			throw fail("请输入正确的价格");
		}
		String unit = "3".equals(str(g, "offertp")) ? "/吨" : "4".equals(str(g, "offertp")) ? "/方" : "";
		JsonObject q = new JsonObject();
		q.addProperty("driverId", me);
		q.addProperty("sourceId", str(g, "id"));
		q.addProperty("price", "￥" + c.param("prc").trim() + unit);
		q.addProperty("time", now());
		c.state.rows("grabQuotes").add(q);
		return s(1, "报价成功");
	}

	/** Form {id, dtp (1 another car), vno, fdnm, fdp}: the driver grabs goods at their price. */
	Object grab(Call c) {
		long me = c.driverId();
		JsonObject g = grabSource(c, c.param("id"));
		if (!"1".equals(str(g, "offertp"))) {
			throw fail("该货源需要报价");
		}
		if (secondsLeft(g) == 0 || !str(g, "grabbedBy").isEmpty()) {
			throw fail("该货源已被抢或已结束");
		}
		JsonObject o = new JsonObject();
		o.addProperty("billNo", "B" + c.state.newId());
		o.addProperty("driverId", me);
		o.addProperty("sourceId", str(g, "id"));
		for (String k : new String[] {"dtp", "vno", "fdnm", "fdp"}) {
			o.addProperty(k, String.valueOf(c.param(k)));
		}
		o.addProperty("time", now());
		c.state.rows("grabOrders").add(o);
		g.addProperty("grabbedBy", me);
		JsonObject r = s(1, "抢单成功，请等待货主确认");
		r.add("oid", o.get("billNo"));
		r.addProperty("paystu", "0");
		return r;
	}

	// ---- the supply hall ----

	static boolean shown(Call c, JsonObject g) {
		return str(g, "directDriverId").isEmpty() || str(g, "directDriverId").equals(String.valueOf(c.driverId())) && !"2".equals(str(g, "dsacs"));
	}

	/** Form {fc, tc, vt, vl, pg}: {s: "1", rdct, da}, the goods in the hall, latest first. */
	Object hallList(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : c.state.rows("goodsSources")) {
			if (shown(c, g) && filtered(c, g)) {
				rows.add(g);
			}
		}
		rows.sort(Comparator.comparing((JsonObject g) -> str(g, "ct")).reversed());
		JsonArray da = new JsonArray();
		for (JsonObject g : page(c, rows)) {
			JsonObject x = new JsonObject();
			for (String k : new String[] {"id", "tp", "fc", "tc", "vt", "vl", "gn", "prc", "gw", "gs", "ln", "lp", "dt", "ct", "isgt"}) {
				x.addProperty(k, str(g, k));
			}
			x.addProperty("isct", "0");
			da.add(x);
		}
		JsonObject r = s(1, "");
		r.addProperty("rdct", rows.size());
		r.add("da", da);
		return r;
	}

	static JsonObject hallSource(Call c, String id) {
		JsonObject g = c.state.find("goodsSources", "id", String.valueOf(id));
		if (g == null || !shown(c, g)) {
			throw fail("货源不存在");
		}
		return g;
	}

	/** Form {sourceid, tp}: {s: "1", da}, one goods of the hall (tp "3", a bill, is the bills' route). */
	Object hallDetail(Call c) {
		JsonObject g = hallSource(c, c.param("sourceid"));
		JsonObject da = new JsonObject();
		for (String[] k : new String[][] {{"fc", "fc"}, {"tc", "tc"}, {"dtm", "dt"}, {"prc", "prc"}, {"gsinfo", "gsinfo"}, {"cpna", "gs"}, {"rmk", "rmk"},
				{"isgt", "isgt"}, {"lp", "lp"}, {"lpn", "ln"}, {"fcid", "fcId"}, {"tcid", "tcId"}, {"cpid", "corpId"}, {"dsacs", "dsacs"}}) {
			da.addProperty(k[0], str(g, k[1]));
		}
		da.addProperty("isdsac", str(g, "directDriverId").isEmpty() ? "0" : "1");
		JsonObject r = s(1, "");
		r.add("da", da);
		return r;
	}

	/** Form {rId, tp (1 accept, 0 refuse)}: the driver answers goods dispatched to them. */
	Object dispatchAnswer(Call c) {
		JsonObject g = hallSource(c, c.param("rId"));
		if (str(g, "directDriverId").isEmpty() || !"0".equals(str(g, "dsacs"))) {
			throw fail("该派车单已处理");
		}
		boolean accept = "1".equals(c.param("tp"));
		g.addProperty("dsacs", accept ? "1" : "2");
		g.addProperty("answerTime", now());
		return s(1, accept ? "已承接，请按时装货" : "已拒绝发车");
	}

	// ---- waiting for goods ----

	/** {s: 1, status (0 waiting, 3 not set), dirc: where to}. */
	Object waitStatus(Call c) {
		List<JsonObject> routes = WalletRoutes.mine(c, "waitRoutes");
		JsonObject r = s(1, "");
		r.addProperty("status", routes.isEmpty() ? 3 : 0);
		r.addProperty("dirc", routes.isEmpty() ? "" : str(routes.get(0), "toName"));
		return r;
	}

	/** The open goods to grab (first) and the hall's goods on the route. */
	static List<JsonObject> matching(Call c, JsonObject route) {
		List<JsonObject> out = new ArrayList<>();
		for (String table : new String[] {"grabSources", "goodsSources"}) {
			for (JsonObject g : c.state.rows(table)) {
				boolean open = table.equals("grabSources") ? str(g, "grabbedBy").isEmpty() && secondsLeft(g) > 0 : shown(c, g);
				if (open && in(str(g, "fcId"), str(route, "fid")) && in(str(g, "tcId"), str(route, "tid"))) {
					out.add(g);
				}
			}
		}
		return out;
	}

	/** Form {fid, tid, rtmnew (1 today, 2 tomorrow), lat, lon, location}: {s: 1, count: owners told}. */
	Object setWait(Call c) {
		long me = c.driverId();
		String fid = String.valueOf(c.param("fid")), tid = String.valueOf(c.param("tid"));
		if (fid.isEmpty() || "0".equals(fid) || tid.isEmpty()) {
			throw fail("请设置出发城市和目的城市");
		}
		c.state.rows("waitRoutes").removeAll(WalletRoutes.mine(c, "waitRoutes"));
		JsonObject route = new JsonObject();
		route.addProperty("driverId", me);
		route.addProperty("fid", fid);
		route.addProperty("tid", tid);
		route.addProperty("toName", "0".equals(tid) ? "全国" : WalletRoutes.cityName(c, tid));
		route.addProperty("rtmnew", String.valueOf(c.param("rtmnew")));
		route.addProperty("location", String.valueOf(c.param("location")));
		route.addProperty("time", now());
		c.state.rows("waitRoutes").add(route);
		java.util.Set<String> owners = new java.util.HashSet<>();
		matching(c, route).forEach(g -> owners.add(str(g, "corpId")));
		JsonObject r = s(1, "");
		r.addProperty("count", owners.size());
		return r;
	}

	/** {s: 1, count, da}: the goods that match the driver's waiting route. */
	Object matched(Call c) {
		List<JsonObject> routes = WalletRoutes.mine(c, "waitRoutes");
		JsonArray da = new JsonArray();
		if (!routes.isEmpty()) {
			for (JsonObject g : matching(c, routes.get(0))) {
				boolean grab = g.has("offertp");
				JsonObject x = new JsonObject();
				x.addProperty("rqid", str(g, "id"));
				x.addProperty("tp", grab ? "1" : str(g, "tp"));
				x.addProperty("fc", str(g, "fc"));
				x.addProperty("tc", str(g, "tc"));
				x.addProperty("gn", str(g, "gn"));
				x.addProperty("wt", str(g, "gw"));
				x.addProperty("vl", str(g, "vl"));
				x.addProperty("vt", str(g, "vt"));
				x.addProperty("loadtm", str(g, "dt"));
				x.addProperty("prc", str(g, "prc"));
				x.addProperty("cpn", grab ? str(g, "cpna") : str(g, "gs"));
				x.addProperty("cn", str(g, "ln"));
				x.addProperty("p", str(g, "lp"));
				x.addProperty("isgrab", grab ? 1 : 0);
				x.addProperty("offertp", grab ? Call.num(str(g, "offertp"), 1) : 1);
				x.addProperty("isct", "0");
				x.addProperty("isgt", str(g, "isgt").isEmpty() ? "0" : str(g, "isgt"));
				da.add(x);
			}
		}
		JsonObject r = s(1, "");
		r.addProperty("count", da.size());
		r.add("da", da);
		return r;
	}

	/** The driver stops waiting. */
	Object cancelWait(Call c) {
		List<JsonObject> routes = WalletRoutes.mine(c, "waitRoutes");
		if (routes.isEmpty()) {
			throw fail("您还没有设置待货");
		}
		c.state.rows("waitRoutes").removeAll(routes);
		return s(1, "已取消待货");
	}

	/** The matched goods are seen. */
	Object readMatched(Call c) {
		WalletRoutes.mine(c, "waitRoutes").forEach(r -> r.addProperty("seen", now()));
		return s(1, "");
	}
}
