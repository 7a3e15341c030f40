/*
 * Singleton scheduler that holds download tasks in a waiting map and a running map, both keyed by
 * task id, and runs them on a six-thread pool. addTask and addTasks go through enqueueTasks, which
 * builds a DownloadTask from the factory, marks its record with status 4 and persists it, and then
 * through startPendingTasks, which moves waiting tasks into running ones within per-priority
 * limits using pickNextKey. The cancel and remove methods take tasks out of the maps, persist
 * cancelled records and refill free slots. The per-priority and active counters are rebuilt from
 * the running map on each scheduling pass. Every change is reported to a single optional listener,
 * and a separate map keeps per-task timing records for speed tracking.
 */
package com.u17.downloader;

import android.content.Context;
import android.util.SparseArray;

import app.cache.ComicCache;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbZipTask;
import com.u17.utils.LogUtils;
import download.ChapterTaskDao;
import download.ZipTaskDao;
import download.task.DownloadTask;
import download.task.TaskFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean VERBOSE_ENABLED = false;
    private static String TAG = "f";
    private static DownloadManager instance;
    private static HashSet<String> uniqueKeys = new HashSet();
    /**
     * Names pool threads "downloadManager #1", "#2" and so on from a shared atomic counter.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "downloadManager #" + threadCount.getAndIncrement());
        }
    };
    private DownloadManager.DownloadListener listener;
    /**
     * Timing records keyed by task id or zip name, updated by the speed-tracking methods.
     */
    private ConcurrentHashMap<String, ReadingTimeTask> speedTrackers = new ConcurrentHashMap();
    private ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap();
    /**
     * Six threads, matching the loop bound in startPendingTasks that stops at six running tasks.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(6, threadFactory);
    private ConcurrentHashMap<String, DownloadTask> waitingTasks = new ConcurrentHashMap();
    private ComicCache handler = new ComicCache();
    private TaskFactory taskFactory = TaskFactory.getInstance();
    /**
     * Set when a task starts; cleared by cancelTask, removeTask and drainMap once the running map
     * is empty.
     */
    private boolean running = false;
    /**
     * These three counters are rebuilt from the running map by recountRunning, and are also
     * decremented directly by cancelTask and removeTask.
     */
    private int activeTaskCount = 0;
    private int runningPrimaryCount = 0;
    private int runningSecondaryCount = 0;
    /**
     * Both DAOs are read from DownloadController while the instance is built, so the controller
     * must be usable before the first getInstance call.
     */
    private ZipTaskDao taskStore = DownloadController.getInstance().getZipTaskManager();
    private ChapterTaskDao comicStore = DownloadController.getInstance().getChapterTaskManager();

    /**
     * Lazily creates the single instance on first call and returns the same one afterwards.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    public void setListener(DownloadManager.DownloadListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public boolean isRunning(String taskId) {
        return this.runningTasks.containsKey(taskId);
    }

    public boolean isWaiting(String taskId) {
        return this.waitingTasks.containsKey(taskId);
    }

    /**
     * Returns the map's live key view, so later additions and removals show through it.
     */
    public Set<String> getRunningKeys() {
        return this.runningTasks.keySet();
    }

    public Set<String> getWaitingKeys() {
        return this.waitingTasks.keySet();
    }

    /**
     * Replaces the cache made at field initialisation with a new one initialised with the given
     * context.
     */
    public void init(Context context) {
        this.handler = new ComicCache();
        this.handler.init(context);
    }

    public ComicCache getHandler() {
        // Throws only when LogUtils.debugEnabled is set and no cache exists; otherwise the field
        // is returned as is.
        if(this.handler == null && LogUtils.debugEnabled){
            throw new RuntimeException("the download handler may be not inited");
        }
        return this.handler;
    }

    // Moves waiting tasks into free slots: at most 3 running tasks of priority 0 and 1 of priority 1.
    private void startPendingTasks() {
        // Nothing to schedule when no task is waiting.
        if (!this.waitingTasks.isEmpty()) {
            // The running size is read before recounting and bounds the number of attempts: with 4
            // running, at most 2 waiting tasks are tried.
            int size = this.runningTasks.size();
            // Recounting first makes the priority limits below match what is actually in the
            // running map.
            this.recountRunning();

            for (int i = size; i < 6 && this.waitingTasks.size() > 0; i++) {
                // A blank key means no waiting task fits a free priority slot; that attempt is
                // then used up without starting anything.
                String nid = this.pickNextKey();
                if (!CommonUtil.isBlank(nid)) {
                    DownloadTask nextTask = this.waitingTasks.get(nid);
                    if (nextTask != null) {
                        if (nextTask.getPriority() == 0 && this.runningPrimaryCount < 3) {
                            ++this.runningPrimaryCount;
                            this.runningTasks.put(nid, nextTask);
                            this.executor.execute(nextTask);
                            this.waitingTasks.remove(nid);
                            ++this.activeTaskCount;
                            if (!this.running) {
                                this.running = true;
                            }

                            this.notifyCountChanged();
                            // Skips the priority-1 branch once a primary task has been started in
                            // this attempt.
                            continue;
                        }

                        if (nextTask.getPriority() == 1 && this.runningSecondaryCount < 1) {
                            ++this.runningSecondaryCount;
                            this.runningTasks.put(nid, nextTask);
                            this.executor.execute(nextTask);
                            this.waitingTasks.remove(nid);
                            ++this.activeTaskCount;
                            if (!this.running) {
                                this.running = true;
                            }

                            this.notifyCountChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Any priority other than 0 is counted as secondary. If a key disappears between the iterator
     * and the lookup, counting stops there and the counters hold only what was counted so far.
     */
    private void recountRunning() {
        Iterator<String> iterator = this.runningTasks.keySet().iterator();
        this.runningPrimaryCount = 0;
        this.runningSecondaryCount = 0;
        this.activeTaskCount = 0;

        while(iterator.hasNext()) {
            String rkey = iterator.next();
            DownloadTask runTask = this.runningTasks.get(rkey);
            if (runTask == null) {
                return;
            }

            if (runTask.getPriority() == 0) {
                ++this.runningPrimaryCount;
            } else {
                ++this.runningSecondaryCount;
            }

            ++this.activeTaskCount;
        }

    }

    /**
     * Scans the waiting map for one candidate per priority, considering a priority only while its
     * slot limit is not reached and switching candidates whenever the current one's compareBlocks
     * returns 1 for the task being looked at. A priority-0 candidate wins over a priority-1 one;
     * "" is returned when neither exists, and null if a key vanishes during the scan.
     */
    private String pickNextKey() {
        DownloadTask selectedPrimary = null;
        DownloadTask selectedSecondary = null;
        Iterator<String> iterator = this.waitingTasks.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            DownloadTask t = this.waitingTasks.get(key);
            if (t == null) {
                return null;
            }

            if (this.runningPrimaryCount < 3 && t.getPriority() == 0) {
                if (CommonUtil.isNull(selectedPrimary)) {
                    selectedPrimary = t;
                }

                if (selectedPrimary.compareBlocks(t) == 1) {
                    selectedPrimary = t;
                }
            }

            if (this.runningSecondaryCount < 1 && t.getPriority() == 1) {
                if (CommonUtil.isNull(selectedSecondary)) {
                    selectedSecondary = t;
                }

                if (selectedSecondary.compareBlocks(t) == 1) {
                    selectedSecondary = t;
                }
            }
        }

        if (selectedPrimary != null) {
            return selectedPrimary.getTaskId();
        } else {
            return selectedSecondary != null ? selectedSecondary.getTaskId() : "";
        }
    }

    /**
     * Accepts only items whose record has status 0 or 6 and whose id is not already running or
     * waiting. Each accepted task goes into the waiting map, its record is set to status 4, and
     * its execute() item is reported with zero progress; the changed records are then persisted in
     * one batch.
     */
    private void enqueueTasks(DownloadTaskItem... taskInfos) {
        List<DbZipTask> zipTasks = new ArrayList();
        System.currentTimeMillis();

        for (DownloadTaskItem taskInfo : taskInfos) {
            DbZipTask dbTask = taskInfo.getTask();
            if (dbTask != null && (
                dbTask.getStatus() == 0
                    || dbTask.getStatus() == 6)) {
                String key = dbTask.getTaskId();
                if (!this.runningTasks.containsKey(key) && !this.waitingTasks.containsKey(key)) {
                    DownloadTask task = this.taskFactory.createTask(taskInfo);
                    this.waitingTasks.put(key, task);
                    dbTask.setStatus(4);
                    zipTasks.add(dbTask);
                    this.notifyTaskProgress(task.execute(), 0L, 0);
                }
            }
        }

        if (!CommonUtil.isEmptyList(zipTasks)) {
            this.taskStore.updateZipTasks(zipTasks);
        }

    }

    /**
     * After queueing and scheduling, status 2 is reported only for the last item in the list.
     */
    public synchronized void addTasks(List<DownloadTaskItem> taskItems) {
        if (CommonUtil.isEmptyList(taskItems)) {
            return;
        }
        System.currentTimeMillis();
        this.enqueueTasks(taskItems.toArray(new DownloadTaskItem[taskItems.size()]));
        this.startPendingTasks();

        DownloadTaskItem bestItem = taskItems.get(taskItems.size() - 1);
        instance.notifyTaskStatus(bestItem, 2);
    }

    /**
     * Same status and duplicate checks as enqueueTasks, applied to one item before it is queued
     * and scheduling runs.
     */
    public synchronized void addTask(DownloadTaskItem taskInfo) {
        DbZipTask dbTask = taskInfo.getTask();
        if (dbTask.getStatus() == 6 || dbTask.getStatus() == 0) {
            if (dbTask != null && !this.runningTasks.containsKey(dbTask.getTaskId()) && !this.waitingTasks.containsKey(dbTask.getTaskId())) {
                this.enqueueTasks(new DownloadTaskItem[]{taskInfo});
                this.startPendingTasks();
            }
        }

    }

    /**
     * Cancels every waiting task first and then every running one, and reports a count of 1
     * through onCountChanged.
     */
    @Deprecated
    public synchronized void cancelAll() {
        this.drainMap(this.waitingTasks);
        this.drainMap(this.runningTasks);
        this.notifyListenerCount(1);
    }

    /**
     * Each id found in either map is paused, cancelled and reported once; the records returned by
     * cancel are persisted together. Counters are not changed here, because the closing
     * startPendingTasks call recounts them from the running map.
     */
    public void cancelTasks(String[] taskIds) {
        synchronized (this) {
            if (!CommonUtil.isEmptyStringArray(taskIds)) {
                List<DbZipTask> lst = new ArrayList();

                for (String taskId : taskIds) {
                    DownloadTask task = null;
                    if (this.runningTasks.containsKey(taskId)) {
                        task = this.runningTasks.remove(taskId);
                        if (task != null) {
                            task.pause();
                            DbZipTask dbTask = task.cancel();
                            lst.add(dbTask);
                        }
                    }
                    if (this.waitingTasks.containsKey(taskId)) {
                        task = this.waitingTasks.remove(taskId);
                        if (task != null) {
                            task.pause();
                            DbZipTask dbTask = task.cancel();
                            lst.add(dbTask);
                        }
                    }
                    if (task != null) {
                        // When an id was in both maps, the task reported is the one taken from the
                        // waiting map.
                        this.notifyTaskProgress(task.execute(), 0L, 0);
                    }
                }
                if (!CommonUtil.isEmptyList(lst)) {
                    this.taskStore.updateZipTasks(lst);
                }
                this.startPendingTasks();
                return;
            }
        }
    }

    private void drainMap(ConcurrentHashMap<String, DownloadTask> dataMap) {
        Iterator<String> iterator = dataMap.keySet().iterator();
        List<DbZipTask> lst = new ArrayList();

        // only the last removed task is reported to the listener
        DownloadTask task = null;
        // Removing entries while iterating the key set is permitted for a ConcurrentHashMap, whose
        // iterators tolerate concurrent change.
        while (iterator.hasNext()) {
            task = dataMap.remove(iterator.next());
            if (task != null) {
                task.pause();
                DbZipTask dbTask = task.cancel();
                lst.add(dbTask);
            }
        }

        if (task != null) {
            this.notifyTaskProgress(task.execute(), 0L, 0);
        }

        if (!CommonUtil.isEmptyList(lst)) {
            this.taskStore.updateZipTasks(lst);
        }

        // The running flag is cleared only when the running map is empty, even if this call
        // drained the waiting map.
        if (CommonUtil.isEmptyMap(this.runningTasks) && this.running) {
            this.running = false;
        }

    }

    /**
     * Sums the two map sizes one after the other, so concurrent changes can make the total
     * momentarily inaccurate.
     */
    public int getTotalCount() {
        int total = 0;
        total += this.runningTasks.size();
        total += this.waitingTasks.size();
        return total;
    }

    /**
     * Looks in the running map first and then the waiting map, and decrements the matching
     * priority counter whichever map held the task. activeTaskCount is decremented for every call;
     * the next startPendingTasks pass rebuilds all three counters. Passing needNext as false skips
     * refilling free slots.
     */
    public synchronized void cancelTask(String taskId, boolean needNext) {
        LogUtils.log(TAG, "onCancel:" + taskId);

        DownloadTask task = this.runningTasks.get(taskId);
        if (task == null) {
            task = this.waitingTasks.get(taskId);
        }

        if (task != null) {
            if (task.getPriority() == 0) {
                --this.runningPrimaryCount;
            } else {
                --this.runningSecondaryCount;
            }
        }

        if (this.waitingTasks.containsKey(taskId)) {
            this.waitingTasks.remove(taskId);
        }

        if (this.runningTasks.containsKey(taskId)) {
            this.runningTasks.remove(taskId);
        }

        --this.activeTaskCount;
        if (CommonUtil.isEmptyMap(this.runningTasks) && this.running) {
            this.running = false;
        }

        if (!this.waitingTasks.isEmpty() && needNext) {
            this.startPendingTasks();
        }

        this.notifyCountChanged();
    }

    /**
     * Counters are adjusted only when the task was running. Free slots are refilled before the
     * running flag is checked, so the flag reflects the state after the refill.
     */
    public synchronized void removeTask(String taskId) {
        DownloadTask task = this.runningTasks.get(taskId);
        if (task != null) {
            if (task.getPriority() == 0) {
                --this.runningPrimaryCount;
            } else {
                --this.runningSecondaryCount;
            }

            --this.activeTaskCount;
        }

        if (this.waitingTasks.containsKey(taskId)) {
            this.waitingTasks.remove(taskId);
        }

        if (this.runningTasks.containsKey(taskId)) {
            this.runningTasks.remove(taskId);
        }

        if (!this.waitingTasks.isEmpty()) {
            this.startPendingTasks();
        }

        if (CommonUtil.isEmptyMap(this.runningTasks) && this.running) {
            this.running = false;
        }

        this.notifyCountChanged();
    }

    /**
     * Returns null rather than an empty enumeration when nothing is running, so callers must check
     * for null.
     */
    public synchronized Enumeration<DownloadTask> getRunningTasks() {
        return !CommonUtil.isEmptyMap(this.runningTasks) ? this.runningTasks.elements() : null;
    }

    public synchronized Enumeration<DownloadTask> getWaitingTasks() {
        return !CommonUtil.isEmptyMap(this.waitingTasks) ? this.waitingTasks.elements() : null;
    }

    /**
     * The listener is copied to a local first, so a concurrent clearListener cannot null it
     * between the check and the call.
     */
    private void notifyCountChanged() {
        DownloadManager.DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onRunningChanged(this.activeTaskCount, this.running);
        }

    }

    public void notifyTaskEvent(int event, String comicId, long totalSize) {
        DownloadManager.DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onTaskEvent(event, comicId, totalSize);
        }

    }

    public void notifyTaskProgress(DownloadTaskItem taskInfo, long deltaBytes, int current) {
        DownloadManager.DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onTaskProgress(taskInfo, deltaBytes, current);
        }

    }

    public void notifyTaskStatus(DownloadTaskItem taskInfo, int status) {
        DownloadManager.DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onTaskStatus(taskInfo, status);
        }

    }

    public void notifyListenerCount(int size) {
        DownloadManager.DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onCountChanged(size);
        }

    }

    /**
     * A new tracker starts at begin, and a tracker with no begin time gets one. Otherwise the gap
     * since the last update is added: with last 5000 and begin 8000, 3000 is added to its elapsed
     * time.
     */
    public void startSpeedTracking(String taskId, long begin) {
        ReadingTimeTask ltt = this.speedTrackers.get(taskId);
        if (ltt == null) {
            ltt = new ReadingTimeTask();
            ltt.setBegin(begin);
        } else if (ltt.getBegin() == 0L) {
            ltt.setBegin(begin);
        } else {
            long last = ltt.getLast();
            long sub = begin - last;
            ltt.addElapsed(sub);
        }

        this.speedTrackers.put(taskId, ltt);

    }

    /**
     * Records the latest timestamp, creating a tracker with no begin time if none exists, so a
     * later startSpeedTracking call sets its begin.
     */
    public void updateSpeed(String zipName, long last) {
        ReadingTimeTask ltt = this.speedTrackers.get(zipName);
        if (ltt == null) {
            ltt = new ReadingTimeTask();
        }

        ltt.setLast(last);
        this.speedTrackers.put(zipName, ltt);
    }

    /**
     * Drops the tracker for that name.
     */
    public void stopSpeedTracking(String zipName, long elapsed) {
        this.speedTrackers.remove(zipName);

    }

    /**
     * Groups tasks by priority into lists keyed by the priority value; within each list waiting
     * tasks come before running ones. The lists are new, but the tasks in them are the live
     * objects.
     */
    public synchronized SparseArray<ArrayList<DownloadTask>> getTaskSnapshot() {
        SparseArray<ArrayList<DownloadTask>> container = new SparseArray();
        this.collectTasks(container, this.waitingTasks);
        this.collectTasks(container, this.runningTasks);
        return container;
    }

    private void collectTasks(SparseArray<ArrayList<DownloadTask>> container, ConcurrentHashMap<String, DownloadTask> datas) {
        Iterator<String> iterator = datas.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            DownloadTask task = datas.get(key);
            if (task != null) {
                int priority = task.getPriority();
                ArrayList<DownloadTask> tasks = (ArrayList)container.get(priority);
                if (tasks == null) {
                    tasks = new ArrayList();
                    container.put(priority, tasks);
                }

                tasks.add(task);
            }
        }

    }

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    /**
     * Receives every event from the manager; onRunningChanged gets activeTaskCount and the running
     * flag, and onTaskProgress gets a byte delta and a current value.
     */
    public interface DownloadListener {
        void onCountChanged(int size);

        void onTaskEvent(int event, String comicId, long totalSize);

        void onRunningChanged(int activeCount, boolean running);

        void onTaskStatus(DownloadTaskItem taskInfo, int status);

        void onTaskProgress(DownloadTaskItem taskInfo, long deltaBytes, int current);
    }
}
