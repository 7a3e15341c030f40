// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdk). No device OAID service exists here: the call
// answers "device not supported" and the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
