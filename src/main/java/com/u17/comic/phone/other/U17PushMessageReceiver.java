/*
 * Handles GrowingIO push callbacks. Registration and unregistration are only logged, and a clicked
 * notification opens a page through UrlRouter.
 */
package com.u17.comic.phone.other;

import android.content.Context;

import com.growingio.android.sdk.gpush.core.GPushMessageReceiver;
import com.growingio.android.sdk.gpush.core.PushChannel;
import com.growingio.android.sdk.gpush.core.message.GPushMessage;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.UrlRouter;
import com.u17.configs.CommonUtil;
import com.u17.utils.LogUtils;

import java.util.HashMap;

public class U17PushMessageReceiver extends GPushMessageReceiver {
    private String tag = getClass().getSimpleName();

    @Override
    public void onRegister(Context context, PushChannel channel, String pushToken) {
        LogUtils.i(tag, "onRegister: channel = " + channel.getChannelName() + ", pushToken = " + pushToken);
    }

    @Override
    public void onUnregister(Context context) {
        LogUtils.i(tag, "onUnregister: ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GPushMessage gPushMessage) {
        LogUtils.i(tag, "onNotificationMessageClicked: " + gPushMessage.toString());
        // The extras must be a HashMap<String, String>; a null or empty map opens nothing.
        HashMap<String, String> extra = (HashMap<String, String>) gPushMessage.getExtra();
        if (!CommonUtil.isEmptyMap(extra)) {
            // The page type is derived from the target value, and comeFrom marks the source for
            // UrlRouter.
            extra.put("openType", String.valueOf(UrlRouter.typeCodeOf(extra.get("target"))));
            extra.put("comeFrom", "GPush");
            BaseActivity currentActivity = ActivityStack.getInstance().getTopActivity();
            // A live top activity opens the page with flags true, false; otherwise the receiver's
            // context is used with the flags reversed.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                UrlRouter.openMappedPage(currentActivity, extra, true, false);
            } else {
                UrlRouter.openMappedPage(context, extra, false, true);
            }
        }
    }
}
