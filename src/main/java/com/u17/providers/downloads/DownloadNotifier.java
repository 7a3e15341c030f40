package com.u17.providers.downloads;

import android.content.Intent;

/** What DownloadReceiver asks of the notification side: drop a download's notification, pass a click on. */
public interface DownloadNotifier {

	void clearNotification(long id);

	void sendClickIntent(Intent intent);
}
