// Stand-in for GrowingTouch's banner content (com.growingio.android.sdk.gtouch.widget.banner.BannerData).
package com.growingio.android.sdk.gtouch.widget.banner;

import java.util.ArrayList;
import java.util.List;

public class BannerData {

    private String key;
    /** A banner that is always shown: on failure the last data or the error image stands in. */
    private boolean often;
    private List<BannerItemData> items = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public boolean isOften() {
        return often;
    }

    public List<BannerItemData> getItems() {
        return items;
    }
}
