// Stand-in for GrowingTouch's deferred popup decision (com.growingio.android.sdk.gtouch.event.EventPopupDecisionAction),
// handed to EventPopupListener.popupEventDecideShow. The stand-in never shows popups, so nothing is decided through it.
package com.growingio.android.sdk.gtouch.event;

public interface EventPopupDecisionAction {
}
