// Stand-in for GrowingIO's SDK health monitor (com.growingio.android.sdk.common.monitor.MonitorManager).
// There is no monitoring server: events are dropped.
package com.growingio.android.sdk.common.monitor;

import com.growingio.android.sdk.monitor.event.EventBuilder;

public class MonitorManager {

    private MonitorManager() {
    }

    public static void sendEvent(EventBuilder eventBuilder) {
    }
}
