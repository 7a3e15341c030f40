/*
 * Preview ruler that holds a single popup, the first one in the last config it was given, and
 * offers it for any event whose type and action match, as long as it is unclicked and below its
 * show limit. It applies no time window or priority checks, and hasPopupWindowEvent always answers
 * false, so only a direct getPopupWindowEvent call can return the popup.
 */
package com.growingio.android.sdk.gtouch.rule;

import com.growingio.android.sdk.gtouch.data.DataHelper;
import com.growingio.android.sdk.gtouch.data.entity.PopupEventState;
import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.data.entity.TouchEventConfig;
import com.growingio.android.sdk.gtouch.event.TrackEvent;

import java.util.List;

public class PreviewShowRuler implements ShowRuler {

    private PopupWindowEvent mPopupWindowEvent;

    @Override
    public boolean hasPopupWindowEvent(TrackEvent trackEvent) {
        return false;
    }

    @Override
    public PopupWindowEvent getPopupWindowEvent(TrackEvent trackEvent) {
        PopupWindowEvent popupWindowEvent = null;
        if (mPopupWindowEvent != null) {
            // trackEvent must be non-null and carry a non-null type and action here, since no null
            // check comes before these calls.
            if (trackEvent.getType().equals(mPopupWindowEvent.getRule().getType()) && trackEvent.getAction().equals(mPopupWindowEvent.getRule().getAction())) {
                PopupEventState popupEventState = DataHelper.queryPopupEventState(mPopupWindowEvent.getId());
                if (popupEventState.getShowCount() < mPopupWindowEvent.getRule().getLimit() && !popupEventState.isClicked()) {
                    popupWindowEvent = mPopupWindowEvent;
                }
            }
        }
        return popupWindowEvent;
    }

    @Override
    public void updateTouchEventConfig(TouchEventConfig touchEventConfig) {
        // touchEventConfig must be non-null; a null or empty popup list keeps the previously held
        // popup.
        List<PopupWindowEvent> popupWindows = touchEventConfig.getPopupWindows();
        if (popupWindows != null && !popupWindows.isEmpty()) {
            mPopupWindowEvent = popupWindows.get(0);
        }
    }
}
