// Stand-in for GrowingTouch's banner state callback (com.growingio.android.sdk.gtouch.widget.banner.listener.BannerStateChangedListener).
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import com.growingio.android.sdk.gtouch.widget.banner.GTouchBanner;

public interface BannerStateChangedListener {

    void onLoadDataSuccess(GTouchBanner banner);

    void onErrorImageClick(GTouchBanner banner);

    void onLoadDataFailed(GTouchBanner banner, int errorCode, String description);

    /** true when the app handled the tap; otherwise the SDK opens {@code targetUrl}. */
    boolean onItemClick(GTouchBanner banner, int position, String targetUrl);
}
