/*
 * Runs comic chapter downloads on top of DownloadFacade. It turns chapter task ids plus a comic id
 * into ChapterDownloadTask items and keeps one WrappedDbComicInfo per comic in wrappedInfos. It
 * forwards the download manager's progress, status and byte callbacks to that wrapper so the
 * comic's stored counters and status stay current. createTaskEntries and deleteTasks load the
 * wrapper on demand through loadWrappedInfo, while the progress callbacks only touch comics
 * already in the map. Each change ends in a chapter, comic or operation broadcast through
 * BroadCastHelper.
 */
package com.u17.downloader.facade;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.ChapterDownloadTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.downloader.db.DownloadTaskDbHelper;
import com.u17.downloader.task.ChapterDownloader;
import com.u17.downloader.utils.BroadCastHelper;
import com.u17.downloader.utils.FileUtils;
import com.u17.loader.entitys.comic.ChapterInfo;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.entitys.old.OChapterImageList;
import com.u17.loader.imageloader.MD5KeyMaker;
import image.cache.ImageCache;
import com.u17.loader.imageloader.cache.SimpleFileCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载门面类实现类
 */
public class ComicTaskFacade extends DownloadFacade {

    private static final String TAG2 = ComicTaskFacade.class.getSimpleName();

    /**
     * Wrappers keyed by comic id, filled lazily by loadWrappedInfo and dropped in deleteTasks once
     * a comic has no chapter tasks left; the callbacks here skip any comic missing from it.
     */
    private HashMap<Long, WrappedDbComicInfo> wrappedInfos;

    private ComicInfoDbHelper comicInfoDbHelper;
    private DownloadTaskDbHelper downloadTaskDbHelper;

    /**
     * Takes both DB helpers from the Downloader singleton once, at construction, and starts with
     * no cached comics.
     */
    public ComicTaskFacade(Context context, DownloadEntityHandler entityHandler) {
        super(context, entityHandler);
        wrappedInfos = new HashMap<Long, WrappedDbComicInfo>();
        comicInfoDbHelper = Downloader.getInstance().getComicInfoDbHelper();
        downloadTaskDbHelper = Downloader.getInstance().getDownloadTaskDbHelper();
    }

    /**
     * 初始化任务
     */
    @Override
    public void resumeTasks(final String... taskIds) {
        super.resumeTasks(taskIds);
    }

    /**
     * Replaces the base task broadcast with a chapter broadcast. Stored status 2 is routed to the
     * wrapper's pauseTask, 6 to stopTask and 1 to markTaskLoaded. A chapter broadcast follows for
     * every stored status other than 4 and 0; the check reads the task's stored status while the
     * broadcast carries the status parameter, with comic and chapter ids narrowed to int.
     */
    @Override
    public void onTaskProgress(DownloadTaskItem entry, final long taskLoadedSize, int status) {
        DbZipTask info = entry.getTask();
        // This return comes before the ChapterDownloadTask cast, so entries of type 1 never reach that
        // cast.
        if (info.getType().intValue() == 1) {
            // 类型为1的任务不在此处理
            return;
        }
        ChapterDownloadTask comicTaskEntry = (ChapterDownloadTask) entry;
        if (info.getStatus().intValue() == 2) {
            WrappedDbComicInfo wrappedComicIfo = wrappedInfos.get(comicTaskEntry.getComicId());
            if (wrappedComicIfo != null) {
                wrappedComicIfo.pauseTask(info.getTaskId());
            }

        } else if (info.getStatus().intValue() == 6) {
            WrappedDbComicInfo wrappedComicIfo = wrappedInfos.get(comicTaskEntry.getComicId());
            if (wrappedComicIfo != null) {
                wrappedComicIfo.stopTask(info.getTaskId());
            }

        } else if (info.getStatus().intValue() == 1) {
            // 如果是完成
            WrappedDbComicInfo wrappedComicIfo = wrappedInfos.get(comicTaskEntry.getComicId());
            if (wrappedComicIfo != null) {
                wrappedComicIfo.markTaskLoaded(info);
            }
        }

        if (info.getStatus().intValue() != 4 && info.getStatus().intValue() != 0) {
            int comicId = (int) ((ChapterDownloadTask) entry).getComicId();
            int chapterId = (int) ((ChapterDownloadTask) entry).getChapterId();
            BroadCastHelper.sendChapterBroadcast(Downloader.getInstance().getContext(), entry.getTask(), comicId, chapterId, status);
        }
    }

    /**
     * 任务状态变化回调
     *
     * @param entry  任务结构体
     * @param status 任务当前状态
     */
    @Override
    public void onTaskStatus(DownloadTaskItem entry, int status) {
        // The base hook does nothing; for chapter items the wrapper recomputes the comic status,
        // and the operation broadcast is sent on every call, including a null entry.
        super.onTaskStatus(entry, status);
        if (entry != null && (entry instanceof ChapterDownloadTask)) {
            ChapterDownloadTask comicTaskEntry = (ChapterDownloadTask) entry;
            WrappedDbComicInfo wrappedComicIfo = wrappedInfos.get(comicTaskEntry.getComicId());
            if (wrappedComicIfo != null) {
                wrappedComicIfo.updateComicStatus();
            }
        }
        BroadCastHelper.sendOperationBroadcast(context, status);
    }


    /**
     * 广播回调，通知ui更新进度
     *
     * @param comicInfo
     * @param downloadedBytes
     */
    public void notifyComicProgress(DbComicInfo comicInfo, long downloadedBytes) {
        BroadCastHelper.sendComicBroadcast(context, comicInfo, downloadedBytes);
    }

    /**
     * Runs on the facade's handler thread. The chapter row is read from the database by task id to
     * find the comic, and only a comic already in wrappedInfos is updated. The difference between
     * loadedBytes and the zip task's totalBytes is added to the comic's loading bytes: 1200
     * against 1000 adds 200, and equal values add 0, which addLoadingBytes ignores.
     */
    @Override
    public void onLoadedBytesChanged(final String taskId, final long loadedBytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DbChapterTaskInfo chapterTaskInfo = downloadTaskDbHelper.getChapterByTaskId(taskId);
                if (chapterTaskInfo != null) {
                    Long comicId = chapterTaskInfo.getComicId();
                    WrappedDbComicInfo wrappedComicInfo = wrappedInfos.get(comicId);
                    if (wrappedComicInfo == null) {
                        return;
                    }
                    DbZipTask task = wrappedComicInfo.getZipTask(taskId);
                    if (task != null) {
                        long currLoadedBytes = loadedBytes - task.getTotalBytes();
                        wrappedComicInfo.addLoadingBytes(currLoadedBytes);
                    }
                }
            }
        });
    }

    /**
     * Expects args[0] to be a non-null Long comic id above zero; otherwise, or when either input
     * is empty or no comic row exists, returns null. Ids the wrapper does not hold yet are first
     * registered through addTask, which only succeeds when both the zip and chapter rows exist.
     * One id with no zip task yields null, and in a batch any single missing zip task discards the
     * whole batch.
     */
    @Override
    public List<DownloadTaskItem> createTaskEntries(List<String> taskIds, Object[] args) {
        List<DownloadTaskItem> entries = null;
        if (DataTypeUtils.isEmpty(args) || DataTypeUtils.isEmpty(taskIds)) {
            return null;
        }
        Long comicId = (Long) args[0];
        if (comicId <= 0) {
            return null;
        }
        entries = new ArrayList<DownloadTaskItem>();
        WrappedDbComicInfo comicInfo = loadWrappedInfo(comicId);
        if (comicInfo == null) {
            return null;
        }
        // Every entry gets the same state, taken from the comic's local directory flag.
        int priority = getLocalDirFlag(comicInfo.getComicInfo().getLocalDir());
        if (taskIds.size() == 1) {
            if (comicInfo.getChapterTask(taskIds.get(0)) == null) {
                comicInfo.addTask(taskIds.get(0));
            }
            DbZipTask zipTask = comicInfo.getZipTask(taskIds.get(0));
            if (zipTask == null) {
                entries = null;
            } else {
                ChapterDownloadTask task = new ChapterDownloadTask();
                task.setComicId(comicId);
                task.setTask(zipTask);
                task.setState(priority);
                DbChapterTaskInfo info = comicInfo.getChapterTask(zipTask.getTaskId());
                task.setChapterInfo(info);
                entries.add(task);
            }
        } else {
            for (String taskId : taskIds) {
                if (comicInfo.getChapterTask(taskId) == null) {
                    comicInfo.addTask(taskId);
                }
                DbZipTask zipTask = comicInfo.getZipTask(taskId);
                if (zipTask == null) {
                    return null;
                }
                ChapterDownloadTask task = new ChapterDownloadTask();
                task.setComicId(comicId);
                task.setTask(zipTask);
                task.setState(priority);
                task.setChapterInfo(comicInfo.getChapterTask(taskId));
                entries.add(task);
            }
        }
        return entries;
    }

    /**
     * Maps an empty directory, or one that trims to "0", to 0 and anything else to 1: " 0 " gives
     * 0 and "abc" gives 1.
     */
    private int getLocalDirFlag(String localDir) {
        return TextUtils.isEmpty(localDir) || localDir.trim().equals("0") ? 0 : 1;
    }

    /**
     * Returns the cached wrapper or builds one from the comic row, seeding it with every zip task
     * whose group id is the comic id; refreshTasks fills its maps and counters before it is
     * cached. Returns null, caching nothing, when the comic row is missing.
     */
    private WrappedDbComicInfo loadWrappedInfo(long comicId) {
        WrappedDbComicInfo comicInfo = wrappedInfos.get(comicId);
        if (comicInfo == null) {
            DbComicInfo info = comicInfoDbHelper.getComic(comicId);
            if (info == null) {
                return null;
            }
            comicInfo = new WrappedDbComicInfo(info, downloadManager, this);
            comicInfo.refreshTasks(zipTaskDbHelper.getZipTasksByGroupId(comicId));
            wrappedInfos.put(info.getComicId(), comicInfo);
        }
        return comicInfo;
    }

    /**
     * Reads args[0] as the comic id before any check, so args must hold at least one element;
     * empty ids or a null or -1 id do nothing.
     */
    @Override
    public void deleteTasks(String[] taskIds, Object[] args) {
        Long comicId = (Long) args[0];
        if (DataTypeUtils.isEmpty(taskIds)) {
            return;
        }
        if (comicId == null || comicId == -1) {
            return;
        }
        WrappedDbComicInfo comicInfo = wrappedInfos.get(comicId);
        if (comicInfo == null) {
            comicInfo = loadWrappedInfo(comicId);
        }
        if (comicInfo == null) {
            return;

        }
        List<DbChapterTaskInfo> chapterTasks = new ArrayList<DbChapterTaskInfo>();
        int localDirFlag = getLocalDirFlag(comicInfo.getComicInfo().getLocalDir());
        DbChapterTaskInfo info;
        List<DbZipTask> taskList = new ArrayList<DbZipTask>();
        // For each held chapter the image folder is deleted and entityHandler.dataExists is called
        // with the chapter id for ChapterInfo and OChapterImageList; unknown ids are skipped.
        for (String taskId : taskIds) {
            info = comicInfo.getChapterTask(taskId);
            if (info == null) {
                // 不存在该章节下载记录
                continue;
            }
            FileUtils.deleteRecursively(entityHandler.getImageFolder("" + info.getChapterId(), localDirFlag));
            entityHandler.dataExists(ChapterInfo.class, "" + info.getChapterId());
            entityHandler.dataExists(OChapterImageList.class, "" + info.getChapterId());
            chapterTasks.add(info);
            // The zip task must be fetched before removeTask, which drops it from the wrapper and
            // lowers the comic's byte and task counters.
            taskList.add(comicInfo.getZipTask(taskId));
            comicInfo.removeTask(taskId);
        }
        // Rows are deleted in two batch calls after the loop rather than per chapter.
        if (!DataTypeUtils.isEmpty(taskList)) {
            zipTaskDbHelper.deleteZipTasks(taskList);
        }

        if (!DataTypeUtils.isEmpty(chapterTasks)) {
            downloadTaskDbHelper.deleteChapters(chapterTasks);
        }

        // Cleans up the whole comic: the wrapper, the static and realtime comic data keys, the
        // cover, the comic row, the ChapterDownloader cache for the comic and the cover file in
        // the cover cache.
        if (comicInfo.isEmpty()) {
            // 已经没有章节任务存在
            wrappedInfos.remove(comicInfo.getComicId());
            entityHandler.dataExists(ComicStaticReturnData.class, "" + comicInfo.getComicId());
            entityHandler.dataExists(ComicRealtimeReturnData.class, "" + comicInfo.getComicId());
            DbComicInfo c = comicInfo.getComicInfo();
            if (c != null) {
                entityHandler.coverExists(c.getCover());
            }
            long id = comicInfo.getComicId();
            comicInfoDbHelper.deleteComic(id);

            ChapterDownloader.removeCache(comicId);

            if (c != null && c.getCover() != null) {
                // The key must come from ImageCache.generateKey on the same cover URL for contains
                // and remove to find the file in this MD5-keyed cover cache.
                SimpleFileCache cache = new SimpleFileCache(Environment.getExternalStorageDirectory().getPath() + "/u17phone/download/cover", new MD5KeyMaker());
                String md = ImageCache.generateKey(c.getCover());
                if (cache.contains(md)) {
                    cache.remove(md);
                }
            }
            wrappedInfos.remove(comicId);
        }

    }


}
