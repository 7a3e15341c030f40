/*
 * Re-dispatches vivo push events that VivoPushAdapterReceiver broadcasts from a non-main process,
 * so that they are handled in the main process. onReceive reads the "type" extra, then hands the
 * registration id or the clicked message to the matching method. Each method re-checks the process
 * and the VivoPushRegister state before building the same GPushCommand or OriginalPushMessage that
 * the adapter builds on its main-process path.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;

import java.util.Collections;

/**
 * 用于兼容方式的消息分发中转
 */

public class CompatibleReceiver extends BroadcastReceiver {

    private static final String TAG = "CompatibleReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The key "type" equals VivoPushAdapterReceiver.RECEIVER_TYPE, and intents that lack it
        // are dropped.
        String type = intent.getStringExtra("type");
        if (type == null) {
            Log.d(TAG, "type is null");
            return;
        }
        switch (type) {
            case VivoPushAdapterReceiver.ON_RECEIVE_REG_ID:
                String regId = intent.getStringExtra(VivoPushAdapterReceiver.REG_ID);
                onReceiveRegId(context, regId);
                break;
            case VivoPushAdapterReceiver.ON_NOTIFICATION_MESSAGE_CLICKED:
                // The message arrives as a Parcelable and may be null, which
                // onNotificationMessageClicked rejects.
                OriginalPushMessage originalPushMessage = intent
                        .getParcelableExtra(VivoPushAdapterReceiver.ORIGINAL_PUSH_MESSAGE);
                onNotificationMessageClicked(context, originalPushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 接收到regId
     */
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId: " + regId);
        // Delivery reaches every process that registers this receiver, so only the main-process
        // copy goes on to dispatch, and a null regId is discarded.
        if (regId == null || !SystemUtil.isMainProcess(context)) {
            return;
        }

        // Nothing is dispatched until VivoPushRegister reports a completed registration.
        if (!VivoPushRegister.isAlreadyRegister()) {
            return;
        }

        Logger.d(TAG, "onReceiveRegId: " + regId);

        // The fields match those set in VivoPushAdapterReceiver.onReceiveRegId, so both routes
        // hand PushCommandDispatcher an identical command.
        GPushCommand command = new GPushCommand();
        command.setResultCode(0);
        command.setCommandArguments(Collections.singletonList(regId));
        command.setPushChannel(PushChannel.VIVO);
        command.setCommandType(1);
        PushCommandDispatcher.dispatch(context, command);
    }

    /**
     * 推送消息被点击
     *
     * @param context             Context
     * @param originalPushMessage OriginalPushMessage
     */
    public void onNotificationMessageClicked(Context context, OriginalPushMessage originalPushMessage) {

        if (originalPushMessage == null || !SystemUtil.isMainProcess(context)) {
            return;
        }

        if (!VivoPushRegister.isAlreadyRegister()) {
            return;
        }

        // The channel and type values match the adapter's direct path.
        originalPushMessage.setPushChannel(PushChannel.VIVO);
        originalPushMessage.setMessageType(3);

        PushMessageDispatcher.dispatch(context, originalPushMessage);
    }
}
