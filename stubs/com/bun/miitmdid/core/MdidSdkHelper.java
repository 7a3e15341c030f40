// Stand-in for the MSA OAID SDK's helper (com.bun.miitmdid.core.MdidSdkHelper). No device OAID service exists
// here: the call answers "device not supported" and the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
