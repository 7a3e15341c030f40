/*
 * Loads all stored game download tasks in the background and keeps only those that have a zip
 * task. A first pass fetches each game task's zip task by task id into a map. A second pass copies
 * every game task whose map entry is non-null into a GameDownLoadEntity with an initial state of
 * 1. Each start forces a load.
 */
package com.u17.comic.phone.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.models.GameDownLoadEntity;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.Downloader;
import com.u17.downloader.db.GameTaskDbHelper;
import com.u17.downloader.db.ZipTaskDbHelper;

import java.util.HashMap;
import java.util.List;

public class GameTasksLoader extends AsyncTaskLoader {


    private Downloader downloader = Downloader.getInstance();

    private GameTaskDbHelper gameTaskDbHelper = downloader.getGameTaskDbHelper();

    private ZipTaskDbHelper zipTaskDbHelper = downloader.getZipTaskDbHelper();

    /**
     * The map is reused across loads and cleared before each fill, so entries from an earlier load
     * do not carry into the next one.
     */
    private HashMap<String, DbZipTask> zipTasksByTaskId = new HashMap<String, DbZipTask>();

    private List<DbGameTaskInfo> taskInfos;

    public GameTasksLoader(Context context, Bundle args) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        return loadGameEntity();
    }

    public GameDownLoadEntity loadGameEntity() {
        // The list is also kept in a field; when there are no game tasks, the method returns null
        // instead of an entity.
        taskInfos = gameTaskDbHelper.getAllGameTasks();
        GameDownLoadEntity gameDownLoadEntity = null;
        if (!DataTypeUtils.isEmpty(taskInfos)) {
            zipTasksByTaskId.clear();
            for (DbGameTaskInfo dbGameTaskInfo : taskInfos) {
                // look up the zip task stored for each game task
                DbZipTask task = zipTaskDbHelper.getZipTaskById(dbGameTaskInfo.getTaskId());
                String key = dbGameTaskInfo.getTaskId();
                // Tasks with an empty id never enter the map, so the second pass leaves them out.
                // A lookup that returned null is stored as well and is filtered out later.
                if (!DataTypeUtils.isEmpty(key)) {
                    zipTasksByTaskId.put(key, task);
                }
            }
            gameDownLoadEntity = new GameDownLoadEntity();
            // only game tasks with a matching zip task are kept
            for (DbGameTaskInfo dbGameTaskInfo : taskInfos) {
                DbZipTask task = zipTasksByTaskId.get(dbGameTaskInfo.getTaskId());
                if (task != null) {
                    gameDownLoadEntity.dbZipTasks.put(task.getTaskId(), task);
                    gameDownLoadEntity.data.add(dbGameTaskInfo);
                    gameDownLoadEntity.initStates.put(dbGameTaskInfo, 1);
                }

            }
        }
        return gameDownLoadEntity;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
