/*
 * Returns the current process name from ActivityThreadCompat, falling back to ProcessHelperV2 when
 * that result is null or empty.
 */
package com.beldalin.yundaole.core;

import android.content.Context;
import android.text.TextUtils;

public class ProcessUtils {

    private static final String TAG = "ProcessUtils";

    private ProcessUtils() {
    }

    public static String getProcessName(Context context) {
        String processName = ActivityThreadCompat.getCurrentProcessName();
        if (!TextUtils.isEmpty(processName))  {
            return processName;
        } else {
            return ProcessHelperV2.getProcessName(context);
        }
    }

}
