/*
 * Receives download commands as Intent extras and routes each one to a per-type manager, the comic
 * manager under key 0 and the game manager under key 1. It also registers as listener on the
 * shared DownloadManager from DownloadController and forwards progress, event, status and count
 * callbacks to the manager for the task's type. A partial wake lock is held while the downloads
 * are running. On Android O and later a foreground notification is shown when a task reaches
 * status 4 and removed once the task snapshot is empty. taskType and comicId are set by the latest
 * command and read when that notification is built.
 */
package com.u17.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import app.cache.ComicCache;
import app.download.tasks.BaseDownloadManager;
import app.download.tasks.ComicDownloadManager;
import app.download.tasks.GameDownloadManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import download.task.DownloadTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 下载服务
 */

public class DownloadService extends Service implements DownloadManager.DownloadListener {

    public static final String ACTION_KEY = "action";
    public static final String COMIC_ID_KEY = "comicid";
    public static final String COMIC_IDS_KEY = "comicIds";
    public static final String TASK_IDS_KEY = "downloadtaskids";
    public static final String TASK_TYPE_KEY = "downloadtasktype";

    public static final String ACTION_START = "action_start";           //开始下载该id的任务
    public static final String ACTION_START_ALL = "action_start_all";   //开始全部下载任务
    public static final String ACTION_STOP = "action_stop";             //停止下载
    public static final String ACTION_STOP_ALL = "action_stop_all";     //停止所有下载任务
    public static final String ACTION_STOP_WITH_SAVE = "action_stop_with_save";//停止下载并保存没下载完的任务状态

    public static final String ACTION_START_FROM_SAVE = "action_start_from_save";//从暂停恢复
    public static final String ACTION_DELETE = "action_delete";          //删除该任务
    public static final String ACTION_RESTART = "action_restart";

    public static final String ACTION_MULTIPLE_DELETE = "action_multiple_delete";//多ID删除该任务

    /**
     * The same ID goes to startForeground and to cancel, so cancelNotification removes the
     * notification that startForeground posted.
     */
    public static final int NOTIFICATION_ID = 1331;         //进行中的状态栏通知ID
    /**
     * Used both to create the channel on Android O and later and to delete it again in
     * cancelNotification.
     */
    public static final String CHANNEL_ID = "Acme下载";
    private NotificationManager notificationManager;
    private DownloadManager downloadManager;
    private static final String TAG = DownloadService.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Non-null only while this service holds the lock; acquireWakeLock and releaseWakeLock use the
     * null check so the lock is never acquired twice or released when absent.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Keyed by task type; every callback and command looks up its manager here by that type.
     */
    private SparseArray<BaseDownloadManager> handlers = new SparseArray<>();
    /**
     * Overwritten by each command that carries extras; showForegroundNotification reads this and
     * comicId to choose comic or skin-pack text and the comic to describe.
     */
    private int taskType;
    private long comicId;

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager comes from the DownloadController singleton, so this service only attaches
        // itself as listener, and onDestroy detaches it again.
        downloadManager = DownloadController.getInstance().getDownloadManager();
        downloadManager.setListener(this);
        // Both managers share the cache returned by the download manager's getHandler.
        registerHandlers(downloadManager.getHandler());

        // Held from creation until onRunningChanged reports that downloads stopped or the service
        // is destroyed.
        acquireWakeLock();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示下载状态
     */
    private void showForegroundNotification() {
        NotificationCompat.Builder builder;
        // Android O and later need a channel; it is created on every call because
        // cancelNotification deletes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /*创建**/
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, this.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(DownloadService.this,CHANNEL_ID);
        }else {
            builder = new NotificationCompat.Builder(DownloadService.this);
        }
        // Type 0 describes the current comic; any other type gets the skin-pack text.
        if (taskType == 0) {
            DbComicInfo comicInfo = DownloadController.getInstance().getComicInfoManager().getComicTask(comicId);
            String comicName = null;
            if (comicInfo != null) {
                comicName = comicInfo.getName();
            }

            List<DbChapterTaskInfo> chapterTasks = DownloadController.getInstance().getChapterTaskManager().getChaptersByComicId(comicId);
            int size;
            StringBuilder sb;
            if (chapterTasks != null) {
                sb = new StringBuilder();
                size = chapterTasks.size();
                // Joins chapter names with "、" and puts none after the last: chapters A, B, C give
                // "A、B、C", shown as "《X》 A、B、C" when the comic name X is known.
                for (int i = 0; i < size; i++) {
                    DbChapterTaskInfo task = chapterTasks.get(i);
                    if (i == size - 1) {
                        sb.append(task.getName());
                    } else {
                        sb.append(task.getName());
                        sb.append("、");
                    }
                }
            } else {
                // With no chapter list the text falls back to a fixed in-progress message.
                sb = new StringBuilder();
                sb.append("漫画下载中...");
            }
            builder.setTicker("漫画下载中");
            builder.setContentTitle("漫画下载中...ヽ(•ω•ゞ)");
            if (comicName == null) {
                builder.setContentText(sb.toString());
            } else {
                builder.setContentText("《" + comicName + "》 " + sb.toString());
            }
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.icon_download_small);
            builder.setDefaults(8);
        } else {
            builder.setTicker("皮肤包下载中");
            builder.setContentTitle("皮肤包下载中...ヽ(•ω•ゞ)");
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.icon_add_download);
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        //这里就是启动前台服务需要执行的代码
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private void registerHandlers(ComicCache cache) {
        BaseDownloadManager comic = new ComicDownloadManager(getApplicationContext(), cache);
        // Keys 0 and 1 are the task types sent under TASK_TYPE_KEY; no other type gets a manager.
        handlers.put(0, comic);

        BaseDownloadManager game = new GameDownloadManager(getApplicationContext(), cache);
        handlers.put(1, game);
    }

    @Override
    public void onRunningChanged(int type, boolean isRunning) {
        // Ties the wake lock to whether the download manager is running, whatever the type.
        if (isRunning) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    @Override
    public void onTaskProgress(DownloadTaskItem task, long sentBytes, int totalBytes) {
        DbZipTask zipTask = task.getTask();
        BaseDownloadManager handler = handlers.get(task.getType());
        // Routed by the task's own type, so progress for comic and game tasks reaches different
        // managers.
        handler.onLoadStateChanged(task, sentBytes, totalBytes);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on Android O and later: a zip task with status 4, which the test list labels as
            // waiting, brings the service to the foreground, and an empty task snapshot afterwards
            // removes the notification.
            if (zipTask.getStatus() == 4) {
                showForegroundNotification();
            }
            SparseArray<ArrayList<DownloadTask>> taskSparseArray = downloadManager.getTaskSnapshot();
            if (taskSparseArray.size() == 0){
                //下载完毕删除消息提示
                cancelNotification();
            }
        }

    }

    private void cancelNotification() {
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Leaving the foreground and deleting the channel means the next
                // showForegroundNotification call builds both again.
                stopForeground(true);
                notificationManager.deleteNotificationChannel(CHANNEL_ID);
            }
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onTaskEvent(int type, String taskId, long size) {
        BaseDownloadManager handler = handlers.get(type);
        handler.onProgress(taskId, size);
    }

    @Override
    public void onTaskStatus(DownloadTaskItem task, int status) {
        // A null task is ignored here.
        if (task != null) {
            BaseDownloadManager handler = handlers.get(task.getType());
            handler.onOptionOver(task, status);
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Queue count changes always go to the comic manager under key 0, whatever type changed.
        BaseDownloadManager handler = handlers.get(0);
        handler.onQueueDone(count);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The analytics hook sees every command, including ones with no intent or no extras.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = bundle.getString(ACTION_KEY);
                String[] ids = bundle.getStringArray(TASK_IDS_KEY);
                // getInt and getLong return 0 for a missing key, so a command without a type goes
                // to the comic manager and one without a comic ID passes 0.
                taskType = bundle.getInt(TASK_TYPE_KEY);
                comicId = bundle.getLong(COMIC_ID_KEY);
                HashMap comicIds = (HashMap) bundle.getSerializable(COMIC_IDS_KEY);

                if (taskType <= 1 && taskType > -1) {
                    CommonUtil.isEmptyStringArray(ids);
                }
                if (action.equals(ACTION_START)) {  //开始下载
                    // The ID array is wrapped as a list for enqueueTasks; the other actions pass
                    // the array itself.
                    List<String> tasks = Arrays.asList(ids);
                    handlers.get(taskType).enqueueTasks(tasks, comicId);
                } else if (action.equals(ACTION_STOP)) { //暂停任务
                    handlers.get(taskType).pauseTasksAsync(ids, comicId);
                } else if (action.equals(ACTION_DELETE)) { //删除任务
                    handlers.get(taskType).deleteTasksAsync(ids, comicId);
                } else if (action.equals(ACTION_RESTART)) { //重新下载任务
                    handlers.get(taskType).startTasks(ids);
                }else if (action.equals(ACTION_MULTIPLE_DELETE)){ //批量删除
                    handlers.get(taskType).processBatch(comicIds);
                }else if (action.equals(ACTION_START_ALL)){ //全部下载
                }else if (action.equals(ACTION_STOP_ALL)){ //暂停所有下载任务
                    // Stop-all cancels through the shared download manager directly instead of
                    // through a type manager.
                    downloadManager.cancelAll();
                }else if (action.equals(ACTION_STOP_WITH_SAVE)){
                    // Stop-with-save hands each running type's task list to its manager instead of
                    // cancelling.
                    saveRunningTasks();
                }
            }
        }

        // Returns the restart mode the Service base class chooses by default.
        return super.onStartCommand(intent, flags, startId);
    }

    private void saveRunningTasks() {
        // The snapshot maps task type to its task list; types with no registered manager are
        // skipped.
        SparseArray<ArrayList<DownloadTask>> tasks = downloadManager.getTaskSnapshot();
        int size = tasks.size();
        for (int i = 0 ; i < size ; i++){
            int taskType = tasks.keyAt(i);
            ArrayList<DownloadTask> taskList = tasks.get(taskType);
            BaseDownloadManager handler = handlers.get(taskType);
            if (handler != null){
                handler.onTasksUpdated(taskList);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification together with the foreground state.
        stopForeground(true);
        // Detaching stops the shared download manager from calling back into this destroyed
        // service.
        downloadManager.clearListener();
        releaseWakeLock();
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, TAG);
            if (wakeLock != null) {
                System.out.println("acquireWakeLock");
                // Wake locks are reference counted by default, so acquiring only when the field
                // was null keeps one acquire matched to one release.
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            System.out.println("releaseWakeLock");
            try {
                wakeLock.release();
            } catch (Throwable th) {
                // ignoring this exception, probably wakeLock was already
                // released
            }
            // Clearing the field lets the next acquireWakeLock create a fresh lock.
            wakeLock = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }


}
