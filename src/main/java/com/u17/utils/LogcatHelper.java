/*
 * Picks a log file path from the current time and the process id, under a comic_log folder below
 * AppConfig's files path, and creates the file empty. The path is kept in a static field, so the
 * creation work runs at most once per process. stopLogcat destroys and clears a held process if
 * one is set.
 */
package com.u17.utils;

import android.content.Context;

import com.u17.configs.AppConfig;
import com.u17.configs.UserProfileUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;

public class LogcatHelper {
    private int pid;
    private static LogcatHelper instance = null;
    private Process process;

    private static final String TAG = "LogcatHelper";

    private static final boolean DEBUG_ENABLED = LogUtils.DEBUG;

    private static File logFile = null;

    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_BAD_PRACTICE")
    private LogcatHelper(Context context) {
        // A path already chosen by an earlier instance leaves pid unset and the file untouched.
        if (logFile != null) return;
        pid = android.os.Process.myPid();

        long time = System.currentTimeMillis();
        String timeStr = UserProfileUtils.formatTime(time);
        // Example: pid 1234 gives a name ending "__PID_1234_.log"; UserProfileUtils.formatTime
        // decides the time text.
        logFile = new File(AppConfig.getInstance().getFilesDirPath(), "u17phone/comic_log/TIME_" + timeStr + "__PID_" + pid +  "_.log");

        File parent = logFile.getParentFile();
        // The result of mkdirs is ignored, so a failure to create the folder only shows when
        // createNewFile throws and is printed.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset() {
    }

    @SuppressFBWarnings("UWF_NULL_FIELD")
    public void stopLogcat() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }
}
