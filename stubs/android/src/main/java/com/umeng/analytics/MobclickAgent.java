// Stand-in for the Umeng analytics agent (an outside analytics service): the served jars
// (com.umeng.analytics:analytics 6.x) lack updateOnlineConfig, which the app calls, so this takes
// their place. No data leaves the phone; each call is kept in memory, in order, as "kind name".
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final List<String> events = new ArrayList<>();

	private static void record(String kind, String name) {
		synchronized (events) {
			events.add(kind + " " + name);
		}
	}

	public static void updateOnlineConfig(Context context) {
		record("online_config", context.getClass().getName());
	}

	public static void onResume(Context context) {
		record("resume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("pause", context.getClass().getName());
	}

	public static void onPageStart(String page) {
		record("page_start", page);
	}

	public static void onPageEnd(String page) {
		record("page_end", page);
	}
}
