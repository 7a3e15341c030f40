// Stand-in for GrowingTouch's banner data callback (com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback).
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.BannerData;

public interface BannerDataCallback {

    void onSuccess(BannerData bannerData);

    void onLoadFailed(int errorCode, String errorMessage);
}
