// Stand-in for the web-analytics tracker client (its server is an outside analytics service;
// the client is not served by a registry the build reaches). No hit leaves the phone: the
// tracker keeps every hit in memory (Tracker.getHits()).
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {
	/** Sees each hit before it is kept; returning null drops it. */
	public interface Callback {
		TrackMe onTrack(TrackMe trackMe);
	}

	private final int siteId;
	private final List<Callback> callbacks = new ArrayList<>();
	private final List<TrackMe> hits = new ArrayList<>();
	private String userId;
	private String visitorId;

	Tracker(Matomo matomo, String apiUrl, int siteId) {
		this.siteId = siteId;
	}

	public Tracker setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public Tracker setVisitorId(String visitorId) {
		this.visitorId = visitorId;
		return this;
	}

	public void addTrackingCallback(Callback callback) {
		callbacks.add(callback);
	}

	public synchronized Tracker track(TrackMe trackMe) {
		TrackMe hit = new TrackMe(trackMe).set("idsite", String.valueOf(siteId)).set("uid", userId).set("_id", visitorId);
		for (Callback c : callbacks) {
			hit = c.onTrack(hit);
			if (hit == null) return this;
		}
		hits.add(hit);
		return this;
	}

	/** There is no server to send to: the hits stay where they are. */
	public void dispatch() {
	}

	public synchronized List<TrackMe> getHits() {
		return Collections.unmodifiableList(new ArrayList<>(hits));
	}
}
