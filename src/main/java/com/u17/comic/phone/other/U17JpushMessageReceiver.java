/*
 * Receives JPush SDK callbacks. A notification's arrival is tracked as a push_view event with its
 * id and title. Opening a notification parses its extras and routes to a page. Tag, alias and
 * mobile-number results go to PushTagHandler before the base handler runs. Registration,
 * connection, command, custom-message and dismiss callbacks do nothing.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.custom.debug.CustomBugIntentService;
import com.u17.TrackUtil;
import com.u17.commonui.UrlRouter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.DensityUtils;
import push.PushTagHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class U17JpushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPUSH";

    @Override
    public void onRegister(final Context context, String registrationId) {
        //暂时不处理
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        //暂时不处理
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        //暂时不处理
    }

    @Override
    public void onMessage(final Context context, final CustomMessage customMessage) {
        // 暂时不处理
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String extra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        // Records each displayed notification; nothing else happens on arrival.
        TrackUtil.trackEventWithParams("push_view", new Object[]{"pushid_var", message.notificationId, "pushname_var", message.notificationTitle});
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        //暂不处理
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        String json = message.notificationExtras;
        // The extras string alone decides the target page.
        openNotificationTarget(context, json);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //标签返回结果
        PushTagHandler.getInstance().onTagResult(context, jPushMessage);
        // PushTagHandler sees the result first, then the SDK base class.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询返回结果
        PushTagHandler.getInstance().onCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //别名返回结果
        PushTagHandler.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //手机号返回结果
        PushTagHandler.getInstance().onMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 自定义通知栏打开处理
     */
    private void openNotificationTarget(Context context, String extra) {
        // No extras means nothing opens.
        if (TextUtils.isEmpty(extra)) return;
        //extra解析，extra必须为json对象（Map）
        HashMap<String, String> map = new HashMap<>();
        JSONObject json = null;
        try {
            json = new JSONObject(extra);
            Iterator iterable = json.keys();
            while (iterable.hasNext()) {
                String key = (String) iterable.next();
                // optString stores non-string values such as numbers as their text, so every value
                // fits the String map.
                String val = json.optString(key);
                map.put(key, val);
            }
        } catch (JSONException e) {
            // extra不是json对象，不处理
        }
        // Malformed JSON leaves the map empty, so openType reads as 0 and the method returns. Only
        // a positive openType opens anything.
        int type = CommonUtil.parseIntOrDefault(map.get("openType"), 0);
        if (type <= 0) return;

        //把老pageType转换为新的pageType
        map.put("openType", "" + AppConfig.mapLegacyPageType(type));

        // The map now holds the converted openType for UrlRouter, while the switch below still
        // uses the original value from the push. isOnFront is true when AppConfig says the app is
        // not in the background.
        boolean isOnFront = !AppConfig.isAppBackground;
        boolean isTablet = DensityUtils.isTablet(context);
        // openType 1 fires the app's own launch intent. 1000 and 1001 start upload jobs in
        // CustomBugIntentService with the tablet flag. The listed page types and any other
        // positive value go to UrlRouter.openMappedPage with the converted map.
        switch (type) {
            default: //UrlRouter默认跳转处理
                UrlRouter.openMappedPage(context, map, false, isOnFront);
                break;
            case 1: //默认打开APP
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(intent);
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 18:
            case 19:
                UrlRouter.openMappedPage(context, map, false, isOnFront);
                break;
            case 1000:
                CustomBugIntentService.startStatusUpload(context, map, isTablet);
                break;
            case 1001:
                CustomBugIntentService.startErrorFileUpload(context, map, isTablet);
                break;
        }
    }
}
