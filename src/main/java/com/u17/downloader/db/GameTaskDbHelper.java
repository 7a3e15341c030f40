/*
 * Maps game download records to and from the shared download database manager. Lookups return the
 * DbGameTaskInfo held in each IDownloadGame wrapper, or null when nothing is found. A batch lookup
 * builds a map keyed by task id. Saving wraps a single record in an anonymous IDownloadGame whose
 * getDaoInfo returns it.
 */
package com.u17.downloader.db;

import android.content.Context;

import com.u17.configs.DataTypeUtils;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadGame;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.greendao.DatabaseMan4DownloadImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GameTaskDbHelper {

    private Context context;

    private IDatabaseManForDownload databaseMan;

    public GameTaskDbHelper(Context context) {
        this.context = context;
        databaseMan = DatabaseMan4DownloadImp.getInstance(context);
    }


    public DbGameTaskInfo getGameTaskById(int gameId) {
        DbGameTaskInfo gameInfo = null;
        // The numeric id is turned into its decimal string before the manager is called; for
        // example, 42 becomes "42".
        IDownloadGame gameWrappers = databaseMan.loadGameTaskById(context, "" + gameId);
        if (gameWrappers == null)
            return null;
        gameInfo = (DbGameTaskInfo) gameWrappers.getDaoInfo();
        return gameInfo;
    }

    public DbGameTaskInfo getGameTaskByTaskId(String taskId) {
        DbGameTaskInfo gameInfo = null;
        IDownloadGame gameWrappers = databaseMan.loadGameTaskByTaskId(context, taskId);
        if (gameWrappers == null)
            return null;
        gameInfo = (DbGameTaskInfo) gameWrappers.getDaoInfo();
        return gameInfo;
    }


    public HashMap<String, DbGameTaskInfo> getGameTaskMapByTaskIds(String... taskIds) {
        // Empty input returns null before any query.
        if (DataTypeUtils.isArrayEmpty(taskIds))
            return null;
        HashMap<String, DbGameTaskInfo> answerMap = null;
        ArrayList downloadGameList = (ArrayList) databaseMan.loadGameTaskByTaskIds(context, Arrays.asList(taskIds));
        if (downloadGameList == null || downloadGameList.isEmpty())
            return null;
        answerMap = new HashMap<>();
        for (IDownloadGame gameInfoWrapper : (ArrayList<IDownloadGame>) downloadGameList) {
            DbGameTaskInfo dbGameTaskInfo = (DbGameTaskInfo) gameInfoWrapper.getDaoInfo();
            // Keyed by task id; a repeated task id keeps the last record loaded.
            answerMap.put(dbGameTaskInfo.getTaskId(), dbGameTaskInfo);
        }
        return answerMap;
    }


    public List<DbGameTaskInfo> getAllGameTasks() {
        List<DbGameTaskInfo> gameInfos = null;
        // Unlike the other lookups here, this call passes no context.
        ArrayList downloadGameList = (ArrayList) databaseMan.loadAllGameTasks();

        if (downloadGameList == null || downloadGameList.isEmpty())
            return null;
        gameInfos = new ArrayList<>();
        for (IDownloadGame gameInfoWrapper : (ArrayList<IDownloadGame>) downloadGameList) {
            gameInfos.add((DbGameTaskInfo) gameInfoWrapper.getDaoInfo());
        }
        return gameInfos;
    }


    public boolean saveGameTask(DbGameTaskInfo gameInfo) {
        // The wrapper supplies only getDaoInfo, which returns the captured record. gameInfo must
        // stay effectively final for the anonymous class to capture it.
        IDownloadGame gameTaskInfo = new IDownloadGame() {
            @Override
            public Object getDaoInfo() {
                return gameInfo;
            }
        };
        return databaseMan.saveGameTaskByTask(context, gameTaskInfo);
    }

    public boolean saveGameTaskInfo(DbGameTaskInfo gameInfo) {
        // Same as saveGameTask.
        return saveGameTask(gameInfo);
    }

    public boolean deleteGameTasksByTaskIds(String... taskIds) {
        // Passes the varargs array straight to the manager; an empty call is not short-circuited
        // here.
        return databaseMan.deleteGameTaskByTaskIds(context, taskIds);
    }
}
