// Stand-in for the MSA OAID SDK's result codes (com.bun.miitmdid.core.ErrorCode).
package com.bun.miitmdid.core;

public final class ErrorCode {

    /** The device offers no OAID service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private ErrorCode() {
    }
}
