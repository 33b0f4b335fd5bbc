/*
 * Replacement for the app's backend: the answer envelope of the app's services,
 * {"code": n, "message": text, "result": data}, and the codes that the app tells apart
 * (EHttpClient through HttpResponseModel, the presenters and fragments through "code").
 * A route returns ok(...) or fail(...), or throws error(...) from deep inside.
 */
package com.beldalin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Reply {
	public static final int SUCCESS = 1;
	/** a refused request; the app shows the message */
	public static final int FAILURE = 0;
	/** token unknown or expired: the app signs in again with the stored password */
	public static final int TOKEN_INVALID = 303;
	/** the sign header does not match, or the account is gone: the app goes back to the login */
	public static final int VERIFICATION_FAILURE = 103;
	/** the driver has signed in on another device since */
	public static final int DIFFERENT_LOGIN = 8;

	static final Gson GSON = new Gson();

	private Reply() {
	}

	public static JsonObject of(int code, String message, Object result) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
		return o;
	}

	public static JsonObject ok(Object result) {
		return of(SUCCESS, "成功", result);
	}

	public static JsonObject fail(String message) {
		return of(FAILURE, message, null);
	}

	/** Thrown by a route (or by Call.driver()) to answer with this body at once. */
	public static class Error extends RuntimeException {
		public final JsonObject body;

		public Error(JsonObject body) {
			super(body.toString(), null, false, false);
			this.body = body;
		}
	}

	public static Error error(int code, String message) {
		return new Error(of(code, message, null));
	}
}
