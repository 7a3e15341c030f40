// Stand-in for GrowingTouch's logger contract (com.growingio.android.sdk.gtouch.log.ILogger).
package com.growingio.android.sdk.gtouch.log;

public interface ILogger {

    void d(String tag, String message);

    void e(String tag, String message);
}
