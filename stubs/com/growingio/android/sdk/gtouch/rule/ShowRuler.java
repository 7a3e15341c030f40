// Stand-in for GrowingTouch's popup rule contract (com.growingio.android.sdk.gtouch.rule.ShowRuler).
package com.growingio.android.sdk.gtouch.rule;

import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.event.TrackEvent;

public interface ShowRuler {

    boolean hasPopupWindowEvent(TrackEvent trackEvent);

    /** The popup to show for {@code trackEvent}, or null. */
    PopupWindowEvent getPopupWindowEvent(TrackEvent trackEvent);

    void updateTouchEventConfig(TouchEventConfig touchEventConfig);
}
