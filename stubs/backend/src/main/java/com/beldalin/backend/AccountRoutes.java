/*
 * Replacement for the app's backend: accounts and sessions. SMS verification code, sign-in by
 * password or by code (token and secret handed out; signing in again ends the earlier session),
 * registration, reset (find) and change of the password, the driver's info and nickname, and
 * account deletion. Passwords are compared as the MD5 hex that the app sends; the registration
 * sends its password DES3-encrypted (the com.android.util.DES3 replacement's key and IV).
 */
package com.beldalin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AccountRoutes implements Routes {
	@Override
	public void register(Map<String, Handler> on) {
		on.put("/app/getVerificationCode", this::sendCode);
		on.put("/app/login", this::login);
		on.put("/app/registerDriverAccount", this::registerAccount);
		on.put("/app/resetDriverPwd", this::resetPassword);
		on.put("/BASIC/app/user/updDriverPwd", this::changePassword);
		on.put("/BASIC/app/user/getHomeDriverInfo", this::driverInfo);
		on.put("/BASIC/app/user/updDriverAppName", this::changeName);
		on.put("/LOGIN/app/driverLogOff", this::deleteAccount);
	}

	/** ?phoneNumber= : a new 4-digit code, kept for 5 minutes and "sent" by SMS (the log). */
	Object sendCode(Call c) {
		String phone = c.need("phoneNumber", "请输入手机号");
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("请输入正确的手机号");
		}
		newCode(c.state, phone);
		return Reply.ok(null);
	}

	/** A new 4-digit code for phone, kept for 5 minutes and "sent" by SMS (the log). */
	static String newCode(State state, String phone) {
		String code = String.format("%04d", State.RANDOM.nextInt(10000));
		state.sendSms(phone, "【示例科技】您的验证码是" + code + "，5分钟内有效。", code);
		return code;
	}

	/**
	 * JSON {userCode, userPassword, loginType, terminalType, equId}: loginType 0 takes the MD5 of
	 * the password, 1 the SMS code. Answers result {token, secret, driverId, phone, name,
	 * registerAccount}; a code sign-in of an unknown phone answers {registerAccount: true} only.
	 */
	Object login(Call c) {
		String phone = c.need("userCode", "请输入手机号");
		String password = c.need("userPassword", "请输入密码");
		JsonObject driver = c.state.driverByPhone(phone);
		if ("1".equals(c.param("loginType"))) {
			if (!c.state.useCode(phone, password)) {
				return Reply.fail("验证码错误或已失效");
			}
			if (driver == null) {
				JsonObject result = new JsonObject();
				result.addProperty("registerAccount", true);
				return Reply.ok(result);
			}
		} else if (wrongPassword(driver, password) != null) {
			return Reply.fail(wrongPassword(driver, password));
		}
		return Reply.ok(session(c.state.signIn(driver, c.param("equId")), driver));
	}

	/** Why driver (null when unknown) may not sign in with the MD5 hex md5, or null when it may. */
	static String wrongPassword(JsonObject driver, String md5) {
		if (driver == null) {
			return "该账号不存在";
		}
		return md5 != null && md5.equalsIgnoreCase(driver.get("password").getAsString()) ? null : "账号或密码错误";
	}

	private static JsonObject session(State.Session s, JsonObject driver) {
		JsonObject result = new JsonObject();
		result.addProperty("token", s.token);
		result.addProperty("secret", s.secret);
		result.addProperty("driverId", s.driverId);
		result.addProperty("phone", driver.get("phone").getAsString());
		result.addProperty("name", driver.get("name").getAsString());
		result.addProperty("registerAccount", false);
		return result;
	}

	/**
	 * Form {userCode, driverAppName, equId, userPassword, confirmUserPassword,
	 * needCheckVerificationCode[, verificationCode]}; the passwords are DES3 + Base64, URL-encoded
	 * once more. A new driver signs in at once: result {token, secret, ...}.
	 */
	Object registerAccount(Call c) throws Exception {
		String phone = c.need("userCode", "请输入手机号");
		String name = c.need("driverAppName", "请输入姓名");
		String password = des3(c.need("userPassword", "请输入密码"));
		if (c.param("confirmUserPassword") != null && !password.equals(des3(c.param("confirmUserPassword")))) {
			return Reply.fail("两次密码输入不一致");
		}
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("请输入正确的手机号");
		}
		if (badLength(password) != null) {
			return Reply.fail(badLength(password));
		}
		if ("true".equals(c.param("needCheckVerificationCode")) && !c.state.useCode(phone, c.param("verificationCode"))) {
			return Reply.fail("验证码错误或已失效");
		}
		if (c.state.driverByPhone(phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		JsonObject driver = new JsonObject();
		driver.addProperty("driverId", c.state.newId());
		driver.addProperty("phone", phone);
		driver.addProperty("name", name);
		driver.addProperty("password", State.md5(password));
		driver.addProperty("icCode", "");
		driver.addProperty("faceUrl", "");
		driver.add("corpIds", new JsonArray());
		c.state.rows("drivers").add(driver);
		return Reply.ok(session(c.state.signIn(driver, c.param("equId")), driver));
	}

	/** Why a new plain password may not be kept, or null when it may. */
	static String badLength(String password) {
		return password.length() < 6 || password.length() > 16 ? "密码长度为6~16位" : null;
	}

	/** The plain text of a DES3 + Base64 value (URL-encoded once more when it holds a '%'). */
	static String des3(String base64) throws Exception {
		if (base64.contains("%")) {
			base64 = Call.decode(base64);
		}
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec("yundriver-sid-3des-key24".getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec("sid-iv-8".getBytes(StandardCharsets.UTF_8)));
		try {
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw Reply.error(Reply.FAILURE, "密码格式错误");
		}
	}

	/** ?phone=&code= : a new 6-digit password, sent by SMS; result is the text the app shows. */
	Object resetPassword(Call c) {
		String phone = c.need("phone", "请输入手机号");
		JsonObject driver = c.state.driverByPhone(phone);
		if (driver == null) {
			return Reply.fail("该手机号未注册");
		}
		if (!c.state.useCode(phone, c.param("code"))) {
			return Reply.fail("验证码错误或已失效");
		}
		String password = String.format("%06d", State.RANDOM.nextInt(1000000));
		driver.addProperty("password", State.md5(password));
		c.state.sendSms(phone, "【示例科技】您的新密码是" + password + "，请登录后及时修改。", null);
		return Reply.ok("新密码已通过短信发送至" + phone + "，请查收");
	}

	/** Signed; JSON {oldPassword, newPassword} (or form oldPwd, newPwd), both MD5 hex. */
	Object changePassword(Call c) {
		String error = changePassword(c.driver(), c.param("oldPassword", "oldPwd"), c.param("newPassword", "newPwd"));
		return error == null ? Reply.ok(null) : Reply.fail(error);
	}

	/** Changes driver's password from old to now (both MD5 hex); why not, or null when changed. */
	static String changePassword(JsonObject driver, String old, String now) {
		if (old == null || !old.equalsIgnoreCase(driver.get("password").getAsString())) {
			return "原密码错误";
		}
		if (now == null || now.isEmpty()) {
			return "请输入新密码";
		}
		driver.addProperty("password", now.toLowerCase());
		return null;
	}

	/**
	 * Signed GET: result {driverId, name, phone, icCode, faceUrl, corpArr: [{corpId, corpName,
	 * corpList: [{vehicleId, vehicleNo, driverRemark}]}]}, the companies of the driver with the
	 * company's vehicles that the driver drives.
	 */
	Object driverInfo(Call c) {
		JsonObject driver = c.driver();
		JsonObject result = new JsonObject();
		for (String key : new String[] {"driverId", "name", "phone", "icCode", "faceUrl"}) {
			result.add(key, driver.get(key));
		}
		JsonArray corps = new JsonArray();
		for (JsonObject corp : c.state.rows("companies")) {
			if (State.holds(driver, "corpIds", corp.get("corpId").getAsString())) {
				JsonObject o = new JsonObject();
				o.add("corpId", corp.get("corpId"));
				o.add("corpName", corp.get("corpName"));
				JsonArray cars = new JsonArray();
				for (JsonObject v : c.state.rows("vehicles")) {
					if (v.get("corpId").getAsString().equals(corp.get("corpId").getAsString())
							&& State.holds(v, "driverIds", driver.get("driverId").getAsString())) {
						JsonObject car = new JsonObject();
						car.add("vehicleId", v.get("vehicleId"));
						car.add("vehicleNo", v.get("vehicleNo"));
						car.add("driverRemark", v.get("driverRemark"));
						cars.add(car);
					}
				}
				o.add("corpList", cars);
				corps.add(o);
			}
		}
		result.add("corpArr", corps);
		return Reply.ok(result);
	}

	/** Signed; ?appName= : the driver's name as the app shows it. */
	Object changeName(Call c) {
		String error = rename(c.driver(), c.param("appName"));
		return error == null ? Reply.ok(null) : Reply.fail(error);
	}

	/** Gives driver the name as the app shows it; why not, or null when renamed. */
	static String rename(JsonObject driver, String name) {
		if (name == null || name.trim().isEmpty()) {
			return "请输入姓名";
		}
		if (name.trim().length() > 20) {
			return "姓名不能超过20个字";
		}
		driver.addProperty("name", name.trim());
		return null;
	}

	/** ?token= : deletes the driver's account and ends its sessions. */
	Object deleteAccount(Call c) {
		JsonObject driver = c.driver();
		c.state.rows("drivers").remove(driver);
		for (State.Session s : c.state.sessions.values()) {
			if (s.driverId == driver.get("driverId").getAsLong()) {
				s.ended = "replaced";
			}
		}
		return Reply.ok(null);
	}
}
