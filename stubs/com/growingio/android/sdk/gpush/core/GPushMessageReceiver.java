// Stand-in for GrowingIO push's app receiver (com.growingio.android.sdk.gpush.core.GPushMessageReceiver). The
// dispatchers broadcast ACTION_RECEIVE inside the app; a subclass registered for that action hears registrations,
// unregistrations and clicked notifications.
package com.growingio.android.sdk.gpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.GPushMessage;

public abstract class GPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.growingio.android.sdk.gpush.RECEIVE_MESSAGE";
    public static final String EXTRA_COMMAND = "gpush_command";
    public static final String EXTRA_MESSAGE = "gpush_message";

    public abstract void onRegister(Context context, PushChannel channel, String pushToken);

    public abstract void onUnregister(Context context);

    public abstract void onNotificationMessageClicked(Context context, GPushMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof GPushCommand) {
            GPushCommand cmd = (GPushCommand) command;
            if (cmd.getResultCode() != GPushCommand.RESULT_SUCCESS) {
                return;
            }
            if (cmd.getCommandType() == GPushCommand.COMMAND_REGISTER && !cmd.getCommandArguments().isEmpty()) {
                onRegister(context, cmd.getPushChannel(), cmd.getCommandArguments().get(0));
            } else if (cmd.getCommandType() == GPushCommand.COMMAND_UNREGISTER) {
                onUnregister(context);
            }
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof GPushMessage) {
            onNotificationMessageClicked(context, (GPushMessage) message);
        }
    }
}
