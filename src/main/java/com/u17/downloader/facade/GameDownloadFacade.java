/*
 * Handles game downloads. It builds type-1 GameTaskItem entries by joining zip task rows with game
 * task rows on task id. It deletes both rows plus the cover and apk files, and broadcasts progress
 * and status for game items.
 */
package com.u17.downloader.facade;

import android.content.Context;

import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.GameTaskItem;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.db.GameTaskDbHelper;
import com.u17.downloader.utils.BroadCastHelper;
import com.u17.downloader.utils.FileUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏下载门面
 */
public class GameDownloadFacade extends DownloadFacade {


    private GameTaskDbHelper gameTaskDbHelper;

    public GameDownloadFacade(Context context, DownloadEntityHandler entityHandler) {
        super(context, entityHandler);
        gameTaskDbHelper = Downloader.getInstance().getGameTaskDbHelper();
    }


    /**
     * Only type-1 items, the type this facade gives its entries, are broadcast; null entries and
     * other types are ignored, which keeps comic items out of the task broadcast.
     */
    @Override
    public void onTaskProgress(DownloadTaskItem entry, final long downloadedSize, int status) {
        if (entry == null) {
            return;
        }
        if (entry.getType() != 1) {
            return;
        }
        DbZipTask info = entry.getTask();
        BroadCastHelper.sendTaskBroadcast(Downloader.getInstance().getContext(), entry.getTask(), status);
    }

    /**
     * Returns null only for empty ids; otherwise returns a list, possibly empty, with one item per
     * zip task that also has a game row, in the order the zip rows come back. Ids with no zip row
     * are dropped, because the lookup array is sized from the rows found, not from taskIds.
     */
    @Override
    public List<DownloadTaskItem> createTaskEntries(List<String> taskIds, Object... args) {
        List<DownloadTaskItem> entries = null;
        if (DataTypeUtils.isEmpty(taskIds)) {
            return null;
        }
        // 获取基本的下载任务信息
        List<DbZipTask> zipTasks = zipTaskDbHelper.getZipTasksByIds(taskIds);
        String[] ids = new String[zipTasks.size()];
        int i = 0;
        for (DbZipTask info : zipTasks) {
            ids[i] = info.getTaskId();
            i++;
        }
        HashMap<String, DbGameTaskInfo> gameTaskInfos = gameTaskDbHelper.getGameTaskMapByTaskIds(ids);
        entries = new ArrayList<DownloadTaskItem>();
        if (!DataTypeUtils.isEmpty(gameTaskInfos)) {
            DbGameTaskInfo info;
            GameTaskItem entry;
            for (DbZipTask zipTask : zipTasks) {
                info = gameTaskInfos.get(zipTask.getTaskId());
                if (info == null) {
                    continue;
                }
                entry = new GameTaskItem();
                entry.setType(1);
                entry.setTask(zipTask);
                entry.setLabel(info.getGameId());
                entry.setGameTaskInfo(info);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The game rows are gathered before the two delete calls so their cover and file names are
     * still at hand for removing the files afterwards; a null cover or apk URI skips that file.
     */
    @Override
    public void deleteTasks(String[] taskIds, Object... args) {
        if (DataTypeUtils.isEmpty(taskIds)) {
            return;
        }
        DbGameTaskInfo info = null;
        if (!DataTypeUtils.isEmpty(taskIds)) {
            List<DbGameTaskInfo> infos = new ArrayList<DbGameTaskInfo>();
            for (String taskId : taskIds) {
                info = gameTaskDbHelper.getGameTaskByTaskId(taskId);
                if (info != null) {
                    infos.add(info);
                }
            }
            gameTaskDbHelper.deleteGameTasksByTaskIds(taskIds);
            zipTaskDbHelper.deleteZipTasksByIds(taskIds);
            for (DbGameTaskInfo gameInfo : infos) {
                URI fileUri = entityHandler.getGameCoverUri(gameInfo.getCover());
                if (fileUri != null) {
                    FileUtils.deleteRecursively(fileUri.getPath());
                }
                fileUri = entityHandler.getGameApkUri(gameInfo.getFileName());
                if (fileUri != null) {
                    FileUtils.deleteRecursively(fileUri.getPath());
                }
            }
        }
    }

    /**
     * 初始化任务
     *
     * @param taskIds 下载id列表
     */
    @Override
    public List<DownloadTaskItem> loadTaskEntries(String... taskIds) {
        // Builds entries with the same zip-row and game-row join as createTaskEntries, returning
        // null for empty ids and a possibly empty list otherwise.
        if (DataTypeUtils.isEmpty(taskIds)) {
            return null;
        }
        // 获取基本的下载任务信息
        List<DbZipTask> zipTasks = zipTaskDbHelper.getZipTasksByIds(Arrays.asList(taskIds));
        String[] ids = new String[zipTasks.size()];
        int i = 0;
        for (DbZipTask info : zipTasks) {
            ids[i] = info.getTaskId();
            // Each zip task is reset in memory to zero current bytes and status 0 before it is
            // wrapped, so resumed items start from that state; nothing is written back here.
            info.setCurrBytes(0L);//重置下载大小
            info.setStatus(0);
            i++;
        }
        HashMap<String, DbGameTaskInfo> gameTaskInfos = gameTaskDbHelper.getGameTaskMapByTaskIds(ids);
        List<DownloadTaskItem> entries = new ArrayList<DownloadTaskItem>();
        if (!DataTypeUtils.isEmpty(gameTaskInfos)) {
            DbGameTaskInfo info;
            GameTaskItem entry;
            for (DbZipTask zipTask : zipTasks) {
                info = gameTaskInfos.get(zipTask.getTaskId());
                if (info == null) {
                    continue;
                }
                entry = new GameTaskItem();
                entry.setType(1);
                entry.setTask(zipTask);
                entry.setLabel(info.getGameId());
                entry.setGameTaskInfo(info);
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Unlike the comic facade, the operation broadcast is skipped when entry is null.
     */
    @Override
    public void onTaskStatus(DownloadTaskItem entry, int status) {
        super.onTaskStatus(entry, status);
        if (entry != null) {
            BroadCastHelper.sendOperationBroadcast(context, status);
        }
    }
} // End class
