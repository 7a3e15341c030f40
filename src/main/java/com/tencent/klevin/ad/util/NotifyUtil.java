/*
 * Wraps a Context to post a full-screen, high-priority notification that opens a given Intent,
 * only on Android O and later. sendNotificationFullScreen creates the channel, builds the
 * notification around a PendingIntent for that Intent, and posts it under fixed ID 1. The
 * NotificationManager is looked up lazily and cached. PendingIntent creation and notify are
 * bracketed by VdsAgent calls.
 */
package com.tencent.klevin.ad.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.klevin.R;

/**
 * 通知工具类
 *
 */
public class NotifyUtil extends ContextWrapper {
    //channel的id和name
    public static final String id = "kleinChannel";
    public static final String name = "kleinNotification";
    public static final String TAG = "KLEINSDKNotifyUtil";
    public NotificationManager manager;

    public NotifyUtil(Context base) {
        super(base);
    }

    //获取notification管理者
    private NotificationManager getManager() {
        // The lookup happens once; later calls reuse the stored manager.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public void clearAllNotification() {
        // Uses a fresh lookup instead of the cache; cancelAll removes every notification this app
        // posted.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 创建channel
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        //创建通知渠道
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        // Runs on every send; re-creating an existing channel id does not reset the importance the
        // user chose.
        getManager().createNotificationChannel(channel);
    }

    /**
     * 创建消息
     *
     */
    public Notification getChannelNotificationQ(Intent intent) {
        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // replaces its extras with this intent's.
        PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT,
                pendingIntent1);
        // The title and text are fixed; auto-cancel dismisses the notification on tap.
        return new NotificationCompat.Builder(this, id)
                .setSmallIcon(R.mipmap.test)
                .setContentTitle("游戏下载已完成")
                .setContentText("请点击安装")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setFullScreenIntent(pendingIntent1, true)
                .build();
    }

    /**
     * 发送全屏通知
     *
     */
    public void sendNotificationFullScreen(Intent intent) {
        // Below Android O nothing is posted or logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "sendNotificationFullScreen");
            createNotificationChannel();
            Notification notification = getChannelNotificationQ(intent);
            NotificationManager manager = getManager();
            // Fixed ID 1 makes each new notification replace the previous one.
            manager.notify(1, notification);
            VdsAgent.onNotify(manager, 1, notification);
        }
    }
}
