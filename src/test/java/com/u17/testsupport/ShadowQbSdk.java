package com.u17.testsupport;

import android.content.Context;
import com.tencent.smtt.sdk.QbSdk;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The X5 SDK's start downloads its browser core from the SDK maker's servers on a handler thread that commits
 * SharedPreferences while holding a lock the main thread waits for; under Robolectric's paused clock that commit can
 * wait forever. Tests start the app without that download: the callback reports the system WebView, as when no core
 * can be had.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
