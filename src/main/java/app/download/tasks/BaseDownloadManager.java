/*
 * Provides the shared machinery that the download managers extend. Each instance starts its own
 * background HandlerThread and turns task ids into DownloadTaskItem objects on it, passing them to
 * the singleton DownloadManager. Enqueue and start go through the overridable createTasks and
 * loadTasks. Pause and delete first cancel the ids in the downloader, then call the overridable
 * pauseTasks or deleteTasks hooks. They run inline for a single id and are posted to the worker
 * thread otherwise.
 */
package app.download.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.cache.ComicCache;
import app.comic.broadcast.ComicLoadBroadcasts;
import com.u17.configs.CommonUtil;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.DownloadTaskItem;
import com.u17.utils.LogUtils;

import download.ZipTaskDao;
import download.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理器基类
 */
public class BaseDownloadManager {
    public static final String TAG = "";
    /**
     * Read once when the class loads, so later changes to LogUtils.DEBUG_ENABLED are not seen;
     * subclasses use it to gate their logging too.
     */
    public static final boolean debugEnabled = LogUtils.DEBUG_ENABLED;

    protected Context context;
    protected DownloadManager downloader = DownloadManager.getInstance();
    /**
     * Static and set in the static initializer, so every manager instance and subclass shares one
     * DAO taken from the DownloadController singleton.
     */
    protected static ZipTaskDao zipTaskDao;
    protected ComicCache cacheManager;

    private HandlerThread workerThread;
    protected Handler workerHandler;
    /**
     * Static but assigned in each constructor, so the most recently built manager's context
     * supplies it.
     */
    protected static NotificationManager notificationManager;
    private int pendingCount;


    static {
        // Runs once at class load, before any constructor, so DownloadController.getInstance()
        // must already be usable at that point.
        zipTaskDao = DownloadController.getInstance().getZipTaskManager();
    }

    public BaseDownloadManager(Context context, ComicCache cacheManager) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.cacheManager = cacheManager;
        // The thread is started before its looper is requested, because HandlerThread.getLooper()
        // only returns a looper once the thread is running.
        this.workerThread = new HandlerThread("download", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.workerThread.start();
        this.workerHandler = new Handler(workerThread.getLooper());
    }


    /**
     * Returns null here; startTasks checks the result with CommonUtil.isEmptyList before handing
     * anything to the downloader.
     */
    public List<DownloadTaskItem> loadTasks(String... taskIds) {
        return null;
    }


    /**
     * Runs on the worker thread so createTasks can do database reads off the caller's thread. The
     * raw list is passed on as List<String>, so its elements must be task id strings. The labels
     * are forwarded unchanged; ComicDownloadManager reads the comic id from labels[0].
     */
    public void enqueueTasks(final List tasks, final Object... labels) {
        this.workerHandler.post(new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                if (CommonUtil.isEmptyList(tasks)){
                    return;
                }
                List<DownloadTaskItem> tmpTasks = createTasks(tasks, labels);
                if (!CommonUtil.isEmptyList(tmpTasks)) {
                    downloader.addTasks(tmpTasks);
                }
            }
        });
    }


    public List<DownloadTaskItem> createTasks(List<String> tasks, final Object[] labels) {

        return null;
    }

    public void deleteTasks(String[] taskIds, Object[] labels) {

    }

    /**
     * taskIds must be non-null because its length is read. One id runs synchronously on the
     * calling thread; zero or several ids are queued on the worker.
     */
    public void pauseTasksAsync(String[] taskIds, Object... labels) {
        PauseTask pauseTask = new PauseTask(labels, taskIds);
        if (taskIds.length == 1) {
            pauseTask.run();
        } else {
            workerHandler.post(pauseTask);
        }
    }

    public void pauseTasks(String[] taskIds, Object[] labels) {

    }


    /**
     * Same inline-or-post rule as pauseTasksAsync; DeleteTask still calls onDeleteFinished when
     * the id array is empty.
     */
    public void deleteTasksAsync(String[] taskIds, Object... labels) {
        DeleteTask deleteTask = new DeleteTask(taskIds, labels);
        if (taskIds.length == 1) {
            deleteTask.run();
        } else {
            workerHandler.post(deleteTask);
        }
    }


    public void startTasks(final String... taskIds) {
        this.workerHandler.post(new Runnable() {
            public void run() {
                if (CommonUtil.isEmptyStringArray(taskIds)) {
                    return;
                }
                List<DownloadTaskItem> tasks = BaseDownloadManager.this.loadTasks(taskIds);
                if (!CommonUtil.isEmptyList(tasks)) {
                    BaseDownloadManager.this.downloader.addTasks(tasks);
                }
            }
        });
    }


    public void onStart() {

    }

    /**
     * Collects the ids of all updated tasks and cancels them in the downloader with one call;
     * subclasses call this first and then do their own bookkeeping.
     */
    public void onTasksUpdated(List<DownloadTask> tasks) {
        if (!CommonUtil.isEmptyList(tasks)) {
            ArrayList<String> arrayList = new ArrayList<String>();
            for (DownloadTask item : tasks)
                arrayList.add(item.getTaskId());
            this.downloader.cancelTasks(arrayList.toArray(new String[0]));
        }
    }

    public void onLoadStateChanged(DownloadTaskItem downloadTaskItem, long total, int type) {
        if (debugEnabled) {
            LogUtils.log(TAG, "onLoadStateChanged:" + downloadTaskItem.getTask().getStatus());
        }
        // Broadcasts with the DownloadController's context rather than this.context, passing the
        // item's DbZipTask and the caller's type.
        ComicLoadBroadcasts.sendTaskFile(DownloadController.getInstance().getContext(), downloadTaskItem.getTask(), type);
    }

    /**
     * Listener hooks from here down do nothing in the base; ComicDownloadManager overrides this
     * one to add downloaded bytes to a comic.
     */
    public void onProgress(String taskId, long totalBytes) {

    }


    public void onOptionOver(DownloadTaskItem taskItem, int type) {

    }

    public void onStop() {

    }

    public void onQueueDone(int status) {

    }

    public void onDestroy() {

    }

    public void processBatch(HashMap<Long, String[]> request) {

    }

    public void onDeleteFinished(String[] task, Object[] labels) {

    }

    /**
     * Cancels the ids in the downloader before calling the pauseTasks hook, so subclass
     * bookkeeping runs after the downloader has been told to stop them. The labels come first here
     * because the ids are varargs.
     */
    private class PauseTask implements Runnable {
        private final String[] taskIds;
        private Object[] labels;
        public PauseTask(Object[] labels, String... taskIds) {
            this.taskIds = taskIds;
            this.labels = labels;
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            BaseDownloadManager.this.downloader.cancelTasks(taskIds);
            BaseDownloadManager.this.pauseTasks(taskIds, labels);
        }
    }

    /**
     * Skips cancelling and deleting for an empty id array, but onDeleteFinished runs in every case
     * so listeners still hear that the request ended.
     */
    private class DeleteTask implements Runnable {
        private final String[] taskIds;
        private final Object[] labels;
        public DeleteTask(String[] taskIds, Object... labels) {
            this.taskIds = taskIds;
            this.labels = labels;
        }

        @Override
        public void run() {
            if (!CommonUtil.isEmptyStringArray(taskIds)) {
                BaseDownloadManager.this.downloader.cancelTasks(taskIds);
                BaseDownloadManager.this.deleteTasks(taskIds, labels);
            }
            onDeleteFinished(taskIds, labels);
        }

    }

}
