/*
 * Adapts zip download task records to the shared download database manager. Reads unwrap
 * DownloadZipWrapper results into DbZipTask lists, or maps keyed by task id. Writes wrap records
 * and are synchronized on the helper instance, so save, update and delete calls through one helper
 * run one at a time; reads are not synchronized. Empty results are handled differently per method:
 * some return null, some an empty list, and saves treat null or empty input as success.
 */
package com.u17.downloader.db;

import android.content.Context;
import android.support.annotation.NonNull;

import com.u17.configs.DataTypeUtils;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadZip;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DownloadZipWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Read or write downloading record
 */
public class ZipTaskDbHelper {

    private Context context;
    private IDatabaseManForDownload databaseMan;

    public ZipTaskDbHelper(Context context) {
        this.context = context;
        databaseMan = DatabaseMan4DownloadImp.getInstance(context);
    }

    /**
     * 根据taskId获取获取下载信息
     */
    public DbZipTask getZipTaskById(String taskId) {
        DbZipTask answer = null;
        // Null when the manager finds no task for the id.
        IDownloadZip zipTaskWrapper = databaseMan.loadZipTaskById(context, taskId);
        if (zipTaskWrapper != null) {
            answer = (DbZipTask) zipTaskWrapper.getDaoInfo();
        }
        return answer;
    }

    public List<DbZipTask> getAllZipTasks() {
        List<DbZipTask> answer = null;
        ArrayList resultList = databaseMan.loadAllZipTasks(context);
        // Only a null result gives null here; an empty result gives an empty list.
        // getZipTasksByGroupId, by contrast, returns null for both.
        if (resultList != null) {
            answer = new ArrayList<>();
            for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) resultList) {
                answer.add(downLoadZipWrapper.getDaoInfo());
            }
        }
        return answer;
    }

    public List<DbZipTask> getZipTasksByGroupId(long groupId) {
        List<DbZipTask> answer = null;
        ArrayList downLoadZipWrapperList = databaseMan.loadZipTasksByGroupId(context, groupId);
        if (!DataTypeUtils.isListEmpty(downLoadZipWrapperList)) {
            answer = new ArrayList<>();
            for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) downLoadZipWrapperList) {
                answer.add(downLoadZipWrapper.getDaoInfo());
            }
        }
        return answer;
    }

    public HashMap<String, DbZipTask> getZipTaskMapByGroupId(long groupId) {
        HashMap<String, DbZipTask> answerMap = null;
        ArrayList downLoadZipWrapperList = databaseMan.loadZipTasksByGroupId(context, groupId);
        if (!DataTypeUtils.isListEmpty(downLoadZipWrapperList)) {
            answerMap = new HashMap<>();
            for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) downLoadZipWrapperList) {
                DbZipTask dbZipTask = downLoadZipWrapper.getDaoInfo();
                // Keyed by task id; a duplicate task id keeps the last record loaded.
                answerMap.put(dbZipTask.getTaskId(), dbZipTask);
            }
        }
        return answerMap;
    }

    public List<DbZipTask> getZipTasksByIds(List<String> taskIds) {
        List<DbZipTask> answerList = null;
        ArrayList downLoadZipWrapperList = databaseMan.loadZipTasksByIds(context, taskIds);
        // Empty matches give null, not an empty list.
        if (!DataTypeUtils.isListEmpty(downLoadZipWrapperList)) {
            answerList = new ArrayList<>();
            for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) downLoadZipWrapperList) {
                answerList.add(downLoadZipWrapper.getDaoInfo());
            }
        }
        return answerList;
    }


    public synchronized boolean saveZipTask(DbZipTask dzInfo) {
        boolean answer = false;
        // A null record counts as success, returning true with no database call. Otherwise the
        // record goes out as a one-element wrapped list and the manager's result is returned.
        if (dzInfo == null) {
            answer = true;
        } else {
            ArrayList<DbZipTask> saveList = new ArrayList<>();
            saveList.add(dzInfo);
            answer = databaseMan.saveZipTask(context, DownloadZipWrapper.wrapList(saveList));
        }
        return answer;
    }

    public synchronized boolean saveZipTasks(List<DbZipTask> dzInfos) {
        boolean answer = false;
        // An empty list is likewise treated as success without touching the database.
        if (DataTypeUtils.isListEmpty(dzInfos)) {
            answer = true;
        } else {
            answer = databaseMan.saveZipTask(context, DownloadZipWrapper.wrapList(dzInfos));
        }
        return answer;
    }

    /**
     * 一次只保存一个
     *
     * @param taskInfo
     * @return
     */
    public synchronized boolean saveSingleZipTask(@NonNull DbZipTask taskInfo) {
        ArrayList saveList = new ArrayList<>();
        // Builds the wrapper directly instead of through wrapList, so the raw list holds a single
        // DownloadZipWrapper.
        saveList.add(new DownloadZipWrapper(taskInfo));
        return databaseMan.saveZipTask(context, saveList);
    }


    public synchronized boolean updateZipTasks(@NonNull List<DbZipTask> updateList) {
        boolean success = false;
        ArrayList downloadZipWrapperList = new ArrayList<>();
        // With an empty list nothing is updated and false is returned, whereas saveZipTasks
        // returns true for empty input.
        if (!DataTypeUtils.isListEmpty(updateList)) {
            for (DbZipTask dzInfo : updateList) {
                downloadZipWrapperList.add(new DownloadZipWrapper(dzInfo));
            }
            success = databaseMan.updateZipTask(context, downloadZipWrapperList);
        }
        return success;
    }


    /**
     * 根据taskid从数据库删除下载信息
     */
    public synchronized boolean deleteZipTasksByIds(String... taskIds) {
        // Forwarded unchanged; the synchronized modifier serializes it with the save and update
        // calls on this helper.
        return databaseMan.deleteZipTasksByIds(context, taskIds);
    }

    public synchronized boolean deleteZipTasks(List<DbZipTask> ZipTasks) {
        return databaseMan.deleteZipTasks(context, ZipTasks);
    }

    public boolean hasZipTask(String taskId) {
        boolean result = false;
        // Loads the whole record only to test whether it exists.
        IDownloadZip zipTaskWrapper = databaseMan.loadZipTaskById(context, taskId);
        if (zipTaskWrapper != null) {
            result = true;
        }
        return result;
    }


    public List<DbZipTask> getZipTasksByStatus(Integer... zipStatus) {
        List<DbZipTask> answerList = new ArrayList<>();
        ArrayList downLoadZipList = databaseMan.loadZipTasksByStatus(context, Arrays.asList(zipStatus));
        // Null only when the manager returns null; no matches give an empty list.
        if (downLoadZipList == null) {
            return null;
        }
        for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) downLoadZipList) {
            answerList.add(downLoadZipWrapper.getDaoInfo());
        }
        return answerList;
    }

    public HashMap<String, DbZipTask> getZipTaskMapByGroupAndStatus(long groupId, Integer... zipStatus) {
        HashMap<String, DbZipTask> answerMap = null;
        ArrayList downloadZipWrapperList = databaseMan.loadZipTasksByGroupAndStatus(context, groupId, Arrays.asList(zipStatus));
        // Null when the manager finds nothing for the group and statuses.
        if (DataTypeUtils.isListEmpty(downloadZipWrapperList)) {
            return null;
        }
        answerMap = new HashMap<>();
        for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) downloadZipWrapperList) {
            DbZipTask dbZipTask = downLoadZipWrapper.getDaoInfo();
            answerMap.put(dbZipTask.getTaskId(), dbZipTask);
        }
        return answerMap;
    }

    public List<DbZipTask> getDownloadingZipTasks() {
        List<DbZipTask> answerList = new ArrayList<>();
        ArrayList<Integer> zipStatusList = new ArrayList<>();
        // Queries tasks with the single status value 1. Results are handled as in
        // getZipTasksByStatus.
        zipStatusList.add(Integer.valueOf(1));
        ArrayList downLoadZipList = databaseMan.loadZipTasksByStatus(context, zipStatusList);
        if (downLoadZipList == null) {
            return null;
        }
        for (DownloadZipWrapper downLoadZipWrapper : (ArrayList<DownloadZipWrapper>) downLoadZipList) {
            answerList.add(downLoadZipWrapper.getDaoInfo());
        }
        return answerList;
    }


}
