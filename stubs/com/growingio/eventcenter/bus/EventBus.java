// Stand-in for GrowingIO's bundled event bus (com.growingio.eventcenter.bus.EventBus), a fork of greenrobot
// EventBus. It hands on to greenrobot's default bus, where the app's @Subscribe methods are registered.
package com.growingio.eventcenter.bus;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
