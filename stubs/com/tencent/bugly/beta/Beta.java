// Stand-in for Bugly's upgrade and hot-patch switchboard (com.tencent.bugly.beta.Beta). Tinker, which applies
// patches, is not available, so no patch is ever installed: a patch download is reported to the listener as failed.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {

    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static long initDelay;
    public static boolean canAutoPatch;
    public static boolean canNotifyUserRestart;
    public static boolean setPatchRestartOnScreenOff;
    public static boolean autoCheckUpgrade;
    public static BetaPatchListener betaPatchListener;
    public static String strNotificationDownloading = "正在下载";

    private Beta() {
    }

    public static void installTinker() {
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }

    public static void downloadPatch() {
        if (betaPatchListener != null) {
            betaPatchListener.onDownloadFailure("no patch service");
        }
    }

    public static void unInit() {
        betaPatchListener = null;
    }
}
