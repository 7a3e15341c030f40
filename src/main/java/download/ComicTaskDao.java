/*
 * Reads and writes comic-level download records through the download database manager. It unwraps
 * each IDownLoadComic with getDaoInfo into a DbComicInfo, and wraps DbComicInfo objects with
 * DownloadComicWrapper.wrapList before saving. List queries return null when the manager finds
 * nothing, and the count query returns 0 in that case.
 */
package download;

import android.content.Context;

import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownLoadComic;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DownloadComicWrapper;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComicTaskDao {

    private static final String TAG = "a";
    /**
     * With DEBUG false the logging branches never run; when enabled, each log prints true if the
     * manager is null.
     */
    private static final boolean DEBUG = false;

    private Context context;
    private IDatabaseManForDownload databaseManForDownload;

    public ComicTaskDao(Context context) {
        this.context = context;
        databaseManForDownload = DatabaseMan4DownloadImp.getInstance(context);
        if (DEBUG) {
            LogUtils.log(TAG, "databaseManForDownload:" + (databaseManForDownload == null));
        }
    }

    public boolean isComicTaskExist(int comicId) {
        if (DEBUG) {
            LogUtils.log(TAG, "isComicInfoTaskExsit:" + (databaseManForDownload == null));
        }
        return databaseManForDownload.isExistDownloadComic(context, comicId);
    }

    /**
     * Saves the record as a one-element wrapped list. The method returns true on every path and
     * reads no result from saveDownloadComicInfos.
     */
    public boolean saveComicInfo(DbComicInfo comicTaskInfo) {
        List<DbComicInfo> list = new ArrayList<>();
        list.add(comicTaskInfo);
        databaseManForDownload.saveDownloadComicInfos(context, DownloadComicWrapper.wrapList(list));
        return true;
    }

    /**
     * Does the same as saveComicInfo.
     */
    public boolean saveDownloadComicInfo(DbComicInfo comicTaskInfo) {
        List<DbComicInfo> list = new ArrayList<>();
        list.add(comicTaskInfo);

        databaseManForDownload.saveDownloadComicInfos(context, DownloadComicWrapper.wrapList(list));
        return true;
    }


    /**
     * Returns null when the manager has no task for the id; otherwise returns the wrapper's
     * DbComicInfo.
     */
    public DbComicInfo getComicTask(long comicId) {
        IDownLoadComic comicTask = databaseManForDownload.getComicTask(context, comicId);
        return comicTask == null ? null : (DbComicInfo) comicTask.getDaoInfo();
    }

    public boolean deleteComicTask(long comicId) {
        return databaseManForDownload.deleteComicTask(context, comicId);
    }

    /**
     * Returns null, not an empty list, when no comic tasks are stored; otherwise returns one
     * DbComicInfo per wrapper in load order.
     */
    public List<DbComicInfo> getAllComicTasks() {
        List<DbComicInfo> list = new ArrayList<>();
        List<IDownLoadComic> comicTaskWrappers = (List<IDownLoadComic>) databaseManForDownload.loadComicTask(context);
        if (comicTaskWrappers == null || comicTaskWrappers.isEmpty()) {
            return null;
        }

        for (IDownLoadComic wrapper : comicTaskWrappers) {
            list.add((DbComicInfo) wrapper.getDaoInfo());
        }

        return list;
    }

    /**
     * Passes the status values as a list to the manager's filtered load, so
     * getComicTasksByStatus(1, 2) queries with [1, 2]. No match gives null.
     */
    public List<DbComicInfo> getComicTasksByStatus(Integer... status) {
        List<DbComicInfo> list = new ArrayList<>();
        List<IDownLoadComic> comicTaskWrappers = (List<IDownLoadComic>) databaseManForDownload.loadComicTask(context, Arrays.asList(status));
        if (comicTaskWrappers == null || comicTaskWrappers.isEmpty()) {
            return null;
        }

        for (IDownLoadComic wrapper : comicTaskWrappers) {
            list.add((DbComicInfo) wrapper.getDaoInfo());
        }

        return list;
    }

    /**
     * Counts by loading every comic task and taking the list size; a null or empty load gives 0.
     */
    public int getComicTaskCount() {
        List<DbComicInfo> list = new ArrayList<>();
        List<IDownLoadComic> comicTaskWrappers = (List<IDownLoadComic>) databaseManForDownload.loadComicTask(context);
        if (comicTaskWrappers == null || comicTaskWrappers.isEmpty()) {
            return 0;
        }
        return comicTaskWrappers.size();
    }
}
