// Stand-in for Umeng push's message handler (com.umeng.message.UmengMessageHandler). No message arrives without the
// push service; subclasses override what they handle.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** The notification to show for {@code msg}; null lets the SDK build its default one. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
