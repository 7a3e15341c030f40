/*
 * Turns on Android StrictMode when marker files exist in the app's files directory or the
 * compile-time switch is set. loadFlags reads the files once and caches the result in static
 * flags, so creating or deleting markers later has no effect until the process restarts.
 * enableStrictMode installs VM and thread policies from those flags. throwIfEnabled lets other
 * code rethrow a caught exception only in that mode.
 */
package com.u17.configs;

import android.os.Build;
import android.os.StrictMode;

import java.io.File;

public class StrictModeConfig {

    /**
     * 强制开启strict模式
     */
    private static final boolean FORCE_STRICT_MODE = false;

    /**
     * 存在此文件时开启strict模式
     */
    private static final String CFG_ENABLE_PATH = "com.u17.stictmode.cfg/enable";

    /**
     * 开启Activity泄露检测的flag. 请配合CFG_ENABLE_PATH一起启用
     */
    private static final String LEAK_DETECT_PATH = CFG_ENABLE_PATH + "/activity_leaks_detect";

    /**
     * Set together by loadFlags and meaningful only once flagsLoaded is true.
     */
    private static boolean enabled;
    private static boolean leakDetectEnabled;
    private static boolean flagsLoaded;

    public static void enableStrictMode() {
        loadFlags();
        if (enabled) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // The leak marker selects detectAll. Without it, only the leak checks the running API
            // level offers are added; each version check is nested inside the lower one.
            if (leakDetectEnabled) {
                builder.detectAll();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder.detectLeakedClosableObjects();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        builder.detectLeakedRegistrationObjects();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            builder.detectFileUriExposure();
                        }
                    }
                }
                builder.detectLeakedSqlLiteObjects();
            }
            // penaltyDeath ends the process on any VM violation after logging it.
            builder.penaltyLog().penaltyDropBox().penaltyDeath();
            StrictMode.setVmPolicy(builder.build());
            // The thread policy only detects network access, and it reports by log, drop box and
            // dialog rather than by ending the process.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                    .penaltyLog().penaltyDropBox().penaltyDialog().build());
        }
    }

    public static boolean isEnabled() {
        loadFlags();
        return enabled;
    }

    /**
     * When strict mode is on, wraps e with errMsg in a RuntimeException. Otherwise it just returns
     * and the exception goes no further.
     */
    public static void throwIfEnabled(Exception e, String errMsg) {
        if (isEnabled()) {
            throw new RuntimeException(errMsg, e);
        }
    }

    private static void loadFlags() {
        if (!flagsLoaded) {
            enabled = FORCE_STRICT_MODE || new File(AppConfig.getInstance().getFilesDir(), CFG_ENABLE_PATH).exists();
            // Leak detection is read even when strict mode is off, but enableStrictMode uses it
            // only inside its enabled branch.
            leakDetectEnabled = new File(AppConfig.getInstance()
                    .getFilesDir(), LEAK_DETECT_PATH).exists();
            flagsLoaded = true;
        }
    }

}
