// Stand-in for Umeng push's old registration state (com.umeng.message.UmengRegistrar): no push service, so the
// device is never registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static boolean isRegistered(Context context) {
        return false;
    }
}
