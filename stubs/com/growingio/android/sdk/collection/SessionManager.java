// Stand-in for GrowingIO's session id holder (com.growingio.android.sdk.collection.SessionManager).
package com.growingio.android.sdk.collection;

import java.util.UUID;

public class SessionManager {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    private SessionManager() {
    }

    /** One session per process run. */
    public static String getSessionId() {
        return SESSION_ID;
    }
}
