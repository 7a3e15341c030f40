/*
 * Opened by a notification click; it parses the JSON string in the "pushMessage" extra into an
 * OriginalPushMessage, tags it with the OPPO channel and message type 3, dispatches it and
 * finishes.
 */
package com.growingio.android.sdk.gpush.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;

public class OppoNotificationActivity extends Activity {
    private static final String TAG = "OppoNotificationActivity";

    private static final String KEY_PUSH_MESSAGE = "pushMessage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        // finish runs after handling whether or not a message was dispatched, so the activity
        // shows no screen.
        finish();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // An intent without the extra is ignored silently, while a present but empty one is
        // logged.
        if (!intent.hasExtra(KEY_PUSH_MESSAGE)) {
            return;
        }

        String pushMessage = intent.getStringExtra(KEY_PUSH_MESSAGE);
        if (TextUtils.isEmpty(pushMessage)) {
            Logger.e(TAG, "onNotificationClicked pushMessage is NULL!");
            return;
        }

        OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(pushMessage);
        if (originalPushMessage == null) {
            Logger.e(TAG, "onNotificationClicked json to OriginalPushMessage ERROR!");
            return;
        }

        originalPushMessage.setPushChannel(PushChannel.OPPO);
        originalPushMessage.setMessageType(3);
        PushMessageDispatcher.dispatch(this, originalPushMessage);
    }
}
