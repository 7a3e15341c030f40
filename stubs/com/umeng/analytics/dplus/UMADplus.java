// Stand-in for Umeng Dplus event tracking (com.umeng.analytics.dplus.UMADplus): events are not sent anywhere.
package com.umeng.analytics.dplus;

import android.content.Context;

import java.util.Map;

public class UMADplus {

    private UMADplus() {
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
    }
}
