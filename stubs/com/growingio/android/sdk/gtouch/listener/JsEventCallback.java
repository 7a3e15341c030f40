// Stand-in for GrowingTouch's popup page callbacks (com.growingio.android.sdk.gtouch.listener.JsEventCallback).
package com.growingio.android.sdk.gtouch.listener;

public interface JsEventCallback {

    void closeSelf();

    void openUrl(String url);
}
