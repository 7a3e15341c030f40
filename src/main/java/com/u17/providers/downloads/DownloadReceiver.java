/*
 * Receives download broadcasts. A wakeup starts DownloadService. Open, list and hide actions look
 * up the download row named by the intent data and then open the file, forward a notification
 * click, or clear the notification. The notification-operate action reads an operation code and a
 * mid and pauses, resumes or cancels through DownloadManager2, starts an APK install, or hides a
 * notification. The notifier and manager are created on the first broadcast and reused by this
 * instance. Status writes go to a map supplied by the creator and are guarded by one static lock.
 */
package com.u17.providers.downloads;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.u17.providers.DownloadManager2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DownloadReceiver extends BroadcastReceiver {

	public final static String EXTRA_ACTION = "com.u17.comic.phone.action";
	public final static String EXTRA_MID = "com.u17.comic.phone.mid";
	public final static String EXTRA_APP_NAME = "com.u17.comic.phone.EXTRA_APP_NAME";
	public final static String EXTRA_URI = "com.u17.comic.phone.uri";
	/**
	 * Written in handleDownloadUpdate under the static lock. It is owned by whoever constructs the
	 * receiver.
	 */
	private SparseArray<Integer> statusMap;

	public DownloadReceiver(SparseArray<Integer> statusMap) {
		super();
		this.statusMap = statusMap;
	}

	/**
	 * Operation codes carried in EXTRA_ACTION with the notification-operate action.
	 */
	public final static int OP_PAUSE = 101;
	public final static int OP_RESUME = 102;
	public final static int OP_CANCEL = 103;
	public final static int OP_OPEN = 104;
	public final static int OP_HIDE_NOTIFICATION = 105;

	DownloadNotifier notifier = null;
	DownloadManager2 downloadHelper = null;

	/**
	 * Static, so every receiver instance synchronizes on the same object when writing statusMap.
	 */
	public static Object lock = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both helpers are built lazily from the first broadcast's context and kept for later
		// broadcasts to this instance.
		if (notifier == null)
			notifier = new SystemDownloadNotifier(context);

		if (downloadHelper == null)
			downloadHelper = new DownloadManager2(context.getContentResolver(), context.getPackageName());

		String action = intent.getAction();

		if (action.equals("android.intent.action.DOWNLOAD_WAKEUP")) {
			startDownloadService(context);
		} else if (action.equals("android.intent.action.DOWNLOAD_OPEN") || action.equals("android.intent.action.DOWNLOAD_LIST") || action.equals("android.intent.action.DOWNLOAD_HIDE")) {
			handleBroadcastIntent(context, intent);
		} else if (action.equals("com.u17.providers.action.ACTION_NOTIFCATION_OPERATE")) {
			// Missing extras give -1, and the mid is passed to the manager without a check.
			int op = intent.getIntExtra(EXTRA_ACTION, -1);
			int mid = intent.getIntExtra(EXTRA_MID, -1);
			switch (op) {
				case OP_PAUSE:
					downloadHelper.pauseDownload(mid);
					break;
				case OP_RESUME:
					downloadHelper.resumeDownload(mid);
					break;
				case OP_CANCEL:
					downloadHelper.cancelDownload(mid);
					break;
				case OP_OPEN:
					Uri apkUri = Uri.parse(intent.getStringExtra(EXTRA_APP_NAME));
					try {
						// Opening the descriptor checks that the file exists. If it does not, the
						// install is skipped through the break below.
						ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(apkUri, "r");
						pfd.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						break;
					} catch (IOException e) {
						// closing failures are ignored, the file exists
					}
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from a receiver context, and the
					// read grant lets the installer open the content URI.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					try {
						context.startActivity(intent2);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

					break;
				case OP_HIDE_NOTIFICATION:
					hideNotification(context, intent);
					break;
				default:
					break;
			}
		}
	}

	private void handleBroadcastIntent(Context context, Intent intent) {
		Uri uri = intent.getData();
		String action = intent.getAction();

		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			// An empty result does nothing. The finally block closes the cursor on every path,
			// including this early return.
			if (!cursor.moveToFirst()) {
				return;
			}

			if (action.equals("android.intent.action.DOWNLOAD_OPEN")) {
				openDownloadedFile(context, cursor);
				// Opening the file also clears its notification and updates the row.
				handleDownloadUpdate(context, uri, cursor);
			} else if (action.equals("android.intent.action.DOWNLOAD_LIST")) {
				sendNotificationClick(intent, cursor);
			} else {
				// DOWNLOAD_HIDE ends up here.
				handleDownloadUpdate(context, uri, cursor);
			}
		} finally {
			cursor.close();
		}
	}

	private void handleDownloadUpdate(Context context, Uri uri, Cursor cursor) {

		notifier.clearNotification(ContentUris.parseId(uri));

		String mid = uri.getPathSegments().get(1);
		int midInteger = -1;
		if (!TextUtils.isEmpty(mid)) {
			midInteger = Integer.parseInt(mid);
		}
		// An empty mid segment leaves -1 in place and skips the map write.
		if (midInteger != -1) {
			synchronized (lock) {
				statusMap.put(midInteger, 3);
			}
		}
		int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));

		//如果已经下载完成，并且消息通知显示，则隐藏消息通知
		if (DownloadStatus.isCompleted(status) && visibility == 0) {
			ContentValues values = new ContentValues();
			values.put("visibility", Integer.valueOf(2));
			context.getContentResolver().update(uri, values, null, null);
		}
	}

	private void openDownloadedFile(Context context, Cursor cursor) {
		String filename = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		String mimetype = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
		Uri path = Uri.parse(filename);
		// If there is no scheme, then it must be a file
		if (path.getScheme() == null) {
			path = Uri.fromFile(new File(filename));
		}

		Intent activityIntent = new Intent(Intent.ACTION_VIEW);
		activityIntent.setDataAndType(path, mimetype);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(activityIntent);
		} catch (ActivityNotFoundException ex) {
			// A missing viewer is logged, and the broadcast is otherwise ignored.
			Log.d("DownloadManager", "no activity for " + mimetype, ex);
		}
	}

	private void sendNotificationClick(Intent intent, Cursor cursor) {
		String pckg = cursor.getString(cursor.getColumnIndexOrThrow("notificationpackage"));
		// Without a notification package, no click is sent.
		if (pckg == null) {
			return;
		}
		String clazz = cursor.getString(cursor.getColumnIndexOrThrow("notificationclass"));

		Intent appIntent = null;
		boolean isPublicApi = cursor.getInt(cursor.getColumnIndex("is_public_api")) != 0;
		// Public-API rows get a broadcast scoped to the package and carrying no data. Other rows
		// need an explicit class.
		if (isPublicApi) {
			appIntent = new Intent("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
			appIntent.setPackage(pckg);

		} else {
			if (clazz == null) {
				return;
			}

			appIntent = new Intent("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
			appIntent.setClassName(pckg, clazz);
			// multiple defaults to true, so without the extra the whole download URI is sent
			// rather than this row's URI.
			if (intent.getBooleanExtra("multiple", true)) {
				appIntent.setData(DownloadStatus.CONTENT_URI);
			} else {
				long downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				appIntent.setData(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId));
			}
		}

		notifier.sendClickIntent(appIntent);
	}

	/**
	 * Starts the download service.
	 */
	private void startDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadService.class);
		context.startService(intent);
	}

	private void hideNotification(Context context, Intent intent) {
		// The row URI comes as a parcelable extra instead of intent data. After that the steps
		// match the hide path of handleBroadcastIntent, including closing the cursor in finally.
		Uri uri = intent.getParcelableExtra(EXTRA_URI);
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			handleDownloadUpdate(context, uri, cursor);
		} finally {
			cursor.close();
		}
	}
}
