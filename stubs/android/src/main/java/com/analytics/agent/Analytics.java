// Stand-in for an analytics agent's page statistics (an outside analytics service that no registry serves): no data leaves
// the phone; each call is kept in memory, in order, as "kind name".
package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Analytics {
	private static final List<String> events = new ArrayList<>();

	private static void record(String kind, String name) {
		synchronized (events) {
			events.add(kind + " " + name);
		}
	}

	public static void init(Context context) {
		record("init", context.getClass().getName());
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
