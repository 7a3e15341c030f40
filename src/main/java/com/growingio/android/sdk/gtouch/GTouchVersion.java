/*
 * Returns the SDK's version as a hard-coded string.
 */
package com.growingio.android.sdk.gtouch;

class GTouchVersion {
    public static String getVersion() {
        return "0.1.3";
    }
}
