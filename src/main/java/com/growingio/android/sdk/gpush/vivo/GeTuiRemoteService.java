/*
 * Switches vivo push on or off according to the "type" extra of each start intent. For
 * registerPush it initializes the vivo PushClient and turns push on when the device supports it.
 * For unregisterPush it turns push off. Results reach the listeners only as log lines, and the
 * service has no binder.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * 执行vivo推送的开启与关闭
 */

public class GeTuiRemoteService extends Service {

    public static final String TAG = "GeTuiRemoteService";

    public static final String TYPE = "type";

    public static final String REGISTER_PUSH = "registerPush";

    public static final String UNREGISTER_PUSH = "unregisterPush";

    public GeTuiRemoteService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null type, so it is treated like a missing type.
        String type = intent == null ? null : intent.getStringExtra(TYPE);
        if (type == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        switch (type) {
            case REGISTER_PUSH:
                PushClient pushClient = PushClient.getInstance(this);
                // Unsupported devices skip both initialize and turnOnPush and only log an error.
                if (pushClient.isSupport()) {
                    pushClient.initialize();
                    pushClient.turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            Log.d(TAG, "remote service: registerPush onStateChanged: " + state);
                        }
                    });
                } else {
                    Log.e(TAG, "remote service: not support vivo push");
                }
                break;
            case UNREGISTER_PUSH:
                // This path calls turnOffPush directly, and the returned state is only logged.
                PushClient.getInstance(this).turnOffPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        Logger.d(TAG, "remote service: unregisterPush onStateChanged: " + state);
                    }
                });
                break;
            default:
                break;
        }
        // Handled and unknown types alike return the base Service result.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients can drive this service only through start intents, not by
        // binding.
        return null;
    }
}
