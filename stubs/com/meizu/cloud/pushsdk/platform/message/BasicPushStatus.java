// Stand-in for Meizu push's status report base (com.meizu.cloud.pushsdk.platform.message.BasicPushStatus).
package com.meizu.cloud.pushsdk.platform.message;

/**
 * The SDK class reads code and message through getters; this stub has none.
 */
public class BasicPushStatus {

    public static final String SUCCESS_CODE = "200";

    private String code;
    private String message;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
