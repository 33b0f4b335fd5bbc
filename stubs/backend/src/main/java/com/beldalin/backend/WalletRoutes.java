/*
 * Replacement for the app's backend: the wallet, payment, invoice and bill paths of the older form
 * API (/AppV3, /AppV48, /Wallet, /Pay, /Tools, /Share, /AppEtms; form fields m, p, tk, vc, apptp),
 * for the signed-in driver only; the older sign-in (/Login/E6yunDriverLogin, then
 * /Login/GetDriverInfoByToken) keeps the driver's record that the wallet reads. Tables: the wallet
 * account (walletAccounts: balance, red packet balance, payment password), its bank cards
 * (bankCards; banks, bankBranches, and cities with their names and places), the account's flow
 * (walletFlows), red packet trades (redPacketTrades), freight waiting to be cashed out
 * (freightCashOuts); prizes and vouchers (gifts, giftRedemptions), cash coupons (coupons); invoices
 * (invoices; the latest invoice or redemption gives the default receiver) and parcels
 * (expressTracks); the driver's bills (bills) and the documents an order requires
 * (driverDocuments). The wallet paths answer {RespCode, ErrMsg, ...} (RespCode "00000" success,
 * "20001" a bad SignData, "20002" a missing field, "20007" a wrong payment password) and check
 * SignData, the MD5 of the token and the signed fields; the others answer {s: "1" | "0", m, ...}.
 * A token that is no longer valid answers {s: "8", auth: "1", m}. Payments through WeChat are not
 * rebuilt: the bond's prepay order always fails, so nothing is paid.
 */
package com.beldalin.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class WalletRoutes implements Routes {
	private static final String OK = "00000", BAD_SIGN = "20001", MISSING = "20002", BAD_PASSWORD = "20007";

	@Override
	public void register(Map<String, Handler> on) {
		on.put("/AppV3/GetRedpacketByUser", form(this::redBalance));
		on.put("/AppV3/GetRedpacketTradeListByUser", form(this::redTrades));
		on.put("/Wallet/QryAcctInfo", form(this::account));
		on.put("/Wallet/QryTransactionFlow", form(this::flows));
		on.put("/AppV3/CheckBankCard", form(this::checkCard));
		on.put("/Wallet/BindCard", form(this::bindCard));
		on.put("/Wallet/CancelBindCard", form(this::unbindCard));
		on.put("/Wallet/QryBranchNameInfo", form(this::branches));
		on.put("/Wallet/EditBranchNameInfo", form(this::setBranch));
		on.put("/AppV3/CheckVerifyCode", form(this::checkCode));
		on.put("/Wallet/SetPwd", form(this::setPassword));
		on.put("/Wallet/VerifyPwd", form(this::verifyPassword));
		on.put("/Wallet/ModifyPwd", form(this::changePassword));
		on.put("/Wallet/CashOut", form(this::cashOut));
		on.put("/Wallet/RedPackCashOut", form(this::redCashOut));
		on.put("/Wallet/QryCashOutOrderList", form(this::freight));
		on.put("/Wallet/OrderCashOut", form(this::freightCashOut));
		on.put("/AppV48/GetUnredeemPrizes", form(this::gifts));
		on.put("/AppV48/GetRedeemPrizesHistory", form(this::redemptions));
		on.put("/AppV48/GetRedeemPrizesDetial", form(this::redemption));
		on.put("/AppV48/ReceiptGoods", form(this::received));
		on.put("/AppV48/InsertReceiptGoodsAddress", form(this::redeem));
		on.put("/AppV48/GetInvorceDefault", form(this::receiptDefault));
		on.put("/AppV48/GetValidCashCoupon", form(this::coupons));
		on.put("/AppV48/GetInvoicReletedOrders", form(this::invoiceOrders));
		on.put("/AppV48/GetInvoicedHistory", form(this::invoices));
		on.put("/AppV48/GetInvoiceDetial", form(this::invoice));
		on.put("/AppV48/ApplyForInvorice", form(this::applyInvoice));
		on.put("/AppV48/InvoicePictureChange", form(this::invoicePicture));
		on.put("/Tools/ExpressDeliveryAPI", form(this::express));
		on.put("/AppV3/GetHistoryOrder", form(this::bills));
		on.put("/AppV3/GetOrderHisByTeam", form(this::bills));
		share(on, "/AppV3/GetGoodSourceDetialASCII", c -> "3".equals(c.param("tp")), form(this::bill));
		on.putIfAbsent("/AppV3/GetDistanceBetweenTwoPlace", form(this::distance));
		on.put("/AppV48/ShippingGoods", form(this::clockIn));
		share(on, "/AppV3/EvaluateOrder", c -> c.state.find("bills", "oId", c.param("bNo")) != null, form(this::evaluate));
		on.put("/AppV3/InsComplaint", form(this::complain));
		share(on, "/AppV3/UploadOrderImg", c -> c.state.find("bills", "oId", c.param("bNo")) != null, form(this::billPicture));
		on.putIfAbsent("/AppV3/InsPhoneHistoryOfGoodSource", form(this::called));
		on.put("/AppV48/GetOrderTransportInfo", form(this::transport));
		on.put("/AppV48/GetRequiredPicsOfOrder", form(this::requiredPictures));
		on.putIfAbsent("/AppV48/UploadImageInfoAppV48", form(this::document));
		on.put("/Pay/PayOrderSecurity", this::payBond);
		on.put("/AppEtms/WaybillWallet", this::freightWallet);
		on.put("/Share/GiftVoucherRules", c -> page("礼品券使用说明", "1. 礼品券在有效期内可申请兑换，过期作废。",
				"2. 实物奖品兑换时需填写收货人、电话和地址，奖品发出后可在兑换历史中查看物流并确认收货。",
				"3. 电子券无需邮寄，不能申请兑换。"));
		on.put("/PaymentPortoco.html", c -> page("钱包支付服务协议", "1. 绑定的银行卡须为本人实名认证姓名开户的储蓄卡。",
				"2. 余额、运费和红包提现须输入钱包密码，提现申请提交后7天内到账。",
				"3. 请妥善保管钱包密码，因密码泄露造成的损失由本人承担。"));
		on.put("/Tools/ExpressDelivery", this::expressPage);
	}

	/** A plain HTML page of a title and its paragraphs. */
	private static Call.Raw page(String title, String... paragraphs) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h3>").append(title).append("</h3>");
		for (String p : paragraphs) {
			sb.append("<p>").append(p.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
		}
		return new Call.Raw(200, "text/html;charset=UTF-8", sb.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Registers h at path over the handler that another area registered there before (goods sources,
	 * other bills), which keeps answering the requests that ours does not take.
	 */
	static void share(Map<String, Handler> on, String path, java.util.function.Predicate<Call> ours, Handler h) {
		Handler other = on.get(path);
		on.put(path, c -> other == null || ours.test(c) ? h.handle(c) : other.handle(c));
	}

	/**
	 * Answers a form route: a thrown {RespCode, ErrMsg} as it is, another Reply.Error as {s: "0", m},
	 * or {s: "8", auth: "1", m} when the token is no longer valid.
	 */
	private static Handler form(Handler h) {
		return c -> {
			try {
				return h.handle(c);
			} catch (Reply.Error e) {
				if (e.body.has("RespCode")) {
					return e.body;
				}
				boolean session = e.body.get("code").getAsInt() != Reply.FAILURE;
				JsonObject o = s(session ? "8" : "0", e.body.get("message").getAsString());
				if (session) {
					o.addProperty("auth", "1");
				}
				return o;
			}
		};
	}

	static JsonObject s(String s, String m) {
		JsonObject o = new JsonObject();
		o.addProperty("s", s);
		o.addProperty("m", m);
		return o;
	}

	private static JsonObject hdb(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("RespCode", code);
		o.addProperty("ErrMsg", message);
		return o;
	}

	/** Thrown answer {RespCode, ErrMsg}. */
	private static Reply.Error hdbError(String code, String message) {
		return new Reply.Error(hdb(code, message));
	}

	/** The request's SignData must be the MD5 of the token and these fields' values, in order. */
	private static void signed(Call c, String... fields) {
		StringBuilder sb = new StringBuilder(String.valueOf(c.token()));
		for (String f : fields) {
			sb.append(c.param(f) == null ? "" : c.param(f));
		}
		if (!State.md5(sb.toString()).equalsIgnoreCase(String.valueOf(c.param("SignData")))) {
			throw hdbError(BAD_SIGN, "验签失败");
		}
	}

	private static String need(Call c, String field, String message) {
		String v = c.param(field);
		if (v == null || v.trim().isEmpty()) {
			throw hdbError(MISSING, message);
		}
		return v.trim();
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return State.format(System.currentTimeMillis());
	}

	/** The rows of table that belong to the signed-in driver, in the table's order. */
	static List<JsonObject> mine(Call c, String table) {
		long driverId = c.driverId();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : c.state.rows(table)) {
			if (r.get("driverId").getAsLong() == driverId) {
				out.add(r);
			}
		}
		return out;
	}

	/** The driver's row of table whose key field equals value, or null. */
	static JsonObject mine(Call c, String table, String key, String value) {
		for (JsonObject r : mine(c, table)) {
			if (r.has(key) && r.get(key).getAsString().equals(value)) {
				return r;
			}
		}
		return null;
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	/** Page pg (from 1) of size rows. */
	static List<JsonObject> page(List<JsonObject> rows, int pg, int size) {
		int from = Math.min(rows.size(), Math.max(0, (pg - 1) * size));
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static List<JsonObject> latestFirst(List<JsonObject> rows, String timeField) {
		List<JsonObject> out = new ArrayList<>(rows);
		out.sort(Comparator.comparingLong((JsonObject r) -> State.parseTime(r.get(timeField).getAsString(), 0)).reversed());
		return out;
	}

	/** The driver's wallet account. */
	private static JsonObject account(Call c, boolean needed) {
		JsonObject a = c.state.find("walletAccounts", "driverId", c.driverId());
		if (a == null && needed) {
			throw hdbError("10001", "钱包账户不存在");
		}
		return a;
	}

	private static double amount(JsonObject row, String key) {
		return row == null || !row.has(key) ? 0 : row.get(key).getAsDouble();
	}

	/** {drId}: {s: "1", rbl (red packet balance), gfcnt (prizes not redeemed yet)}. */
	Object redBalance(Call c) {
		JsonObject o = s("1", "成功");
		o.addProperty("rbl", money(amount(account(c, false), "redBalance")));
		int gifts = 0;
		for (JsonObject g : mine(c, "gifts")) {
			gifts += g.has("padid") ? 0 : 1;
		}
		o.addProperty("gfcnt", String.valueOf(gifts));
		return o;
	}

	/** {drId, pg, sz}: the red packet balance and one page of its trades, latest first: {s, rbl, tCt, tPc, da: [{tp, tpNm, tm, amt, rk, stat}]}. */
	Object redTrades(Call c) {
		int size = Math.max(1, Call.num(c.param("sz"), 20));
		List<JsonObject> rows = latestFirst(mine(c, "redPacketTrades"), "tm");
		JsonObject o = s("1", "成功");
		o.addProperty("rbl", money(amount(account(c, false), "redBalance")));
		o.addProperty("tCt", String.valueOf(rows.size()));
		o.addProperty("tPc", String.valueOf((rows.size() + size - 1) / size));
		JsonArray da = new JsonArray();
		for (JsonObject r : page(rows, Call.num(c.param("pg"), 1), size)) {
			JsonObject row = r.deepCopy();
			row.remove("driverId");
			da.add(row);
		}
		o.add("da", da);
		return o;
	}

	/** A bound card as QryAcctInfo lists it. */
	private static JsonObject cardDetail(Call c, JsonObject card) {
		JsonObject o = new JsonObject();
		o.add("BankAcctId", card.get("cardNo"));
		o.add("BankAcctName", card.get("holder"));
		o.add("BankID", card.get("bankId"));
		o.add("BankName", card.get("bankName"));
		o.add("BankAreaId", card.get("areaId"));
		o.addProperty("BankAreaName", cityName(c, card.get("areaId").getAsString()));
		if (card.has("branchName") && !card.get("branchName").getAsString().isEmpty()) {
			o.add("BranchName", card.get("branchName"));
		}
		return o;
	}

	static String cityName(Call c, String cityId) {
		JsonObject city = c.state.find("cities", "cityId", cityId);
		return city == null ? cityId : city.get("name").getAsString();
	}

	/** {SignData (token)}: {RespCode, ErrMsg, AvaliableAmt, HavePayPwd ("1" set), CardDetails (a JSON array as text)}. */
	Object account(Call c) {
		signed(c);
		JsonObject a = account(c, true);
		JsonObject o = hdb(OK, "成功");
		o.addProperty("AvaliableAmt", money(amount(a, "balance")));
		o.addProperty("HavePayPwd", payPassword(a) == null ? "0" : "1");
		JsonArray cards = new JsonArray();
		for (JsonObject card : mine(c, "bankCards")) {
			cards.add(cardDetail(c, card));
		}
		o.addProperty("CardDetails", cards.toString());
		return o;
	}

	/** {Page, PageSize, SignData}: one page of the account's flow, latest first: {FlowList, PageCount, CurrentTime}. */
	Object flows(Call c) {
		signed(c, "Page", "PageSize");
		account(c, true);
		int size = Math.max(1, Call.num(c.param("PageSize"), 20));
		List<JsonObject> rows = latestFirst(mine(c, "walletFlows"), "TransTime");
		JsonArray list = new JsonArray();
		for (JsonObject r : page(rows, Call.num(c.param("Page"), 1), size)) {
			JsonObject row = r.deepCopy();
			row.remove("driverId");
			list.add(row);
		}
		JsonObject o = hdb(OK, "成功");
		o.add("FlowList", list);
		o.addProperty("PageCount", String.valueOf((rows.size() + size - 1) / size));
		o.addProperty("CurrentTime", now());
		return o;
	}

	/** A row of the account's flow. */
	private static void flow(Call c, String name, String state, boolean income, double amt, String remark) {
		JsonObject f = new JsonObject();
		f.addProperty("driverId", c.driverId());
		f.addProperty("TransName", name);
		f.addProperty("TransState", state);
		f.addProperty("InOrExp", income ? "1" : "2");
		f.addProperty("TransTime", now());
		f.addProperty("TransAmt", money(amt));
		f.addProperty("PayNo", "P" + c.state.newId());
		f.addProperty("ReMarkMsg", remark);
		c.state.rows("walletFlows").add(f);
	}

	/** Whether a card number passes the Luhn check. */
	static boolean luhn(String no) {
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (d < 0 || d > 9) {
				return false;
			}
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return no.length() >= 15 && sum % 10 == 0;
	}

	/** {cardId}: {s: "1"} when the number is a valid card number no account has bound yet, else {s: "-1", m}. */
	Object checkCard(Call c) {
		String no = String.valueOf(c.param("cardId")).trim();
		if (!luhn(no)) {
			return s("-1", "银行卡号有误");
		}
		return c.state.find("bankCards", "cardNo", no) != null ? s("-1", "该银行卡已被绑定") : s("1", "校验通过");
	}

	/** {BankAcctId, BankAcctName, BankId, BankProvId, BankAreaId, SignData}: binds the card to the driver's account. */
	Object bindCard(Call c) {
		signed(c, "BankAcctId", "BankAcctName", "BankId", "BankProvId", "BankAreaId");
		account(c, true);
		String no = need(c, "BankAcctId", "请输入银行卡号");
		String holder = need(c, "BankAcctName", "请输入开户名");
		String bankId = need(c, "BankId", "请选择开户银行");
		String areaId = need(c, "BankAreaId", "请选择开户银行所在城市");
		JsonObject driver = c.driver();
		if (!luhn(no)) {
			return hdb("20004", "银行卡号有误");
		}
		if (!holder.equals(driver.has("realName") ? driver.get("realName").getAsString() : "")) {
			return hdb("20005", "开户名与实名认证姓名不一致");
		}
		if (c.state.find("bankCards", "cardNo", no) != null) {
			return hdb("20006", "该银行卡已被绑定");
		}
		JsonObject card = new JsonObject();
		card.addProperty("driverId", c.driverId());
		card.addProperty("cardNo", no);
		card.addProperty("holder", holder);
		card.addProperty("bankId", bankId);
		JsonObject bank = c.state.find("banks", "bankId", bankId);
		card.addProperty("bankName", bank == null ? bankId : bank.get("bankName").getAsString());
		card.addProperty("provId", String.valueOf(c.param("BankProvId")));
		card.addProperty("areaId", areaId);
		card.addProperty("branchName", "");
		c.state.rows("bankCards").add(card);
		return hdb(OK, "绑定成功");
	}

	private static JsonObject card(Call c, String no) {
		JsonObject card = mine(c, "bankCards", "cardNo", no);
		if (card == null) {
			throw hdbError("20008", "银行卡不存在");
		}
		return card;
	}

	/** {BankAcctId, SignData}: unbinds one of the driver's cards. */
	Object unbindCard(Call c) {
		signed(c, "BankAcctId");
		c.state.rows("bankCards").remove(card(c, need(c, "BankAcctId", "请选择银行卡")));
		return hdb(OK, "解绑成功");
	}

	/** {BankName, AreaName, SignData}: the branches of the bank in that city: {BranchList: [{BranchName}]}. */
	Object branches(Call c) {
		signed(c, "BankName", "AreaName");
		String bank = need(c, "BankName", "请选择开户银行");
		String area = need(c, "AreaName", "请选择开户城市");
		JsonArray list = new JsonArray();
		for (JsonObject b : c.state.rows("bankBranches")) {
			if (b.get("bankName").getAsString().equals(bank) && area.startsWith(b.get("cityName").getAsString())) {
				JsonObject row = new JsonObject();
				row.add("BranchName", b.get("branchName"));
				list.add(row);
			}
		}
		JsonObject o = hdb(OK, "成功");
		o.addProperty("BranchList", list.size() == 0 ? "" : list.toString());
		return o;
	}

	/** {BankAcctId, BranchName, SignData}: the card's branch from now on. */
	Object setBranch(Call c) {
		signed(c, "BankAcctId", "BranchName");
		JsonObject card = card(c, need(c, "BankAcctId", "请选择银行卡"));
		card.addProperty("branchName", need(c, "BranchName", "请选择开户支行"));
		return hdb(OK, "成功");
	}

	/** {p, sms}: whether sms is the live code last sent to the phone (it stays valid until it expires). */
	Object checkCode(Call c) {
		JsonObject m = c.state.sms.get(String.valueOf(c.param("p")));
		String code = c.param("sms");
		if (m == null || m.get("code").isJsonNull() || code == null || !m.get("code").getAsString().equals(code.trim())
				|| System.currentTimeMillis() - m.get("time").getAsLong() > c.state.codeTtl) {
			return s("0", "验证码错误或已失效");
		}
		return s("1", "验证通过");
	}

	/** The MD5 hex of the account's payment password, or null when none is set (the seed keeps it plain). */
	private static String payPassword(JsonObject a) {
		if (a.has("payPassword")) {
			a.addProperty("payPwdMd5", State.md5(a.get("payPassword").getAsString()));
			a.remove("payPassword");
		}
		return a.has("payPwdMd5") ? a.get("payPwdMd5").getAsString() : null;
	}

	private static void checkPassword(JsonObject a, String md5) {
		if (payPassword(a) == null) {
			throw hdbError("20009", "请先设置钱包密码");
		}
		if (!payPassword(a).equalsIgnoreCase(md5)) {
			throw hdbError(BAD_PASSWORD, "钱包密码不正确");
		}
	}

	/** {Password (MD5), SignData}: sets the payment password of an account that has none. */
	Object setPassword(Call c) {
		signed(c, "Password");
		JsonObject a = account(c, true);
		String pwd = need(c, "Password", "请输入钱包密码");
		if (payPassword(a) != null) {
			return hdb("20010", "钱包密码已设置");
		}
		a.addProperty("payPwdMd5", pwd);
		return hdb(OK, "设置成功");
	}

	/** {Password (MD5), SignData}: whether it is the payment password. */
	Object verifyPassword(Call c) {
		signed(c, "Password");
		checkPassword(account(c, true), need(c, "Password", "请输入钱包密码"));
		return hdb(OK, "验证通过");
	}

	/** {OldPassword, Password (MD5), SignData}: changes the payment password. */
	Object changePassword(Call c) {
		signed(c, "OldPassword", "Password");
		JsonObject a = account(c, true);
		checkPassword(a, need(c, "OldPassword", "请输入旧密码"));
		a.addProperty("payPwdMd5", need(c, "Password", "请输入新密码"));
		return hdb(OK, "修改成功");
	}

	/** A positive amount of at most two decimals from field. */
	private static double positive(Call c, String field) {
		try {
			double d = Double.parseDouble(need(c, field, "请输入提现金额"));
			if (d >= 0.01 && Math.round(d * 100) == d * 100) {
				return d;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw hdbError("20011", "提现金额有误");
	}

	/** {PayPwd (MD5), TransAmt, BankAcctId, MerPriv, SignData}: pays part of the balance out to a card. */
	Object cashOut(Call c) {
		signed(c, "PayPwd", "TransAmt", "BankAcctId", "MerPriv");
		JsonObject a = account(c, true);
		checkPassword(a, need(c, "PayPwd", "请输入钱包密码"));
		double amt = positive(c, "TransAmt");
		JsonObject card = card(c, need(c, "BankAcctId", "请选择银行卡"));
		if (amt > amount(a, "balance") + 1e-9) {
			return hdb("20012", "余额不足");
		}
		a.addProperty("balance", amount(a, "balance") - amt);
		flow(c, "余额提现", "处理中", false, amt, card.get("bankName").getAsString() + "尾号" + tail(card));
		return hdb(OK, "提现申请提交成功");
	}

	private static String tail(JsonObject card) {
		String no = card.get("cardNo").getAsString();
		return no.substring(no.length() - 4);
	}

	/**
	 * {Password (MD5), BankNum, Amt, BankName, BankCity, SignData}: pays part of the red packet
	 * balance out to a card: {RespCode, ErrMsg, Bg_RetMsg: a JSON object as text {s, m, msg}}.
	 */
	Object redCashOut(Call c) {
		signed(c, "Password", "BankNum", "Amt", "BankName", "BankCity");
		JsonObject a = account(c, true);
		checkPassword(a, need(c, "Password", "请输入钱包密码"));
		double amt = positive(c, "Amt");
		JsonObject card = card(c, need(c, "BankNum", "请选择银行卡"));
		JsonObject result = new JsonObject();
		if (amt > amount(a, "redBalance") + 1e-9) {
			result.addProperty("s", "0");
			result.addProperty("m", "红包余额不足");
		} else {
			a.addProperty("redBalance", amount(a, "redBalance") - amt);
			JsonObject t = new JsonObject();
			t.addProperty("driverId", c.driverId());
			t.addProperty("tp", "2");
			t.addProperty("tpNm", "红包提现");
			t.addProperty("tm", now());
			t.addProperty("amt", money(amt));
			t.addProperty("rk", "转出到" + card.get("bankName").getAsString() + "（尾号" + tail(card) + "）");
			t.addProperty("stat", "2");
			c.state.rows("redPacketTrades").add(t);
			result.addProperty("s", "1");
			result.addProperty("m", "提现申请提交成功,7天内到账");
			result.addProperty("msg", "我刚刚把" + money(amt) + "元红包提现到了银行卡");
		}
		JsonObject o = hdb(OK, "成功");
		o.addProperty("Bg_RetMsg", result.toString());
		return o;
	}

	/** {Page, PageSize, SignData}: one page of the driver's freight, latest first: {RecordCount, CashOutOrderList}. */
	Object freight(Call c) {
		signed(c, "Page", "PageSize");
		int size = Math.max(1, Call.num(c.param("PageSize"), 10));
		List<JsonObject> rows = latestFirst(mine(c, "freightCashOuts"), "TransTime");
		JsonArray list = new JsonArray();
		for (JsonObject r : page(rows, Call.num(c.param("Page"), 1), size)) {
			JsonObject row = r.deepCopy();
			row.remove("driverId");
			list.add(row);
		}
		JsonObject o = hdb(OK, "成功");
		o.addProperty("RecordCount", rows.size());
		o.addProperty("CashOutOrderList", list.size() == 0 ? "" : list.toString());
		return o;
	}

	/** {PayPwd (MD5), TransNo, TransAmt, BankAcctId, MerPriv, SignData}: pays one freight out to a card that has its branch. */
	Object freightCashOut(Call c) {
		signed(c, "PayPwd", "TransAmt", "BankAcctId", "MerPriv");
		JsonObject a = account(c, true);
		checkPassword(a, need(c, "PayPwd", "请输入钱包密码"));
		JsonObject order = mine(c, "freightCashOuts", "TransNo", need(c, "TransNo", "请选择运费"));
		if (order == null) {
			return hdb("20013", "运费不存在");
		}
		if (!"0".equals(order.get("CashOutState").getAsString())) {
			return hdb("20014", "该运费已提现");
		}
		JsonObject card = card(c, need(c, "BankAcctId", "请选择银行卡"));
		if (!card.has("branchName") || card.get("branchName").getAsString().isEmpty()) {
			return hdb("20015", "请先补充开户支行");
		}
		if (Math.abs(positive(c, "TransAmt") - order.get("TransAmt").getAsDouble()) > 1e-9) {
			return hdb("20011", "提现金额有误");
		}
		order.addProperty("CashOutState", "1");
		flow(c, "运费提现", "处理中", false, order.get("TransAmt").getAsDouble(), "运单" + order.get("OrderNo").getAsString());
		return hdb(OK, "运费提现申请已受理，7天内到账");
	}

	/** {s: "1", rct: the number of rows, da: the rows} */
	private static JsonObject list(List<JsonObject> all, List<JsonObject> page) {
		JsonObject o = s("1", "成功");
		o.addProperty("rct", all.size());
		o.add("da", array(page));
		return o;
	}

	/** A copy of row without its driverId. */
	private static JsonObject shown(JsonObject row) {
		JsonObject o = row.deepCopy();
		o.remove("driverId");
		return o;
	}

	/**
	 * {type, padid, pg}: type "1" the driver's prizes and vouchers not redeemed yet, type "2" the
	 * ones of redemption padid; ten a page, latest first: {s, rct, da: [{redid, redna, reason, tm, etm, tp}]}.
	 */
	Object gifts(Call c) {
		boolean ofRedemption = "2".equals(c.param("type"));
		String padid = String.valueOf(c.param("padid"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : latestFirst(mine(c, "gifts"), "tm")) {
			if (ofRedemption ? g.has("padid") && g.get("padid").getAsString().equals(padid) : !g.has("padid")) {
				JsonObject row = shown(g);
				row.remove("padid");
				rows.add(row);
			}
		}
		return list(rows, page(rows, Call.num(c.param("pg"), 1), 10));
	}

	private static List<JsonObject> itemsOf(Call c, String padid) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject g : mine(c, "gifts")) {
			if (g.has("padid") && g.get("padid").getAsString().equals(padid)) {
				items.add(g);
			}
		}
		return items;
	}

	/** {pg}: the driver's redemptions, ten a page, latest first: {s, rct, da: [{padid, redna, tp, status, num, tm, etm}]}. */
	Object redemptions(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : latestFirst(mine(c, "giftRedemptions"), "tm")) {
			List<String> names = new ArrayList<>();
			itemsOf(c, r.get("padid").getAsString()).forEach(g -> names.add(g.get("redna").getAsString()));
			JsonObject row = new JsonObject();
			row.add("padid", r.get("padid"));
			row.addProperty("redna", String.join("、", names));
			row.addProperty("tp", "1");
			row.add("status", r.get("status"));
			row.addProperty("num", String.valueOf(names.size()));
			row.add("tm", r.get("tm"));
			row.addProperty("etm", "");
			rows.add(row);
		}
		return list(rows, page(rows, Call.num(c.param("pg"), 1), 10));
	}

	private static JsonObject redemption(Call c, String padid) {
		JsonObject r = mine(c, "giftRedemptions", "padid", padid);
		if (r == null) {
			throw Reply.error(Reply.FAILURE, "兑换记录不存在");
		}
		return r;
	}

	/** {padid}: the redemption with its receiver, the number of prizes and its parcels: {s, da: {status, tm, recna, recph, recarea, recaddr, num, express}}. */
	Object redemption(Call c) {
		JsonObject r = redemption(c, String.valueOf(c.param("padid")));
		JsonObject da = shown(r);
		da.addProperty("num", String.valueOf(itemsOf(c, r.get("padid").getAsString()).size()));
		if (!da.has("express")) {
			da.add("express", new JsonArray());
		}
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	/** {padid}: the driver has received the prizes that were sent. */
	Object received(Call c) {
		JsonObject r = redemption(c, String.valueOf(c.param("padid")));
		if (!"2".equals(r.get("status").getAsString())) {
			return s("0", "奖品尚未发出，不能确认收货");
		}
		r.addProperty("status", "3");
		return s("1", "确认收货成功");
	}

	private static String needForm(Call c, String field, String message) {
		String v = c.param(field);
		if (v == null || v.trim().isEmpty()) {
			throw Reply.error(Reply.FAILURE, message);
		}
		return v.trim();
	}

	/** The receiver's name, phone, area and address of the request, each given, the phone a mobile number. */
	private static JsonObject receiver(Call c) {
		JsonObject o = new JsonObject();
		o.addProperty("recna", needForm(c, "recna", "请输入收件人"));
		o.addProperty("recph", needForm(c, "recph", "请输入联系电话"));
		o.addProperty("recarea", needForm(c, "recarea", "请选择所在地区"));
		o.addProperty("recaddr", needForm(c, "recaddr", "请输入详细地址"));
		if (!o.get("recph").getAsString().matches("1\\d{10}")) {
			throw Reply.error(Reply.FAILURE, "请输入正确的手机号码");
		}
		return o;
	}

	/** {recna, recph, recarea, recaddr, redids (comma separated)}: redeems those prizes, to be sent to the receiver. */
	Object redeem(Call c) {
		JsonObject r = receiver(c);
		List<JsonObject> items = new ArrayList<>();
		for (String id : needForm(c, "redids", "请选择礼品券").split(",")) {
			JsonObject g = mine(c, "gifts", "redid", id.trim());
			if (g == null || g.has("padid") || g.get("tp").getAsInt() == 0) {
				return s("0", "礼品券不可兑换");
			}
			items.add(g);
		}
		String padid = String.valueOf(c.state.newId());
		r.addProperty("driverId", c.driverId());
		r.addProperty("padid", padid);
		r.addProperty("tm", now());
		r.addProperty("status", "1");
		r.add("express", new JsonArray());
		c.state.rows("giftRedemptions").add(r);
		items.forEach(g -> g.addProperty("padid", padid));
		return s("1", "提交成功");
	}

	/**
	 * The receiver of the driver's latest invoice or redemption and the pictures of the latest
	 * invoice: {s, da: {recna, recph, recarea, recaddr, busurl, taxurl, accturl}}, empty when none.
	 */
	Object receiptDefault(Call c) {
		JsonObject da = new JsonObject();
		for (String k : new String[] {"recna", "recph", "recarea", "recaddr", "busurl", "taxurl", "accturl"}) {
			da.addProperty(k, "");
		}
		List<JsonObject> latest = new ArrayList<>(mine(c, "invoices"));
		latest.addAll(mine(c, "giftRedemptions"));
		latest = latestFirst(latest, "tm");
		for (JsonObject row : latest) {
			for (String k : new String[] {"recna", "recph", "recarea", "recaddr", "busurl", "taxurl", "accturl"}) {
				if (row.has(k) && da.get(k).getAsString().isEmpty()) {
					da.add(k, row.get(k));
				}
			}
		}
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	/** The driver's cash coupons that are not used and not expired: {s, da: [{redid, redna, remark, tm, etm, realvalue}]}. */
	Object coupons(Call c) {
		JsonArray da = new JsonArray();
		for (JsonObject k : mine(c, "coupons")) {
			if (!k.has("usedFor") && State.parseTime(k.get("etm").getAsString(), Long.MAX_VALUE) > System.currentTimeMillis()) {
				da.add(shown(k));
			}
		}
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	private static boolean done(JsonObject bill) {
		String sta = bill.get("Sta").getAsString();
		return "3".equals(sta) || "7".equals(sta) || "21".equals(sta);
	}

	/** A bill as the invoice lists show it: {oid, fc, tc, tm, sdmy}. */
	private static JsonObject invoiceOrder(Call c, JsonObject bill) {
		JsonObject o = new JsonObject();
		o.add("oid", bill.get("oId"));
		o.addProperty("fc", cityName(c, bill.get("fcid").getAsString()));
		o.addProperty("tc", cityName(c, bill.get("tcid").getAsString()));
		o.add("tm", bill.get("eTm"));
		o.add("sdmy", bill.get("prc"));
		return o;
	}

	private static JsonObject invoice(Call c, String invid) {
		JsonObject inv = mine(c, "invoices", "invid", invid);
		if (inv == null) {
			throw Reply.error(Reply.FAILURE, "发票不存在");
		}
		return inv;
	}

	/**
	 * {type, invid, pg}: type "1" the driver's finished bills that no invoice holds yet, else the
	 * bills of invoice invid; ten a page, latest first: {s, da: [{oid, fc, tc, tm, sdmy}]}.
	 */
	Object invoiceOrders(Call c) {
		List<String> of = new ArrayList<>();
		if (!"1".equals(c.param("type"))) {
			invoice(c, String.valueOf(c.param("invid"))).getAsJsonArray("oids").forEach(e -> of.add(e.getAsString()));
		} else {
			for (JsonObject inv : mine(c, "invoices")) {
				inv.getAsJsonArray("oids").forEach(e -> of.add("-" + e.getAsString()));
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject b : latestFirst(mine(c, "bills"), "sTm")) {
			String oid = b.get("oId").getAsString();
			if ("1".equals(c.param("type")) ? done(b) && !of.contains("-" + oid) : of.contains(oid)) {
				rows.add(invoiceOrder(c, b));
			}
		}
		return list(rows, page(rows, Call.num(c.param("pg"), 1), 10));
	}

	/** {pg}: the driver's invoices, ten a page, latest first: {s, da: [{invid, status, invmy, tm}]}. */
	Object invoices(Call c) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject inv : latestFirst(mine(c, "invoices"), "tm")) {
			JsonObject row = new JsonObject();
			for (String k : new String[] {"invid", "status", "invmy", "tm"}) {
				row.add(k, inv.get(k));
			}
			rows.add(row);
		}
		return list(rows, page(rows, Call.num(c.param("pg"), 1), 10));
	}

	/** {invid}: the invoice with its receiver, pictures and their checks, number, time and parcel. */
	Object invoice(Call c) {
		JsonObject da = shown(invoice(c, String.valueOf(c.param("invid"))));
		da.remove("oids");
		for (String k : new String[] {"odrnum", "tmlt", "expressna", "trackno"}) {
			if (!da.has(k)) {
				da.addProperty(k, "");
			}
		}
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	/**
	 * {busurl, taxurl, accturl (the three certificates' pictures), recna, recph, recarea, recaddr,
	 * oids}: applies for one invoice of those finished bills; it waits for the pictures' check.
	 */
	Object applyInvoice(Call c) {
		JsonObject inv = receiver(c);
		inv.addProperty("busurl", needForm(c, "busurl", "请上传营业执照"));
		inv.addProperty("taxurl", needForm(c, "taxurl", "请上传税务登记证"));
		inv.addProperty("accturl", needForm(c, "accturl", "请上传开户许可证"));
		List<String> taken = new ArrayList<>();
		for (JsonObject other : mine(c, "invoices")) {
			other.getAsJsonArray("oids").forEach(e -> taken.add(e.getAsString()));
		}
		JsonArray oids = new JsonArray();
		double total = 0;
		for (String oid : needForm(c, "oids", "请选择运单").split(",")) {
			JsonObject bill = mine(c, "bills", "oId", oid.trim());
			if (bill == null || !done(bill) || taken.contains(oid.trim())) {
				return s("0", "运单" + oid.trim() + "不能开票");
			}
			oids.add(oid.trim());
			total += bill.get("prc").getAsDouble();
		}
		inv.addProperty("driverId", c.driverId());
		inv.addProperty("invid", String.valueOf(c.state.newId()));
		inv.addProperty("status", "1");
		inv.addProperty("tm", now());
		inv.addProperty("invmy", money(total));
		inv.add("oids", oids);
		for (String k : new String[] {"busauth", "taxauth", "acctauth"}) {
			inv.addProperty(k, "0");
		}
		c.state.rows("invoices").add(inv);
		return s("1", "提交成功");
	}

	/** {invid, type (61, 10002, 137), url}: a new picture of one certificate, to be checked again: {s, status}. */
	Object invoicePicture(Call c) {
		JsonObject inv = invoice(c, String.valueOf(c.param("invid")));
		String[] keys = "61".equals(c.param("type")) ? new String[] {"busurl", "busauth"}
				: "10002".equals(c.param("type")) ? new String[] {"taxurl", "taxauth"}
				: "137".equals(c.param("type")) ? new String[] {"accturl", "acctauth"} : null;
		if (keys == null) {
			return s("0", "证件类型错误");
		}
		String status = inv.get("status").getAsString();
		if (!"1".equals(status) && !"2".equals(status)) {
			return s("0", "发票已审核，不能更换照片");
		}
		inv.addProperty(keys[0], needForm(c, "url", "请上传照片"));
		inv.addProperty(keys[1], "0");
		inv.addProperty("status", "1");
		JsonObject o = s("1", "成功");
		o.addProperty("status", "1");
		return o;
	}

	/** {expressna, trackno}: the parcel's latest place and time: {s, expcurloc, excurtm}. */
	Object express(Call c) {
		JsonObject t = c.state.find("expressTracks", "trackno", String.valueOf(c.param("trackno")));
		if (t == null) {
			return s("0", "暂无物流信息");
		}
		JsonObject o = s("1", "成功");
		o.add("expcurloc", t.get("loc"));
		o.add("excurtm", t.get("tm"));
		return o;
	}

	/** The driver's bill oid. */
	private static JsonObject bill(Call c, String oid) {
		JsonObject b = mine(c, "bills", "oId", oid);
		if (b == null) {
			throw Reply.error(Reply.FAILURE, "运单不存在");
		}
		return b;
	}

	private static String text(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}

	/**
	 * {tp, pg, sz[, vtId]}: the driver's bills (of the team vtId on the team path), latest first:
	 * {s, tCt (all), fCt (finished), icm (the freight of the finished ones), tPg, da: [{oId, fC, tC,
	 * sTm, eTm, prcv4, gNa, Sta, isgt, isNR, mSta}]}.
	 */
	Object bills(Call c) {
		String team = c.path.endsWith("GetOrderHisByTeam") ? String.valueOf(c.param("vtId")) : null;
		List<JsonObject> rows = new ArrayList<>();
		int finished = 0;
		double income = 0;
		for (JsonObject b : latestFirst(mine(c, "bills"), "sTm")) {
			if (team != null && !team.equals(text(b, "vtId"))) {
				continue;
			}
			if (done(b)) {
				finished++;
				income += b.get("prc").getAsDouble();
			}
			JsonObject row = new JsonObject();
			row.add("oId", b.get("oId"));
			row.addProperty("fC", cityName(c, b.get("fcid").getAsString()));
			row.addProperty("tC", cityName(c, b.get("tcid").getAsString()));
			row.add("sTm", b.get("sTm"));
			row.add("eTm", b.get("eTm"));
			row.addProperty("prcv4", b.get("prc").getAsString() + "元");
			row.add("gNa", b.get("gNa"));
			row.add("Sta", b.get("Sta"));
			row.addProperty("isgt", "0");
			row.addProperty("isNR", "0");
			row.addProperty("mSta", text(b, "msc").isEmpty() ? "0" : "1");
			rows.add(row);
		}
		int size = Math.max(1, Call.num(c.param("sz"), 20));
		JsonObject o = s("1", "成功");
		o.addProperty("tCt", String.valueOf(rows.size()));
		o.addProperty("fCt", String.valueOf(finished));
		o.addProperty("icm", money(income));
		o.addProperty("tPg", String.valueOf(Math.max(1, (rows.size() + size - 1) / size)));
		o.add("da", array(page(rows, Call.num(c.param("pg"), 1), size)));
		return o;
	}

	/**
	 * {sourceid, tp}: the bill as its detail screens read it: {s, da: {ost (status), shipno, fc, tc,
	 * fcid, tcid, prc, gsinfo, stm, etm, dtm, rmk, cpna, rna, rp, loadn, loadp, loadtm, recen, recep,
	 * isgt, iscpled, isapred, osc, octt, osctm, msc, mctt, msctm, ispaidsdp, isndpic, sdpost, ltm
	 * (milliseconds left to pay the bond)}, tm: {vtId}, pic: [{phId, surl, url}], share: {Title,
	 * Content, ActionUrl}}.
	 */
	Object bill(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("sourceid")));
		JsonObject da = new JsonObject();
		da.add("ost", b.get("Sta"));
		da.addProperty("fc", cityName(c, b.get("fcid").getAsString()));
		da.addProperty("tc", cityName(c, b.get("tcid").getAsString()));
		da.add("gsinfo", b.get("gNa"));
		da.add("stm", b.get("sTm"));
		da.add("etm", b.get("eTm"));
		for (String k : new String[] {"shipno", "fcid", "tcid", "prc", "dtm", "rmk", "cpna", "rna", "rp", "loadn", "loadp",
				"loadtm", "recen", "recep", "osc", "octt", "osctm", "msc", "mctt", "msctm", "ispaidsdp", "sdpost"}) {
			da.addProperty(k, text(b, k));
		}
		da.addProperty("isgt", "0");
		da.addProperty("iscpled", b.has("complaint") ? "1" : "0");
		da.addProperty("isapred", da.get("msc").getAsString().isEmpty() ? "0" : "1");
		da.addProperty("isndpic", text(b, "isndpic").isEmpty() ? "0" : text(b, "isndpic"));
		long left = b.has("payBy") ? State.parseTime(b.get("payBy").getAsString(), 0) - System.currentTimeMillis() : 0;
		da.addProperty("ltm", String.valueOf(Math.max(0, left)));
		JsonObject o = s("1", "成功");
		o.add("da", da);
		JsonObject tm = new JsonObject();
		tm.add("vtId", b.get("vtId"));
		o.add("tm", tm);
		o.add("pic", b.getAsJsonArray("pics"));
		JsonObject share = new JsonObject();
		share.addProperty("Title", da.get("fc").getAsString() + "-" + da.get("tc").getAsString() + "运单");
		share.addProperty("Content", "我在承运" + da.get("fc").getAsString() + "到" + da.get("tc").getAsString() + "的" + text(b, "gNa"));
		share.addProperty("ActionUrl", "");
		o.add("share", share);
		return o;
	}

	/** {fcid, tcid}: the straight distance between the two cities: {s, dist}. */
	Object distance(Call c) {
		JsonObject from = c.state.find("cities", "cityId", String.valueOf(c.param("fcid")));
		JsonObject to = c.state.find("cities", "cityId", String.valueOf(c.param("tcid")));
		if (from == null || to == null) {
			return s("0", "城市不存在");
		}
		double la1 = Math.toRadians(from.get("lat").getAsDouble()), la2 = Math.toRadians(to.get("lat").getAsDouble());
		double dLon = Math.toRadians(to.get("lon").getAsDouble() - from.get("lon").getAsDouble());
		double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLon)));
		JsonObject o = s("1", "成功");
		o.addProperty("dist", "约" + Math.round(km) + "公里");
		return o;
	}

	/**
	 * {lat, lon, addr, oid, type}: a clock-in at the bill's stage: type 1 at the loading dock (status
	 * 1 becomes 8), 2 on departure (8 becomes 2), 3 on unloading (2 becomes 9, the bill waits for its
	 * receipt), 4 the receipt sent (9 becomes 20, waiting for the freight), 5 the freight settled
	 * (20 becomes 21).
	 */
	Object clockIn(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("oid")));
		String[][] steps = {{"1", "1", "8", "uploadtm", "靠台打卡成功"}, {"2", "8", "2", "fachtm", "发车打卡成功"},
				{"3", "2", "9", "eTm", "卸货打卡成功"}, {"4", "9", "20", "receipttm", "回单寄出已确认"}, {"5", "20", "21", "settletm", "结款已确认"}};
		needForm(c, "lat", "未获取到位置");
		for (String[] step : steps) {
			if (step[0].equals(c.param("type"))) {
				if (!step[1].equals(b.get("Sta").getAsString())) {
					return s("0", "当前运单状态不能打卡");
				}
				b.addProperty("Sta", step[2]);
				b.addProperty(step[3], now());
				b.addProperty(step[3] + "Addr", String.valueOf(c.param("addr")));
				return s("1", step[4]);
			}
		}
		return s("0", "打卡类型错误");
	}

	/** {bNo, sc (1 to 5), Rez}: the driver's rating of the shipper when the freight is settled (status 20), once a bill. */
	Object evaluate(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("bNo")));
		int score = Call.num(c.param("sc"), 0);
		if (score < 1 || score > 5) {
			return s("0", "请选择评分");
		}
		if (!"20".equals(b.get("Sta").getAsString()) || !text(b, "msc").isEmpty()) {
			return s("0", "当前运单不能评价");
		}
		b.addProperty("msc", String.valueOf(score));
		b.addProperty("mctt", c.param("Rez") == null ? "" : c.param("Rez"));
		b.addProperty("msctm", now());
		return s("1", "评价成功");
	}

	/** {id, tp}: a complaint about the bill; one a bill: {s, st: 1 taken, msg}. */
	Object complain(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("id")));
		JsonObject o = s("1", "成功");
		if (b.has("complaint")) {
			o.addProperty("st", 0);
			o.addProperty("msg", "该运单已投诉");
			return o;
		}
		b.addProperty("complaint", now());
		o.addProperty("st", 1);
		o.addProperty("msg", "投诉已提交，客服将尽快处理");
		return o;
	}

	/** {pId, pUrl, bNo}: an uploaded picture joins the bill's pictures. */
	Object billPicture(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("bNo")));
		JsonObject p = new JsonObject();
		p.addProperty("phId", needForm(c, "pId", "请上传照片"));
		p.addProperty("surl", needForm(c, "pUrl", "请上传照片"));
		p.add("url", p.get("surl"));
		b.getAsJsonArray("pics").add(p);
		return s("1", "上传成功");
	}

	/** {id, type, fw}: the driver called the shipper of bill (or goods source) id. */
	Object called(Call c) {
		JsonObject call = new JsonObject();
		call.addProperty("driverId", c.driverId());
		call.addProperty("id", needForm(c, "id", "参数错误"));
		call.addProperty("type", c.param("type"));
		call.addProperty("tm", now());
		c.state.rows("callRecords").add(call);
		return s("1", "成功");
	}

	/** {oid}: the bill on its way: {s, da: {fc, tc, shipno, isupload, uploadtm, isfach, fachtm}}. */
	Object transport(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("oid")));
		JsonObject da = new JsonObject();
		da.addProperty("fc", cityName(c, b.get("fcid").getAsString()));
		da.addProperty("tc", cityName(c, b.get("tcid").getAsString()));
		da.add("shipno", b.get("shipno"));
		da.addProperty("isupload", b.has("uploadtm") ? "1" : "0");
		da.addProperty("uploadtm", text(b, "uploadtm"));
		da.addProperty("isfach", b.has("fachtm") ? "1" : "0");
		da.addProperty("fachtm", text(b, "fachtm"));
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	/** {orderid}: the pictures the bill requires, with the driver's ones on file: {s, da: {pics: [{pictp, url, isauth}]}}. */
	Object requiredPictures(Call c) {
		JsonObject b = bill(c, String.valueOf(c.param("orderid")));
		JsonArray pics = new JsonArray();
		if (b.has("requiredPics")) {
			for (JsonElement e : b.getAsJsonArray("requiredPics")) {
				JsonObject doc = mine(c, "driverDocuments", "pictp", e.getAsString());
				JsonObject p = new JsonObject();
				p.addProperty("pictp", e.getAsString());
				p.addProperty("url", doc == null ? "" : text(doc, "url"));
				p.addProperty("isauth", doc == null ? "" : text(doc, "isauth"));
				pics.add(p);
			}
		}
		JsonObject da = new JsonObject();
		da.add("pics", pics);
		JsonObject o = s("1", "成功");
		o.add("da", da);
		return o;
	}

	/** {pTp, sTp, pId, pUrl}: an uploaded picture becomes the driver's document of type pTp, to be checked. */
	Object document(Call c) {
		String type = needForm(c, "pTp", "请选择证件类型");
		String url = needForm(c, "pUrl", "请上传照片");
		JsonObject doc = mine(c, "driverDocuments", "pictp", type);
		if (doc == null) {
			doc = new JsonObject();
			doc.addProperty("driverId", c.driverId());
			doc.addProperty("pictp", type);
			c.state.rows("driverDocuments").add(doc);
		}
		doc.addProperty("url", url);
		doc.addProperty("photoId", c.param("pId"));
		doc.addProperty("isauth", "");
		return s("1", "上传成功");
	}

	/**
	 * {bNo, redid}: the bond's WeChat prepay order. WeChat's payment server is not rebuilt, so the
	 * order is never made and nothing is paid: result_code FAIL.
	 */
	Object payBond(Call c) {
		String message;
		try {
			JsonObject b = bill(c, String.valueOf(c.param("bNo")));
			message = "2".equals(text(b, "ispaidsdp")) ? "保障金已支付" : "微信支付下单失败，请稍后再试";
		} catch (Reply.Error e) {
			message = e.body.get("message").getAsString();
		}
		String xml = "<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg><result_code>FAIL</result_code>"
				+ "<err_code>ORDERNOTMADE</err_code><err_code_des>" + message + "</err_code_des></xml>";
		return new Call.Raw(200, "text/xml;charset=UTF-8", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Form {sid: DES3 + Base64 of {userid (the driver's id), version}}: the freight of the driver's
	 * finished bills by year, month and bill: {status: "1", YearArr: [{YearFlag, YearTotalMoney, MonthArr: [{MonthFlag,
	 * MonthTotalMoney, TeamArr: [{WaybillTeamNO, CustomTrainNO, FinishTime, TeamMoney}]}]}]};
	 * {status: "0", msg} when the user is unknown.
	 */
	Object freightWallet(Call c) throws Exception {
		JsonObject answer = new JsonObject();
		JsonObject sid;
		try {
			sid = com.google.gson.JsonParser.parseString(AccountRoutes.des3(String.valueOf(c.param("sid")))).getAsJsonObject();
		} catch (Exception e) {
			answer.addProperty("status", "0");
			answer.addProperty("msg", "参数错误");
			return answer;
		}
		JsonObject driver = c.state.find("drivers", "driverId", text(sid, "userid"));
		if (driver == null) {
			answer.addProperty("status", "0");
			answer.addProperty("msg", "用户不存在，请重新登录");
			return answer;
		}
		Map<String, Map<String, List<JsonObject>>> years = new java.util.TreeMap<>(Comparator.reverseOrder());
		for (JsonObject b : latestFirst(c.state.rows("bills"), "sTm")) {
			if (b.get("driverId").getAsString().equals(driver.get("driverId").getAsString()) && done(b)) {
				String end = b.get("eTm").getAsString();
				years.computeIfAbsent(end.substring(0, 4), k -> new java.util.TreeMap<>(Comparator.reverseOrder()))
						.computeIfAbsent(end.substring(5, 7), k -> new ArrayList<>()).add(b);
			}
		}
		JsonArray yearArr = new JsonArray();
		for (Map.Entry<String, Map<String, List<JsonObject>>> y : years.entrySet()) {
			JsonArray monthArr = new JsonArray();
			double yearTotal = 0;
			for (Map.Entry<String, List<JsonObject>> m : y.getValue().entrySet()) {
				JsonArray teamArr = new JsonArray();
				double monthTotal = 0;
				for (JsonObject b : m.getValue()) {
					JsonObject t = new JsonObject();
					t.add("WaybillTeamNO", b.get("oId"));
					t.add("CustomTrainNO", b.get("shipno"));
					t.add("FinishTime", b.get("eTm"));
					t.add("TeamMoney", b.get("prc"));
					teamArr.add(t);
					monthTotal += b.get("prc").getAsDouble();
				}
				JsonObject month = new JsonObject();
				month.addProperty("MonthFlag", String.valueOf(Integer.parseInt(m.getKey())));
				month.addProperty("MonthTotalMoney", money(monthTotal));
				month.add("TeamArr", teamArr);
				monthArr.add(month);
				yearTotal += monthTotal;
			}
			JsonObject year = new JsonObject();
			year.addProperty("YearFlag", y.getKey());
			year.addProperty("YearTotalMoney", money(yearTotal));
			year.add("MonthArr", monthArr);
			yearArr.add(year);
		}
		answer.addProperty("status", "1");
		answer.add("YearArr", yearArr);
		return answer;
	}

	/** ?expressna, trackno, goodsna: the parcel's page: its company, number, goods and latest place. */
	Object expressPage(Call c) {
		JsonObject t = c.state.find("expressTracks", "trackno", String.valueOf(c.param("trackno")));
		return page("物流详情", "物流公司：" + c.param("expressna"), "运单号：" + c.param("trackno"),
				c.param("goodsna") == null ? "" : "物品：" + c.param("goodsna"),
				t == null ? "暂无物流信息" : t.get("tm").getAsString() + " " + t.get("loc").getAsString());
	}
}
