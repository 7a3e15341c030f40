// Stand-in for GrowingTouch's entry point (com.growingio.android.sdk.gtouch.GrowingTouch).
// There is no GrowingTouch server: no popup configuration ever arrives, so no event popup is shown. The
// application and the debug switch are kept for the SDK parts that run locally (banner fallback, local store).
package com.growingio.android.sdk.gtouch;

import android.app.Application;
import android.content.Context;

import com.growingio.android.sdk.common.exception.GTouchSDKException;
import com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;

public class GrowingTouch {

    private static Application application;

    private GrowingTouch() {
    }

    public static void startWithConfig(Application app, GTouchConfig config) {
        application = app;
        GTouchSDKException.setDebug(config != null && config.isDebugEnable());
        BuryService.get().start();
    }

    /** Would show the popups bound to the app-open event; none are configured. */
    public static void enableEventPopupAndGenerateAppOpenEvent() {
    }

    public static Context getContext() {
        return application;
    }
}
