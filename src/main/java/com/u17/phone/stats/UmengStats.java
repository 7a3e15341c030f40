/*
 * Singleton that keeps the application context for analytics setup and holds the logged-in user id
 * in memory. getInstance creates it on the first call. init turns off debug output and automatic
 * per-activity duration tracking, then requests the online configuration.
 */
package com.u17.phone.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：在 application 中 init()，登录后记下用户id
 */
public class UmengStats {

    private static UmengStats instance;

    private final Context context;
    private String userId;

    private UmengStats(Context context) {
        // Keeps the application context so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized UmengStats getInstance(Context context) {
        if (instance == null) {
            instance = new UmengStats(context);
        }
        return instance;
    }

    /** 设置统计的参数并取在线参数 */
    public void init() {
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(context);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
