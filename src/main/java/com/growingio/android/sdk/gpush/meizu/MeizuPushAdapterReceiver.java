/*
 * Bridges the vendor push receiver callbacks into the shared push dispatchers. A registration
 * status with a push ID becomes a command carrying that ID, an empty one becomes a register-failed
 * dispatch, an unregister status becomes an unregister command, and a notification click becomes
 * an OriginalPushMessage parsed from the notification's custom content. Each broadcast with a
 * non-empty action also goes through forwardMessage after the superclass has handled it.
 * forwardMessage re-sends the intent to the app's other receivers for that action, unless it is a
 * private message whose content parses as an OriginalPushMessage. The remaining callbacks are left
 * empty.
 */
package com.growingio.android.sdk.gpush.meizu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushCommand;
import com.growingio.android.sdk.gpush.core.message.OriginalPushMessage;
import com.growingio.android.sdk.gpush.core.message.PushCommandDispatcher;
import com.growingio.android.sdk.gpush.core.message.PushMessageDispatcher;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MeizuPushAdapterReceiver extends MzPushMessageReceiver {
    private static final String TAG = "MeizuPushAdapterReceiver";
    private static final String OPEN_FLYME = "http://open.flyme.cn";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass sees the intent first; forwardMessage later rewrites the intent's package
        // and class, so running it before this call would hand the superclass a re-targeted
        // intent.
        super.onReceive(context, intent);
        // The receiver lookup in forwardMessage is keyed by action, so an intent without one is
        // not forwarded.
        if (!TextUtils.isEmpty(intent.getAction())) {
            forwardMessage(context, intent);
        }
    }

    @Override
    @Deprecated
    public void onRegister(Context context, String s) {
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Logger.d(TAG, "onNotificationClicked: mzPushMessage = " + mzPushMessage);
        String selfDefineContentString = mzPushMessage.getSelfDefineContentString();
        // Without custom content there is nothing to parse, so the click is only logged and
        // dropped.
        if (TextUtils.isEmpty(selfDefineContentString)) {
            Logger.e(TAG, "onNotificationClicked: SelfDefineContentString is NULL!");
            return;
        }

        OriginalPushMessage originalPushMessage = OriginalPushMessage.fromJson(selfDefineContentString);
        // fromJson yields null when the content does not parse, and the click is then dropped.
        if (originalPushMessage == null) {
            Logger.e(TAG, "onNotificationClicked: json to OriginalPushMessage ERROR!");
            return;
        }

        // The channel and message type 3 are set here, the same way OppoNotificationActivity tags
        // its messages before dispatch.
        originalPushMessage.setPushChannel(PushChannel.MEIZU);
        originalPushMessage.setMessageType(3);
        PushMessageDispatcher.dispatch(context, originalPushMessage);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Logger.d(TAG, "onRegisterStatus: registerStatus = " + registerStatus);
        // An empty push ID counts as a failed registration, so only the failure is dispatched.
        if (TextUtils.isEmpty(registerStatus.getPushId())) {
            PushCommandDispatcher.dispatchRegisterFailed(context, PushChannel.MEIZU);
            Logger.e(TAG, "Meizu push register ERROR! Token is NULL! You can see " + OPEN_FLYME);
            return;
        }

        // Success is sent as result code 0 and command type 1, with the push ID as the only
        // argument; OppoPushRegister builds the same shape.
        GPushCommand command = new GPushCommand();
        command.setResultCode(0);
        command.setCommandArguments(Collections.singletonList(registerStatus.getPushId()));
        command.setPushChannel(PushChannel.MEIZU);
        command.setCommandType(1);
        PushCommandDispatcher.dispatch(context, command);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // The status object is not inspected; every unregister status is reported as an
        // unregistration.
        PushCommandDispatcher.dispatchUnregisterCommand(context, PushChannel.MEIZU);
    }

    @Override
    public void onMessage(Context context, String s) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    /*
     * 非 GrowingIO 的推送消息转发给本 App 中其他同 action 的广播接收者
     */
    private void forwardMessage(Context context, Intent intent) {
        // 过滤自定义推送消息
        if ("com.meizu.flyme.push.intent.MESSAGE".equals(intent.getAction())) {
            // Only private messages on the MESSAGE action are checked: their content is rebuilt
            // from the parcelable, and if it parses as an OriginalPushMessage the intent is kept
            // here and not forwarded.
            if ("private".equals(intent.getStringExtra("method"))) {
                MessageV3 mzPushMessage = intent.getParcelableExtra("pushMessage");
                if (mzPushMessage != null) {
                    String content = selfDefineContentString(mzPushMessage.getWebUrl(), mzPushMessage.getParamsMap());
                    if (!TextUtils.isEmpty(content) && OriginalPushMessage.fromJson(content) != null) {
                        Logger.d(TAG, "This is GrowingIO push message");
                        return;
                    }
                }
            }
        }

        Logger.e(TAG, "forwardMessage action  = " + intent.getAction());
        String pkg = context.getPackageName();
        List<String> clzList;
        // Looks up receivers in this app's package that listen for the same action.
        clzList = SystemUtil.queryBroadcastReceiverClasses(context, intent.getAction(), pkg);
        for (String clz : clzList) {
            // This class is skipped so the forwarded intent does not come back to this receiver.
            if (!getClass().getName().equals(clz)) {
                // The same intent object is re-targeted on each pass, so every broadcast is
                // explicit to one receiver class.
                intent.setPackage(pkg);
                intent.setClassName(pkg, clz);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Picks the web URL if non-empty, otherwise the "sk" parameter, otherwise the whole map as
     * JSON, and null when there is no URL and no map; for example, an empty URL with params {a=1}
     * gives {"a":"1"}.
     */
    private static String selfDefineContentString(String webUrl, Map<String, String> paramsMap) {
        String content = webUrl;
        if (TextUtils.isEmpty(content)) {
            if (paramsMap != null) {
                content = paramsMap.get("sk");
                if (TextUtils.isEmpty(content)) {
                    content = (new JSONObject(paramsMap)).toString();
                }
            } else {
                content = null;
            }
        }

        return content;
    }
}
