// Stand-in for the web-analytics tracker client (its server is an outside analytics service;
// the client is not served by a registry the build reaches). No hit leaves the phone: the
// tracker keeps every hit in memory (Tracker.getHits()).
package org.matomo.sdk.extra;

import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

/** Builds hits; the dimensions set on a helper go into every hit built from it. */
public class TrackHelper {
	protected final TrackMe mBaseTrackMe;

	private TrackHelper(TrackMe base) {
		mBaseTrackMe = base;
	}

	public static TrackHelper track() {
		return new TrackHelper(new TrackMe());
	}

	public TrackHelper dimension(int id, String value) {
		mBaseTrackMe.set("dimension" + id, value);
		return this;
	}

	public Screen screen(String path) {
		return new Screen(this, path);
	}

	public EventBuilder event(String category, String action) {
		return new EventBuilder(this, category, action);
	}

	public abstract static class BaseEvent {
		protected final TrackMe mTrackMe;

		BaseEvent(TrackHelper helper) {
			mTrackMe = new TrackMe(helper.mBaseTrackMe);
		}

		public void with(Tracker tracker) {
			tracker.track(mTrackMe);
		}
	}

	public static class Screen extends BaseEvent {
		Screen(TrackHelper helper, String path) {
			super(helper);
			mTrackMe.set("url", path);
		}

		public Screen title(String title) {
			mTrackMe.set("action_name", title);
			return this;
		}

		public Screen dimension(int id, String value) {
			mTrackMe.set("dimension" + id, value);
			return this;
		}
	}

	public static class EventBuilder extends BaseEvent {
		EventBuilder(TrackHelper helper, String category, String action) {
			super(helper);
			mTrackMe.set("e_c", category).set("e_a", action);
		}
	}
}
