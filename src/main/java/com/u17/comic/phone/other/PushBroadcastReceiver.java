/*
 * Handles JPush broadcasts by their action. It stores the registration id in AppConfig and sends
 * push_view or push_click tracking events for messages, notifications and opens. When a
 * notification is opened, it parses the JSON extra into a string map and uses its openType to open
 * a page, start the launcher activity or start an upload service. Each broadcast is first reported
 * to VdsAgent and, when no step throws, ends with a dump of its extras. logDebug gates all log
 * output on LogUtils.debugEnabled.
 */
package com.u17.comic.phone.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.custom.debug.CustomBugIntentService;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.TrackUtil;
import com.u17.commonui.UrlRouter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "jpush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // VdsAgent is notified before the try block, so it sees every broadcast even when later
        // handling fails.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        try {
            logDebug("onReceive  ");
            // getExtras can return null. A branch that then reads the bundle throws into the catch
            // below, which swallows the error.
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                // Stores the id as read, which is null when the extra is absent.
                AppConfig.setJpushId(regId);
                logDebug("接收到Registration Id: " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String msg = bundle.getString("cn.jpush.android.MESSAGE");
                logDebug("接收到推送下来的自定义消息: " + msg);
                // getInt yields 0 for a missing key, so the tracked id is 0 in that case.
                int messageId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                int pushName = bundle.getInt("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                TrackUtil.trackEventWithParams("push_view",
                        new Object[]{"pushid_var", messageId,
                                "pushname_var", pushName});

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                logDebug("接收到推送下来的通知,ID=: " + notifactionId);
                int pushName = bundle.getInt("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                TrackUtil.trackEventWithParams("push_view",
                        new Object[]{"pushid_var", notifactionId,
                                "pushname_var", pushName});

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                logDebug("用户点击打开了通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                int pushName = bundle.getInt("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                TrackUtil.trackEventWithParams("push_click",
                        new Object[]{"pushid_var", notifactionId,
                                "pushname_var", pushName});
                // Tracking is sent before routing, so the click is recorded even when the payload
                // is empty or cannot be parsed.
                handleOpenPayload(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                logDebug("用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                logDebug("JPush服务的连接状态发生变化" + connected);

            } else {
                logDebug("未知 intent - " + intent.getAction());
            }
            logDebug("///////////////////////////////////////////");
            // The string is built before logDebug checks the flag, so bundleToString runs on every
            // handled broadcast. With a null bundle it throws here and the catch absorbs it.
            logDebug(intent.getAction() + ",bundle: " + bundleToString(bundle));
            logDebug("///////////////////////////////////////////");
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Central gate for log output: nothing is written unless LogUtils.debugEnabled is true.
     */
    private static void logDebug(String message) {
        if (LogUtils.debugEnabled) {
            LogUtils.logMessage(TAG, message);
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Reads each key with the getter that matches its known type: the notification id as int,
        // the connection flag as boolean, the JSON extra expanded into one line per field, and any
        // other key as a String.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {  //消息标识，值类型为int值。
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) { //消息是否和连接上推送服务器标识，值类型是布尔值。
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {//如果设置了Extra Json Field，会有这个字段。
                // An empty or missing extra is logged and skipped, so that key adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    logDebug("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each JSON field becomes its own line under the EXTRA key. For example,
                        // {"a":"1","b":"2"} yields lines for [a - 1] and [b - 2].
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra adds no lines for its key, and the remaining keys are
                    // still printed.
                    logDebug("Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Called only for opened notifications. It returns without routing when the bundle is null,
     * the EXTRA payload is empty, or the openType is not positive.
     */
    private void handleOpenPayload(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String payload = bundle.getString("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        // Every JSON value is stored in its string form, so numbers and nested objects reach the
        // router as strings.
        HashMap<String, String> extras = new HashMap<>();
        try {
            JSONObject object = new JSONObject(payload);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                extras.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            logDebug("Get message extra JSON error!");
        }

        // 0 is the fallback passed in, and only positive types go on to be routed.
        int typeId = CommonUtil.parseIntOrDefault(extras.get("openType"), 0);

        if (typeId <= 0) {
            return;
        }
        // The map's openType is replaced with the mapped page type, but the switch below still
        // branches on the original typeId. For {"openType":"4"}, typeId stays 4 and selects
        // openMappedPage, which receives the mapped value as a string.
        extras.put("openType", AppConfig.mapLegacyPageType(typeId) + "");
        // The new-push flag handed to the router is the inverse of AppConfig.pushPageFlag.
        boolean isNewPush = !AppConfig.pushPageFlag;

        // Only cases 1000 and 1001 use the Wi-Fi state, but it is read before the switch for every
        // type.
        boolean isWifi = DensityUtils.isWifi(context);
        switch (typeId) {
            case 1://应用首页;
                // Type 1 starts the app's launcher entry and ignores the rest of the payload.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(intent);
                break;
            case 2:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 4:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 5:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 6:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 8:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 18:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 19:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
            case 1000:
                // Types 1000 and 1001 start upload work instead of opening a page, passing the
                // whole extras map and the Wi-Fi flag.
                CustomBugIntentService.startStatusUpload(context, extras, isWifi);
                break;
            case 1001:
                CustomBugIntentService.startErrorFileUpload(context, extras, isWifi);
                break;
            // Any other positive type goes through the same mapped-page call as cases 2 to 19, so
            // those cases behave like the default.
            default:
                UrlRouter.openMappedPage(context, extras, false, isNewPush);
                break;
        }

    }
}
