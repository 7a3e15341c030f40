// Stand-in for the JuHe ad SDK's app starter (com.talmetec.sdk.view.strategy.nfi.ApkLauncher): installs a downloaded
// APK or opens the installed app.
package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApkLauncher {

    private static final ApkLauncher INSTANCE = new ApkLauncher();

    private ApkLauncher() {
    }

    public static ApkLauncher getInstance() {
        return INSTANCE;
    }

    public static void installApk(Context context, ApkInfo apkInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkInfo.getApkFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void openInstalled(Context context, ApkInfo apkInfo) {
        if (!apkInfo.hasPackageInfo()) {
            apkInfo.loadPackageInfo(context);
        }
        Intent intent = apkInfo.getPackageName() == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Lets go of what the record holds (its icon). */
    public void recycle(ApkInfo apkInfo) {
        if (apkInfo != null) {
            apkInfo.recycle();
        }
    }
}
