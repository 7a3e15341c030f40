// Stand-in for Umeng push's agent, old API (com.umeng.message.PushAgent). There is no push service: enabling push
// never registers, alias and tag changes fail, and no message arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();
    private boolean enabled;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setPushCheck(boolean check) {
    }

    /** Asks for push; the registration callback is never called, as no service answers. */
    public void enable(IUmengRegisterCallback callback) {
    }

    public void disable(IUmengUnregisterCallback callback) {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public boolean setAlias(String alias, String aliasType) {
        return false;
    }

    public boolean setExclusiveAlias(String alias, String aliasType) {
        return false;
    }

    public boolean deleteAlias(String alias, String aliasType) {
        return false;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
