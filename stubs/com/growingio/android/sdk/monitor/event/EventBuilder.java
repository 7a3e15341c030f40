// Stand-in for GrowingIO's monitoring event builder (com.growingio.android.sdk.monitor.event.EventBuilder).
package com.growingio.android.sdk.monitor.event;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {

    private final Map<String, String> tags = new HashMap<>();
    private Event.Level level = Event.Level.INFO;
    private String message;

    public EventBuilder withTag(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public EventBuilder withLevel(Event.Level level) {
        this.level = level;
        return this;
    }

    public EventBuilder withMessage(String message) {
        this.message = message;
        return this;
    }
}
