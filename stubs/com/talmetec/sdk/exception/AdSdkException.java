// Stand-in for the JuHe ad SDK's error (com.talmetec.sdk.exception.AdSdkException).
package com.talmetec.sdk.exception;

public class AdSdkException extends Exception {

    public AdSdkException(String message) {
        super(message);
    }
}
