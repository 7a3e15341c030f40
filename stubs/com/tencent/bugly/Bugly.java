// Stand-in for Bugly's entry class (com.tencent.bugly.Bugly, upgrade SDK): no crash or upgrade service is reached,
// so starting it and tagging the device or channel record nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean debug) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}
