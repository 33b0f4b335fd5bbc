// Stand-in for the web-analytics tracker client (its server is an outside analytics service;
// the client is not served by a registry the build reaches). No hit leaves the phone: the
// tracker keeps every hit in memory (Tracker.getHits()).
package org.matomo.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** One hit: its parameters by name (url, action_name, e_c, e_a, dimensionN, uid, _id, idsite). */
public class TrackMe {
	private final Map<String, String> values = new LinkedHashMap<>();

	public TrackMe() {
	}

	public TrackMe(TrackMe base) {
		values.putAll(base.values);
	}

	public TrackMe set(String key, String value) {
		if (value == null) values.remove(key);
		else values.put(key, value);
		return this;
	}

	public String get(String key) {
		return values.get(key);
	}

	public Map<String, String> toMap() {
		return new LinkedHashMap<>(values);
	}
}
