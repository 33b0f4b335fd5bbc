// Device stand-in: the phone's task list. Robolectric's ActivityManager lists no running tasks
// unless a test sets them; the phone lists the app's task with the activity that is resumed on top
// (TsUtils.isForeground asks for it). Registered in robolectric.properties (shadows=).
package com.beldalin.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowRunningTasks extends ShadowActivityManager {
	@Implementation
	@Override
	protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
		List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
		if (!tasks.isEmpty() || maxNum < 1) {
			return tasks;
		}
		List<ActivityManager.RunningTaskInfo> top = new ArrayList<>();
		for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = new ComponentName(a, a.getClass());
			task.baseActivity = task.topActivity;
			task.numActivities = 1;
			top.add(task);
		}
		return top;
	}
}
