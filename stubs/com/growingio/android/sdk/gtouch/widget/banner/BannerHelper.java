// Stand-in for GrowingTouch's banner loader (com.growingio.android.sdk.gtouch.widget.banner.BannerHelper).
// There is no GrowingTouch server: every load fails, on the main thread, so the banner falls back to saved data.
package com.growingio.android.sdk.gtouch.widget.banner;

import android.os.Handler;
import android.os.Looper;

import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;

final class BannerHelper {

    /** The SDK's code for "no network answer". */
    static final int ERROR_NO_SERVER = 997;

    private BannerHelper() {
    }

    static void loadBannerData(String bannerKey, final BannerDataCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadFailed(ERROR_NO_SERVER, "GrowingTouch server is not reachable");
            }
        });
    }
}
