/*
 * Replacement for the app's backend: the transport orders of the older driver service (the /H5,
 * /App and /AppEtms paths of YunDaoleUrlHelper). Tables: transportPlans (a driver's plan with its
 * stops), waybills (the orders of a plan, with their goods, status, payment, signature and
 * receipts), goodsCatalog (the goods a company ships) and transportEvents (the events the driver
 * reports, their files being the uploads whose "eventid" names them). The app sends form fields
 * m, p, tk (the token), vc, apptp and answers come flat: {"status": 1, ...}; a refusal is
 * {"status": 0, "msg"}, a token that is no longer valid {"status": 8, "s": 8, "auth": ""}.
 * Plan status: 1000 未执行 (waits to be started), 2000 运输中, 2100 已完成.
 * Order status: 1720 待装货, 2010 待交货, 2100 待签收, 2200 待回单, 2300 已完成 (receipt in, or signed when the
 * order needs no receipt), 2900 已拒签.
 */
package com.beldalin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OrderRoutes implements Routes {
	static final int LOAD = 1720, DELIVER = 2010, SIGN = 2100, RECEIPT = 2200, DONE = 2300, REFUSED = 2900;
	/** a stop's electronic fence: the driver must be within this many km of it */
	static final double FENCE_KM = 1.0;
	static final int EVENT_PAGE = 10;

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/App/TransportSchedule/GetTransportDetail", this::planDetail);
		on.put("/H5/Order/GetOrderDetailsAjax", this::orderDetail);
		on.put("/H5/Order/GetOrderListByPlanNoAjax", this::loadingOrders);
		on.put("/H5/Order/CheckIsInElectronicFenceAjax", this::fence);
		on.put("/H5/Order/AppLoadingConfirmAjax", this::confirmLoading);
		on.put("/H5/Order/GetGoodsListByWaybillNoAjax", this::plannedGoods);
		on.put("/H5/Order/GetGoodsListAjax", this::catalog);
		on.put("/H5/Order/GetDeliveryOrderListAjax", this::deliveryOrders);
		on.put("/H5/Order/GetActualGoodsListByWbNoAjax", this::loadedGoods);
		on.put("/H5/Order/AppConfirmDeliveryAjax", this::confirmDelivery);
		on.put("/H5/Order/AppConfirmSignAjax", this::signForConsignee);
		on.put("/H5/Order/GetConsigneeSignQRCodeV2Ajax", this::signCode);
		on.put("/H5/Order/ConsigneeSign", this::consigneeSign);
		on.put("/H5/Order/GetAfterSignOperationAjax", this::afterSign);
		on.put("/H5/Order/GetReceiptInfoAjax", this::receiptInfo);
		on.put("/H5/Order/UploadReceiptAjax", c -> receipt(c, false));
		on.put("/H5/Order/ReceiptModifyAjax", c -> receipt(c, true));
		on.put("/H5/Order/SaveTaskReceiptAjax", this::planReceipt);
		on.put("/H5/Order/GetNeedReceiptOrdersAjax", this::ordersNeedingReceipt);
		on.put("/H5/Order/GetHistoryReceiptWaybills", this::orderReceipts);
		on.put("/H5/Order/GetNeedReceiptTasksAjax", this::plansNeedingReceipt);
		on.put("/H5/Order/GetHistoryReceiptTasksAjax", this::planReceipts);
		on.put("/H5/Event/ReportTransportEvent", this::reportEvent);
		on.put("/H5/Event/GetTransportEventList", this::events);
		on.put("/H5/Event/GetTeamGoodsDetail", this::planGoods);
		on.put("/AppEtms/UploadFileOrImg", new UploadRoutes()::uploadEventFiles);
		on.put("/H5/Event/QryOrdersEventInfoByType", this::refusal);
		on.put("/H5/Task/QryWaitTaskList", this::waitingPlans);
		on.put("/SignPosition/UpdateLocation", this::position);
	}

	// ---- answers and look-ups ----

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", "成功");
		return o;
	}

	static Reply.Error refuse(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("msg", msg);
		return new Reply.Error(o);
	}

	/** The signed-in driver (token "tk"); a token that is no longer valid answers status 8. */
	static long driverId(Call c) {
		try {
			return c.driverId();
		} catch (Reply.Error e) {
			JsonObject o = new JsonObject();
			o.addProperty("status", 8);
			o.addProperty("s", 8);
			o.addProperty("auth", "");
			o.add("msg", e.body.get("message"));
			throw new Reply.Error(o);
		}
	}

	static List<JsonObject> plans(Call c) {
		long me = driverId(c);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : c.state.rows("transportPlans")) {
			if (p.get("driverId").getAsLong() == me) {
				out.add(p);
			}
		}
		return out;
	}

	/** The driver's plan named by the first of the params that the request carries. */
	static JsonObject plan(Call c, String... names) {
		String no = c.param(names);
		for (JsonObject p : plans(c)) {
			if (p.get("planNo").getAsString().equals(no)) {
				return p;
			}
		}
		throw refuse("运输计划不存在");
	}

	static List<JsonObject> orders(Call c, JsonObject plan) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : c.state.rows("waybills")) {
			if (o.get("planNo").equals(plan.get("planNo"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** All orders of the driver's plans. */
	static List<JsonObject> myOrders(Call c) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : plans(c)) {
			out.addAll(orders(c, p));
		}
		return out;
	}

	static JsonObject order(Call c, String no) {
		for (JsonObject o : myOrders(c)) {
			if (o.get("waybillNo").getAsString().equals(no)) {
				return o;
			}
		}
		throw refuse("订单不存在");
	}

	static JsonObject planOf(Call c, JsonObject order) {
		return c.state.find("transportPlans", "planNo", order.get("planNo").getAsString());
	}

	static JsonObject point(JsonObject plan, String lineId) {
		for (JsonElement e : plan.getAsJsonArray("points")) {
			if (e.getAsJsonObject().get("lineId").getAsString().equals(lineId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static int status(JsonObject order) {
		return order.get("status").getAsInt();
	}

	static String statusName(int status) {
		switch (status) {
			case LOAD: return "待装货";
			case DELIVER: return "待交货";
			case SIGN: return "待签收";
			case RECEIPT: return "待回单";
			case DONE: return "已完成";
			case REFUSED: return "已拒签";
			default: return "";
		}
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static JsonArray array(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/** A JSON array sent as a form field. */
	static JsonArray arrayParam(Call c, String name) {
		try {
			return JsonParser.parseString(c.need(name, "缺少" + name)).getAsJsonArray();
		} catch (RuntimeException e) {
			if (e instanceof Reply.Error) {
				throw e;
			}
			throw refuse(name + "格式错误");
		}
	}

	static String now() {
		return State.format(System.currentTimeMillis());
	}

	static JsonObject goods(JsonObject order, String waybillGoodsId, String sequenceNo) {
		for (JsonElement e : array(order, "goods")) {
			JsonObject g = e.getAsJsonObject();
			if (str(g, "waybillGoodsId").equals(waybillGoodsId) || waybillGoodsId.isEmpty() && str(g, "sequenceNo").equals(sequenceNo)) {
				return g;
			}
		}
		return null;
	}

	/** The figure of a goods line: "" when not there yet */
	static String amount(JsonObject g, String key) {
		return str(g, key);
	}

	static boolean money(String s) {
		try {
			return Double.parseDouble(s) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	// ---- the plan and its stops ----

	/** Form {planno}: the plan with its stops and what waits at each. */
	Object planDetail(Call c) {
		JsonObject plan = plan(c, "planno", "planNo");
		JsonObject r = ok();
		int st = plan.get("status").getAsInt();
		r.addProperty("TransportStatus", st);
		r.addProperty("TransportStatusStr", st == 1000 ? "未执行" : st == 2100 ? "已完成" : st == 2200 ? "异常结束" : "运输中");
		r.addProperty("VehicleNO", str(plan, "vehicleNo"));
		r.addProperty("DispatchTime", str(plan, "dispatchTime"));
		r.addProperty("CustomerPlanNO", str(plan, "customerPlanNo"));
		r.addProperty("SendTime", str(plan, "sendTime"));
		r.addProperty("ContactPhone", str(plan, "contactPhone"));
		r.addProperty("DispatchCorp", str(plan, "dispatchCorp"));
		r.addProperty("DispatchName", str(plan, "dispatchName"));
		r.addProperty("FreightTypeName", str(plan, "freightTypeName"));
		r.addProperty("TrsptReMark", str(plan, "remark"));
		r.addProperty("ReMark", str(plan, "reMark"));
		if (plan.has("temperatureRule")) {
			r.add("TemperatureRule", plan.get("temperatureRule"));
		}
		eventCounts(c, plan, r);
		JsonArray points = new JsonArray();
		for (JsonElement e : plan.getAsJsonArray("points")) {
			points.add(pointRow(c, plan, e.getAsJsonObject()));
		}
		r.add("PointList", points);
		return r;
	}

	/** EventCount and EventFailCount (events of type 2 and up without a file) of the plan, into r. */
	static void eventCounts(Call c, JsonObject plan, JsonObject r) {
		List<JsonObject> events = eventsOf(c, plan);
		int failed = 0;
		for (JsonObject e : events) {
			failed += e.get("type").getAsInt() > 1 && eventFiles(c, e).isEmpty() ? 1 : 0;
		}
		r.addProperty("EventCount", events.size());
		r.addProperty("EventFailCount", failed);
	}

	/** A stop of the plan with what waits there. */
	static JsonObject pointRow(Call c, JsonObject plan, JsonObject p) {
		int loading = waiting(c, plan, p, true).size(), delivering = waiting(c, plan, p, false).size();
		JsonObject q = new JsonObject();
		q.addProperty("LineID", str(p, "lineId"));
		q.add("SequenceNO", p.get("sequenceNo"));
		q.addProperty("PointName", str(p, "pointName"));
		q.addProperty("PointAddress", str(p, "pointAddress"));
		q.addProperty("Lat", str(p, "lat"));
		q.addProperty("Lon", str(p, "lon"));
		q.addProperty("ArriveTime", str(p, "arriveTime"));
		q.addProperty("LeaveTime", str(p, "leaveTime"));
		q.addProperty("RealArriveTime", str(p, "realArriveTime"));
		q.addProperty("RealLeaveTime", str(p, "realLeaveTime"));
		q.addProperty("OperateStatus", str(p, "realLeaveTime").isEmpty() ? str(p, "realArriveTime").isEmpty() ? 1 : 2 : 3);
		q.addProperty("IsOntimeArrive", onTime(str(p, "realArriveTime"), str(p, "arriveTime")));
		q.addProperty("IsOntimeLeave", onTime(str(p, "realLeaveTime"), str(p, "leaveTime")));
		q.addProperty("LoadingConfirmStr", loading > 0 ? loading + "订单需要装货确认" : "");
		q.addProperty("CheckInConfirmStr", delivering > 0 ? delivering + "订单需要交货确认" : "");
		return q;
	}

	/** The orders loaded at (load) or delivered at (not load) the stop that still wait for it. */
	static List<JsonObject> waiting(Call c, JsonObject plan, JsonObject stop, boolean load) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : orders(c, plan)) {
			if (load ? str(o, "loadLineId").equals(str(stop, "lineId")) && status(o) == LOAD
					: str(o, "unloadLineId").equals(str(stop, "lineId")) && (status(o) == DELIVER || status(o) == SIGN)) {
				out.add(o);
			}
		}
		return out;
	}

	static int onTime(String real, String planned) {
		return real.isEmpty() || State.parseTime(real, 0) <= State.parseTime(planned, Long.MAX_VALUE) ? 1 : 0;
	}

	/** Marks the stop reached (and left once nothing waits there any more). */
	static void atStop(Call c, JsonObject plan, String lineId) {
		JsonObject p = lineId == null ? null : point(plan, lineId);
		if (p == null) {
			return;
		}
		if (str(p, "realArriveTime").isEmpty()) {
			p.addProperty("realArriveTime", now());
		}
		for (JsonObject o : orders(c, plan)) {
			if (str(o, "loadLineId").equals(lineId) && status(o) == LOAD
					|| str(o, "unloadLineId").equals(lineId) && (status(o) == DELIVER || status(o) == SIGN)) {
				return;
			}
		}
		p.addProperty("realLeaveTime", now());
	}

	/** Form {planNo, lineId, lat, lon}: data {IsIn: "true"/"false", Distance: km to the stop}. */
	Object fence(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		JsonObject p = point(plan, String.valueOf(c.param("lineId")));
		if (p == null) {
			throw refuse("站点不存在");
		}
		double km = km(num(c.param("lat")), num(c.param("lon")), num(str(p, "lat")), num(str(p, "lon")));
		JsonObject data = new JsonObject();
		data.addProperty("IsIn", km <= FENCE_KM ? "true" : "false");
		data.addProperty("Distance", String.format("%.1f", km));
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- loading ----

	/** Form {planNo, lineId, waybillStaus (-1 all)}: the orders loaded at the stop. */
	Object loadingOrders(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		String line = c.param("lineId"), want = c.param("waybillStaus"), sn = c.param("sn");
		JsonArray list = new JsonArray();
		int waiting = 0, all = 0;
		for (JsonObject o : orders(c, plan)) {
			if (line != null && !line.isEmpty() && !str(o, "loadLineId").equals(line)
					|| sn != null && !sn.equals(seq(plan, o, "loadLineId")) && !sn.equals(seq(plan, o, "unloadLineId"))) {
				continue;
			}
			all++;
			waiting += status(o) == LOAD ? 1 : 0;
			if (want != null && !"-1".equals(want) && !want.equals(String.valueOf(status(o)))) {
				continue;
			}
			JsonObject row = row(o);
			JsonArray goods = new JsonArray();
			for (JsonElement e : array(o, "goods")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject x = new JsonObject();
				x.addProperty("GoodsId", str(g, "goodsId"));
				x.addProperty("GoodsName", str(g, "goodsName"));
				x.addProperty("EstimateNum", str(g, "estimateNum"));
				x.addProperty("EstimateWeight", str(g, "estimateWeight"));
				x.addProperty("EstimateVolume", str(g, "estimateVolume"));
				x.addProperty("UnitWeight", str(g, "unitWeight"));
				x.addProperty("UnitVolume", str(g, "unitVolume"));
				x.addProperty("GoodsSequenceNO", str(g, "sequenceNo"));
				x.addProperty("WaybillGoodsID", str(g, "waybillGoodsId"));
				goods.add(x);
			}
			row.add("GoodsList", goods);
			list.add(row);
		}
		JsonObject count = new JsonObject();
		count.addProperty("WaitLoading", String.valueOf(waiting));
		count.addProperty("AllCount", String.valueOf(all));
		JsonObject r = ok();
		r.add("WaybillArr", list);
		r.add("orderCount", count);
		return r;
	}

	/** The sequence number of the stop on the order's line (loadLineId or unloadLineId), or "". */
	static String seq(JsonObject plan, JsonObject o, String line) {
		JsonObject p = point(plan, str(o, line));
		return p == null ? "" : str(p, "sequenceNo");
	}

	static JsonObject row(JsonObject o) {
		JsonObject row = new JsonObject();
		row.addProperty("WaybillNo", str(o, "waybillNo"));
		row.addProperty("CustomWaybillNo", str(o, "customWaybillNo"));
		row.addProperty("WaybillCustomerName", str(o, "customerName"));
		row.addProperty("WaybillStatus", status(o));
		row.addProperty("WaybillStatusStr", statusName(status(o)));
		return row;
	}

	/** Form {waybillNo}: the goods planned on the order, as loading confirms them. */
	Object plannedGoods(Call c) {
		JsonObject o = order(c, c.need("waybillNo", "缺少订单号"));
		JsonArray list = new JsonArray();
		for (JsonElement e : array(o, "goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject x = new JsonObject();
			x.addProperty("GoodsNo", str(g, "goodsNo"));
			x.addProperty("GoodsId", str(g, "goodsId"));
			x.addProperty("GoodsName", str(g, "goodsName"));
			x.addProperty("UnitWeight", str(g, "unitWeight"));
			x.addProperty("UnitVolume", str(g, "unitVolume"));
			x.addProperty("EstimateNum", str(g, "estimateNum"));
			x.addProperty("EstimateWeight", str(g, "estimateWeight"));
			x.addProperty("EstimateVolume", str(g, "estimateVolume"));
			x.addProperty("GoodsSequenceNO", str(g, "sequenceNo"));
			x.addProperty("WaybillGoodsID", str(g, "waybillGoodsId"));
			list.add(x);
		}
		JsonObject r = ok();
		r.add("GoodsArr", list);
		return r;
	}

	/** Form {waybillNo}: the goods that the order's company ships, to add one to the order. */
	Object catalog(Call c) {
		JsonObject plan = planOf(c, order(c, c.need("waybillNo", "缺少订单号")));
		JsonArray list = new JsonArray();
		for (JsonObject g : c.state.rows("goodsCatalog")) {
			if (g.get("corpId").equals(plan.get("corpId"))) {
				JsonObject x = new JsonObject();
				x.addProperty("GoodsId", str(g, "goodsId"));
				x.addProperty("GoodsNo", str(g, "goodsNo"));
				x.addProperty("GoodsName", str(g, "goodsName"));
				x.addProperty("UnitWeight", str(g, "unitWeight"));
				x.addProperty("UnitVolume", str(g, "unitVolume"));
				list.add(x);
			}
		}
		JsonObject r = ok();
		r.add("GoodsArr", list);
		return r;
	}

	/**
	 * Form {planNo, lon, lat, address, loadingConfirmArr: [{OrderNO, LoadingList: [{GoodsSequenceNO,
	 * GoodsID, GoodsName, RealLoadNum, RealLoadWeight, RealLoadVolume, WaybillGoodsID}]}]}: the
	 * goods as loaded; a line without a known WaybillGoodsID is goods added to the order. The
	 * orders wait for delivery then.
	 */
	Object confirmLoading(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		JsonArray list = arrayParam(c, "loadingConfirmArr");
		if (list.size() == 0) {
			throw refuse("没有要装货的订单");
		}
		List<JsonObject> done = new ArrayList<>();
		for (JsonElement e : list) {
			JsonObject item = e.getAsJsonObject();
			JsonObject o = order(c, str(item, "OrderNO"));
			if (!o.get("planNo").equals(plan.get("planNo")) || status(o) != LOAD) {
				throw refuse("订单" + str(o, "customWaybillNo") + "不是待装货状态");
			}
			for (JsonElement l : item.has("LoadingList") ? item.getAsJsonArray("LoadingList") : new JsonArray()) {
				JsonObject line = l.getAsJsonObject();
				if (num(str(line, "RealLoadNum")) <= 0 && !"0".equals(str(line, "RealLoadNum"))) {
					throw refuse("实际装货数量不能为空");
				}
				JsonObject g = goods(o, str(line, "WaybillGoodsID"), str(line, "GoodsSequenceNO"));
				if (g == null || str(line, "WaybillGoodsID").isEmpty() || "0".equals(str(line, "WaybillGoodsID"))) {
					g = new JsonObject();
					g.addProperty("waybillGoodsId", c.state.newId());
					g.addProperty("goodsId", str(line, "GoodsID"));
					JsonObject known = c.state.find("goodsCatalog", "goodsId", str(line, "GoodsID"));
					g.addProperty("goodsName", !str(line, "GoodsName").isEmpty() ? str(line, "GoodsName")
							: known != null ? str(known, "goodsName") : "补录货物");
					g.addProperty("goodsNo", known != null ? str(known, "goodsNo") : "");
					g.addProperty("sequenceNo", str(line, "GoodsSequenceNO").isEmpty() ? String.valueOf(array(o, "goods").size() + 1) : str(line, "GoodsSequenceNO"));
					g.addProperty("unitWeight", known != null ? str(known, "unitWeight") : "");
					g.addProperty("unitVolume", known != null ? str(known, "unitVolume") : "");
					g.addProperty("estimateNum", "0");
					g.addProperty("estimateWeight", "0");
					g.addProperty("estimateVolume", "0");
					array(o, "goods").add(g);
				}
				g.addProperty("loadNum", str(line, "RealLoadNum"));
				g.addProperty("loadWeight", str(line, "RealLoadWeight"));
				g.addProperty("loadVolume", str(line, "RealLoadVolume"));
			}
			done.add(o);
		}
		for (JsonObject o : done) {
			o.addProperty("status", DELIVER);
			o.addProperty("loadTime", now());
			atStop(c, plan, str(o, "loadLineId"));
		}
		return ok();
	}

	// ---- delivery, signature, payment ----

	/** Form {planNo, lineId, waybillStaus (-1 all)}: the orders delivered at the stop, with their counts. */
	Object deliveryOrders(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		String line = c.param("lineId"), want = c.param("waybillStaus");
		JsonArray list = new JsonArray();
		int[] count = new int[3];
		int all = 0;
		for (JsonObject o : orders(c, plan)) {
			if (line != null && !line.isEmpty() && !str(o, "unloadLineId").equals(line) || status(o) == LOAD) {
				continue;
			}
			all++;
			count[0] += status(o) == DELIVER ? 1 : 0;
			count[1] += status(o) == SIGN ? 1 : 0;
			count[2] += status(o) == RECEIPT ? 1 : 0;
			if (want != null && !"-1".equals(want) && !want.equals(String.valueOf(status(o)))) {
				continue;
			}
			JsonObject row = row(o);
			row.add("CouldDriverSign", o.get("couldDriverSign"));
			row.addProperty("IsShowPayment", money(str(o, "collectPayment")) ? 1 : 0);
			row.addProperty("CollectPayment", str(o, "collectPayment"));
			JsonArray goods = new JsonArray();
			for (JsonElement e : array(o, "goods")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject x = actual(g);
				x.add("CouldDriverSign", o.get("couldDriverSign"));
				goods.add(x);
			}
			row.add("DeliveryGoodsList", goods);
			list.add(row);
		}
		JsonObject counts = new JsonObject();
		counts.addProperty("WaitDelivery", String.valueOf(count[0]));
		counts.addProperty("WaitSign", String.valueOf(count[1]));
		counts.addProperty("WaitReceipt", String.valueOf(count[2]));
		counts.addProperty("AllCount", String.valueOf(all));
		JsonObject r = ok();
		r.add("deliveryOrderArr", list);
		r.add("orderCount", counts);
		return r;
	}

	/** A goods line with what was loaded (what the delivery starts from). */
	static JsonObject actual(JsonObject g) {
		JsonObject x = new JsonObject();
		x.addProperty("GoodsNo", str(g, "goodsNo"));
		x.addProperty("GoodsId", str(g, "goodsId"));
		x.addProperty("GoodsName", str(g, "goodsName"));
		x.addProperty("UnitWeight", str(g, "unitWeight"));
		x.addProperty("UnitVolume", str(g, "unitVolume"));
		x.addProperty("ActualNum", str(g, "loadNum"));
		x.addProperty("ActualWeight", str(g, "loadWeight"));
		x.addProperty("ActualVolume", str(g, "loadVolume"));
		x.addProperty("GoodsSequenceNO", str(g, "sequenceNo"));
		x.addProperty("WaybillGoodsID", str(g, "waybillGoodsId"));
		return x;
	}

	/** Form {waybillNo}: the goods as loaded on the order. */
	Object loadedGoods(Call c) {
		JsonObject o = order(c, c.need("waybillNo", "缺少订单号"));
		JsonArray list = new JsonArray();
		for (JsonElement e : array(o, "goods")) {
			list.add(actual(e.getAsJsonObject()));
		}
		JsonObject r = ok();
		r.add("GoodsArr", list);
		return r;
	}

	/**
	 * Form {planNo, fileType, autoSignFlag, lon, lat, address, confirmDeliveryArr: [{OrderNO,
	 * LoadingList: [{GoodsSequenceNO, GoodsID, Remark, DeliveryNum/Weight/Volume,
	 * DamageLoadNum/Weight/Volume, RejecteLoadNum/Weight/Volume}], CollectPaymentFlag, Money,
	 * Status (2 collected, 1 not), Mode, Remark, ImgURL}]}: the orders are delivered, and signed
	 * for the consignee too where autoSignFlag is 1 and the order allows it. data tells the app
	 * what follows (see next()); with fileType 2 an event is opened for the photos (eventID). With
	 * no planNo (the editor that the older goods confirmation opens sends none) the plan is the
	 * first order's.
	 */
	Object confirmDelivery(Call c) {
		JsonArray list = arrayParam(c, "confirmDeliveryArr");
		JsonObject plan = c.param("planNo", "planno") == null && list.size() > 0
				? planOf(c, order(c, str(list.get(0).getAsJsonObject(), "OrderNO"))) : plan(c, "planNo", "planno");
		if (list.size() == 0) {
			throw refuse("没有要交货的订单");
		}
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement e : list) {
			JsonObject o = order(c, str(e.getAsJsonObject(), "OrderNO"));
			if (!o.get("planNo").equals(plan.get("planNo")) || status(o) != DELIVER) {
				throw refuse("订单" + str(o, "customWaybillNo") + "不是待交货状态");
			}
			orders.add(o);
		}
		boolean auto = "1".equals(c.param("autoSignFlag"));
		boolean toSign = false;
		for (int i = 0; i < list.size(); i++) {
			JsonObject item = list.get(i).getAsJsonObject(), o = orders.get(i);
			for (JsonElement l : item.has("LoadingList") ? item.getAsJsonArray("LoadingList") : new JsonArray()) {
				JsonObject line = l.getAsJsonObject();
				JsonObject g = goods(o, "", str(line, "GoodsSequenceNO"));
				if (g == null) {
					continue;
				}
				g.addProperty("deliveryNum", str(line, "DeliveryNum"));
				g.addProperty("deliveryWeight", str(line, "DeliveryWeight"));
				g.addProperty("deliveryVolume", str(line, "DeliveryVolume"));
				g.addProperty("damageNum", str(line, "DamageLoadNum"));
				g.addProperty("damageWeight", str(line, "DamageLoadWeight"));
				g.addProperty("damageVolume", str(line, "DamageLoadVolume"));
				g.addProperty("rejectNum", str(line, "RejecteLoadNum"));
				g.addProperty("rejectWeight", str(line, "RejecteLoadWeight"));
				g.addProperty("rejectVolume", str(line, "RejecteLoadVolume"));
				g.addProperty("remark", str(line, "Remark"));
			}
			if ("1".equals(str(item, "CollectPaymentFlag")) && money(str(o, "collectPayment"))) {
				JsonObject pay = new JsonObject();
				boolean got = "2".equals(str(item, "Status"));
				pay.addProperty("status", got ? "已收" : "未收");
				pay.addProperty("money", got ? str(item, "Money") : "0");
				pay.addProperty("mode", got ? str(item, "Mode") : "");
				pay.addProperty("remark", str(item, "Remark"));
				pay.addProperty("time", now());
				o.add("payment", pay);
			}
			o.addProperty("deliveryTime", now());
			if (auto && o.get("couldDriverSign").getAsInt() == 1) {
				sign(o, "司机代签");
			} else {
				o.addProperty("status", SIGN);
				toSign = true;
			}
			atStop(c, plan, str(o, "unloadLineId"));
		}
		JsonObject r = ok();
		r.addProperty("data", toSign ? 10 : next(c, plan, 11));
		if ("2".equals(c.param("fileType"))) {
			r.addProperty("eventID", event(c, plan, orders.get(0), "交货", 2, "").get("eventId").getAsLong());
		}
		return r;
	}

	/** The order is signed: it waits for its receipt, unless it needs none (field needReceipt false). */
	static void sign(JsonObject o, String by) {
		o.addProperty("status", !o.has("needReceipt") || o.get("needReceipt").getAsBoolean() ? RECEIPT : DONE);
		o.addProperty("signTime", now());
		o.addProperty("signedBy", by);
	}

	/**
	 * What follows a signature for the plan: 20 orders wait for their receipts, 21 the plan waits
	 * for its receipt, 22 all is done; otherwise, while orders still wait, the code given.
	 */
	static int next(Call c, JsonObject plan, int waiting) {
		boolean receipts = false;
		for (JsonObject o : orders(c, plan)) {
			if (status(o) < RECEIPT) {
				return waiting;
			}
			receipts |= status(o) == RECEIPT;
		}
		plan.addProperty("status", 2100);
		return receipts ? 20 : plan.get("needReceipt").getAsBoolean() && array(plan, "receipts").size() == 0 ? 21 : 22;
	}

	/** Form {planNo, confirmSignArr: [{WaybillNo}]}: the driver signs for the consignee. */
	Object signForConsignee(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		JsonArray list = arrayParam(c, "confirmSignArr");
		if (list.size() == 0) {
			throw refuse("您还没有选择代签订单");
		}
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement e : list) {
			JsonObject o = order(c, str(e.getAsJsonObject(), "WaybillNo"));
			if (status(o) != SIGN) {
				throw refuse("订单" + str(o, "customWaybillNo") + "不是待签收状态");
			}
			if (o.get("couldDriverSign").getAsInt() != 1) {
				throw refuse("订单" + str(o, "customWaybillNo") + "不允许司机代签");
			}
			orders.add(o);
		}
		for (JsonObject o : orders) {
			sign(o, "司机代签");
			atStop(c, plan, str(o, "unloadLineId"));
		}
		JsonObject r = ok();
		r.addProperty("data", next(c, plan, stillToSign(c, plan) ? 10 : 11));
		return r;
	}

	static boolean stillToSign(Call c, JsonObject plan) {
		for (JsonObject o : orders(c, plan)) {
			if (status(o) == SIGN) {
				return true;
			}
		}
		return false;
	}

	/** Form {waybillNo}: data {QrCode: the address the consignee opens to sign, RcverName}. */
	Object signCode(Call c) {
		JsonObject o = order(c, c.need("waybillNo", "缺少订单号"));
		if (status(o) != SIGN) {
			throw refuse("订单不是待签收状态");
		}
		JsonObject data = new JsonObject();
		data.addProperty("QrCode", signCode(c, o));
		data.addProperty("RcverName", str(o, "recName"));
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	/** The address the consignee opens to sign for the order (consigneeSign). */
	static String signCode(Call c, JsonObject o) {
		if (str(o, "signCode").isEmpty()) {
			o.addProperty("signCode", UUID.randomUUID().toString().replace("-", ""));
		}
		return c.base() + "/H5/Order/ConsigneeSign?code=" + str(o, "signCode");
	}

	/** ?code= : the consignee, scanning the order's code, signs for the goods. */
	Object consigneeSign(Call c) {
		String code = c.need("code", "二维码无效");
		for (JsonObject o : c.state.rows("waybills")) {
			if (code.equals(str(o, "signCode"))) {
				if (status(o) != SIGN) {
					throw refuse("订单已签收");
				}
				sign(o, str(o, "recName"));
				o.remove("signCode");
				atStop(c, c.state.find("transportPlans", "planNo", str(o, "planNo")), str(o, "unloadLineId"));
				JsonObject r = ok();
				r.addProperty("msg", "签收成功");
				return r;
			}
		}
		throw refuse("二维码无效");
	}

	/** Form {planNo}: data, what the app does after the consignee's signature (see next()). */
	Object afterSign(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		JsonObject r = ok();
		r.addProperty("data", next(c, plan, stillToSign(c, plan) ? 10 : 11));
		return r;
	}

	/** Form {waybillNo}: the order for its detail screen. */
	Object orderDetail(Call c) {
		JsonObject o = order(c, c.need("waybillNo", "缺少订单号"));
		JsonObject d = new JsonObject();
		d.addProperty("CustomerName", str(o, "customerName"));
		d.addProperty("Remark", str(o, "remark"));
		d.addProperty("WaybillStatus", status(o));
		d.addProperty("WaybillStatusStr", statusName(status(o)));
		for (String[] k : new String[][] {{"SendName", "sendName"}, {"SendPhone", "sendPhone"}, {"SendAddr", "sendAddr"},
				{"RecName", "recName"}, {"RecPhone", "recPhone"}, {"RecAddr", "recAddr"}}) {
			d.addProperty(k[0], str(o, k[1]));
		}
		d.add("SendLinkmanList", linkmen(str(o, "sendName"), str(o, "sendPhone")));
		d.add("RecLinkmanList", linkmen(str(o, "recName"), str(o, "recPhone")));
		JsonArray goods = new JsonArray();
		for (JsonElement e : array(o, "goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject x = new JsonObject();
			x.add("WaybillGoodsID", g.get("waybillGoodsId"));
			x.addProperty("GoodName", str(g, "goodsName"));
			x.addProperty("GoodsSequenceNO", str(g, "sequenceNo"));
			x.addProperty("GoodsRemark", str(g, "remark"));
			x.addProperty("SignRemark", str(g, "remark"));
			for (String[] k : new String[][] {{"Number", "Num"}, {"Weight", "Weight"}, {"Volume", "Volume"}}) {
				x.addProperty("Estimate" + k[0], dash(str(g, "estimate" + k[1])));
				x.addProperty("Total" + k[0], dash(str(g, "load" + k[1])));
				x.addProperty("Sign" + k[0], dash(str(g, "delivery" + k[1])));
				x.addProperty("Damage" + k[0], zero(str(g, "damage" + k[1])));
				x.addProperty("Deny" + k[0], zero(str(g, "reject" + k[1])));
			}
			goods.add(x);
		}
		d.add("GoodsList", goods);
		JsonObject r = ok();
		r.add("data", d);
		return r;
	}

	static String dash(String s) {
		return s.isEmpty() ? "--" : s;
	}

	static String zero(String s) {
		return s.isEmpty() ? "0" : s;
	}

	static JsonArray linkmen(String name, String phone) {
		JsonArray a = new JsonArray();
		if (!name.isEmpty()) {
			JsonObject m = new JsonObject();
			m.addProperty("Name", name);
			m.addProperty("Phone", phone);
			a.add(m);
		}
		return a;
	}

	// ---- receipts ----

	/** The stored pictures of a multipart request (imgstream, imgstream1, ...), as their URLs. */
	static JsonArray pictures(Call c) {
		JsonArray urls = new JsonArray();
		for (Call.Part p : c.files) {
			State.Upload u = c.state.store(p.bytes, p.fileName == null || !p.fileName.contains(".") ? p.name + ".png" : p.fileName, p.contentType);
			urls.add(c.base() + "/files/" + u.key);
		}
		return urls;
	}

	/** Form {orderNo}: data [{Url}], the order's receipt pictures. */
	Object receiptInfo(Call c) {
		JsonObject o = order(c, c.need("orderNo", "缺少订单号"));
		JsonArray data = new JsonArray();
		for (JsonElement e : array(o, "receipts")) {
			JsonObject u = new JsonObject();
			u.add("Url", e.getAsJsonObject().get("url"));
			data.add(u);
		}
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	/**
	 * Multipart {planNo, orderNo, remark, lon, lat, address, imgstream, imgstream1, ...}: the
	 * order's receipt pictures (modify: they replace the earlier ones).
	 */
	Object receipt(Call c, boolean modify) {
		JsonObject o = order(c, c.need("orderNo", "缺少订单号"));
		if (modify ? status(o) != DONE : status(o) != RECEIPT) {
			throw refuse(modify ? "订单还没有回单" : "订单不是待回单状态");
		}
		if (c.files.isEmpty()) {
			throw refuse("请上传回单照片");
		}
		JsonArray receipts = new JsonArray();
		for (JsonElement url : pictures(c)) {
			JsonObject r = new JsonObject();
			r.add("url", url);
			r.addProperty("time", now());
			r.addProperty("remark", String.valueOf(c.param("remark")));
			receipts.add(r);
		}
		o.add("receipts", receipts);
		o.addProperty("receiptTime", now());
		o.addProperty("status", DONE);
		JsonObject plan = planOf(c, o);
		JsonObject e = event(c, plan, o, modify ? "回单修改" : "回单上传", 2, String.valueOf(c.param("remark")));
		e.add("files", urlsOf(receipts));
		return ok();
	}

	static JsonArray urlsOf(JsonArray receipts) {
		JsonArray a = new JsonArray();
		receipts.forEach(r -> a.add(r.getAsJsonObject().get("url")));
		return a;
	}

	/** Multipart {planNo, remark, imgstream, ...}: the receipt of a finished plan. */
	Object planReceipt(Call c) {
		JsonObject plan = plan(c, "planNo", "planno");
		if (plan.get("status").getAsInt() != 2100 || !plan.get("needReceipt").getAsBoolean()) {
			throw refuse("该运输计划不需要回单");
		}
		if (c.files.isEmpty()) {
			throw refuse("请上传回单照片");
		}
		JsonArray receipts = new JsonArray();
		for (JsonElement url : pictures(c)) {
			JsonObject r = new JsonObject();
			r.add("url", url);
			r.addProperty("time", now());
			r.addProperty("remark", String.valueOf(c.param("remark")));
			receipts.add(r);
		}
		plan.add("receipts", receipts);
		plan.addProperty("receiptTime", now());
		event(c, plan, null, "运输计划回单", 2, String.valueOf(c.param("remark"))).add("files", urlsOf(receipts));
		return ok();
	}

	static boolean matches(Call c, String param, String value) {
		String q = c.param(param);
		return q == null || q.isEmpty() || value.contains(q);
	}

	static void stops(JsonObject row, JsonObject plan, JsonObject o) {
		JsonObject b = point(plan, o == null ? str(plan.getAsJsonArray("points").get(0).getAsJsonObject(), "lineId") : str(o, "loadLineId"));
		JsonArray pts = plan.getAsJsonArray("points");
		JsonObject e = point(plan, o == null ? str(pts.get(pts.size() - 1).getAsJsonObject(), "lineId") : str(o, "unloadLineId"));
		row.addProperty("BAreaName", b == null ? "" : str(b, "pointName"));
		row.addProperty("BAddress", b == null ? "" : str(b, "pointAddress"));
		row.addProperty("EAreaName", e == null ? "" : str(e, "pointName"));
		row.addProperty("EAddress", e == null ? "" : str(e, "pointAddress"));
	}

	/** Form {waybillNO (search)}: data, the signed orders that wait for their receipt. */
	Object ordersNeedingReceipt(Call c) {
		JsonArray data = new JsonArray();
		for (JsonObject o : myOrders(c)) {
			if (status(o) == RECEIPT && matches(c, "waybillNO", str(o, "customWaybillNo"))) {
				JsonObject row = new JsonObject();
				stops(row, planOf(c, o), o);
				row.addProperty("WaybillNO", str(o, "waybillNo"));
				row.addProperty("CustomWaybillNo", str(o, "customWaybillNo"));
				row.addProperty("PlanNO", str(o, "planNo"));
				row.addProperty("SignTime", str(o, "signTime"));
				row.addProperty("WaybillCustomerName", str(o, "customerName"));
				data.add(row);
			}
		}
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	static List<JsonObject> page(Call c, List<JsonObject> rows, int size) {
		int index = Math.max(1, Call.num(c.param("pageIndex"), 1));
		size = Math.max(1, Call.num(c.param("pageSize"), size));
		return rows.subList(Math.min(rows.size(), (index - 1) * size), Math.min(rows.size(), index * size));
	}

	/** Form {waybillNO (search), pageIndex, pageSize}: {count, data}, the orders with receipts, latest first. */
	Object orderReceipts(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : myOrders(c)) {
			if (array(o, "receipts").size() > 0 && matches(c, "waybillNO", str(o, "customWaybillNo"))) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "receiptTime")).reversed());
		JsonArray data = new JsonArray();
		for (JsonObject o : page(c, rows, 10)) {
			JsonObject plan = planOf(c, o);
			JsonObject row = new JsonObject();
			row.addProperty("ReceiptTime", str(o, "receiptTime"));
			row.addProperty("ImageUrl", String.join(";", strings(urlsOf(array(o, "receipts")))));
			row.addProperty("SendOrderMan", str(plan, "dispatchName"));
			row.addProperty("SendOrderTime", str(plan, "dispatchTime"));
			row.addProperty("VehicleNO", str(plan, "vehicleNo"));
			row.addProperty("WaybillNO", str(o, "waybillNo"));
			row.addProperty("CustomWaybillNo", str(o, "customWaybillNo"));
			data.add(row);
		}
		JsonObject r = ok();
		r.addProperty("count", rows.size());
		r.add("data", data);
		return r;
	}

	static List<String> strings(JsonArray a) {
		List<String> out = new ArrayList<>();
		a.forEach(e -> out.add(e.getAsString()));
		return out;
	}

	/** Form {viewPlanNO (search)}: data, the finished plans that wait for their receipt. */
	Object plansNeedingReceipt(Call c) {
		JsonArray data = new JsonArray();
		for (JsonObject p : plans(c)) {
			if (p.get("status").getAsInt() == 2100 && p.get("needReceipt").getAsBoolean() && array(p, "receipts").size() == 0
					&& matches(c, "viewPlanNO", str(p, "customerPlanNo"))) {
				JsonObject row = new JsonObject();
				stops(row, p, null);
				row.addProperty("PlanNO", str(p, "planNo"));
				row.addProperty("ViewPlanNO", str(p, "customerPlanNo"));
				row.addProperty("PlanName", str(p, "planName"));
				row.addProperty("ExpectSendCarTime", str(p, "sendTime"));
				row.addProperty("LineCount", String.valueOf(p.getAsJsonArray("points").size()));
				data.add(row);
			}
		}
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	/** Form {viewPlanNO (search), pageIndex, pageSize}: data {TotalRecord, Records}, the plans with receipts. */
	Object planReceipts(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : plans(c)) {
			if (array(p, "receipts").size() > 0 && matches(c, "viewPlanNO", str(p, "customerPlanNo"))) {
				rows.add(p);
			}
		}
		JsonArray records = new JsonArray();
		for (JsonObject p : page(c, rows, 10)) {
			JsonObject row = new JsonObject();
			row.addProperty("ReturnTime", str(p, "receiptTime"));
			row.addProperty("ReturnUrls", String.join(";", strings(urlsOf(array(p, "receipts")))));
			row.addProperty("CreatedUserName", str(p, "dispatchName"));
			row.addProperty("CreatedTime", str(p, "dispatchTime"));
			row.addProperty("VehicleNO", str(p, "vehicleNo"));
			row.addProperty("PlanNO", str(p, "planNo"));
			row.addProperty("ViewPlanNO", str(p, "customerPlanNo"));
			records.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("TotalRecord", rows.size());
		data.add("Records", records);
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	// ---- events ----

	static JsonObject event(Call c, JsonObject plan, JsonObject order, String first, int type, String remark) {
		JsonObject e = new JsonObject();
		e.addProperty("eventId", c.state.newId());
		e.add("planNo", plan.get("planNo"));
		e.addProperty("waybillNo", order == null ? "" : str(order, "waybillNo"));
		e.addProperty("waybillGoodsId", "");
		e.addProperty("goodsName", "");
		e.addProperty("firstType", first);
		e.addProperty("secondType", "");
		e.addProperty("remark", remark);
		e.addProperty("lat", String.valueOf(c.param("lat")));
		e.addProperty("lon", String.valueOf(c.param("lon")));
		e.addProperty("address", String.valueOf(c.param("address")));
		e.addProperty("type", type);
		e.addProperty("time", now());
		int sn = 0;
		for (JsonObject x : c.state.rows("transportEvents")) {
			if (x.get("planNo").equals(plan.get("planNo")) && x.get("type").getAsInt() == 1) {
				sn = Math.max(sn, x.get("sn").getAsInt());
			}
		}
		e.addProperty("sn", type == 1 ? sn + 1 : 0);
		e.add("files", new JsonArray());
		c.state.rows("transportEvents").add(e);
		return e;
	}

	/** The URLs of an event's files: its own and the uploads made for it since. */
	static List<String> eventFiles(Call c, JsonObject e) {
		List<String> out = strings(array(e, "files"));
		for (State.Upload u : c.state.files.values()) {
			if (u.meta.has("eventid") && u.meta.get("eventid").getAsString().equals(e.get("eventId").getAsString())) {
				out.add(u.meta.get("url").getAsString());
			}
		}
		return out;
	}

	/**
	 * Form {planno, waybillno, waybillgoodsid, type (1 none, 2 picture, 3 voice, 4 video),
	 * firsttype, secondtype, remark, lon, lat, address}: a new event of the plan; its files follow
	 * by upload under the eventID answered. "拒签" refuses the order's delivery.
	 */
	Object reportEvent(Call c) {
		JsonObject plan = plan(c, "planno", "planNo");
		String first = c.need("firsttype", "请选择事件类型");
		JsonObject order = null;
		String waybill = c.param("waybillno");
		if (waybill != null && !waybill.isEmpty()) {
			order = order(c, waybill);
		}
		if ("拒签".equals(first)) {
			if (order == null || status(order) != SIGN) {
				throw refuse("订单不是待签收状态");
			}
			c.need("remark", "请填写拒签原因");
		}
		if ("货物问题".equals(first) && (order == null || goods(order, String.valueOf(c.param("waybillgoodsid")), "-") == null)) {
			throw refuse("请选择货物");
		}
		JsonObject e = event(c, plan, order, first, Call.num(c.param("type"), 1), String.valueOf(c.param("remark")));
		e.addProperty("secondType", String.valueOf(c.param("secondtype")));
		if (order != null && goods(order, String.valueOf(c.param("waybillgoodsid")), "-") != null) {
			e.addProperty("waybillGoodsId", c.param("waybillgoodsid"));
			e.addProperty("goodsName", str(goods(order, c.param("waybillgoodsid"), "-"), "goodsName"));
		}
		if ("拒签".equals(first)) {
			order.addProperty("status", REFUSED);
			order.addProperty("refuseReason", c.param("remark"));
			order.addProperty("refuseTime", now());
			atStop(c, plan, str(order, "unloadLineId"));
		}
		JsonObject r = ok();
		r.add("eventID", e.get("eventId"));
		return r;
	}

	/** Form {planno, pageIndex}: {recordcount, pagecount, EventArr}, the plan's events, latest first. */
	Object events(Call c) {
		JsonObject plan = plan(c, "planno", "planNo");
		List<JsonObject> rows = eventsOf(c, plan);
		JsonArray list = new JsonArray();
		for (JsonObject e : page(c, rows, EVENT_PAGE)) {
			list.add(eventRow(c, e));
		}
		JsonObject r = ok();
		r.addProperty("recordcount", rows.size());
		r.addProperty("pagecount", (rows.size() + EVENT_PAGE - 1) / EVENT_PAGE);
		r.add("EventArr", list);
		return r;
	}

	/** A plan's events, latest first. */
	static List<JsonObject> eventsOf(Call c, JsonObject plan) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : c.state.rows("transportEvents")) {
			if (e.get("planNo").equals(plan.get("planNo"))) {
				out.add(e);
			}
		}
		out.sort(Comparator.comparing((JsonObject e) -> str(e, "time")).thenComparing(e -> e.get("eventId").getAsLong()).reversed());
		return out;
	}

	/** An event as the lists of events show it. */
	static JsonObject eventRow(Call c, JsonObject e) {
		JsonObject x = new JsonObject();
		x.add("EventID", e.get("eventId"));
		x.addProperty("EfirstType", str(e, "firstType"));
		x.addProperty("EsecondType", str(e, "secondType"));
		x.addProperty("Eremark", str(e, "remark"));
		x.addProperty("Elat", str(e, "lat"));
		x.addProperty("Elon", str(e, "lon"));
		x.addProperty("Eposition", str(e, "address"));
		x.add("Etype", e.get("type"));
		x.addProperty("Etime", str(e, "time"));
		x.add("SN", e.get("sn"));
		x.addProperty("WaybillNO", str(e, "waybillNo"));
		x.addProperty("GoodsName", str(e, "goodsName"));
		String files = String.join(";", eventFiles(c, e));
		x.addProperty("Esimg", e.get("type").getAsInt() == 2 ? files : "");
		x.addProperty("Ebimg", files);
		return x;
	}

	/** Form {planno}: GoodsArr, the goods of the plan's orders, to report a goods problem. */
	Object planGoods(Call c) {
		JsonObject plan = plan(c, "planno", "planNo");
		JsonArray list = new JsonArray();
		for (JsonObject o : orders(c, plan)) {
			for (JsonElement e : array(o, "goods")) {
				JsonObject g = e.getAsJsonObject();
				JsonObject x = new JsonObject();
				x.addProperty("WaybillNO", str(o, "waybillNo"));
				x.addProperty("WaybillGoodsID", str(g, "waybillGoodsId"));
				x.addProperty("GoodsName", str(g, "goodsName"));
				list.add(x);
			}
		}
		JsonObject r = ok();
		r.add("GoodsArr", list);
		return r;
	}

	/** Form {waybillNo, planno}: the order's refusal {Time, Remark, Url (its pictures, ";"-joined)}. */
	Object refusal(Call c) {
		JsonObject o = order(c, c.need("waybillNo", "缺少订单号"));
		if (status(o) != REFUSED) {
			throw refuse("订单没有被拒签");
		}
		List<String> urls = new ArrayList<>();
		for (JsonObject e : c.state.rows("transportEvents")) {
			if ("拒签".equals(str(e, "firstType")) && str(e, "waybillNo").equals(str(o, "waybillNo"))) {
				urls.addAll(eventFiles(c, e));
			}
		}
		JsonObject r = ok();
		r.addProperty("Time", str(o, "refuseTime"));
		r.addProperty("Remark", str(o, "refuseReason"));
		r.addProperty("Url", String.join(";", urls));
		return r;
	}

	/**
	 * Form {pg}: {s: 1, tCt, tPg, da}, a page (10) of the driver's plans that wait to be started
	 * (status 1000), as the push of a new plan opens them; TempTag "0" when its route is still to be
	 * completed (field tempTag), its stops (sn) for the list of a stop's orders.
	 */
	Object waitingPlans(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : plans(c)) {
			if (p.get("status").getAsInt() == 1000) {
				rows.add(p);
			}
		}
		return planPage(c, rows, (p, x) -> { });
	}

	/** {s: 1, tCt, tPg, da}: page "pg" (10 a page) of the plans, each row completed by more. */
	static JsonObject planPage(Call c, List<JsonObject> rows, java.util.function.BiConsumer<JsonObject, JsonObject> more) {
		JsonArray da = new JsonArray();
		int pg = Math.max(1, Call.num(c.param("pg"), 1));
		for (JsonObject p : rows.subList(Math.min(rows.size(), (pg - 1) * 10), Math.min(rows.size(), pg * 10))) {
			JsonArray pts = p.getAsJsonArray("points");
			JsonObject b = pts.size() == 0 ? new JsonObject() : pts.get(0).getAsJsonObject(), e = pts.size() == 0 ? b : pts.get(pts.size() - 1).getAsJsonObject();
			JsonObject x = new JsonObject();
			x.addProperty("oId", str(p, "planNo"));
			x.addProperty("oIdNo", str(p, "customerPlanNo"));
			x.addProperty("staCount", pts.size());
			x.add("sta", p.get("status"));
			x.addProperty("fC", str(b, "pointName"));
			x.addProperty("fAddr", str(b, "pointAddress"));
			x.addProperty("tC", str(e, "pointName"));
			x.addProperty("tAddr", str(e, "pointAddress"));
			x.addProperty("cNm", str(p, "dispatchCorp"));
			x.addProperty("dNm", str(p, "dispatchName"));
			x.addProperty("cTm", str(p, "dispatchTime"));
			x.addProperty("cTmStr", str(p, "dispatchTime"));
			x.addProperty("sTm", str(p, "sendTime"));
			x.addProperty("vno", str(p, "vehicleNo"));
			x.addProperty("otp", 1);
			x.addProperty("TempTag", str(p, "tempTag"));
			more.accept(p, x);
			da.add(x);
		}
		JsonObject r = new JsonObject();
		r.addProperty("s", 1);
		r.addProperty("tCt", rows.size());
		r.addProperty("tPg", (rows.size() + 9) / 10);
		r.add("da", da);
		return r;
	}

	/** Form {lon, lat, addr, ...}: the driver's position after an order step: {s: "1"}. */
	Object position(Call c) {
		long me = driverId(c);
		JsonObject d = c.state.find("drivers", "driverId", me);
		JsonObject p = new JsonObject();
		p.addProperty("lat", String.valueOf(c.param("lat")));
		p.addProperty("lon", String.valueOf(c.param("lon")));
		p.addProperty("addr", String.valueOf(c.param("addr")));
		p.addProperty("time", now());
		d.add("position", p);
		JsonObject r = new JsonObject();
		r.addProperty("s", "1");
		return r;
	}
}
