/*
 * Resets the base first and only then overrides it from preferences, so when the debug switch is
 * off or unsaved, the reset value stands. With the switch on, the base becomes the saved host,
 * then the saved path, then /android/phone/.
 */
package com.u17.comic.phone;

import android.content.Context;

import com.u17.configs.ApiUrls;
import com.u17.configs.PreferenceStore;

/**
 * 启动时确定接口地址。ApiUrls 的静态块可能在 Application 设好之前就已执行，读不到偏好设置，
 * 所以在设好 Application 后重新确定一次：打开了调试地址时用保存的调试地址，否则用默认地址。
 */
public class ApiBaseConfig {

    private static final String PREFS = "com.u17.phone.SharedPreferences";

    public static void initApiBase(Context context) {
        ApiUrls.resetApiBase();
        if (PreferenceStore.getBoolean(PREFS, "debug_address", false)) {
            ApiUrls.apiBase = PreferenceStore.getString(PREFS, "debug_host", "")
                    + PreferenceStore.getString(PREFS, "debug_path", "")
                    + "/android/phone/";
        }
    }
}
