/*
 * Implements DownloadNotifier by cancelling system notifications and broadcasting click intents,
 * both through the application context when one exists.
 */
package com.u17.providers.downloads;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** DownloadNotifier over the system notification manager; a click is passed on as a broadcast. */
public class SystemDownloadNotifier implements DownloadNotifier {

	private final Context context;
	private final NotificationManager notificationManager;

	public SystemDownloadNotifier(Context context) {
		// Keeping the application context means the notifier does not hold a shorter-lived context
		// such as an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void clearNotification(long id) {
		if (notificationManager != null) {
			// The notification id is the download id cast to int.
			notificationManager.cancel((int) id);
		}
	}

	@Override
	public void sendClickIntent(Intent intent) {
		context.sendBroadcast(intent);
	}
}
