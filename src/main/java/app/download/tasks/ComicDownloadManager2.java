/*
 * Keeps one comic's download counters (loading and loaded task counts and bytes) in step with its
 * chapter zip tasks, and saves them through ComicTaskDao. updateTasks rebuilds the in-memory state
 * from the comic's chapter rows and a fresh zip-task list, recounting everything. addLoadingTask,
 * removeTask and markTaskLoaded then adjust the counters one task at a time. zipTaskMap,
 * chapterInfoMap and loadedTaskIds are shared state keyed by task id. updateComicStatus derives
 * the comic status from the download manager's running and waiting queues and the loaded count,
 * then reports it to the listener with the speed total from sumTaskBytes.
 */
package app.download.tasks;

import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadManager;
import download.ChapterTaskDao;
import download.ComicTaskDao;
import download.ZipTaskDao;
import download.task.ComicChapterTask;
import download.task.DownloadTask;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class ComicDownloadManager2 {
    private DbComicInfo comicInfo;
    private DownloadManager downloadManager;
    /**
     * Ids of tracked tasks already counted as loaded; markTaskLoaded checks it so a task moves
     * from loading to loaded only once.
     */
    private List<String> loadedTaskIds = new ArrayList<>();
    /**
     * Tracked zip tasks by task id; updateComicStatus compares its size with the loaded count to
     * detect completion.
     */
    private HashMap<String, DbZipTask> zipTaskMap = new HashMap<>();

    /**
     * Keyed like zipTaskMap and added to or removed from together with it.
     */
    private HashMap<String, DbChapterTaskInfo> chapterInfoMap = new HashMap<>();

    /**
     * Receives notifyComicInfo after status or byte changes, together with the current speed
     * total.
     */
    private ComicDownloadManager listener;
    /**
     * The DAOs are taken from the DownloadController singleton when the object is built.
     */
    private ComicTaskDao comicDao = DownloadController.getInstance().getComicInfoManager();
    private ChapterTaskDao chapterTaskDao = DownloadController.getInstance().getChapterTaskManager();
    private ZipTaskDao zipTaskDao = DownloadController.getInstance().getZipTaskManager();

    private static final boolean DEBUG = false;
    private String TAG = ComicDownloadManager2.class.getSimpleName();
    public ComicDownloadManager2(DbComicInfo comicInfo, DownloadManager downloadManager, ComicDownloadManager listener){
        this.comicInfo = comicInfo;
        this.downloadManager = downloadManager;
        this.listener = listener;
    }

    /**
     * Recounts the comic from scratch. Only chapter rows whose task id appears in newList are
     * tracked and counted; a null or empty newList means no row matches.
     */
    public void updateTasks(List<DbZipTask> newList){
        HashMap<String, DbZipTask> newDownloadingTasks = new HashMap<>();
        if(!CommonUtil.isEmptyList(newList)){
            for(DbZipTask info: newList){
                newDownloadingTasks.put(info.getTaskId(), info);
            }
        }

        // zipTaskMap and loadedTaskIds are cleared on every call, but chapterInfoMap only when the
        // comic has chapter rows; with no rows the method ends here and comicInfo is left
        // unchanged.
        zipTaskMap.clear();
        List<DbChapterTaskInfo> chapterTaskInfos = chapterTaskDao.getChaptersByComicId(comicInfo.getComicId());

        loadedTaskIds.clear();

        if(!CommonUtil.isEmptyList(chapterTaskInfos)){
            chapterInfoMap.clear();
            long sumLoadingBytes = 0;
            long sumLoadedBytes = 0;
            int loadingTaskCount = 0;
            int loadedTaskCount = 0;
            boolean changeDb = false;

            for(DbChapterTaskInfo taskInfo: chapterTaskInfos){

                DbZipTask zipTask = newDownloadingTasks.get(taskInfo.getTaskId());

                // Chapter rows without a matching zip task are skipped and counted nowhere.
                if(zipTask == null){
                    continue;
                }

                zipTaskMap.put(taskInfo.getTaskId(), zipTask);
                chapterInfoMap.put(taskInfo.getTaskId(), taskInfo);

                // Status 4 and 2 are reset to 0 on the in-memory object, so those tasks are
                // counted as loading below.
                if(zipTask.getStatus() == 4 || zipTask.getStatus() == 2){
                    zipTask.setStatus(0);
                }

                // E.g. tasks of 500 (status 1), 200 and 300 bytes give loaded 1 task/500 bytes and
                // loading 2 tasks/500 bytes.
                if(zipTask.getStatus() == 1){
                    loadedTaskCount++;
                    sumLoadedBytes += zipTask.getTotalBytes();
                    loadedTaskIds.add(zipTask.getTaskId());
                } else {
                    loadingTaskCount++;
                    sumLoadingBytes += zipTask.getTotalBytes();
                }
            }

            // Each counter is written only when it differs, so changeDb tells whether a save is
            // needed.
            if(comicInfo.getLoadingTaskSize() != loadingTaskCount){
                comicInfo.setLoadingTaskSize(loadingTaskCount);
                changeDb = true;
            }

            if(comicInfo.getLoadedTaskSize() != loadedTaskCount){
                comicInfo.setLoadedTaskSize(loadedTaskCount);
                changeDb = true;
            }

            if(comicInfo.getLoadingBytes() != sumLoadingBytes){
                comicInfo.setLoadingBytes(sumLoadingBytes);
                changeDb = true;
            }

            if(comicInfo.getLoadedBytes() != sumLoadedBytes){
                comicInfo.setLoadedBytes(sumLoadedBytes);
                changeDb = true;
            }

            // No loading task sets status 1, any loading task sets 0; when no chapter matched
            // newList both counts are 0, so status also becomes 1.
            if(loadingTaskCount == 0){
                //check downloading status
                if(comicInfo.getStatus() != 1){
                    comicInfo.setStatus(1);
                    changeDb = true;
                }
            } else if(loadingTaskCount > 0){
                if(comicInfo.getStatus() != 0){
                    comicInfo.setStatus(0);
                    changeDb = true;
                }
            }

            // The save comes first, then updateComicStatus may replace the status again based on
            // the live queues.
            if(changeDb){
                comicDao.saveDownloadComicInfo(comicInfo);
                updateComicStatus();
            }
        }
    }

    public DbChapterTaskInfo getChapterTaskInfo(String taskId){
        return chapterInfoMap.get(taskId);
    }

    public DbComicInfo getComicInfo(){
        return comicInfo;
    }

    public DbZipTask getZipTask(String zipTaskId){
        return zipTaskMap.get(zipTaskId);
    }

    /**
     * Adds a byte delta to the loading total, saves it and notifies the listener; a delta of 0
     * skips both the save and the notify, and negative deltas are applied as given.
     */
    public void addLoadingBytes(long bytes){
        long startBytes = comicInfo.getLoadingBytes();

        if(bytes != 0){
            comicInfo.setLoadingBytes(startBytes + bytes);
            comicDao.saveDownloadComicInfo(comicInfo);
            listener.notifyComicInfo(comicInfo, sumTaskBytes());
        }
    }

    /**
     * Starts tracking one task on top of the current counts. An id that is already tracked is
     * ignored, so the counters cannot be raised twice for it.
     */
    public void addLoadingTask(String taskId){
        if(zipTaskMap.containsKey(taskId)){
            return;
        }

        DbZipTask zipTask = zipTaskDao.getZipTaskById(taskId);

        DbChapterTaskInfo chapterTaskInfo = chapterTaskDao.getChapterByTaskId(taskId);

        // Both the zip task and its chapter row must exist; otherwise nothing changes.
        if(zipTask == null || chapterTaskInfo == null){
            return;
        }

        // The task is counted as loading whatever its status, and no status recompute follows.
        comicInfo.setLoadingBytes(comicInfo.getLoadingBytes() + zipTask.getTotalBytes());

        comicInfo.setLoadingTaskSize(comicInfo.getLoadingTaskSize() + 1);
        comicDao.saveDownloadComicInfo(comicInfo);

        zipTaskMap.put(taskId, zipTask);
        chapterInfoMap.put(taskId, chapterTaskInfo);
    }

    public long getComicId(){
        return comicInfo == null ? -1 : comicInfo.getComicId();
    }

    /**
     * True when no zip task is tracked.
     */
    public boolean isEmpty(){
        return CommonUtil.isEmptyMap(zipTaskMap) || zipTaskMap.size() == 0;
    }

    /**
     * Takes a tracked task back out of the counters: status 1 tasks reduce the loaded totals, any
     * other status the loading totals. Blank or unknown ids change nothing.
     */
    public void removeTask(String taskId){
        if(CommonUtil.isBlank(taskId)){
            return;
        }

        DbZipTask task = zipTaskMap.get(taskId);
        if(task != null){
            if(task.getStatus() == 1){
                long loadedBytes = comicInfo.getLoadedBytes() - task.getTotalBytes();
                int loadedCount = comicInfo.getLoadedTaskSize() - 1;

                // Clamped at zero: loaded bytes 300 minus a 500-byte task stores 0, not -200.
                comicInfo.setLoadedBytes(Math.max(0, loadedBytes));
                comicInfo.setLoadedTaskSize(Math.max(0, loadedCount));
                loadedTaskIds.remove(taskId);

            } else {
                long loadingBytes = comicInfo.getLoadingBytes() - task.getTotalBytes();
                int loadingCount = comicInfo.getLoadingTaskSize() - 1;

                comicInfo.setLoadingBytes(Math.max(0, loadingBytes));
                comicInfo.setLoadingTaskSize(Math.max(0, loadingCount));
            }
            comicDao.saveDownloadComicInfo(comicInfo);
            zipTaskMap.remove(taskId);
            chapterInfoMap.remove(taskId);
        }
    }

    /**
     * Marks a tracked task with status 2 and recomputes the comic status; a blank or unknown id
     * still triggers the recompute.
     */
    public void pauseTask(String taskId){
        // When the comic status is already 2, the call does nothing, not even the recompute.
        if(comicInfo.getStatus() == 2){
            return;
        }

        if(!CommonUtil.isBlank(taskId)){
            DbZipTask task = zipTaskMap.get(taskId);

            if(task != null && task.getStatus() != 2){
                // Only the in-memory object changes; no DAO save follows here.
                task.setStatus(2);
            }
        }

        updateComicStatus();
    }

    /**
     * Puts a tracked task back to status 0 in memory only; unlike pauseTask and stopTask it does
     * not recompute the comic status.
     */
    public void resetTask(String taskId){
        if(CommonUtil.isBlank(taskId)){
            return;
        }

        DbZipTask task = zipTaskMap.get(taskId);

        if(task == null || task.getStatus() == 0){
            return;
        }

        task.setStatus(0);
    }

    /**
     * Sets a tracked task to status 6 and recomputes the comic status, unless the comic status is
     * already 0, in which case nothing happens.
     */
    public void stopTask(String taskId){
        if(comicInfo.getStatus() == 0){
            return;
        }

        if(!CommonUtil.isBlank(taskId)){
            DbZipTask task = zipTaskMap.get(taskId);

            if(task != null && task.getStatus() != 6){
                task.setStatus(6);
            }
        }

        updateComicStatus();
    }

    /**
     * Moves a task from the loading to the loaded counters when its id is tracked, not yet in
     * loadedTaskIds and the passed task has status 1; every path returns true. Status and total
     * bytes are read from the argument, not from the copy in zipTaskMap.
     */
    public boolean markTaskLoaded(DbZipTask task){
        DbZipTask zipTask = zipTaskMap.get(task.getTaskId());

        if(zipTask == null){
            return true;
        }

        if(loadedTaskIds.contains(task.getTaskId())){
            return true;
        }

        if(task.getStatus() != 1){
            return true;
        }

        loadedTaskIds.add(task.getTaskId());

        // E.g. loading 2/500 and loaded 1/300 with a 200-byte task become loading 1/300 and loaded
        // 2/500; unlike removeTask, the values are not clamped at zero.
        comicInfo.setLoadingBytes(comicInfo.getLoadingBytes() - task.getTotalBytes());

        comicInfo.setLoadingTaskSize(comicInfo.getLoadingTaskSize() - 1);

        comicInfo.setLoadedBytes(comicInfo.getLoadedBytes() + task.getTotalBytes());

        comicInfo.setLoadedTaskSize(comicInfo.getLoadedTaskSize() + 1);

        comicDao.saveDownloadComicInfo(comicInfo);

        updateComicStatus();


        return true;
    }

    public void pauseComic(DbZipTask task){
        // The speed total is read before the status check, so it reflects the queue at call time.
        long totalBytes = sumTaskBytes();
        if(comicInfo.getStatus() == 2){
            return;
        }

        // Status 2 is saved and sent to the listener directly, without updateComicStatus.
        comicInfo.setStatus(2);
        comicDao.saveDownloadComicInfo(comicInfo);
        listener.notifyComicInfo(comicInfo, totalBytes);
    }

    /**
     * Adds getSpeed() of every running ComicChapterTask whose buildBlocks() equals this comic's
     * id; the manager returning null gives 0.
     */
    private long sumTaskBytes() {
        Enumeration<DownloadTask> tasks = downloadManager.getRunningTasks();
        if (tasks == null) {
            return 0;
        }
        long bytes = 0;
        while (tasks.hasMoreElements()) {
            DownloadTask task = tasks.nextElement();
            if (task instanceof ComicChapterTask && ((ComicChapterTask) task).buildBlocks() == comicInfo.getComicId()) {
                bytes += task.getSpeed();
            }
        }
        return bytes;
    }

    /**
     * Picks the comic status by priority: a matching running task gives 2, else a waiting one
     * gives 4, else loaded count equal to the tracked count gives 1, else with neither queue
     * holding a task and status not 1 or 0 it becomes 0.
     */
    public void updateComicStatus(){
        // With no tracked tasks it returns before notifying the listener.
        if(CommonUtil.isEmptyMap(zipTaskMap)){
            return;
        }

        boolean hasRunningTasks = hasTasksInState(0);
        boolean hasPrepareTasks = hasTasksInState(1);

        // Each branch also requires the status to differ, so later branches are still tested when
        // it already matches: with running tasks and status already 2, the completion check can
        // still set 1.
        if(hasRunningTasks && comicInfo.getStatus() != 2){
            //存在运行中任务
            comicInfo.setStatus(2);
            comicDao.saveDownloadComicInfo(comicInfo);
        } else if(!hasRunningTasks && hasPrepareTasks && comicInfo.getStatus() != 4){
            //判断是否存在队列中任务
            comicInfo.setStatus(4);
            comicDao.saveDownloadComicInfo(comicInfo);
        } else if(comicInfo.getLoadedTaskSize() == zipTaskMap.size() && comicInfo.getStatus() != 1) {
            //判断是否已经下载完成
            comicInfo.setStatus(1);
            // Reaching status 1 also drops the cached data ComicChapterTask holds for this comic
            // id.
            comicDao.saveDownloadComicInfo(comicInfo);

            //漫画下载完成，清理该漫画的缓存
            ComicChapterTask.removeCache(comicInfo.getComicId());
        } else if(!hasRunningTasks && !hasPrepareTasks && comicInfo.getStatus() != 1 && comicInfo.getStatus() != 0) {
            //判断是否存在等待队列中的任务
            comicInfo.setStatus(0);
            comicDao.saveDownloadComicInfo(comicInfo);
        }

        // Notifies on every call that gets past the empty check, even when no branch changed the
        // status.
        listener.notifyComicInfo(comicInfo, sumTaskBytes());
    }

    // 0: running tasks, 1: waiting tasks
    private boolean hasTasksInState(int state){
        // Reads the DownloadManager singleton, not the instance given to the constructor; unknown
        // states and a null enumeration give false.
        Enumeration<DownloadTask> tasks;
        switch (state){
            case 0:
                tasks = DownloadManager.getInstance().getRunningTasks();
                break;
            case 1:
                tasks = DownloadManager.getInstance().getWaitingTasks();
                break;
            default:
                return false;
        }

        if (tasks == null) {
            return false;
        }

        boolean hasRunningTask = false;

        // The whole enumeration is walked even after a match; the result is only whether any task
        // belongs to this comic.
        while (tasks.hasMoreElements()) {
            DownloadTask task = tasks.nextElement();
            if (task instanceof ComicChapterTask && ((ComicChapterTask) task).buildBlocks() == comicInfo.getComicId()) {
                hasRunningTask = true;
            }
        }

        return hasRunningTask;
    }
}
