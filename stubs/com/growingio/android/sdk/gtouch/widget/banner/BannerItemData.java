// Stand-in for GrowingTouch's banner item (com.growingio.android.sdk.gtouch.widget.banner.BannerItemData).
package com.growingio.android.sdk.gtouch.widget.banner;

import android.view.View;

import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerItemOnClickListener;

public class BannerItemData {

    private int index;
    private String imageUrl;
    private String targetUrl;

    public int getIndex() {
        return index;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Makes a tap on {@code view} report this item and its target URL. */
    public void bindItemDataToClickView(View view, final BannerItemOnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, BannerItemData.this, targetUrl);
            }
        });
    }
}
