// Stand-in for Umeng's common SDK entry point (com.umeng.commonsdk.UMConfigure): keeps the channel only.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UMConfigure {

    /** The channel given to preInit, else the manifest's UMENG_CHANNEL meta-data; null when neither is set. */
    public static String sChannel;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        if (channel != null) {
            sChannel = channel;
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                sChannel = String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always found
        }
    }
}
