/*
 * Looks up, saves and deletes game download records through the download database manager. Lookups
 * unwrap each IDownloadGame with getDaoInfo into a DbGameTaskInfo and return null when nothing
 * matches. Saves wrap the record in an anonymous IDownloadGame.
 */
package download;

import android.content.Context;

import com.u17.configs.CommonUtil;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadGame;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.greendao.DatabaseMan4DownloadImp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GameTaskDao {
    private Context context;
    private IDatabaseManForDownload databaseManForDownload;

    public GameTaskDao(Context context) {
        this.context = context;
        databaseManForDownload = DatabaseMan4DownloadImp.getInstance(context);
    }

    /**
     * Builds the string key by concatenation, so game id 42 is looked up as "42" through the same
     * call that getGameTask uses.
     */
    public DbGameTaskInfo getGameTaskById(int gameId) {
        IDownloadGame wrapper = databaseManForDownload.loadGameTaskById(context, gameId + "");
        return wrapper == null ? null : (DbGameTaskInfo) wrapper.getDaoInfo();
    }

    public DbGameTaskInfo getGameTask(String id) {
        IDownloadGame wrapper = databaseManForDownload.loadGameTaskById(context, id);
        return wrapper == null ? null : (DbGameTaskInfo) wrapper.getDaoInfo();
    }

    public DbGameTaskInfo getGameTaskByTaskId(String taskId) {
        IDownloadGame wrapper = databaseManForDownload.loadGameTaskByTaskId(context, taskId);
        return wrapper == null ? null : (DbGameTaskInfo) wrapper.getDaoInfo();
    }

    /**
     * A null or empty id array, as judged by CommonUtil.isEmptyStringArray, returns null before
     * any query. Results are keyed by task id, so a repeated task id keeps only the last record.
     */
    public HashMap<String, DbGameTaskInfo> getGameTasksByTaskIds(String... taskId) {
        if (CommonUtil.isEmptyStringArray(taskId)) {
            return null;
        }
        // The cast requires the manager to return an ArrayList here; any other List type throws
        // ClassCastException.
        List<IDownloadGame> flowedList =
                (ArrayList<IDownloadGame>) databaseManForDownload.loadGameTaskByTaskIds(context, Arrays.asList(taskId));

        if (flowedList == null || flowedList.isEmpty()) {
            return null;
        }

        HashMap<String, DbGameTaskInfo> map = new HashMap<>();
        for (IDownloadGame wrapper : flowedList) {
            DbGameTaskInfo info = (DbGameTaskInfo) wrapper.getDaoInfo();
            map.put(info.getTaskId(), info);
        }
        return map;
    }

    /**
     * Unlike the other queries, loadAllGameTasks takes no context, and a null or empty load gives
     * null.
     */
    public List<DbGameTaskInfo> getAllGameTasks() {
        List<IDownloadGame> flowedList = (ArrayList<IDownloadGame>) databaseManForDownload.loadAllGameTasks();
        if (flowedList == null || flowedList.isEmpty()) {
            return null;
        }

        ArrayList<DbGameTaskInfo> list = new ArrayList<>();
        for (IDownloadGame wrapper : flowedList) {
            DbGameTaskInfo info = (DbGameTaskInfo) wrapper.getDaoInfo();
            list.add(info);
        }
        return list;
    }

    public boolean saveGameTask(final DbGameTaskInfo gameTaskInfo) {
        // The wrapper's getDaoInfo returns the given record, and the manager's boolean is returned
        // unchanged.
        final IDownloadGame wrapper = new IDownloadGame(){
            @Override
            public Object getDaoInfo() {
                return gameTaskInfo;
            }
        };
        return databaseManForDownload.saveGameTaskByTask(context, wrapper);
    }

    /**
     * Delegates to saveGameTask.
     */
    public boolean saveGameTaskInfo(DbGameTaskInfo gameTaskInfo) {
        return saveGameTask(gameTaskInfo);
    }

    public boolean deleteGameTasksByTaskIds(String... taskIds) {
        return databaseManForDownload.deleteGameTaskByTaskIds(context, taskIds);
    }
}
