// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), old and new static API.
// Events are not sent anywhere; online config parameters are read from the app's own
// SharedPreferences file "umeng_online_config" (empty when never set).
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String ONLINE_CONFIG = "umeng_online_config";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onEvent(Context context, List<String> keyPath, int value, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setAutoLocation(boolean autoLocation) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** The online parameter {@code key}, or "" when it has no value. */
    public static String getConfigParams(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
}
