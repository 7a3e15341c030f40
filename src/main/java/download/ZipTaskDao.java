/*
 * Reads and writes zip package download records through the download database manager, converting
 * between DbZipTask and DownloadZipWrapper in both directions. Queries look up one task by id, a
 * comic's tasks by group id, tasks by a set of ids or by status, and return lists or maps keyed by
 * task id. Writes and deletes are synchronized on the ZipTaskDao instance, so on one instance they
 * run one at a time, while reads take no lock. Separate instances do not block each other.
 */
package download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.u17.configs.CommonUtil;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownloadZip;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DatabaseMan4DownloadImp;
import com.u17.database.greendao.DownloadZipWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ZipTaskDao {

    private Context context;
    private IDatabaseManForDownload databaseManForDownload;

    public ZipTaskDao(Context context) {
        this.context = context;
        databaseManForDownload = DatabaseMan4DownloadImp.getInstance(context);
    }

    /**
     * 根据zip任务id来获取zip
     */
    public DbZipTask getZipTaskById(String taskId) {
        DbZipTask task = null;

        // Returns null when the manager has no wrapper for the id.
        IDownloadZip wrapper = databaseManForDownload.loadZipTaskById(context, taskId);
        if (wrapper != null) {
            task = (DbZipTask) wrapper.getDaoInfo();
        }
        return task;
    }

    /**
     * 获取所有的zip任务
     */
    public List<DbZipTask> getAllZipTasks() {
        List<DbZipTask> result = null;

        // Only a null load gives null; an empty load gives an empty list, unlike the group and id
        // queries below.
        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadAllZipTasks(context);
        if (list != null) {
            result = new ArrayList<>();
            for (DownloadZipWrapper item : list) {
                // DownloadZipWrapper.getDaoInfo yields a DbZipTask directly, so no cast is needed
                // here.
                result.add(item.getDaoInfo());
            }
        }
        return result;
    }

    /**
     * 根据漫画id来获取漫画的zip任务包
     */
    public List<DbZipTask> getZipTasksByGroupId(long comicId) {

        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadZipTasksByGroupId(context, comicId);

        if (CommonUtil.isEmptyList(list)) {
            return null;
        } else {

            List<DbZipTask> result = new ArrayList<>();
            for (DownloadZipWrapper item : list) {
                DbZipTask task = item.getDaoInfo();
                result.add(task);
            }
            return result;
        }
    }

    /**
     * Uses the same load as getZipTasksByGroupId, keyed by task id; a repeated task id keeps the
     * last record in load order.
     */
    public HashMap<String, DbZipTask> getZipTaskMapByGroupId(long comicId) {

        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadZipTasksByGroupId(context, comicId);

        if (CommonUtil.isEmptyList(list)) {
            return null;
        } else {

            HashMap<String, DbZipTask> result = new HashMap<>();
            for (DownloadZipWrapper item : list) {
                DbZipTask task = item.getDaoInfo();
                result.put(task.getTaskId(), task);
            }
            return result;
        }
    }

    /**
     * 根据zip任务包id来获取zip任务包列表
     */
    public List<DbZipTask> getZipTasksByIds(List<String> taskIds) {

        // Returns null when nothing matches, including when the manager returns an empty list.
        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadZipTasksByIds(context, taskIds);

        if (CommonUtil.isEmptyList(list)) {
            return null;
        } else {

            List<DbZipTask> result = new ArrayList<>();
            for (DownloadZipWrapper item : list) {
                DbZipTask task = item.getDaoInfo();
                result.add(task);
            }
            return result;
        }
    }

    /**
     * 保存zip任务包
     */
    public synchronized boolean saveZipTask(DbZipTask zipTaskInfo) {
        // A null task is skipped, and the method still reports true.
        boolean result = true;
        if (zipTaskInfo != null) {
            List<DbZipTask> list = new ArrayList<>();
            list.add(zipTaskInfo);
            result = databaseManForDownload.saveZipTask(context, DownloadZipWrapper.wrapList(list));
        }
        return result;
    }

    /**
     * 批量保存zip任务包
     */
    public synchronized boolean saveZipTasks(List<DbZipTask> zipTaskInfoList) {

        // A null or empty list also returns true without a save, whereas updateZipTasks returns
        // false for an empty list.
        boolean result = true;
        if (!CommonUtil.isEmptyList(zipTaskInfoList)) {
            result = databaseManForDownload.saveZipTask(context, DownloadZipWrapper.wrapList(zipTaskInfoList));
        }
        return result;
    }

    /**
     * 保存单个zip任务包
     */
    public synchronized boolean saveSingleZipTask(@NonNull DbZipTask zipTask) {
        // Wraps the task directly instead of going through wrapList, and relies on the task being
        // non-null.
        ArrayList<DownloadZipWrapper> list = new ArrayList<>();
        list.add(new DownloadZipWrapper(zipTask));
        return databaseManForDownload.saveZipTask(context, list);
    }

    /**
     * 更新zip任务包
     */
    public boolean updateZipTasks(@NonNull List<DbZipTask> list) {
        // Locks the same instance monitor as the synchronized methods, so updates never overlap
        // saves or deletes on this object.
        synchronized (this) {
            ArrayList<DownloadZipWrapper> results = new ArrayList<>();

            if (CommonUtil.isEmptyList(list)) {
                return false;
            }

            for (DbZipTask task : list) {
                results.add(new DownloadZipWrapper(task));
            }

            return databaseManForDownload.updateZipTask(context, results);
        }
    }

    /**
     * 根据zip任务id来删除zip任务包
     */
    public synchronized boolean deleteZipTasksByIds(String... taskIds) {
        return databaseManForDownload.deleteZipTasksByIds(context, taskIds);
    }

    /**
     * Passes DbZipTask objects unwrapped, unlike the save and update paths.
     */
    public synchronized boolean deleteZipTasks(List<DbZipTask> list) {
        return databaseManForDownload.deleteZipTasks(context, list);
    }

    /**
     * 判断该任务是否已经创建
     */
    public boolean hasZipTask(String zipTaskId) {
        // Checks existence with the same id load as getZipTaskById.
        IDownloadZip wrapper = databaseManForDownload.loadZipTaskById(context, zipTaskId);
        return wrapper != null;
    }

    /**
     * 获取zip任务包
     */
    public List<DbZipTask> getZipTasksByStatus(Integer... status) {
        List<DbZipTask> result = new ArrayList<>();

        // Only a null load gives null; an empty load gives an empty list. For example,
        // getZipTasksByStatus(1, 3) queries with the list [1, 3].
        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadZipTasksByStatus(context, Arrays.asList(status));
        if (list == null) {
            return null;
        } else {
            for (DownloadZipWrapper item : list) {
                result.add(item.getDaoInfo());
            }
        }
        return result;
    }

    /**
     * Filters by comic and status together. A null or empty result gives null; otherwise the
     * method returns a map keyed by task id, where a repeated id keeps the last record.
     */
    public HashMap<String, DbZipTask> getZipTaskMapByGroupAndStatus(long comicId, Integer... status) {
        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadZipTasksByGroupAndStatus(context, comicId, Arrays.asList(status));
        if (CommonUtil.isEmptyList(list)) {
            return null;
        }

        HashMap<String, DbZipTask> result = new HashMap<>();
        for (DownloadZipWrapper item : list) {
            DbZipTask task = item.getDaoInfo();
            result.put(task.getTaskId(), task);
        }
        return result;
    }

    /**
     * 获取状态为1的zip任务包
     */
    public List<DbZipTask> getDefaultStatusZipTasks() {
        List<DbZipTask> result = new ArrayList<>();
        List<Integer> status = new ArrayList<>();
        status.add(1);
        // Runs the same query as getZipTasksByStatus(1), with the same null-versus-empty handling.
        List<DownloadZipWrapper> list = (List<DownloadZipWrapper>) databaseManForDownload.loadZipTasksByStatus(context, status);

        if (list == null) {
            return null;
        } else {
            for (DownloadZipWrapper item : list) {
                result.add(item.getDaoInfo());
            }

        }
        return result;
    }
}
