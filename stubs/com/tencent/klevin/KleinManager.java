// Stand-in for the Klevin ad SDK's entry point (com.tencent.klevin.KleinManager).
// There is no ad network: initialisation reports failure to the callback, which the SDK's widgets keep for events.
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.base.callback.KleinResponseCallback;

public class KleinManager {

    /** The SDK's failure code for "not initialised". */
    public static final int ERROR_INIT_FAILED = -1;

    private static final KleinManager INSTANCE = new KleinManager();

    private KleinResponseCallback callBack;

    private KleinManager() {
    }

    public static KleinManager getInstance() {
        return INSTANCE;
    }

    public void initKleinAdSDK(Context context, String config, KleinResponseCallback callback) {
        this.callBack = callback;
        if (callback != null) {
            callback.onFail(ERROR_INIT_FAILED);
        }
    }

    public KleinResponseCallback getCallBack() {
        return callBack;
    }
}
