// Replacement for the com.android.util helpers: ActivityManager keeps the stack of the screens that
// pushed themselves; popActivity finishes one and takes it off, popAllActivity finishes them all.
package com.android.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public void popAllActivity() {
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (int i = all.size() - 1; i >= 0; i--) {
			all.get(i).finish();
		}
	}
}
