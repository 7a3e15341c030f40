// Stand-in for GrowingIO push's vivo registration (com.growingio.android.sdk.gpush.vivo.VivoPushRegister): the
// vivo client is switched on and off in the tree's GeTuiRemoteService.
package com.growingio.android.sdk.gpush.vivo;

import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.gpush.core.register.BasePushRegister;

public class VivoPushRegister extends BasePushRegister {

    private static volatile boolean alreadyRegister;

    private Context context;

    /** True once registration has been asked for in this process. */
    public static boolean isAlreadyRegister() {
        return alreadyRegister;
    }

    @Override
    public void registerPush(Context context) {
        this.context = context.getApplicationContext();
        alreadyRegister = true;
        start(GeTuiRemoteService.REGISTER_PUSH);
    }

    @Override
    public void unregisterPush() {
        if (context != null) {
            start(GeTuiRemoteService.UNREGISTER_PUSH);
        }
    }

    private void start(String type) {
        Intent intent = new Intent(context, GeTuiRemoteService.class);
        intent.putExtra(GeTuiRemoteService.TYPE, type);
        context.startService(intent);
    }
}
