// Stand-in for GDT (Tencent ads) SDK initialiser (com.qq.e.comm.managers.GDTADManager). No ad SDK is present.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to start; answers false (not initialised with a working ad SDK). */
    public boolean initWith(Context context, String appId) {
        return false;
    }
}
