/*
 * Registers the app with the Heytap push service and reports the outcome to the command
 * dispatcher. registerPush initialises the manager and reports failure outside the main process or
 * when push is unsupported. With app ID, key and secret present, it then registers with a
 * callback. On success, the callback creates a notification channel group and channel on Android O
 * and later and dispatches the registration ID; on failure, it dispatches register-failed.
 * unregisterPush only asks the manager to unregister once registerPush has stored a context; on
 * status 0, the onUnRegister callback deletes the channel and dispatches an unregister command.
 */
package com.growingio.android.sdk.gpush.oppo;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.register.BasePushRegister;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Collections;

public class OppoPushRegister extends BasePushRegister {
    private static final String TAG = "OppoPushRegister";
    private static final String CHANNEL_ID = "GPUSH_CHANNEL_ID";
    private static final String CHANNEL_NAME = "标准推送消息";
    private static final String CHANNEL_DESCRIPTION = "标准推送消息";
    private static final String OPPO_PUSH_ERROR_CODE_LINK = "https://open.oppomobile.com/wiki/doc#id=10196";

    /**
     * Set by registerPush; unregisterPush treats null as registration never having been attempted.
     */
    private Context mContext;
    private static final String GROUP_ID = "GPUSH_GROUP_ID";
    private static final String GROUP_NAME = "推送消息";

    @Override
    public void registerPush(final Context context) {
        mContext = context;
        // Initialisation happens before the checks, so the manager is initialised even when
        // registration is then refused.
        HeytapPushManager.init(mContext, false);
        if (!SystemUtil.isMainProcess(context) || !HeytapPushManager.isSupportPush()) {
            PushCommandDispatcher.dispatchRegisterFailed(mContext, PushChannel.OPPO);
            Logger.e(TAG, "not in main thead or not support oppo push");
            return;
        }

        // Missing credentials throw instead of dispatching a failure; only the key and secret are
        // passed to register, while the app ID is only checked.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
            throw new IllegalArgumentException("Please check your project has "
                    + "GPUSH_OPPO_APP_ID"
                    + " and "
                    + "GPUSH_OPPO_APP_KEY"
                    + " and "
                    + "GPUSH_OPPO_APP_SECRET"
                    + " meta-data flag");
        }

        HeytapPushManager.register(mContext, mAppKey, mAppSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int errCode, String msg) {
                // Error code 0 means success, and msg then holds the registration ID sent as the
                // single command argument.
                if (errCode == 0) {
                    // Notification channels exist only from API 26, so older devices skip this
                    // step.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createChannel(context);
                    }

                    Logger.d(TAG, "Registration_ID: " + msg);
                    GPushCommand command = new GPushCommand();
                    command.setResultCode(0);
                    command.setCommandArguments(Collections.singletonList(msg));
                    command.setPushChannel(PushChannel.OPPO);
                    command.setCommandType(1);
                    PushCommandDispatcher.dispatch(mContext, command);
                } else {
                    PushCommandDispatcher.dispatchRegisterFailed(mContext, PushChannel.OPPO);
                    Logger.d(TAG, "register failed, code = " + errCode + ", msg=" + msg + ". You can see " + OPPO_PUSH_ERROR_CODE_LINK);
                }
            }

            @Override
            public void onUnRegister(int status) {
                // Only status 0 removes the channel and reports unregistration; any other status
                // is just logged and nothing is dispatched.
                if (status == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deleteChannel(context);
                    }
                    PushCommandDispatcher.dispatchUnregisterCommand(mContext, PushChannel.OPPO);
                } else {
                    Logger.d(TAG, "unRegister failed, code = " + status);
                }
            }

            @Override
            public void onGetPushStatus(int i, int i1) {
            }

            @Override
            public void onSetPushTime(int i, String s) {
            }

            @Override
            public void onGetNotificationStatus(int i, int i1) {
            }
        });
    }

    @Override
    public void unregisterPush() {
        if (mContext == null) {
            return;
        }
        HeytapPushManager.unRegister();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The group is created first and the channel is then assigned to it through GROUP_ID.
        NotificationChannelGroup group = new NotificationChannelGroup(GROUP_ID, GROUP_NAME);
        notificationManager.createNotificationChannelGroup(group);

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(CHANNEL_DESCRIPTION);
        notificationChannel.setGroup(GROUP_ID);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void deleteChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannelGroup(GROUP_ID);
        notificationManager.deleteNotificationChannel(CHANNEL_ID);
    }
}
