/*
 * Finds the current process name through three fallbacks: Application.getProcessName on API 28 and
 * above, otherwise a reflective call to ActivityThread.currentProcessName, then the first line of
 * /proc/<pid>/cmdline. If all three miss, it returns an empty string.
 */
package com.beldalin.yundaole.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class ProcessHelperV2 {

    public static String getProcessName(Context context){

        // On API 28 and above this result is returned directly, without trying the other two
        // methods.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return Application.getProcessName();
        }

        String processName = getProcessNameByActivityThread(context);
        if(!TextUtils.isEmpty(processName)){
            return processName;
        }

        processName = getProcessNameByPid();
        if(!TextUtils.isEmpty(processName)){
            return processName;
        }

        return "";
    }

    private static String getProcessNameByActivityThread(Context context) {

        String processName = null;

        try {
            // Passing false skips static initialisation of the class, and the context's class
            // loader does the lookup; any reflection error leaves processName null.
            Class activityThreadClazz = Class.forName("android.app.ActivityThread", false,
                    context.getClassLoader());
            Method method = activityThreadClazz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            processName = (String) method.invoke(null);
        } catch (Exception e) {}

        return processName;
    }


    private static String getProcessNameByPid() {
        BufferedReader reader = null;
        String processName;

        try {
            int pid = android.os.Process.myPid();
            File cmdline = new File("/proc/" + pid + "/cmdline");
            if (cmdline.exists()) {
                reader = new BufferedReader(new FileReader(cmdline));
                // trim also strips the trailing NUL characters that cmdline ends with, since trim
                // removes every char up to U+0020. An empty file makes readLine return null, and
                // the resulting exception is caught to give null.
                processName = reader.readLine().trim();
            } else {
                processName = null;
            }
        } catch (Exception e) {
            processName = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return processName;
    }

}
