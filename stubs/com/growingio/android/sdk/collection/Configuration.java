// Stand-in for GrowingIO's start-up settings (com.growingio.android.sdk.collection.Configuration).
package com.growingio.android.sdk.collection;

public class Configuration {

    String channel;
    boolean debugMode;
    boolean mutiprocess;
    boolean trackAllFragments;

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setMutiprocess(boolean mutiprocess) {
        this.mutiprocess = mutiprocess;
        return this;
    }

    public Configuration trackAllFragments() {
        this.trackAllFragments = true;
        return this;
    }
}
