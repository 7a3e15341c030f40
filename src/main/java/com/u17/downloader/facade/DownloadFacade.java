/*
 * Base class for the download facades. It owns a single background HandlerThread with its Handler
 * and funnels start, resume, pause and remove requests to the shared DownloadManager, leaving
 * type-specific work to overridable hooks. startTaskEntries calls createTaskEntries and
 * resumeTasks calls loadTaskEntries, both on the handler thread, and each queues whatever
 * non-empty list comes back. removeTasks cancels the tasks and then calls deleteTasks. The
 * remaining callbacks are empty or only broadcast, so subclasses decide what progress and status
 * mean.
 */
package com.u17.downloader.facade;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.u17.configs.DataTypeUtils;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.downloader.utils.BroadCastHelper;

import java.util.List;

public class DownloadFacade {
    public final static String TAG =DownloadFacade.class.getSimpleName();
    public static final boolean DEBUG = false;

    /**
     * Static, so each new facade's constructor overwrites the value shared by all facades.
     */
    protected static NotificationManager notificationManager;
    /**
     * Evaluated once when the class is initialised, so every facade shares the helper Downloader
     * returned at that moment.
     */
    protected static ZipTaskDbHelper zipTaskDbHelper = Downloader.getInstance().getZipTaskDbHelper();

    protected Context context;
    protected DownloadEntityHandler entityHandler;

    private HandlerThread handlerThread;
    protected Handler handler;

    protected DownloadManager downloadManager = DownloadManager.getInstance();

    public DownloadFacade(Context context, DownloadEntityHandler entityHandler) {
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.entityHandler = entityHandler;

        // Posted work runs one job at a time, in posting order, on this thread; 10 is passed as
        // its Android thread priority.
        handlerThread = new HandlerThread("download", 10);
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());

    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }


    /**
     * 任务进度回调
     *
     * @param entry              任务结构体
     * @param loadedBytesInTask  任务实时的下载文件的大小
     * @param status             任务状态
     */
    public void onTaskProgress(DownloadTaskItem entry, long loadedBytesInTask, int status) {
        // Default behaviour sends a task broadcast on every progress call; a subclass overriding
        // without super replaces it.
        BroadCastHelper.sendTaskBroadcast(Downloader.getInstance().getContext(), entry.getTask(), status);
    }

    public void onLoadedBytesChanged(String taskId, long loadedBytes) {
    }


    /**
     * 任务状态变化回调
     *
     * @param entry  任务结构体
     * @param status 任务当前状态
     */
    public void onTaskStatus(DownloadTaskItem entry, int status) {
    }


    /**
     * 添加某个任务列表
     *
     * @param taskIds 任务列表
     */
    public void startTaskEntries(final List taskIds, final Object... args) {
        // Deferred to the handler thread; an empty id list or an empty or null result from
        // createTaskEntries queues nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                if (!DataTypeUtils.isEmpty(taskIds)) {
                    List<DownloadTaskItem> entries = createTaskEntries(taskIds, args);
                    if (!DataTypeUtils.isEmpty(entries)) {
                        downloadManager.addTasks(entries);
                    }
                }
            }
        });
    }

    /**
     * 添加某个任务列表
     *
     * @param taskIds 任务列表
     */
    public List<DownloadTaskItem> createTaskEntries(List<String> taskIds, Object[] args) {
        return null;
    }

    private class PauseRunnable implements Runnable {
        private final String[] taskIds;

        public PauseRunnable(String... taskIds) {
            this.taskIds = taskIds;
        }

        @Override
        public void run() {
            System.currentTimeMillis();
            downloadManager.cancelTasks(taskIds);
        }
    }

    /**
     * 暂停任务
     *
     * @param taskIds 任务列表
     */
    public void pauseTasks(String... taskIds) {
        // A single id is cancelled at once on the calling thread, while larger batches are posted
        // to the handler thread.
        PauseRunnable r = new PauseRunnable(taskIds);
        if (taskIds.length == 1) {
            r.run();
        } else {
            handler.post(r);
        }
    }


    /**
     * 清空队列任务
     *
     * @param taskIds 任务列表
     */
    public void removeTasks(final String[] taskIds, final Object... args) {
        // Same split as pauseTasks: one id runs inline, more are posted.
        StartTaskRunnable r = new StartTaskRunnable(taskIds, args);
        if (taskIds.length == 1) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Cancels the given tasks, lets the subclass delete them through deleteTasks, then reports
     * status 3 for a blank type-0 item to the download manager; that notification is sent even
     * when the id array is empty.
     */
    private class StartTaskRunnable implements Runnable {
        private final String[] taskIds;
        private final Object[] args;

        public StartTaskRunnable(String[] taskIds, Object... args) {
            this.taskIds = taskIds;
            this.args = args;
        }

        @Override
        public void run() {
            if (!DataTypeUtils.isEmpty(taskIds)) {
                new PauseRunnable(taskIds).run();
                deleteTasks(taskIds, args);
            }
            DownloadTaskItem taskEntry = new DownloadTaskItem();
            taskEntry.setType(0);
            downloadManager.notifyTaskStatus(taskEntry, 3);
        }

    }

    public void deleteTasks(String[] taskIds, Object[] args) {
    }

    /**
     * 初始化任务
     *
     * @param taskIds 下载id列表
     */
    public void resumeTasks(final String... taskIds) {
        // Runs on the handler thread; the base loadTaskEntries returns null, so only a subclass
        // that overrides it gets tasks queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 初始化任务
                if (DataTypeUtils.isEmpty(taskIds)) {
                    return;
                }
                List<DownloadTaskItem> taskinfos = loadTaskEntries(taskIds);
                if (!DataTypeUtils.isEmpty(taskinfos)) {
                    downloadManager.addTasks(taskinfos);
                }
            }
        });
    }

    public List<DownloadTaskItem> loadTaskEntries(String... taskIds) {
        return null;
    }
}
