// Stand-in for a page statistics library whose names are shortened (c = init, b(context) =
// resume, a(context) = pause, a(page) = page start, b(page) = page end); no registry serves it. No
// data leaves the phone: each call is kept in memory, in order, as "kind name".
package com.c.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class b_2 {
	private static final List<String> events = new ArrayList<>();

	private static void record(String kind, String name) {
		synchronized (events) {
			events.add(kind + " " + name);
		}
	}

	/** init */
	public static void c(Context context) {
		record("init", context.getClass().getName());
	}

	/** resume */
	public static void b(Context context) {
		record("resume", context.getClass().getName());
	}

	/** pause */
	public static void a(Context context) {
		record("pause", context.getClass().getName());
	}

	/** page start */
	public static void a(String page) {
		record("page_start", page);
	}

	/** page end */
	public static void b(String page) {
		record("page_end", page);
	}
}
