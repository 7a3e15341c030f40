/*
 * Static helpers around LocalBroadcastManager that register and unregister receivers and build the
 * in-app intents announcing download progress. Task updates go out on the game or chapter action
 * depending on the task type, comic updates on the comic action, and operation codes on the
 * operation action. Receivers read the payload back with the key constants declared here, so
 * senders and receivers must use the same keys.
 */
package com.u17.downloader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;

public class BroadCastHelper {

	public final static String TASK_KEY = "task";
	public final static String COMIC_INFO_KEY = "comicinfo";
	public final static String VELOCITY_KEY = "velocity";
	public final static String COMIC_ID_KEY = "comicId";
	public final static String CHAPTER_ID_KEY = "chapterId";
	public final static String OPERATION_KEY = "OPERATION";
	public static final String GAME_FILE_ACTION="com.u17.comic.ComicLoadService.Load.game.file";
	public static final String CHAPTER_FILE_ACTION="com.u17.comic.ComicLoadService.Load.chapter.file";
	public static final String TASK_COMIC_ACTION="com.u17.comic.ComicLoadService.Load.task.comic";
	public static final String OPERATION_ACTION="com.u17.comic.ComicLoadService.Load.operation";

	public static final String TAG = BroadCastHelper.class.getSimpleName();
	
	public static void registerReceiver(LocalBroadcastManager mLocalBroadcastManager, Context context,
										BroadcastReceiver mBroadcastReceiver,String action){
		// Any exception from registration is swallowed, so a failed registration leaves the
		// receiver silently unattached.
		try {
			mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(action));
		} catch (Exception e) {
		}
	}

	public static void unregisterReceiver(LocalBroadcastManager mLocalBroadcastManager, Context context,
										  BroadcastReceiver mBroadcastReceiver) {
		// A null receiver is ignored, so a call made before any registration does nothing.
		if (mBroadcastReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
		}
	}

	public static void sendChapterBroadcast(Context context, DbZipTask task,
			int comicId, int chapterId, int velocity) {
		// Only non-game tasks are announced here: a task of type 1 produces no broadcast at all.
		if(task.getType().intValue() != 1){
			Intent intent = new Intent(CHAPTER_FILE_ACTION);
			Bundle bundle = new Bundle();
			if (task != null) {
				bundle.putParcelable(TASK_KEY, task);
			}
			// Passing -1 for either id leaves that extra out, so receivers see it as absent.
			if (comicId != -1) {
				intent.putExtra(COMIC_ID_KEY, comicId);
			}
			if (chapterId != -1) {
				intent.putExtra(CHAPTER_ID_KEY, chapterId);
			}
			intent.putExtras(bundle);
			intent.putExtra(VELOCITY_KEY, velocity);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	public static void sendTaskBroadcast(Context context, DbZipTask task,
			int velocity) {
		DbZipTask mTask = task;
		// Type 1 selects the game action and every other type the chapter action; unlike the
		// chapter broadcast, no comic or chapter id is attached.
		String action=mTask.getType().intValue() == 1?GAME_FILE_ACTION:CHAPTER_FILE_ACTION;
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		if (task != null) {
			bundle.putParcelable(TASK_KEY, mTask);
		}
		intent.putExtras(bundle);
		intent.putExtra(VELOCITY_KEY, velocity);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendComicBroadcast(Context context, DbComicInfo comic, long velocity) {
		Intent intent = new Intent(TASK_COMIC_ACTION);
		Bundle bundle = new Bundle();
		if (comic != null) {
			bundle.putParcelable(COMIC_INFO_KEY, comic);
			// Velocity travels as a long inside the bundle here, not as an int intent extra, and
			// it is only added together with a non-null comic.
			bundle.putLong(VELOCITY_KEY, velocity);
		}
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendOperationBroadcast(Context context, int operation) {
		Intent intent = new Intent(OPERATION_ACTION);
		Bundle bundle = new Bundle();
		bundle.putInt(OPERATION_KEY,operation);
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
