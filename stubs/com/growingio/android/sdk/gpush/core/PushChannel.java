// Stand-in for GrowingIO push's vendor channels (com.growingio.android.sdk.gpush.core.PushChannel).
package com.growingio.android.sdk.gpush.core;

public enum PushChannel {
    VIVO("vivo"),
    MEIZU("meizu"),
    OPPO("oppo");

    private final String channelName;

    PushChannel(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
