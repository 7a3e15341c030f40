// Stand-in for GrowingIO push's vendor registration base (com.growingio.android.sdk.gpush.core.register.BasePushRegister).
package com.growingio.android.sdk.gpush.core.register;

import android.content.Context;

public abstract class BasePushRegister {

    /** The vendor credentials (GPUSH_*_APP_ID/KEY/SECRET meta-data); no push core fills them in here. */
    protected String mAppId;
    protected String mAppKey;
    protected String mAppSecret;

    public abstract void registerPush(Context context);

    public abstract void unregisterPush();
}
