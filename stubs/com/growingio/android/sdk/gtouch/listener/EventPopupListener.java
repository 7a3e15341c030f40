// Stand-in for GrowingTouch's popup callbacks (com.growingio.android.sdk.gtouch.listener.EventPopupListener).
package com.growingio.android.sdk.gtouch.listener;

import com.growingio.android.sdk.gtouch.data.entity.PopupWindowEvent;
import com.growingio.android.sdk.gtouch.event.EventPopupDecisionAction;

public interface EventPopupListener {

    /** A link in the popup was tapped; true when the app handled it. */
    boolean onClicked(String eventId, String eventType, String openUrl);

    /** true when the app decides itself (later, through {@code action}) whether the popup shows. */
    boolean popupEventDecideShow(PopupWindowEvent event, EventPopupDecisionAction action);

    void onCancel(String eventId, String eventType);

    void onLoadSuccess(String eventId, String eventType);

    void onLoadFailed(String eventId, String eventType, int errorCode, String description);

    void onTimeout(String eventId, String eventType);
}
