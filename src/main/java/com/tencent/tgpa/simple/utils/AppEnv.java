/*
 * Holds the application Context in a static field and derives the external files path, version
 * name and package name from it. While the context is unset, each getter returns a fallback ("",
 * "0" or null), so setAppContext must run first to get real values. checkDebugMode turns on
 * VmpDebugSwitch when a file named vmpdebug exists in that files directory.
 */
package com.tencent.tgpa.simple.utils;

import android.content.Context;

import com.tencent.tgpa.simple.config.VmpDebugSwitch;

import java.io.File;

public class AppEnv {

    public static Context appContext;

    public static void setAppContext(Context context) {
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not held by this static field.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getFilesDirPath() {
        if (appContext == null) return "";
        File appFilesDir = appContext.getExternalFilesDir("");
        if (appFilesDir == null) return "";
        return appFilesDir.getPath();
    }

    public static String getVersionName() {
        String version = null;
        if (appContext != null) {
            try {
                version = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (version == null) {
            version = "0";
        }

        return version;
    }

    public static String getPackageName() {
        if (appContext != null) {
            return appContext.getPackageName();
        } else {
            return null;
        }
    }

    public static void checkDebugMode() {
        if (FileUtil.exists(getFilesDirPath() + File.separator + "vmpdebug")) {
            LogUtil.info("found debug file, use debug mode.");
            VmpDebugSwitch.setDebugMode(true);
        }
    }
}
