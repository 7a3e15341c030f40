// Stand-in for GrowingIO push's system helpers (com.growingio.android.sdk.gpush.core.utils.SystemUtil).
package com.growingio.android.sdk.gpush.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class SystemUtil {

    private SystemUtil() {
    }

    /** True in the process named after the package. */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /** The class names of the receivers in {@code packageName} registered for {@code action}. */
    public static List<String> queryBroadcastReceiverClasses(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        List<String> classes = new ArrayList<>();
        if (infos != null) {
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null) {
                    classes.add(info.activityInfo.name);
                }
            }
        }
        return classes;
    }
}
