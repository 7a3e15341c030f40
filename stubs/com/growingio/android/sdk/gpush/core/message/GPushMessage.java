// Stand-in for GrowingIO push's message handed to the app (com.growingio.android.sdk.gpush.core.message.GPushMessage).
package com.growingio.android.sdk.gpush.core.message;

import com.growingio.android.sdk.gpush.core.PushChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GPushMessage implements Serializable {

    private final String title;
    private final String content;
    private final HashMap<String, String> extra;
    private final PushChannel pushChannel;

    GPushMessage(String title, String content, HashMap<String, String> extra, PushChannel pushChannel) {
        this.title = title;
        this.content = content;
        this.extra = extra;
        this.pushChannel = pushChannel;
    }

    /** The sender's extras (a HashMap). */
    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "GPushMessage{title='" + title + "', content='" + content + "', extra=" + extra + ", channel="
                + pushChannel + "}";
    }
}
