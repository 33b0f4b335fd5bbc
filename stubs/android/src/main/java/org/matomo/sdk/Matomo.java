// Stand-in for the web-analytics tracker client (its server is an outside analytics service;
// the client is not served by a registry the build reaches). No hit leaves the phone: the
// tracker keeps every hit in memory (Tracker.getHits()).
package org.matomo.sdk;

import android.content.Context;

public class Matomo {
	private static Matomo instance;

	private Matomo() {
	}

	public static synchronized Matomo getInstance(Context context) {
		if (instance == null) instance = new Matomo();
		return instance;
	}
}
