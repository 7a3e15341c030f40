/*
 * Packs download progress and commands into intents and sends them through the in-process
 * LocalBroadcastManager. Each kind of event has its own action, and senders and receivers share
 * the extra keys declared here. Task updates go out on the game or the chapter action, chosen by
 * the task's type. Comic-level updates go on the task-comic action, and integer operation codes go
 * on the operation action. Receivers register for one action per call and are removed again
 * through unregisterReceiver.
 */
package app.comic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.utils.LogUtils;

public class ComicLoadBroadcasts {
    public static final String KEY_DEFAULT = "a";

    public static final String EXTRA_OPERATION = "OPERATION";

    public static final String EXTRA_TASK = "task";

    public static final String ACTION_GAME_FILE = "com.u17.comic.ComicLoadService.Load.game.file";
    public static final String ACTION_CHAPTER_FILE = "com.u17.comic.ComicLoadService.Load.chapter.file";
    public static final String ACTION_TASK_COMIC = "com.u17.comic.ComicLoadService.Load.task.comic";

    public static final String ACTION_OPERATION = "com.u17.comic.ComicLoadService.Load.operation";

    public static final String EXTRA_COMIC_INFO = "comicinfo";

    public static final String EXTRA_VELOCITY = "velocity";

    public static final String EXTRA_COMIC_ID = "comicId";

    public static final String EXTRA_CHAPTER_ID = "chapterId";

    public static void registerReceiver(LocalBroadcastManager localBroadcastManager, Context context,
            BroadcastReceiver receiver, String action) {
        // The context argument is unused. A failed registration is swallowed in release builds but
        // rethrown when debug logging is on, so it shows up during development.
        try {
            localBroadcastManager.registerReceiver(receiver, new IntentFilter(action));
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void unregisterReceiver(LocalBroadcastManager localBroadcastManager, Context context,
            BroadcastReceiver receiver) {
        // A null receiver is skipped, so callers can unregister one that was never created.
        if (receiver != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }

    public static void sendChapterFile(Context context,
            DbZipTask task, int comicId, int chapterId, int velocity) {

        // type 1 tasks are game downloads and are not sent as chapter files
        if (task.getType() == 1) {
            return;
        }

        String action = ACTION_CHAPTER_FILE;

        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();

        if (task != null) {
            bundle.putParcelable(EXTRA_TASK, task);
        }

        // -1 marks an unknown id, so the extra is left out and a receiver reading it gets its own
        // default instead.
        if (comicId != -1) {
            intent.putExtra(EXTRA_COMIC_ID, comicId);
        }

        if (chapterId != -1) {
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        }

        // The ids sit directly on the intent while the task travels in the bundle, and putExtras
        // merges the two into one set of extras.
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_VELOCITY, velocity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendTaskFile(Context context,
            DbZipTask task, int velocity) {

        int type = task.getType();

        // type 1 tasks are game downloads
        String action = type == 1 ? ACTION_GAME_FILE : ACTION_CHAPTER_FILE;

        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();

        if (task != null) {
            bundle.putParcelable(EXTRA_TASK, task);

        }
        // Unlike sendChapterFile, no comic or chapter id is attached, so receivers get only the
        // task and the velocity.
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_VELOCITY, velocity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendComicInfo(Context context,
            DbComicInfo info, long velocity) {
        Intent intent = new Intent(ACTION_TASK_COMIC);
        Bundle bundle = new Bundle();
        // Velocity here is a long stored inside the bundle, and only when info is non-null, so a
        // null info sends an intent with no extras at all.
        if (info != null) {
            bundle.putParcelable(EXTRA_COMIC_INFO, info);
            bundle.putLong(EXTRA_VELOCITY, velocity);
        }
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendOperation(Context context, int operation) {
        Intent intent = new Intent(ACTION_OPERATION);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_OPERATION, operation);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
