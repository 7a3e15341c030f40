// Stand-in for GrowingTouch's link to GrowingIO tracking (com.growingio.android.sdk.gtouch.adapter.bury.base.BuryService):
// running once GrowingTouch has been started.
package com.growingio.android.sdk.gtouch.adapter.bury.base;

public class BuryService {

    private static final BuryService INSTANCE = new BuryService();

    private volatile boolean running;

    private BuryService() {
    }

    public static BuryService get() {
        return INSTANCE;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }
}
