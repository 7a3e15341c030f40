// Stand-in for GrowingIO push's message dispatcher (com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher):
// sends a clicked notification's message to the app's GPushMessageReceiver by broadcast.
package com.growingio.android.sdk.gpush.core.message;

import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.gpush.core.GPushMessageReceiver;

public class PushMessageDispatcher {

    private PushMessageDispatcher() {
    }

    public static void dispatch(Context context, OriginalPushMessage message) {
        Intent intent = new Intent(GPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(GPushMessageReceiver.EXTRA_MESSAGE, message.toGPushMessage());
        context.sendBroadcast(intent);
    }
}
