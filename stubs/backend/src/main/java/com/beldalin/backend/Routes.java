/*
 * Replacement for the app's backend: one area's routes. Each area is a class that implements this
 * and is listed in META-INF/services/com.beldalin.backend.Routes; the server finds them there.
 * A route is keyed by its path (any host: the hosts file points every app host here); a key that
 * ends in "*" matches every path that starts with the part before it.
 */
package com.beldalin.backend;

import java.util.Map;

public interface Routes {
	void register(Map<String, Handler> on);

	interface Handler {
		/** Answers c: a JsonElement or other object sent as JSON, or a Call.Raw; runs under the state's lock. */
		Object handle(Call c) throws Exception;
	}
}
