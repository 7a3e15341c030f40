/*
 * Builds the game download list off the main thread. Each start forces a load;
 * buildGameDownloadEntity reads every game task record, indexes their zip tasks by task id while
 * skipping skin ids, then fills a GameDownLoadEntity with only the game tasks that have a zip
 * task. The result is null when there are no game task records.
 */
package loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.u17.comic.phone.U17App;
import com.u17.comic.phone.models.GameDownLoadEntity;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;

import download.GameTaskDao;
import download.ZipTaskDao;

import java.util.HashMap;
import java.util.List;

/**
 * 游戏下载的Loader
 */
public class GameDownloadLoader extends AsyncTaskLoader {

    private DownloadController downloader;
    private GameTaskDao gameTaskDao;
    private List<DbGameTaskInfo> gameTasks;
    private ZipTaskDao zipTaskDao;
    /**
     * Kept between loads and cleared at the start of each build, so entries from an earlier load
     * are not mixed in.
     */
    private HashMap<String, DbZipTask> zipTasksByTaskId;

    public GameDownloadLoader(Context context, Bundle args) {
        super(context);
        downloader = U17App.getInstance().getDownloader();
        gameTaskDao = downloader.getGameTaskManager();
        zipTaskDao = downloader.getZipTaskManager();
        zipTasksByTaskId = new HashMap<>();
    }

    @Override
    public Object loadInBackground() {
        return buildGameDownloadEntity();
    }

    public GameDownLoadEntity buildGameDownloadEntity() {
        gameTasks = gameTaskDao.getAllGameTasks();
        if (CommonUtil.isEmptyList(gameTasks)) {
            return null;
        }
        zipTasksByTaskId.clear();
        for (DbGameTaskInfo gameTask : gameTasks) {
            // The zip task may be null; it is stored anyway, and the second loop drops rows whose
            // lookup gives null.
            DbZipTask zipTask = zipTaskDao.getZipTaskById(gameTask.getTaskId());
            String mGameId = gameTask.getGameId();
            String mTaskId = gameTask.getTaskId();
            // Task records with a blank task id are never indexed, so they are left out of the
            // result.
            if (!CommonUtil.isBlank(mTaskId)) {
                // Skin downloads (ids containing "skin") are kept by the skin manager, so only
                // games get an entry here.
                if (!mGameId.contains("skin")){
                    zipTasksByTaskId.put(mTaskId, zipTask);
                }
            }
        }
        GameDownLoadEntity entity = new GameDownLoadEntity();
        // The second pass keeps the DAO's order and starts each included game task in state 1.
        for (DbGameTaskInfo gameTask : gameTasks) {
            DbZipTask zipTask = zipTasksByTaskId.get(gameTask.getTaskId());
            if (zipTask != null) {
                entity.dbZipTasks.put(zipTask.getTaskId(), zipTask);
                entity.data.add(gameTask);
                entity.initStates.put(gameTask, 1);
            }
        }
        return entity;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
