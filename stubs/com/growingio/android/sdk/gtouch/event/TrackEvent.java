// Stand-in for GrowingTouch's tracked event (com.growingio.android.sdk.gtouch.event.TrackEvent).
package com.growingio.android.sdk.gtouch.event;

import org.json.JSONObject;

public class TrackEvent {

    private final String type;
    private final String action;
    private final JSONObject variables;

    public TrackEvent(String type, String action, JSONObject variables) {
        this.type = type;
        this.action = action;
        this.variables = variables;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getVariables() {
        return variables;
    }
}
