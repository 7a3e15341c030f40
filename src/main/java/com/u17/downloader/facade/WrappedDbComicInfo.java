/*
 * Keeps one comic's download state in memory: the chapter zip tasks and chapter rows keyed by task
 * id, plus the comic row. Its loading and loaded task counts and byte totals are adjusted and
 * saved through ComicInfoDbHelper on every change. refreshTasks rebuilds everything from the
 * database, while addTask, removeTask and markTaskLoaded move single tasks between the counters.
 * updateComicStatus derives the comic status from the DownloadManager's running and waiting
 * chapter tasks, and progress goes back to the owning ComicTaskFacade through notifyComicProgress.
 */
package com.u17.downloader.facade;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadManager;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;
import com.u17.downloader.task.ChapterDownloader;
import download.task.ComicChapterTask;
import download.task.DownloadTask;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class WrappedDbComicInfo {

    private String TAG = WrappedDbComicInfo.class.getSimpleName();
    private static final boolean DEBUG = false;

    private DbComicInfo comicInfo;
    private ComicInfoDbHelper comicInfoDbHelper;
    private DownloadTaskDbHelper downloadTaskDbHelper;
    private ZipTaskDbHelper zipTaskDbHelper;
    /**
     * Task ids already counted as loaded; markTaskLoaded checks it so a repeated completion is not
     * counted twice.
     */
    private List<String> loadedTaskIds = new ArrayList<String>();

    /**
     * Both maps use task ids as keys and are added to and removed from together by addTask,
     * removeTask and refreshTasks.
     */
    private HashMap<String, DbZipTask> tasks = new HashMap<String, DbZipTask>();
    private HashMap<String, DbChapterTaskInfo> chapterTasks = new HashMap<String, DbChapterTaskInfo>();

    private DownloadManager downloadManager;
    private ComicTaskFacade facade;

    public WrappedDbComicInfo(DbComicInfo comicInfo, DownloadManager downloadManager, ComicTaskFacade facade) {
        this.comicInfo = comicInfo;
        comicInfoDbHelper = Downloader.getInstance().getComicInfoDbHelper();
        downloadTaskDbHelper = Downloader.getInstance().getDownloadTaskDbHelper();
        this.downloadManager = downloadManager;
        zipTaskDbHelper = Downloader.getInstance().getZipTaskDbHelper();
        this.facade = facade;
    }

     /**
      * Rebuilds the maps from this comic's chapter rows, keeping only those with a matching entry
      * in taskinfos, then recounts: status 1 counts as loaded, any other status as loading. Zip
      * tasks of 500 bytes at status 1 and of 200 and 300 bytes at other statuses give 1 loaded
      * task of 500 bytes and 2 loading tasks of 500 bytes. The comic row is saved, and
      * updateComicStatus run, only when a count, a byte total or the status changed.
      */
     public void refreshTasks(List<DbZipTask> taskinfos) {
        HashMap<String, DbZipTask> taskInfoHashMap = new HashMap<String, DbZipTask>();
        if (!DataTypeUtils.isEmpty(taskinfos)) {
            for (DbZipTask taskInfo : taskinfos) {
                taskInfoHashMap.put(taskInfo.getTaskId(), taskInfo);
            }
        }
        // tasks is cleared on every call, but chapterTasks only when the comic has chapter rows.
        tasks.clear();
        List<DbChapterTaskInfo> taskInfos = downloadTaskDbHelper.getChaptersByComicId(comicInfo.getComicId());
        int loadedTaskSize = 0;
        int loadingTaskSize = 0;
        long loadedBytes = 0;
        long loadingBytes = 0;
        loadedTaskIds.clear();
        if (!DataTypeUtils.isEmpty(taskInfos)) {
            DbZipTask info;
            chapterTasks.clear();
            for (DbChapterTaskInfo task : taskInfos) {
                info = taskInfoHashMap.get(task.getTaskId());
                if (info == null) {
                    continue;
                }
                tasks.put(task.getTaskId(), info);
                chapterTasks.put(task.getTaskId(), task);
                // Status 4 and 2 are reset to 0 in memory before counting, so those tasks land in
                // the loading bucket.
                if (info.getStatus() == 4 || info.getStatus() == 2) {
                    info.setStatus(0);
                }
                if (info.getStatus() == 1) {
                    loadedBytes = loadedBytes + info.getTotalBytes();
                    loadedTaskIds.add(info.getTaskId());
                    loadedTaskSize++;
                } else {
                    loadingTaskSize++;
                    loadingBytes = loadingBytes + info.getTotalBytes();
                }

            }
            boolean needUpdateDb = false;
            if (comicInfo.getLoadingTaskSize().intValue() != loadingTaskSize) {
                needUpdateDb = true;
                comicInfo.setLoadingTaskSize(loadingTaskSize);
            }

            if (comicInfo.getLoadedTaskSize().intValue() != loadedTaskSize) {
                needUpdateDb = true;
                comicInfo.setLoadedTaskSize(loadedTaskSize);
            }

            if (comicInfo.getLoadingBytes() != loadingBytes) {
                needUpdateDb = true;
                comicInfo.setLoadingBytes(loadingBytes);
            }

            if (comicInfo.getLoadedBytes() != loadedBytes) {
                needUpdateDb = true;
                comicInfo.setLoadedBytes(loadedBytes);
            }

            // The status set here is a first value, 1 with nothing loading and 0 otherwise; the
            // updateComicStatus call below can replace it.
            if (loadingTaskSize == 0 && comicInfo.getStatus() != 1) {
                needUpdateDb = true;
                comicInfo.setStatus(1);
            } else if (loadingTaskSize > 0 && comicInfo.getStatus() != 0) {
                needUpdateDb = true;
                comicInfo.setStatus(0);
            }

            if (needUpdateDb) {
                comicInfoDbHelper.saveComicInfo(comicInfo);
                updateComicStatus();
            }
        }
    }

    public DbChapterTaskInfo getChapterTask(String taskId) {
        return chapterTasks.get(taskId);
    }

    public DbComicInfo getComicInfo() {
        return comicInfo;
    }


    public DbZipTask getZipTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * 累加正在下载的字节数，保存并通知进度
     */
    public void addLoadingBytes(long loadedBytesInTask) {
        // A zero delta returns without saving or notifying; a negative delta lowers the total. The
        // notified figure comes from sumDownloadedBytes, not from the new total.
        long currLoadingBytes = comicInfo.getLoadingBytes();
        if (loadedBytesInTask != 0) {
            currLoadingBytes += loadedBytesInTask;
            comicInfo.setLoadingBytes(currLoadingBytes);
            comicInfoDbHelper.saveComicInfo(comicInfo);
            long downloadedBytes = sumDownloadedBytes();
            facade.notifyComicProgress(comicInfo, downloadedBytes);
        }
    }

    /**
     * Only an id not yet held, with both a zip row and a chapter row in the database, is added. It
     * always joins the loading counters whatever its status: a 400-byte task raises loading bytes
     * by 400 and loading tasks by 1.
     */
    public void addTask(String taskId) {
        if (!tasks.containsKey(taskId)) {
            DbZipTask info = zipTaskDbHelper.getZipTaskById(taskId);
            DbChapterTaskInfo task = downloadTaskDbHelper.getChapterByTaskId(taskId);
            if (info != null && task != null) {
                comicInfo.setLoadingBytes(comicInfo.getLoadingBytes() + info.getTotalBytes());
                comicInfo.setLoadingTaskSize(comicInfo.getLoadingTaskSize() + 1);
                comicInfoDbHelper.saveComicInfo(comicInfo);
                tasks.put(taskId, info);
                chapterTasks.put(taskId, task);
            }
        }
    }

    /**
     * Returns -1 when no comic row is held.
     */
    public long getComicId() {
        return comicInfo == null ? -1 : comicInfo.getComicId();
    }

    /**
     * True when no zip task is held; deleteTasks uses it to decide whether to clean up the whole
     * comic.
     */
    public boolean isEmpty() {
        return DataTypeUtils.isEmpty(tasks) || tasks.size() == 0;
    }

    /**
     * Subtracts the task from the loaded counters if its status is 1, otherwise from the loading
     * ones, clamping each at zero: 800 loaded bytes minus a 1000-byte task stores 0. Unknown or
     * empty ids change nothing and save nothing.
     */
    public void removeTask(String taskId) {
        if (DataTypeUtils.isEmpty(taskId)) {
            return;
        }
        DbZipTask task = tasks.get(taskId);
        long currLoadingBytes = 0;
        int count = 0;
        if (task != null) {
            if (task.getStatus() == 1) {
               currLoadingBytes = comicInfo.getLoadedBytes() - task.getTotalBytes();
               count = comicInfo.getLoadedTaskSize() - 1;
                comicInfo.setLoadedBytes(Math.max(0, currLoadingBytes));
                comicInfo.setLoadedTaskSize(Math.max(0, count));
                loadedTaskIds.remove(taskId);
            } else {
                currLoadingBytes = comicInfo.getLoadingBytes() - task.getTotalBytes();
                count = comicInfo.getLoadingTaskSize() - 1;

                comicInfo.setLoadingBytes(Math.max(0, currLoadingBytes));
                comicInfo.setLoadingTaskSize(Math.max(0, count));
            }
            comicInfoDbHelper.saveComicInfo(comicInfo);
            tasks.remove(taskId);
            chapterTasks.remove(taskId);
        }
    }

    /**
     * Returns at once when the comic status is already 2. Otherwise marks the task 2 if it is
     * held, and recomputes the comic status even when the id is unknown.
     */
    public void pauseTask(String taskId) {
        if (comicInfo.getStatus() == 2) {
            return;
        }
        if (!DataTypeUtils.isEmpty(taskId)) {
            DbZipTask task = tasks.get(taskId);
            if (task != null && task.getStatus() != 2) {
                task.setStatus(2);
            }
        }
        updateComicStatus();
    }

    /**
     * Recomputes the comic status only when a held task actually changed to 0.
     */
    public void queueTask(String taskId) {
        if (!DataTypeUtils.isEmpty(taskId)) {
            DbZipTask task = tasks.get(taskId);
            if (task != null && task.getStatus() != 0) {
                task.setStatus(0);
                updateComicStatus();
            }
        }
    }

    /**
     * 停止漫画任务
     *
     * @param taskId
     */
    public void stopTask(String taskId) {
        // Mirrors pauseTask, but the early return is for comic status 0 and the task is marked 6.
        if (comicInfo.getStatus() == 0) {
            return;
        }
        if (!DataTypeUtils.isEmpty(taskId)) {
            DbZipTask task = tasks.get(taskId);
            if (task != null && task.getStatus() != 6) {
                task.setStatus(6);
            }
        }
        updateComicStatus();
    }

    /**
     * 标记下载完成
     *
     * @param task
     */
    public boolean markTaskLoaded(DbZipTask task) {
        // Always returns true. Counters move only for a held, not yet recorded task whose passed
        // status is 1. With loading at 2 tasks and 500 bytes and loaded at 1 and 500, a 200-byte
        // task leaves loading at 1 and 300 and loaded at 2 and 700.
        DbZipTask zipTask = tasks.get(task.getTaskId());
        if (zipTask == null) {
            return true;
        }
        if (loadedTaskIds.contains(task.getTaskId())) {
            // 重复的操作
            return true;
        }
        if (task.getStatus() == 1) {
            // 任务完成
            comicInfo.setLoadingBytes(comicInfo.getLoadingBytes() - task.getTotalBytes());
            comicInfo.setLoadingTaskSize(comicInfo.getLoadingTaskSize() - 1);
            comicInfo.setLoadedBytes(comicInfo.getLoadedBytes() + task.getTotalBytes());
            comicInfo.setLoadedTaskSize(comicInfo.getLoadedTaskSize() + 1);
            loadedTaskIds.add(task.getTaskId());
            comicInfoDbHelper.saveComicInfo(comicInfo);
            updateComicStatus();
        }
        return true;
    }

    /**
     * Sets and saves comic status 2 and notifies progress, unless the comic already has status 2.
     */
    public void pauseComic(DbZipTask info) {
        long downloadedBytes = sumDownloadedBytes();
        int status = 2;
        if (comicInfo.getStatus() == status) {
            return;
        }
        comicInfo.setStatus(status);
        comicInfoDbHelper.saveComicInfo(comicInfo);
        facade.notifyComicProgress(comicInfo, downloadedBytes);
    }

    /**
     * Does nothing while no task is held. The first matching case wins: a running chapter task
     * gives 2, waiting tasks with none running give 4, all held tasks loaded gives 1 and also
     * clears the ChapterDownloader cache, and neither running nor waiting gives 0. Each case also
     * requires the stored status to differ, so a case whose status is already stored falls through
     * to the later checks. Progress is notified at the end even when nothing changed.
     */
    public void updateComicStatus() {
        if (DataTypeUtils.isEmpty(tasks)) {
            return;
        }
        int status = 0;
        boolean hasRunning = hasDownloaders(0);
        boolean hasWaiting = hasDownloaders(1);
        if (hasRunning && comicInfo.getStatus() != 2) {
            status = 2;
            comicInfo.setStatus(status);
            comicInfoDbHelper.saveComicInfo(comicInfo);
        } else if (!hasRunning && hasWaiting && comicInfo.getStatus() != 4) {
            status = 4;
            comicInfo.setStatus(status);
            comicInfoDbHelper.saveComicInfo(comicInfo);
        } else if (comicInfo.getLoadedTaskSize() == tasks.size() && comicInfo.getStatus() != 1) {
            status = 1;
            comicInfo.setStatus(status);
            comicInfoDbHelper.saveComicInfo(comicInfo);
            ChapterDownloader.removeCache(comicInfo.getComicId());
        } else if (!hasRunning && !hasWaiting && comicInfo.getStatus() != 0) {
            status = 0;
            comicInfo.setStatus(status);
            comicInfoDbHelper.saveComicInfo(comicInfo);
        }

        long downloadedBytes = sumDownloadedBytes();
        facade.notifyComicProgress(comicInfo, downloadedBytes);
    }

    /**
     * 是否有属于本漫画的下载器，0 查活动下载器，1 查等待下载器
     */
    private boolean hasDownloaders(int status) {
        // 0 scans active downloaders and 1 scans waiting ones. Any other value returns false. A
        // downloader counts when buildBlocks() returns this comic's id.
        boolean hasRunning = false;
        Enumeration<DownloadTask> downloaders = null;
        if (status == 0) {
            downloaders = DownloadManager.getInstance().getRunningTasks();
        } else if (status == 1) {
            downloaders = DownloadManager.getInstance().getWaitingTasks();
        } else {
            return false;
        }
        if (downloaders != null) {
            DownloadTask downloader;
            while (downloaders.hasMoreElements()) {
                downloader = downloaders.nextElement();
                if (downloader instanceof ComicChapterTask) {
                    long id = ((ComicChapterTask) downloader).buildBlocks();
                    if (id == comicInfo.getComicId()) {
                        hasRunning = true;
                    }
                }
            }
        }
        return hasRunning;
    }

    private long sumDownloadedBytes() {
        // Sums getSpeed() over running chapter tasks whose buildBlocks() returns this
        // comic's id, giving 0 when none match.
        Enumeration<DownloadTask> enumeration = downloadManager.getRunningTasks();
        long speeds = 0;
        if (enumeration != null) {
            DownloadTask downloader;
            while (enumeration.hasMoreElements()) {
                downloader = enumeration.nextElement();
                if (downloader instanceof ComicChapterTask) {
                    long id = ((ComicChapterTask) downloader).buildBlocks();
                    if (id == comicInfo.getComicId()) {
                        speeds += downloader.getSpeed();
                    }
                }
            }
        }
        return speeds;
    }

}
