/*
 * Reads Android's hidden ActivityThread by reflection, both to get the current process name and to
 * set its mHiddenApiWarningShown flag to true. The class is loaded once at class init. Each helper
 * looks up and caches the Method it needs on first use, and reflection failures produce null
 * instead of exceptions. getCurrentProcessName tries the static currentProcessName first, then
 * getProcessName on the current ActivityThread instance.
 */
package com.beldalin.yundaole.core;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityThreadCompat {

  private static final String TAG = "ActivityThreadCompat";

  private static final boolean DEBUG = false;

  /**
   * Loaded once by the static block below; it stays null if the class is absent, and every method
   * then returns early or yields null.
   */
  private static Class<?> sClassActivityThread;

  static {
    try {
      sClassActivityThread = Class.forName("android.app.ActivityThread");
    } catch (ClassNotFoundException e) {
    }
  }

  /**
   * The three Method fields are filled lazily on first use; a failed lookup leaves the field null,
   * so the lookup is tried again on the next call.
   */
  private static Method sMtdCurrentActivityThread;

  private static Method sMtdGetProcessName;

  private static Method sMtdCurrentProcessName;

  private ActivityThreadCompat() {
  }

  private static void reflectCurrentActivityThread() {

    if (sMtdCurrentActivityThread != null) {
      return;
    }

    if (sClassActivityThread == null) {
      return;
    }

    try {
      Method mtd = sClassActivityThread.getMethod("currentActivityThread");
      mtd.setAccessible(true);
      sMtdCurrentActivityThread = mtd;
    } catch (NoSuchMethodException e) {
    }

  }

  public static Object currentActivityThread() {
    reflectCurrentActivityThread();
    if (sMtdCurrentActivityThread != null) {
      try {
        // Static method, so the receiver is null.
        return sMtdCurrentActivityThread.invoke(null);
      } catch (IllegalAccessException e) {
        return null;
      } catch (InvocationTargetException e) {
        return null;
      }
    }
    return null;
  }

  private static void reflectGetProcessName() {

    if (sMtdGetProcessName != null) {
      return;
    }
    if (sClassActivityThread == null) {
      return;
    }

    try {
      sMtdGetProcessName = sClassActivityThread.getMethod("getProcessName");
    } catch (NoSuchMethodException e) {
    }

  }

  private static String getProcessName(Object activityThread) {
    reflectGetProcessName();
    if (sMtdGetProcessName != null) {
      try {
        // Instance method, so it needs the object from currentActivityThread as its receiver.
        return (String) sMtdGetProcessName.invoke(activityThread);
      } catch (IllegalAccessException e) {
        return null;
      } catch (InvocationTargetException e) {
        return null;
      }
    }
    return null;
  }

  private static void reflectCurrentProcessName() {

    // currentProcessName 仅在 API>=18 时反射获取
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return;
    }

    if (sMtdCurrentProcessName != null) {
      return;
    }
    if (sClassActivityThread == null) {
      return;
    }

    try {
      sMtdCurrentProcessName = sClassActivityThread.getMethod("currentProcessName");
    } catch (NoSuchMethodException e) {
    }

  }

  private static String currentProcessName() {
    reflectCurrentProcessName();
    if (sMtdCurrentProcessName != null) {
      try {
        return (String) sMtdCurrentProcessName.invoke(null);
      } catch (IllegalAccessException e) {
        return null;
      } catch (InvocationTargetException e) {
        return null;
      }
    }
    return null;
  }

  public static String getCurrentProcessName() {

    // An empty name from the static call counts as a miss and falls through; the instance lookup's
    // result is then returned as is, even if null or empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      String processName = currentProcessName();
      if (!TextUtils.isEmpty(processName)) {
        return processName;
      }
    }

    Object activityThread = currentActivityThread();
    if (activityThread != null) {
      String processName = getProcessName(activityThread);
      return processName;
    }

    return null;
  }

  public static void closeAndroidPDialog() {
    if (sClassActivityThread == null) {
      return;
    }

    try {
      // Any failure here, such as a missing field or a null thread, is swallowed by the Throwable
      // catch and leaves the flag unchanged.
      Object aThread = ActivityThreadCompat.currentActivityThread();
      Field mHiddenApiWarningShown = sClassActivityThread
              .getDeclaredField("mHiddenApiWarningShown");
      mHiddenApiWarningShown.setAccessible(true);
      mHiddenApiWarningShown.setBoolean(aThread, true);
    } catch (Throwable ignored) {
    }
  }
}
