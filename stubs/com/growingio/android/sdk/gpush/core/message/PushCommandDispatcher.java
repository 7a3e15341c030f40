// Stand-in for GrowingIO push's command dispatcher (com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher):
// sends the command to the app's GPushMessageReceiver by broadcast.
package com.growingio.android.sdk.gpush.core.message;

import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.gpush.core.GPushMessageReceiver;
import com.growingio.android.sdk.gpush.core.PushChannel;

public class PushCommandDispatcher {

    private PushCommandDispatcher() {
    }

    public static void dispatch(Context context, GPushCommand command) {
        Intent intent = new Intent(GPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(GPushMessageReceiver.EXTRA_COMMAND, command);
        context.sendBroadcast(intent);
    }

    public static void dispatchRegisterFailed(Context context, PushChannel channel) {
        GPushCommand command = new GPushCommand();
        command.setCommandType(GPushCommand.COMMAND_REGISTER);
        command.setResultCode(GPushCommand.RESULT_FAILED);
        command.setPushChannel(channel);
        dispatch(context, command);
    }

    public static void dispatchUnregisterCommand(Context context, PushChannel channel) {
        GPushCommand command = new GPushCommand();
        command.setCommandType(GPushCommand.COMMAND_UNREGISTER);
        command.setResultCode(GPushCommand.RESULT_SUCCESS);
        command.setPushChannel(channel);
        dispatch(context, command);
    }
}
