/*
 * Manages comic chapter downloads. Each comic id maps to a ComicDownloadManager2 that holds the
 * comic's DbComicInfo, its DbZipTask rows and chapter records; getComicTask builds these lazily
 * from the DAOs and caches them in comicTasks. createTasks turns chapter task ids into
 * ChapterDownloadTask items, and downloader callbacks are routed to the matching per-comic object
 * before a broadcast. Deleting clears chapter images, cached objects and rows, then the whole
 * comic once no chapters remain. The labels arrays carry the comic id in element 0.
 */
package app.download.tasks;

import android.content.Context;
import android.text.TextUtils;

import app.cache.ComicCache;
import app.comic.broadcast.ComicLoadBroadcasts;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.ChapterDownloadTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadTaskItem;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.loader.imageloader.DefaultCacheKeyGenerator;
import com.u17.utils.FileUtils2;
import com.u17.utils.LogUtils;

import download.ChapterTaskDao;
import download.ComicTaskDao;
import download.task.ComicChapterTask;
import download.task.DownloadTask;
import image.cache.ImageCache;
import image.cache.SimpleDiskCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 漫画下載管理器
 */
public class ComicDownloadManager extends BaseDownloadManager {
    private static final String logTag = "";
    private ComicTaskDao comicDao = DownloadController.getInstance().getComicInfoManager();
    private ChapterTaskDao chapterDao = DownloadController.getInstance().getChapterTaskManager();

    /**
     * Keyed by comic id; entries are added only by getComicTask and removed only by deleteTasks
     * once a comic has no tasks left.
     */
    private HashMap<Long, ComicDownloadManager2> comicTasks = new HashMap<>();
    /**
     * Rebuilt from scratch on the worker thread in onTasksUpdated; keys are the values returned by
     * ComicChapterTask.buildBlocks and values list task ids.
     */
    private ConcurrentHashMap<Long, List<String>> chapterIdsByComic = new ConcurrentHashMap<>();

    public ComicDownloadManager(Context context, ComicCache cacheManager) {
        super(context, cacheManager);
    }

    @Override
    public void onOptionOver(DownloadTaskItem taskItem, int status) {
        super.onOptionOver(taskItem, status);
        // Only items of type 0 are cast to ChapterDownloadTask and refresh their comic's status.
        // The operation broadcast goes out for every call, including a null item.
        if (taskItem != null && taskItem.getType() == 0) {
            ChapterDownloadTask task = (ChapterDownloadTask) taskItem;
            ComicDownloadManager2 tasks = this.comicTasks.get(task.getComicId());
            if (tasks != null) {
                tasks.updateComicStatus();
            }
        }
        if (debugEnabled) {
            LogUtils.log(logTag, "onOptionOver:" + status);
        }
        ComicLoadBroadcasts.sendOperation(context, status);
    }

    @Override
    public void onQueueDone(int status) {
        super.onQueueDone(status);
        // Refreshes the status of every comic currently cached, then broadcasts once; values are
        // never null because getComicTask only stores built objects.
        if (!CommonUtil.isEmptyMap(this.comicTasks)) {
            Set<Long> comicTaskIds = this.comicTasks.keySet();
            for (long comicId : comicTaskIds) {
                ComicDownloadManager2 tasks = this.comicTasks.get(comicId);
                tasks.updateComicStatus();
            }
        }

        ComicLoadBroadcasts.sendOperation(this.context, status);
    }


    @Override
    public void onLoadStateChanged(DownloadTaskItem downloadTaskItem, long total, int type) {
        DbZipTask dbZipTask = downloadTaskItem.getTask();
        // Type 1 items are game downloads and are left to GameDownloadManager; everything else is
        // treated as a chapter task.
        if (dbZipTask.getType().intValue() == 1) {
            return;
        }
        ChapterDownloadTask task = (ChapterDownloadTask) downloadTaskItem;
        // Status 2 pauses, status 6 stops and status 1 marks the chapter as loaded on the comic's
        // object. Other statuses change nothing locally, and a comic that is not cached is
        // skipped.
        if (dbZipTask.getStatus().intValue() == 2) {
            ComicDownloadManager2 tasks = this.comicTasks.get(task.getComicId());
            if (tasks != null) {
                tasks.pauseTask(dbZipTask.getTaskId());
            }
        } else if (dbZipTask.getStatus().intValue() == 6) {
            ComicDownloadManager2 tasks = this.comicTasks.get(task.getComicId());
            if (tasks != null) {
                tasks.stopTask(dbZipTask.getTaskId());
            }
        } else if (dbZipTask.getStatus().intValue() == 1) {
            ComicDownloadManager2 tasks = this.comicTasks.get(task.getComicId());
            if (tasks != null) {
                tasks.markTaskLoaded(dbZipTask);
            }
        }
        // Statuses 4 and 0 are not broadcast; for example, status 2 both pauses and broadcasts.
        // The ids are narrowed to int, so values beyond int range wrap.
        if (dbZipTask.getStatus().intValue() != 4 && dbZipTask.getStatus().intValue() != 0) {
            int comicId = (int) task.getComicId();
            int chapterId = (int) task.getChapterId();
            ComicLoadBroadcasts.sendChapterFile(DownloadController.getInstance().getContext(), downloadTaskItem.getTask(), comicId, chapterId, type);
        }
    }

    @Override
    public void onProgress(String taskId, final long totalBytes) {
        // Posted to the worker so the DAO lookup runs off the callback thread. The chapter record
        // finds the comic, then the reported total minus the zip task's stored total bytes is
        // added; for example, 1500 reported against 1000 stored adds 500. A missing chapter, comic
        // or zip task drops the update.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                DbChapterTaskInfo task = chapterDao.getChapterByTaskId(taskId);
                if (task != null) {
                    ComicDownloadManager2 tasks = comicTasks.get(task.getComicId());
                    if (tasks != null) {
                        DbZipTask dbZipTask = tasks.getZipTask(taskId);
                        if (dbZipTask != null) {
                            long bytesRead = totalBytes - dbZipTask.getTotalBytes();
                            tasks.addLoadingBytes(bytesRead);
                        }
                    }
                }
            }
        });

    }

    public void notifyComicInfo(DbComicInfo comicInfo, long chapterId) {
        ComicLoadBroadcasts.sendComicInfo(context, comicInfo, chapterId);
    }

    @Override
    public void deleteTasks(String[] taskIds, Object[] labels) {
        // Precondition: labels holds at least one element whose value is a Long comic id, because
        // it is read before any check; null or -1 ends the call.
        Long comicTaskId = (Long) labels[0];
        if (CommonUtil.isEmptyStringArray(taskIds)) {
            return;
        }
        if (comicTaskId == null || comicTaskId == -1) {
            return;
        }

        ComicDownloadManager2 tasks = this.comicTasks.get(comicTaskId);
        if (tasks == null) {
            tasks = getComicTask(comicTaskId);
        }
        if (tasks == null) {
            return;
        }
        List<DbChapterTaskInfo> delTaskList = new ArrayList<>();
        // The 0/1 storage state chosen from the comic's local directory selects which image path
        // getImagePath returns.
        int localDir = localDirState(tasks.getComicInfo().getLocalDir());
        List<DbZipTask> dbZipTasks = new ArrayList<>();
        // Delete files
        for (String deleteTaskId : taskIds) {
            DbChapterTaskInfo taskInfo = tasks.getChapterTaskInfo(deleteTaskId);
            if (taskInfo != null) {
                // Per chapter, the image folder and the cached ChapterInfo and OChapterImageList
                // objects keyed by the chapter id string are removed first.
                FileUtils2.deleteRecursively(cacheManager.getImagePath(taskInfo.getChapterId() + "", localDir));
                cacheManager.deleteObject(ChapterInfo.class, taskInfo.getChapterId() + "");
                cacheManager.deleteObject(OChapterImageList.class, taskInfo.getChapterId() + "");
                delTaskList.add(taskInfo);
                // The zip task is read and the chapter info collected before removeTask runs for
                // the same id.
                dbZipTasks.add(tasks.getZipTask(deleteTaskId));
                tasks.removeTask(deleteTaskId);
            }
        }
        // Database rows are deleted in one batch per DAO after the loop, and only for ids that had
        // chapter info.
        if (!CommonUtil.isEmptyList(dbZipTasks)) {
            zipTaskDao.deleteZipTasks(dbZipTasks);
        }
        if (!CommonUtil.isEmptyList(delTaskList)) {
            chapterDao.deleteChapters(delTaskList);
        }
        // After the last chapter is removed, the comic's cached static and realtime data, cover,
        // comic row and ComicChapterTask cache go, along with the cover image in the disk cache.
        if (tasks.isEmpty()) {
            this.comicTasks.remove(tasks.getComicId());
            cacheManager.deleteObject(ComicStaticReturnData.class, tasks.getComicId() + "");
            cacheManager.deleteObject(ComicRealtimeReturnData.class, tasks.getComicId() + "");
            DbComicInfo comicInfo = tasks.getComicInfo();
            if (comicInfo != null) {
                cacheManager.deleteCover(comicInfo.getCover());
            }
            // Delete comic
            comicDao.deleteComicTask(tasks.getComicId());
            ComicChapterTask.removeCache(comicTaskId);
            if (comicInfo != null && comicInfo.getCover() != null) {
                // The disk cache sits under the app files directory plus CACHE_DIR_SUFFIX, keyed
                // by ImageCache.generateKey of the cover; the entry is removed only if it exists.
                SimpleDiskCache imageCache = new SimpleDiskCache(AppConfig.getInstance().getFilesDir().getPath() + AppConfig.CACHE_DIR_SUFFIX, new DefaultCacheKeyGenerator());
                String key = ImageCache.generateKey(comicInfo.getCover());
                if (imageCache.exists(key)) {
                    imageCache.remove(key);
                }
            }
            this.comicTasks.remove(comicTaskId);
        }
    }


    /**
     * 当删除完成后的回调
     */
    @Override
    public void onDeleteFinished(String[] task, Object[] labels) {
        super.onDeleteFinished(task, labels);
        // labels[0] is unboxed to long, so it must be a non-null Long. The downloader is notified
        // with status 3 through a task that carries only the comic id.
        if (!CommonUtil.isEmptyObjectArray(labels)) {
            long comicId = (long) labels[0];
            ChapterDownloadTask downloadTask = new ChapterDownloadTask();
            downloadTask.setComicId(comicId);
            downloader.notifyTaskStatus(downloadTask, 3);
        }

    }


    @Override
    public void onTasksUpdated(List<DownloadTask> zipTasks) {
        // The superclass call first cancels every updated task in the downloader; the regrouping
        // below then runs later on the worker thread.
        super.onTasksUpdated(zipTasks);
        final List<DownloadTask> finalZipTasks = zipTasks;
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the empty check, so an empty update leaves the map empty and
                // skips notifyListenerCount.
                chapterIdsByComic.clear();
                if (CommonUtil.isEmptyList(finalZipTasks)) {
                    return;
                }
                List<String> chapterids = null;
                Long id = -1L;
                for (DownloadTask chapterTask : finalZipTasks) {
                    if (chapterTask instanceof ComicChapterTask) {
                        ComicChapterTask task = (ComicChapterTask) chapterTask;
                        id = task.buildBlocks();
                        chapterids = ComicDownloadManager.this.chapterIdsByComic.get(id);
                        if (CommonUtil.isEmptyList(chapterids)) {
                            chapterids = new ArrayList<>();
                            ComicDownloadManager.this.chapterIdsByComic.put(id, chapterids);
                        }
                        chapterids.add(task.getTaskId());
                    }
                }
                downloader.notifyListenerCount(4);
            }
        });

    }


    /**
     * 根据请求创建任务
     */
    @Override
    public List<DownloadTaskItem> createTasks(List<String> taskIds, final Object[] labels) {
        // Returns null when labels or ids are empty, or the comic id in labels[0] is not positive.
        // It also returns null when the comic row is missing, and when any id lacks a zip task. In
        // that last case, for ids [a, b] where b has none, the items already built are discarded
        // and nothing is enqueued.
        if (CommonUtil.isEmptyObjectArray(labels) || CommonUtil.isEmptyList(taskIds)) {
            return null;
        }
        long comicTaskId = (long) labels[0];
        if (comicTaskId <= 0) {
            return null;
        }

        List<DownloadTaskItem> downloadTasks = new ArrayList<>();
        ComicDownloadManager2 ts = getComicTask(comicTaskId);
        if (ts == null) {
            return null;
        }
        int localDirState = localDirState(ts.getComicInfo().getLocalDir());

        if (taskIds.size() != 1) {
            for (String taskId : taskIds) {
                if (ts.getChapterTaskInfo(taskId) == null) {
                    // An id with no chapter info yet is registered through addLoadingTask before
                    // its zip task is looked up.
                    ts.addLoadingTask(taskId);
                }
                DbZipTask task = ts.getZipTask(taskId);
                if (task == null) {
                    return null;
                }
                ChapterDownloadTask taskItem = new ChapterDownloadTask();
                taskItem.setComicId(comicTaskId);
                taskItem.setTask(task);
                taskItem.setState(localDirState);
                taskItem.setChapterInfo(ts.getChapterTaskInfo(taskId));
                downloadTasks.add(taskItem);
            }

        } else {
            if (ts.getChapterTaskInfo(taskIds.get(0)) == null) {
                ts.addLoadingTask(taskIds.get(0));
            }
            DbZipTask task = ts.getZipTask(taskIds.get(0));
            if (task == null) {
                return null;
            }
            ChapterDownloadTask taskItem = new ChapterDownloadTask();
            taskItem.setComicId(comicTaskId);
            taskItem.setTask(task);
            taskItem.setState(localDirState);
            // The single-id branch looks chapter info up by the zip task's own id rather than the
            // id passed in.
            taskItem.setChapterInfo(ts.getChapterTaskInfo(task.getTaskId()));
            downloadTasks.add(taskItem);
        }


        return downloadTasks;
    }

    /**
     * local state (is has local Dir)
     * 获取本地state
     */
    private int localDirState(String localDir) {
        // Returns 0 for null, empty or "0" after trimming, and 1 otherwise; " 0 " gives 0 and "12"
        // gives 1.
        return TextUtils.isEmpty(localDir) || localDir.trim().equals("0") ? 0 : 1;
    }


    /**
     * 获取comicTask的数据
     */
    private ComicDownloadManager2 getComicTask(long comicTaskId) {
        // Builds the per-comic object once, loading zip tasks whose group id equals the comic id.
        // It is stored under the id from DbComicInfo.getComicId().
        ComicDownloadManager2 ts = this.comicTasks.get(comicTaskId);
        if (ts == null) {
            DbComicInfo comicInfo = comicDao.getComicTask(comicTaskId);
            if (comicInfo == null) {
                return null;
            }
            ts = new ComicDownloadManager2(comicInfo, downloader, this);
            ts.updateTasks(zipTaskDao.getZipTasksByGroupId(comicTaskId));

            this.comicTasks.put(comicInfo.getComicId(), ts);
        }
        return ts;
    }

    @Override
    public void pauseTasks(String[] tasks, Object[] labels) {
        // labels[0] must be a Long. Each paused id is reset on the cached comic object, and
        // notifyTaskStatus(1) is sent even when the comic is not cached.
        super.pauseTasks(tasks, labels);
        if (!CommonUtil.isEmptyObjectArray(labels)) {
            long comicId = (long) labels[0];
            ChapterDownloadTask downloadTask = new ChapterDownloadTask();
            downloadTask.setComicId(comicId);
            ComicDownloadManager2 ts = this.comicTasks.get(downloadTask.getComicId());
            if (!CommonUtil.isEmptyStringArray(tasks) && ts != null) {
                for (String taskId : tasks) {
                    ts.resetTask(taskId);
                }

            }
            downloader.notifyTaskStatus(downloadTask, 1);
        }

    }


    @Override
    public void processBatch(HashMap<Long, String[]> request) {
        // The map goes from comic id to that comic's task ids; the whole batch is handled on the
        // worker thread.
        BatchTask task = new BatchTask(request);
        workerHandler.post(task);
    }


    @Override
    public void startTasks(String... taskIds) {
        super.startTasks(taskIds);
    }

    /**
     * 用于批量删除任务
     */
    private class BatchTask implements Runnable {
        private Map<Long, String[]> batch;

        public BatchTask(Map<Long, String[]> batch) {
            this.batch = batch;
        }

        @Override
        public void run() {
            // Each comic's ids are cancelled and then deleted with the comic id as labels[0];
            // entries with empty id arrays are skipped. onDeleteFinished is not called.
            for (Map.Entry<Long, String[]> e : batch.entrySet()) {
                long key = e.getKey();
                String[] tasks = e.getValue();
                if (!CommonUtil.isEmptyStringArray(tasks)) {
                    ComicDownloadManager.this.downloader.cancelTasks(tasks);
                    deleteTasks(tasks, new Object[]{key});
                }
            }

            // One status-3 notification with a type 0 task follows the whole batch, however many
            // comics it held.
            ChapterDownloadTask downloadTask = new ChapterDownloadTask();
            downloadTask.setType(0);
            downloader.notifyTaskStatus(downloadTask, 3);
        }
    }
}
