package com.beldalin.e6yundriver.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内的界面栈。界面在 onCreate 中 push，在 onDestroy 或返回时 pop；popAllActivity 结束栈中所有界面。
 */
public class ActivityManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityManager instance;

	private ActivityManager() {
	}

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 当前栈中的界面，栈顶在最后
	 */
	public static Stack<Activity> getActivityList() {
		return activityStack;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出栈并结束该界面；已在结束中的界面不再调用 finish()
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 栈顶界面，栈空时为 null
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 从栈顶起结束所有界面
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			popActivity(activityStack.lastElement());
		}
	}
}
