// Stand-in for GrowingIO's monitoring event (com.growingio.android.sdk.monitor.event.Event): its severity levels.
package com.growingio.android.sdk.monitor.event;

public class Event {

    public enum Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    private Event() {
    }
}
