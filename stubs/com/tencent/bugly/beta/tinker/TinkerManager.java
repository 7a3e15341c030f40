// Stand-in for Bugly's Tinker holder (com.tencent.bugly.beta.tinker.TinkerManager): without Tinker no application-like
// wrapper is installed, so the application is the one the platform is running.
package com.tencent.bugly.beta.tinker;

import android.app.Application;

public class TinkerManager {

    private TinkerManager() {
    }

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
