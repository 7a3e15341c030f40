// Stand-in for Tencent MTA analytics (com.tencent.stat.StatService): page visits are not recorded anywhere.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
