// Stand-in for GrowingTouch's popup configuration (com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig).
package com.growingio.android.sdk.gtouch.data.entity;

import java.util.List;

public class TouchEventConfig {

    private List<PopupWindowEvent> popupWindows;

    public List<PopupWindowEvent> getPopupWindows() {
        return popupWindows;
    }
}
