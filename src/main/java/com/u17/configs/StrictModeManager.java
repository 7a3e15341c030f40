/*
 * Turns on Android StrictMode only when marker files exist on external storage, checking for them
 * once per process and caching the result in static flags. applyPolicy installs a VM policy that
 * kills the process on a violation and a thread policy for network access. rethrowIfEnabled turns
 * a caught exception into a crash only while the mode is on.
 */
package com.u17.configs;

import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import java.io.File;

public class StrictModeManager {

    private static final boolean IS_DEBUG = false;
    // 是否启用StrictMode, 需要在SD卡中创建com.u17.stictmode.cfg/enable. 出现crash时就意味着StrictMode发现了问题
    private static final String ENABLE_PATH = "com.u17.stictmode.cfg/enable";
    // 是否启用全部检测(包括Activity的泄露), 需要启用StrictMode
    private static final String LEAK_DETECT_PATH = ENABLE_PATH + "/activity_leaks_detect";
    /**
     * These start from the constant, but loadFlags replaces both with the marker-file checks
     * before either one is read.
     */
    private static boolean policyEnabled = IS_DEBUG;
    private static boolean detectAllEnabled = IS_DEBUG;

    private static boolean flagsLoaded = false;

    public static void applyPolicy() {
        loadFlags();
        if (policyEnabled) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Full detection applies only inside the enabled branch; otherwise only the leak
            // checks the running SDK level supports are added.
            if (detectAllEnabled) {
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
            // penaltyDeath ends the process after the log and drop box entries, so any detected VM
            // violation crashes the app.
            builder.penaltyLog().penaltyDropBox().penaltyDeath();

            StrictMode.setVmPolicy(builder.build());
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder()
                            .detectNetwork()
                            .penaltyLog()
                            .penaltyDropBox()
                            .penaltyDialog()
                            .build());

        }
    }

    public static boolean isEnabled() {
        loadFlags();
        return policyEnabled;
    }


    public static void rethrowIfEnabled(Exception e, String message) {
        if (StrictModeManager.isEnabled()) {
            throw new RuntimeException(message, e);
        }
    }

    private static void loadFlags() {
        // The files are checked only once, so creating or deleting a marker takes effect after the
        // process restarts.
        if (!flagsLoaded) {
            policyEnabled = new File(Environment.getExternalStorageDirectory(), ENABLE_PATH).exists();
            detectAllEnabled = new File(Environment.getExternalStorageDirectory(), LEAK_DETECT_PATH).exists();
            flagsLoaded = true;
        }
    }
}
