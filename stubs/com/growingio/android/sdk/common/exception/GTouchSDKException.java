// Stand-in for GrowingTouch's misuse error (com.growingio.android.sdk.common.exception.GTouchSDKException).
// Thrown only in debug mode (GTouchConfig.setDebugEnable); in release the SDK logs instead.
package com.growingio.android.sdk.common.exception;

public class GTouchSDKException extends RuntimeException {

    private static volatile boolean debug;

    public GTouchSDKException(String message) {
        super(message);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
