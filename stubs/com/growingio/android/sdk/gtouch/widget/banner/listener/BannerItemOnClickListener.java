// Stand-in for GrowingTouch's banner item tap callback (com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener).
package com.growingio.android.sdk.gtouch.widget.banner.listener;

import android.view.View;

import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;

public interface BannerItemOnClickListener {

    void onClick(View view, BannerItemData model, String targetUrl);
}
