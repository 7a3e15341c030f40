/*
 * Receives vivo registration-id and notification-click callbacks and routes them into the push
 * core. In the main process, once VivoPushRegister reports registration, it converts the callback
 * into a GPushCommand or OriginalPushMessage and dispatches it directly. In any other process it
 * relays the data in a package-limited COMPATIBLE_ACTION broadcast whose extras CompatibleReceiver
 * reads. Every callback is then passed unchanged to other BasePushMessageReceiver subclasses in
 * the app that listen for the vivo action; these are found by reflection and cached in
 * mOtherReceivers.
 */
package com.growingio.android.sdk.gpush.vivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.BasePushMessageReceiver;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Collections;
import java.util.HashMap;

/**
 * @description 接收各种push触发的动作
 */

public class VivoPushAdapterReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushAdapterReceiver";

    /**
     * Used only to look up other receivers of vivo callbacks in this package.
     */
    private final static String VIVO_RECEIVE_ACTION = "com.vivo.pushclient.action.RECEIVE";

    /**
     * setPackage on relay intents limits this broadcast to the app itself.
     */
    private final static String COMPATIBLE_ACTION = "com.growingio.android.sdk.gpush.vivo.RECEIVE";

    /**
     * These keys and type values are read by CompatibleReceiver, so changing one here breaks the
     * relay unless it changes there too.
     */
    public static final String RECEIVER_TYPE = "type";

    public static final String ON_RECEIVE_REG_ID = "onReceiveRegId";

    public static final String REG_ID = "RegId";

    public static final String ON_NOTIFICATION_MESSAGE_CLICKED = "onNotificationMessageClicked";

    public static final String ORIGINAL_PUSH_MESSAGE = "OriginalPushMessage";

    /**
     * 记录其他第三方的广播接收器
     */
    private HashMap<String, BasePushMessageReceiver> mOtherReceivers = new HashMap<>();

    /**
     * 通知消息被点击。
     *
     * @param context 应用的上下文
     * @param upsNotificationMessage     消息内容
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        Log.d(TAG, "onNotificationMessageClicked: upsNotificationMessage");

        // The main process dispatches directly, and other processes relay to the main process.
        if (SystemUtil.isMainProcess(context)) {
            if (VivoPushRegister.isAlreadyRegister()) {
                Logger.d(TAG, "onNotificationMessageClicked: " + upsNotificationMessage.toString());
                // skipContent must hold the JSON of an OriginalPushMessage; when it is empty or
                // unparsable, the raw message is still forwarded before returning, so other
                // receivers get it exactly once.
                String skipContent = upsNotificationMessage.getSkipContent();
                if (TextUtils.isEmpty(skipContent)) {
                    Logger.e(TAG, "onNotificationMessageClicked: upsNotificationMessage Content is NULL!");

                    forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                    return;
                }

                // A null result marks JSON that could not be converted.
                OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(skipContent);

                if (originalPushMessage == null) {
                    Logger.e(TAG, "onNotificationMessageClicked: json to OriginalPushMessage ERROR!");

                    forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                    return;
                }

                originalPushMessage.setPushChannel(PushChannel.VIVO);
                originalPushMessage.setMessageType(3);

                // After dispatch, control falls through to the forward at the end, as it also does
                // when registration is not yet complete.
                PushMessageDispatcher.dispatch(context, originalPushMessage);
            }
        } else {
            // 注册在主进程
            Log.d(TAG, "onNotificationMessageClicked: " + upsNotificationMessage.toString());
            String skipContent = upsNotificationMessage.getSkipContent();
            if (TextUtils.isEmpty(skipContent)) {
                Log.e(TAG, "onNotificationMessageClicked: upsNotificationMessage Content is NULL!");

                forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                return;
            }

            OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(skipContent);

            if (originalPushMessage == null) {
                Log.e(TAG, "onNotificationMessageClicked: json to OriginalPushMessage ERROR!");

                forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
                return;
            }

            // The relayed message is carried as a Parcelable under ORIGINAL_PUSH_MESSAGE.
            Intent intent = new Intent(COMPATIBLE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(RECEIVER_TYPE, ON_NOTIFICATION_MESSAGE_CLICKED);
            intent.putExtra(ORIGINAL_PUSH_MESSAGE, originalPushMessage);
            context.sendBroadcast(intent);
        }

        // Reached after a direct dispatch, after a relay, or when the main process is not yet
        // registered.
        forwardMessage(context, ON_NOTIFICATION_MESSAGE_CLICKED, upsNotificationMessage);
    }

    /**
     * @param context 应用的上下文
     * @param regId   regId字符串
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId: " + regId);

        // Unlike the click path, there is no content check, and the regId is used as received.
        if (SystemUtil.isMainProcess(context)) {
            if (VivoPushRegister.isAlreadyRegister()) {
                Logger.d(TAG, "onReceiveRegId: " + regId);

                // resultCode 0 with the regId as the single argument, tagged with the vivo
                // channel.
                GPushCommand command = new GPushCommand();
                command.setResultCode(0);
                command.setCommandArguments(Collections.singletonList(regId));
                command.setPushChannel(PushChannel.VIVO);
                command.setCommandType(1);

                PushCommandDispatcher.dispatch(context, command);
            }
        } else {
            // 注册在主进程
            Intent intent = new Intent(COMPATIBLE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(RECEIVER_TYPE, ON_RECEIVE_REG_ID);
            intent.putExtra(REG_ID, regId);
            // CompatibleReceiver drops a null regId on the other side.
            context.sendBroadcast(intent);
        }

        // Other vivo receivers always get the regId, whether or not it was dispatched or relayed.
        forwardMessage(context, ON_RECEIVE_REG_ID, regId);
    }

    /**
     * 这里我们会获取所有接收 com.vivo.pushclient.action.RECEIVE 的广播接受者的子类
     * 并将消息转发给他们
     *
     * @param context 触发该方法的上下文
     * @param action  触发改方法的具体Action
     * @param args    参数
     */
    private void forwardMessage(Context context, String action, Object... args) {
        // Any lookup failure, such as a missing class or no usable no-arg constructor, is logged
        // and nothing is forwarded.
        try {
            findOtherReceivers(context);
        } catch (Exception e) {
            Logger.e(TAG, e);
            return;
        }

        // args[0] must be an UPSNotificationMessage for clicks and a String for regIds; other
        // action values forward nothing.
        for (BasePushMessageReceiver other : this.mOtherReceivers.values()) {
            switch (action) {
                case ON_NOTIFICATION_MESSAGE_CLICKED:
                    other.onNotificationMessageClicked(context, (UPSNotificationMessage) args[0]);
                    break;
                case ON_RECEIVE_REG_ID:
                    other.onReceiveRegId(context, (String) args[0]);
                    break;
                default:
                    break;
            }
        }
    }

    private void findOtherReceivers(Context context)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Only receivers in this app's own package that declare the vivo RECEIVE action are
        // considered; this class and names already cached are skipped, so each one is created once
        // per instance.
        for (String receiver : SystemUtil.queryBroadcastReceiverClasses(context,
                VIVO_RECEIVE_ACTION, context.getPackageName())) {
            // 要将自身排除在外
            if (this.getClass().getName().equals(receiver)
                    || this.mOtherReceivers.get(receiver) != null) {
                continue;
            }
            // Classes that are not BasePushMessageReceiver subclasses are ignored; the others are
            // built through their no-arg constructor.
            Class<?> receiverClass = Class.forName(receiver);
            if (BasePushMessageReceiver.class.isAssignableFrom(receiverClass)) {
                Logger.e(TAG, "Find other vivo push receiver: " + receiver);
                this.mOtherReceivers
                        .put(receiver, (BasePushMessageReceiver) receiverClass.newInstance());
            }
        }
    }
}
