/*
 * Application base that keeps text sizes at the normal font scale, so sp sizes ignore the system
 * font setting. onCreate divides scaledDensity by the system font scale once and stores the
 * result. onConfigurationChanged writes that stored value back whenever a new configuration
 * reports a different scale. The four lifecycle hooks are left empty for subclasses.
 */
package com.u17.configs;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

/**
 *
 * Android 应用全局上下文
 *
 */

public class U17BaseApplication extends MultiDexApplication {

    private static final String TAG = U17BaseApplication.class.getCanonicalName();
    private static final boolean DEBUG = true;

    private static final float NORMAL_FONT_SCALE = 1.0f;

    public static int screenWidth = 0;

    public static int screenHeight = 0;

    /** 不受系统字体缩放影响的scaledDensity */
    private float originalScaledDensity = 0f;

    /** 应用当前的字体缩放系数 */
    private float currentFontScale = 0f;

    @Override
    public void onCreate() {
        super.onCreate();

        Resources res = getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        originalScaledDensity = displayMetrics.scaledDensity;
        currentFontScale = res.getConfiguration().fontScale;
        // 屏蔽系统字体放大缩小带来的影响
        if(currentFontScale != NORMAL_FONT_SCALE){
            // For example, a scaledDensity of 3.3 at font scale 1.1 becomes 3.0, the value it
            // would have at scale 1.0. currentFontScale is then recorded as 1.0.
            displayMetrics.scaledDensity = originalScaledDensity / currentFontScale;
            currentFontScale = NORMAL_FONT_SCALE;
            originalScaledDensity = displayMetrics.scaledDensity;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if(newConfig.fontScale != currentFontScale) {
            Resources res = getResources();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            // currentFontScale is 1.0 once onCreate has run, so this puts back the stored
            // normalised density before super passes on the new configuration.
            displayMetrics.scaledDensity = originalScaledDensity / currentFontScale;
        }

        super.onConfigurationChanged(newConfig);
    }

    public void onActivityVisible(Activity visibleActivity){}

    public void onAppForeground() {}

    public void onAppBackground() {}

    public void onAppExit() {}
}
