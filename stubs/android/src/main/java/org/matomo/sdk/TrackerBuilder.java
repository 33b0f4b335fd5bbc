// Stand-in for the web-analytics tracker client (its server is an outside analytics service;
// the client is not served by a registry the build reaches). No hit leaves the phone: the
// tracker keeps every hit in memory (Tracker.getHits()).
package org.matomo.sdk;

public class TrackerBuilder {
	private final String apiUrl;
	private final int siteId;

	public TrackerBuilder(String apiUrl, int siteId) {
		this.apiUrl = apiUrl;
		this.siteId = siteId;
	}

	public static TrackerBuilder createDefault(String apiUrl, int siteId) {
		return new TrackerBuilder(apiUrl, siteId);
	}

	public Tracker build(Matomo matomo) {
		return new Tracker(matomo, apiUrl, siteId);
	}
}
