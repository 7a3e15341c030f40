// Stand-in for GrowingTouch's local store (com.growingio.android.sdk.gtouch.data.DataHelper): the last banner
// data of each banner key and the show/click history of each popup, kept in SharedPreferences as JSON.
package com.growingio.android.sdk.gtouch.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

public class DataHelper {

    private static final String PREFS = "growing_touch_data";
    private static final String BANNER_PREFIX = "banner_";
    private static final String SHOW_COUNT_PREFIX = "popup_shows_";
    private static final String CLICKED_PREFIX = "popup_clicked_";
    private static final Gson GSON = new Gson();

    private DataHelper() {
    }

    private static SharedPreferences prefs() {
        Context context = GrowingTouch.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The banner data saved last for {@code bannerKey}, or null. */
    public static BannerData findBannerData(String bannerKey) {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(BANNER_PREFIX + bannerKey, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, BannerData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static void saveBannerData(BannerData bannerData) {
        SharedPreferences prefs = prefs();
        if (prefs != null && bannerData != null && bannerData.getKey() != null) {
            prefs.edit().putString(BANNER_PREFIX + bannerData.getKey(), GSON.toJson(bannerData)).apply();
        }
    }

    public static void saveClickedEvent(String popupId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(CLICKED_PREFIX + popupId, true).apply();
        }
    }

    public static void addShowedEvent(String popupId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            int shown = prefs.getInt(SHOW_COUNT_PREFIX + popupId, 0);
            prefs.edit().putInt(SHOW_COUNT_PREFIX + popupId, shown + 1).apply();
        }
    }

    /** The history of popup {@code popupId}; never null (a new popup: not shown, not clicked). */
    public static PopupEventState queryPopupEventState(String popupId) {
        PopupEventState state = new PopupEventState(popupId);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            state.setShowCount(prefs.getInt(SHOW_COUNT_PREFIX + popupId, 0));
            state.setClicked(prefs.getBoolean(CLICKED_PREFIX + popupId, false));
        }
        return state;
    }
}
