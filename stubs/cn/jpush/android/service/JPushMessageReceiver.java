// Stand-in for JPush's app-side receiver (cn.jpush.android.service.JPushMessageReceiver). No JPush service exists here;
// a push service (or a run acting as one) delivers each event as the broadcast RECEIVE_MESSAGE (the action the app's
// manifest filter names) with the event in EXTRA_EVENT, and onReceive hands it to the matching callback with the
// message built from the extras. The events and extras the app's own code names (PushBroadcastReceiver) keep those
// names; the rest are this stand-in's. Subclasses override the callbacks they need.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";

    public static final String EVENT_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    public static final String EVENT_CONNECTION = "cn.jpush.android.intent.CONNECTION";
    public static final String EVENT_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EVENT_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EVENT_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EVENT_NOTIFICATION_DISMISSED = "cn.jpush.android.intent.NOTIFICATION_DISMISSED";
    public static final String EVENT_NOTIFICATION_ACTION = "cn.jpush.android.intent.NOTIFICATION_ACTION";
    public static final String EVENT_NOTIFICATION_SETTINGS = "cn.jpush.android.intent.NOTIFICATION_SETTINGS";
    public static final String EVENT_COMMAND_RESULT = "cn.jpush.android.intent.COMMAND_RESULT";
    public static final String EVENT_TAG_RESULT = "cn.jpush.android.intent.TAG_RESULT";
    public static final String EVENT_CHECK_TAG_RESULT = "cn.jpush.android.intent.CHECK_TAG_RESULT";
    public static final String EVENT_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";
    public static final String EVENT_MOBILE_NUMBER_RESULT = "cn.jpush.android.intent.MOBILE_NUMBER_RESULT";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_SETTINGS_ON = "cn.jpush.android.SETTINGS_ON";
    public static final String EXTRA_SETTINGS_SOURCE = "cn.jpush.android.SETTINGS_SOURCE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_REGISTRATION.equals(event)) {
            onRegister(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (EVENT_CONNECTION.equals(event)) {
            onConnected(context, intent.getBooleanExtra(EXTRA_CONNECTION_CHANGE, false));
        } else if (EVENT_MESSAGE_RECEIVED.equals(event)) {
            // Only the text and extras are copied; messageId and title stay null, whereas JPush's
            // own message comes with them filled.
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra(EXTRA_MESSAGE);
            message.extra = intent.getStringExtra(EXTRA_EXTRA);
            onMessage(context, message);
        } else if (EVENT_NOTIFICATION_RECEIVED.equals(event)) {
            onNotifyMessageArrived(context, notification(intent));
        } else if (EVENT_NOTIFICATION_OPENED.equals(event)) {
            onNotifyMessageOpened(context, notification(intent));
        } else if (EVENT_NOTIFICATION_DISMISSED.equals(event)) {
            onNotifyMessageDismiss(context, notification(intent));
        } else if (EVENT_NOTIFICATION_ACTION.equals(event)) {
            onMultiActionClicked(context, intent);
        } else if (EVENT_NOTIFICATION_SETTINGS.equals(event)) {
            onNotificationSettingsCheck(context, intent.getBooleanExtra(EXTRA_SETTINGS_ON, false),
                    intent.getIntExtra(EXTRA_SETTINGS_SOURCE, 0));
        } else if (EVENT_COMMAND_RESULT.equals(event)) {
            // Only the error code is set, and a missing extra gives 0; cmd stays 0 and msg stays
            // null, whereas JPush fills them.
            CmdMessage message = new CmdMessage();
            message.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            onCommandResult(context, message);
        } else if (EVENT_TAG_RESULT.equals(event)) {
            // This result, and the three below it, carry just the error code, which is 0 when the
            // extra is absent; every other JPushMessage field stays at its default.
            onTagOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
        } else if (EVENT_CHECK_TAG_RESULT.equals(event)) {
            onCheckTagOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
        } else if (EVENT_ALIAS_RESULT.equals(event)) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
        } else if (EVENT_MOBILE_NUMBER_RESULT.equals(event)) {
            onMobileNumberOperatorResult(context, new JPushMessage(intent.getIntExtra(EXTRA_ERROR_CODE, 0)));
        }
    }

    /**
     * Fills only the id, title and extras; msgId and notificationContent stay null, whereas JPush
     * delivers them filled.
     */
    private static NotificationMessage notification(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        message.notificationExtras = intent.getStringExtra(EXTRA_EXTRA);
        return message;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
