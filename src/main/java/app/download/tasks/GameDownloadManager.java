/*
 * Manages game package downloads as GameTaskItem objects of type 1, each pairing a DbZipTask row
 * with the DbGameTaskInfo stored under the same task id. createTasks and loadTasks both read zip
 * rows by id and fetch the matching game records in one call. They build items only for rows that
 * have a record, and loadTasks also resets each row's progress and status. Deleting removes the
 * game and zip rows, then the cover and package files located through the cache manager.
 */
package app.download.tasks;

import android.content.Context;

import app.cache.ComicCache;
import app.comic.broadcast.ComicLoadBroadcasts;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.downloader.DownloadTaskItem;
import com.u17.downloader.GameTaskItem;
import com.u17.utils.FileUtils2;

import download.GameTaskDao;
import download.task.DownloadTask;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GameDownloadManager extends BaseDownloadManager {

    private GameTaskDao gameTaskDao;


    public GameDownloadManager(Context context, ComicCache cacheManager) {
        super(context, cacheManager);
        this.gameTaskDao = DownloadController.getInstance().getGameTaskManager();
    }

    @Override
    public void onLoadStateChanged(DownloadTaskItem downloadTaskItem, long total, int type) {
        // Only game items of type 1 are broadcast; chapter items are handled by
        // ComicDownloadManager.
        if (downloadTaskItem != null && downloadTaskItem.getType() == 1) {
            downloadTaskItem.getTask();
            ComicLoadBroadcasts.sendTaskFile(DownloadController.getInstance().getContext(), downloadTaskItem.getTask(), type);
        }
    }

    @Override
    public void onTasksUpdated(List<DownloadTask> zipTasks) {
        super.onTasksUpdated(zipTasks);
        // Cancels the updated ids through the superclass, then sends notifyListenerCount(4) even
        // when the list is empty.
        downloader.notifyListenerCount(4);
    }

    @Override
    public List<DownloadTaskItem> createTasks(List<String> taskids, final Object... labels) {
        if (CommonUtil.isEmptyList(taskids)) {
            return null;
        }

        List<DbZipTask> zipTasks = zipTaskDao.getZipTasksByIds(taskids);
        String taskIds[] = new String[zipTasks.size()];
        int index = 0;
        for (DbZipTask t : zipTasks) {
            taskIds[index] = t.getTaskId();
            index++;
        }
        HashMap<String, DbGameTaskInfo> taskMap = gameTaskDao.getGameTasksByTaskIds(taskIds);
        List<DownloadTaskItem> tasks = new ArrayList<>();
        if (!CommonUtil.isEmptyMap(taskMap)) {
            for (DbZipTask t : zipTasks) {
                DbGameTaskInfo gtask = taskMap.get(t.getTaskId());
                if (gtask == null) {
                    continue;
                }
                GameTaskItem item = new GameTaskItem();
                item.setType(1);
                item.setTask(t);
                item.setLabel(gtask.getGameId());
                item.setGameTaskInfo(gtask);
                tasks.add(item);
            }
        }


        return tasks;
    }

    @Override
    public void deleteTasks(String[] taskIds, Object[] labels) {
        if (CommonUtil.isEmptyStringArray(taskIds)) {
            return;
        }

        // Game records are read before their rows are deleted, because file cleanup needs their
        // cover and file names.
        DbGameTaskInfo taskInfo = null;
        if (!CommonUtil.isEmptyStringArray(taskIds)) {

            List<DbGameTaskInfo> taskInfos = new ArrayList<DbGameTaskInfo>();
            for (String taskId : taskIds) {
                taskInfo = gameTaskDao.getGameTaskByTaskId(taskId);
                if (taskInfo != null) {
                    taskInfos.add(taskInfo);
                }
            }


            // Both deletes use the full id array, including ids that had no game record.
            gameTaskDao.deleteGameTasksByTaskIds(taskIds);
            zipTaskDao.deleteZipTasksByIds(taskIds);

            for (DbGameTaskInfo info : taskInfos) {
                URI coverUri = cacheManager.getGameCoverUri(info.getCover());

                // Null URIs from the cache manager are skipped, so a missing cover does not stop
                // the package file from being removed.
                if (coverUri != null) {
                    FileUtils2.deleteRecursively(coverUri.getPath());
                }

                URI apkUri = cacheManager.getApkUri(info.getFileName());

                if (apkUri != null) {
                    FileUtils2.deleteRecursively(apkUri.getPath());
                }
            }

        }
    }

    @Override
    public List<DownloadTaskItem> loadTasks(String... taskIds) {
        if (CommonUtil.isEmptyStringArray(taskIds)) {
            return null;
        }


        List<DbZipTask> zipTasks = zipTaskDao.getZipTasksByIds(Arrays.asList(taskIds));
        String tasks[] = new String[zipTasks.size()];
        int index = 0;
        for (DbZipTask t : zipTasks) {
            tasks[index] = t.getTaskId();
            // Progress is zeroed and status set to 0 on the loaded row objects so restarted tasks
            // begin from scratch; no save call is made here.
            t.setCurrBytes(0L);
            t.setStatus(0);
            index++;
        }
        HashMap<String, DbGameTaskInfo> taskMap = gameTaskDao.getGameTasksByTaskIds(tasks);

        List<DownloadTaskItem> downloadTaskItems = new ArrayList<>();
        if (!CommonUtil.isEmptyMap(taskMap)) {
            for (DbZipTask t : zipTasks) {
                DbGameTaskInfo gtask = taskMap.get(t.getTaskId());
                if (gtask == null) {
                    continue;
                }
                GameTaskItem item = new GameTaskItem();
                item.setType(1);
                item.setTask(t);
                item.setLabel(gtask.getGameId());
                item.setGameTaskInfo(gtask);
                downloadTaskItems.add(item);
            }
        }

        return downloadTaskItems;
    }

    @Override
    public void onOptionOver(DownloadTaskItem taskItem, int status) {
        super.onOptionOver(taskItem, status);
        // The operation broadcast is sent only for a non-null item.
        if (taskItem != null) {
            ComicLoadBroadcasts.sendOperation(context, status);
        }
    }
}
