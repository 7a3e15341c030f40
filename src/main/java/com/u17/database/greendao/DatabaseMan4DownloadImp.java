/*
 * Stores and queries download bookkeeping for comics, chapters, zip tasks and game tasks in a
 * greenDAO-backed SQLite database reached through a single process-wide instance. Each public
 * method follows one pattern: get a readable or writable database from the base class, wrap it in
 * a fresh DaoMaster and session, run one DAO operation, then call closeDatabaseLater in a finally
 * block so every path, including failures, schedules the close. Callers pass interface objects
 * (IDownloadChapter, IDownLoadComic, IDownloadZip, IDownloadGame) whose getDaoInfo supplies the
 * entity row, and query results come back wrapped by the matching *Wrapper.wrapList helper.
 * Exceptions are caught and never rethrown: writes report false, lookups report null or false, and
 * the stack trace is logged only when DEBUG is on.
 */
package com.u17.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.IDatabaseManForDownload;
import com.u17.database.IDownLoadComic;
import com.u17.database.IDownloadChapter;
import com.u17.database.IDownloadGame;
import com.u17.database.IDownloadZip;
import com.u17.database.dao4download.DaoMaster;
import com.u17.database.dao4download.DaoSession;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbChapterTaskInfoDao;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbComicInfoDao;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbGameTaskInfoDao;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.dao4download.DbZipTaskDao;
import com.u17.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO facade; the only constructor is private, so instances come from getInstance and
 * all callers share one helper and database file.
 */
public class DatabaseMan4DownloadImp extends DatabaseManBase implements IDatabaseManForDownload {
    /**
     * Database file name; starts empty and is filled in by the constructor, then read by
     * getmDbName when the open helper is created.
     */
    private static String mDbName = "";
    /**
     * Directory under the app files dir, used only by the path-building branch of getmDbName.
     */
    private static String mDbDir = "";
    private static DatabaseMan4DownloadImp mDatabaseMan4DownloadImp;
    /**
     * Gates every LogUtils.logException call in this class; with it off, failures are silent apart
     * from the false or null return value.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;
    private static final String TAG = "dbman4dl";

    /**
     * Lazily creates the singleton under the class lock, so two threads calling at once still get
     * one instance; the context argument is not used, and the instance is built from
     * AppConfig.getContext().
     */
    public static synchronized DatabaseMan4DownloadImp getInstance(Context context) {
        if (mDatabaseMan4DownloadImp == null) {
            mDatabaseMan4DownloadImp = new DatabaseMan4DownloadImp(AppConfig.getContext());
        }
        return mDatabaseMan4DownloadImp;
    }

    /**
     * Sets the static name and directory fields after the base constructor has run with the given
     * context.
     */
    private DatabaseMan4DownloadImp(Context context) {
        super(context);
        mDbName = "u17comic-dl-beta13-db";
        mDbDir=AppConfig.rootDir+"/data";

    }

    /**
     * Base-class hook that builds the open helper; the database name is resolved through
     * getmDbName at this point.
     */
    @Override
    protected SQLiteOpenHelper createDbOpenHelper(Context context) {
        return new U17DownloadOpenHelper(context, getmDbName(), null);
    }

    /**
     * Open helper built on DaoMaster.OpenHelper, whose parent class supplies table creation when
     * the database is first made.
     */
    private class U17DownloadOpenHelper extends DaoMaster.OpenHelper {
        public U17DownloadOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Empty upgrade hook: when the stored schema version differs from the new one, no
         * statements run here and existing tables are left as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }


    /**
     * Upserts chapter rows in a single transaction; returns false for null or empty input, or if
     * the write throws, and otherwise true.
     */
    @Override
    public boolean saveChapters(Context context, List<IDownloadChapter> chapters) {
        if (chapters == null || chapters.size() == 0) {
            return false;
        }
        ArrayList<DbChapterTaskInfo> toInserts = new ArrayList<>();
        for (IDownloadChapter chapter : chapters) {
            // Items whose dao info is not a DbChapterTaskInfo are skipped without error; e.g. 3
            // chapters where one carries another type write 2 rows and still return true.
            if (chapter.getDaoInfo() instanceof DbChapterTaskInfo) {
                toInserts.add(((DbChapterTaskInfo) chapter.getDaoInfo()));
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao chapterTaskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            // insertOrReplace keys on the entity's primary key, so saving a chapter that is
            // already stored overwrites its row instead of failing on a duplicate.
            chapterTaskInfoDao.insertOrReplaceInTx(toInserts.toArray(new DbChapterTaskInfo[0]));
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            // Runs on the success, early-failure and exception paths alike, so each call leaves
            // the close scheduled.
            closeDatabaseLater();
        }
    }

    /**
     * Holds the last name computed by getmDbName; stays null if that computation throws before
     * assigning it.
     */
    private static @Nullable String sDbName = null;

    /**
     * Resolves the database name handed to SQLiteOpenHelper; exceptions are caught, and the method
     * then returns whatever sDbName already held.
     */
    private static @Nullable String getmDbName() {
        try {
            // The two string literals differ, so this test is false and the else branch runs.
            if("release".equals("debug")){
                File f=new File(AppConfig.getInstance().getFilesDir(), mDbDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                sDbName= new File(f,mDbName).getAbsolutePath();
            }else {
                // A bare name with no directory part makes SQLiteOpenHelper place the file in the
                // app's default databases directory.
                sDbName=mDbName;
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
        }
        return sDbName;
    }

    /**
     * Upserts comic rows in one transaction with the same filtering and return rules as
     * saveChapters: entries whose dao info is not a DbComicInfo are dropped, and empty or null
     * input returns false.
     */
    @Override
    public boolean saveDownloadComicInfos(Context context, ArrayList<IDownLoadComic> downLoadComics) {
        if (downLoadComics == null || downLoadComics.size() == 0) {
            return false;
        }
        ArrayList<DbComicInfo> dataArray = new ArrayList<>();
        for (IDownLoadComic comic : downLoadComics) {
            if (comic.getDaoInfo() instanceof DbComicInfo) {
                dataArray.add(((DbComicInfo) comic.getDaoInfo()));
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbComicInfoDao comicInfoDao = daoMaster.newSession().getDbComicInfoDao();
            comicInfoDao.insertOrReplaceInTx(dataArray.toArray(new DbComicInfo[0]));
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Inserts or replaces zip task rows by primary key in one transaction; input is filtered to
     * DbZipTask entities first, so a list holding no such entities still commits an empty batch
     * and returns true.
     */
    @Override
    public boolean saveZipTask(Context context, ArrayList<? extends IDownloadZip> zipTask) {
        if (zipTask == null || zipTask.size() == 0) {
            return false;
        }
        ArrayList<DbZipTask> zipTasks = new ArrayList<>();
        for (IDownloadZip zipTaskTemp : zipTask) {
            if (zipTaskTemp.getDaoInfo() instanceof DbZipTask) {
                zipTasks.add(((DbZipTask) zipTaskTemp.getDaoInfo()));
            }

        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            zipTaskDao.insertOrReplaceInTx(zipTasks.toArray(new DbZipTask[0]));
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Writes changed fields of zip tasks that are already stored; unlike saveZipTask this issues
     * updates only.
     */
    @Override
    public boolean updateZipTask(Context context, ArrayList<? extends IDownloadZip> zipTask) {
        if (zipTask == null || zipTask.size() == 0) {
            return false;
        }
        ArrayList<DbZipTask> zipTasks = new ArrayList<>();
        for (IDownloadZip zipTaskTemp : zipTask) {
            if (zipTaskTemp.getDaoInfo() instanceof DbZipTask) {
                zipTasks.add(((DbZipTask) zipTaskTemp.getDaoInfo()));
            }

        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            // updateInTx matches rows by primary key, so a task that was never saved is not
            // inserted by this call.
            zipTaskDao.updateInTx(zipTasks);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns every zip task whose GroupId equals id, wrapped as IDownloadZip objects.
     */
    @Override
    public ArrayList<? extends IDownloadZip> loadZipTasksByGroupId(Context context, long id) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            QueryBuilder<DbZipTask> queryBuilder = zipTaskDao.queryBuilder();
            queryBuilder.where(DbZipTaskDao.Properties.GroupId.eq(id));
            List<DbZipTask> taskInfo = queryBuilder.list();
            // No matching rows gives null rather than an empty list, the same as a query failure,
            // so callers must null-check.
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadZipWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Looks up zip tasks for a list of ids through the DAO's load call; no hits or an exception
     * both give null.
     */
    @Override
    public ArrayList<? extends IDownloadZip> loadZipTasksByIds(Context context, List<String> ids) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            List<DbZipTask> taskInfo = zipTaskDao.load(ids);
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadZipWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Loads the whole zip task table; an empty table gives null.
     */
    @Override
    public ArrayList<? extends IDownloadZip> loadAllZipTasks(Context context) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            List<DbZipTask> taskInfo = zipTaskDao.loadAll();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadZipWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns zip tasks whose Status is any of the given values; null is returned both when
     * nothing matches and when the query throws.
     */
    @Override
    public ArrayList<? extends IDownloadZip> loadZipTasksByStatus(Context context, List<Integer> status) {
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            QueryBuilder<DbZipTask> queryBuilder = zipTaskDao.queryBuilder();
            queryBuilder.where(DbZipTaskDao.Properties.Status.in(status));
            List<DbZipTask> taskInfo = queryBuilder.list();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadZipWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            // only schedule the close when the database was actually opened
            if (db != null) {
                closeDatabaseLater();
            }
        }
    }

    /**
     * Both conditions are joined with AND, so a row must belong to groupId and also have one of
     * the listed statuses; e.g. groupId 7 with statuses [1, 2] excludes a group 7 row at status 3.
     */
    @Override
    public ArrayList<? extends IDownloadZip> loadZipTasksByGroupAndStatus(Context context, long groupId, List<Integer> status) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            QueryBuilder<DbZipTask> queryBuilder = zipTaskDao.queryBuilder();
            // queryBuilder.and builds one combined condition that where then applies once to the
            // query.
            queryBuilder.where(
                    queryBuilder.and(
                            DbZipTaskDao.Properties.GroupId.eq(groupId),
                            DbZipTaskDao.Properties.Status.in(status)
                    )
            );
            List<DbZipTask> taskInfo = queryBuilder.list();

            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadZipWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns chapters of comicId whose linked zip task, matched on TaskId, has Status 1; chapters
     * with no zip task row or another status are left out.
     */
    @Override
    public ArrayList<? extends IDownloadChapter> loadDownloadedChaptersByComicId(Context context, long comicId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao taskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            QueryBuilder<DbChapterTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            // The join links DbChapterTaskInfo.TaskId to DbZipTask.TaskId, and the where after it
            // filters on the joined zip task table, not the chapter table.
            queryBuilder.where(DbChapterTaskInfoDao.Properties.ComicId.eq(comicId))
                    .join(DbChapterTaskInfoDao.Properties.TaskId, DbZipTask.class, DbZipTaskDao.Properties.TaskId)
                    .where(DbZipTaskDao.Properties.Status.eq(1));

            List<DbChapterTaskInfo> taskInfo = queryBuilder.list();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadChapterWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Fetches a single zip task by TaskId; a blank id returns null before the database is opened.
     */
    @Override
    public IDownloadZip loadZipTaskById(Context context, String id) {
        if (CommonUtil.isBlank(id)) {
            return null;
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            QueryBuilder<DbZipTask> queryBuilder = zipTaskDao.queryBuilder();
            queryBuilder.where(DbZipTaskDao.Properties.TaskId.eq(id));
            List<DbZipTask> taskInfo = queryBuilder.list();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                // If several rows share the TaskId, only the first one in query order is returned.
                return DownloadZipWrapper.wrapList(taskInfo).get(0);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Deletes the given zip task entities in one transaction; null or empty input returns false
     * without opening the database.
     */
    @Override
    public boolean deleteZipTasks(Context context, List<DbZipTask> taskInfos) {
        if (taskInfos == null || taskInfos.size() == 0) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            zipTaskDao.deleteInTx(taskInfos);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Deletes zip tasks by primary key; an empty id array returns false before the database is
     * touched.
     */
    @Override
    public boolean deleteZipTasksByIds(Context context, String... ids) {
        if (ids.length == 0) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbZipTaskDao zipTaskDao = daoMaster.newSession().getDbZipTaskDao();
            // Keys with no stored row are passed to the DAO like any others, and the call still
            // reports true.
            zipTaskDao.deleteByKeyInTx(ids);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns all chapter rows for comicId.
     */
    @Override
    public ArrayList<? extends IDownloadChapter> loadChaptersByComicId(Context context, long comicId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao taskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            QueryBuilder<DbChapterTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            queryBuilder.where(DbChapterTaskInfoDao.Properties.ComicId.eq(comicId));
            List<DbChapterTaskInfo> taskInfo = queryBuilder.list();
            // An empty result still goes through DownloadChapterWrapper.wrapList instead of
            // returning null, unlike the zip task loaders; null here means the list itself was
            // null or the query threw.
            if (taskInfo == null) {
                return null;
            } else {
                return DownloadChapterWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns chapter rows whose TaskId equals taskId, with the same empty-result handling as
     * loadChaptersByComicId.
     */
    @Override
    public ArrayList<? extends IDownloadChapter> loadChaptersByTaskId(Context context, String taskId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao taskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            QueryBuilder<DbChapterTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            queryBuilder.where(DbChapterTaskInfoDao.Properties.TaskId.eq(taskId));
            List<DbChapterTaskInfo> taskInfo = queryBuilder.list();
            if (taskInfo == null) {
                return null;
            } else {
                return DownloadChapterWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns chapter rows matching chapterId, wrapped, with the same empty-result handling as
     * loadChaptersByComicId.
     */
    @Override
    public ArrayList<? extends IDownloadChapter> loadChaptersById(Context context, long chapterId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao taskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            QueryBuilder<DbChapterTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            queryBuilder.where(DbChapterTaskInfoDao.Properties.ChapterId.eq(chapterId));
            List<DbChapterTaskInfo> taskInfo = queryBuilder.list();
            if (taskInfo == null) {
                return null;
            } else {
                return DownloadChapterWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Queries chapter rows for chapterId and deletes them in one transaction; finding nothing
     * still counts as success and returns true.
     */
    @Override
    public boolean deleteChaptersById(Context context, long chapterId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao taskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            QueryBuilder<DbChapterTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            queryBuilder.where(DbChapterTaskInfoDao.Properties.ChapterId.eq(chapterId));
            List<DbChapterTaskInfo> taskInfo = queryBuilder.list();
            // Only a null list short-circuits; an empty list goes on to deleteInTx with nothing to
            // remove.
            if (taskInfo == null) {
                return true;
            }
            taskInfoDao.deleteInTx(taskInfo);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Deletes the given chapter entities directly; an empty or null list returns false, which
     * differs from deleteChapter returning true for null.
     */
    @Override
    public boolean deleteChaptersByIds(Context context, List<DbChapterTaskInfo> task) {
        if (CommonUtil.isEmptyList(task)) {
            return false;
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao taskInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            taskInfoDao.deleteInTx(task);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Deletes the rows behind the given chapter wrappers; null input returns true without opening
     * the database.
     */
    @Override
    public boolean deleteChapter(Context context, List<IDownloadChapter> chapters) {
        if (chapters == null) {
            return true;
        }
        try {
            ArrayList<DbChapterTaskInfo> toDeleteChapters = new ArrayList<>();
            // Every item is cast without an instanceof check; a wrapper whose dao info is another
            // type throws, the catch returns false, and since the delete runs only after this
            // loop, no chapter is removed.
            for (IDownloadChapter chapter : chapters) {
                toDeleteChapters.add(((DbChapterTaskInfo) chapter.getDaoInfo()));
            }
            // The entity list is built before the database is opened, so a failed cast never
            // reaches the database.
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbChapterTaskInfoDao chapterInfoDao = daoMaster.newSession().getDbChapterTaskInfoDao();
            chapterInfoDao.deleteInTx(toDeleteChapters);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Loads every comic row; an empty table yields the wrapped empty list rather than null.
     */
    @Override
    public ArrayList<? extends IDownLoadComic> loadComicTask(Context context) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbComicInfoDao comicInfoDao = daoMaster.newSession().getDbComicInfoDao();
            List<DbComicInfo> comicInfos = comicInfoDao.loadAll();
            if (comicInfos == null) {
                return null;
            } else {
                return DownloadComicWrapper.wrapList(comicInfos);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns comics whose Status is in the given list; an empty result is wrapped rather than
     * null.
     */
    @Override
    public ArrayList<? extends IDownLoadComic> loadComicTask(Context context, List<Integer> status) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbComicInfoDao comicInfoDao = daoMaster.newSession().getDbComicInfoDao();
            QueryBuilder<DbComicInfo> queryBuilder = comicInfoDao.queryBuilder();
            queryBuilder.where(DbComicInfoDao.Properties.Status.in(status));
            List<DbComicInfo> comicInfos = queryBuilder.list();
            if (comicInfos == null) {
                return null;
            } else {
                return DownloadComicWrapper.wrapList(comicInfos);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Reports whether any of the four download tables holds at least one row.
     */
    @Override
    public boolean hasData() {
        boolean hasData = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession session = daoMaster.newSession();
            long count = 0;
            // Row counts are added together, so one row in any table is enough; e.g. 0 comics, 0
            // games, 2 zip tasks and 0 chapters gives 2 and true.
            count += session.getDbComicInfoDao().queryBuilder().count();
            count += session.getDbGameTaskInfoDao().count();
            count += session.getDbZipTaskDao().count();
            count += session.getDbChapterTaskInfoDao().count();
            // If any count throws, hasData keeps its initial false, so a failure reads the same as
            // an empty database.
            if (count > 0) {
                hasData = true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
        } finally {
            closeDatabaseLater();
        }
        return hasData;
    }

    /**
     * True when at least one comic row has this comicId; query errors give false.
     */
    @Override
    public boolean isExistDownloadComic(Context context, long comicId) {
        // -1 is treated as "no id" and answered without opening the database.
        if (comicId == -1) {
            return false;
        }
        boolean isExist = false;

        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbComicInfoDao comicInfoDao = daoMaster.newSession().getDbComicInfoDao();
            QueryBuilder<DbComicInfo> queryBuilder = comicInfoDao.queryBuilder();
            List<DbComicInfo> comicInfos = queryBuilder.where(DbComicInfoDao.Properties.ComicId.eq(comicId)).list();
            if (!CommonUtil.isEmptyList(comicInfos)) {
                isExist = true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
        } finally {
            closeDatabaseLater();
        }
        return isExist;
    }

    /**
     * Returns the first stored comic with this comicId, or null when comicId is -1, nothing
     * matches, or the query throws.
     */
    @Override
    public IDownLoadComic getComicTask(Context context, long comicId) {
        if (comicId == -1) {
            return null;
        }
        IDownLoadComic value = null;

        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbComicInfoDao comicInfoDao = daoMaster.newSession().getDbComicInfoDao();
            QueryBuilder<DbComicInfo> queryBuilder = comicInfoDao.queryBuilder();
            List<DbComicInfo> comicInfo = queryBuilder.where(DbComicInfoDao.Properties.ComicId.eq(comicId)).list();
            if (!CommonUtil.isEmptyList(comicInfo)) {
                // All matching rows are wrapped, and only the first wrapper is kept.
                List<? extends IDownLoadComic> comics = DownloadComicWrapper.wrapList(comicInfo);
                value = comics.get(0);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
        } finally {
            closeDatabaseLater();
        }
        return value;
    }

    /**
     * Removes every comic row with this comicId in one transaction; no matches still returns true,
     * and only an exception returns false.
     */
    @Override
    public boolean deleteComicTask(Context context, long comicId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbComicInfoDao comicInfoDao = daoMaster.newSession().getDbComicInfoDao();
            QueryBuilder<DbComicInfo> queryBuilder = comicInfoDao.queryBuilder();
            List<DbComicInfo> comicInfo = queryBuilder.where(DbComicInfoDao.Properties.ComicId.eq(comicId)).list();
            if (comicInfo == null) {
                return true;
            }
            comicInfoDao.deleteInTx(comicInfo);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns the first game task whose GameId equals gameId, or null when none match or the query
     * fails.
     */
    @Override
    public IDownloadGame loadGameTaskById(Context context, String gameId) {

        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbGameTaskInfoDao taskInfoDao = daoMaster.newSession().getDbGameTaskInfoDao();
            QueryBuilder<DbGameTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            List<DbGameTaskInfo> taskInfo = queryBuilder.where(DbGameTaskInfoDao.Properties.GameId.eq(gameId)).list();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadGameWrapper.wrapList(taskInfo).get(0);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns game tasks whose TaskId is in the given list; no matches give null, not an empty
     * list.
     */
    @Override
    public List<? extends IDownloadGame> loadGameTaskByTaskIds(Context context, List<String> taskId) {


        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbGameTaskInfoDao taskInfoDao = daoMaster.newSession().getDbGameTaskInfoDao();
            QueryBuilder<DbGameTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            // The IN condition gets the whole id list in a single query instead of one query per
            // id.
            List<DbGameTaskInfo> taskInfo = queryBuilder.where(DbGameTaskInfoDao.Properties.TaskId.in(taskId)).list();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadGameWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Loads the whole game task table; an empty table gives null.
     */
    @Override
    public List<? extends IDownloadGame> loadAllGameTasks() {

        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbGameTaskInfoDao taskInfoDao = daoMaster.newSession().getDbGameTaskInfoDao();
            List<DbGameTaskInfo> taskInfo = taskInfoDao.loadAll();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadGameWrapper.wrapList(taskInfo);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Returns the first game task whose TaskId equals taskId, or null when there is none.
     */
    @Override
    public IDownloadGame loadGameTaskByTaskId(Context context, String taskId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbGameTaskInfoDao taskInfoDao = daoMaster.newSession().getDbGameTaskInfoDao();
            QueryBuilder<DbGameTaskInfo> queryBuilder = taskInfoDao.queryBuilder();
            List<DbGameTaskInfo> taskInfo = queryBuilder.where(DbGameTaskInfoDao.Properties.TaskId.eq(taskId)).list();
            if (taskInfo == null || taskInfo.isEmpty()) {
                return null;
            } else {
                return DownloadGameWrapper.wrapList(taskInfo).get(0);
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Upserts one game task row by primary key; returns true unless an exception occurs, in which
     * case false is returned without logging.
     */
    @Override
    public boolean saveGameTaskByTask(Context context, IDownloadGame downloadGame) {

        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbGameTaskInfoDao taskInfoDao = daoMaster.newSession().getDbGameTaskInfoDao();
            // A null downloadGame or dao info of another type throws here, and the catch turns it
            // into false.
            DbGameTaskInfo taskInfo = (DbGameTaskInfo) downloadGame.getDaoInfo();
            taskInfoDao.insertOrReplace(taskInfo);
        } catch (Exception e) {
            return false;
        } finally {
            closeDatabaseLater();
        }
        // Reached only when the try block finished normally, since the catch has already returned
        // false.
        return true;
    }

    /**
     * Deletes game tasks one id at a time, each id getting its own query and its own transaction.
     */
    @Override
    public boolean deleteGameTaskByTaskIds(Context context, String... taskId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DbGameTaskInfoDao taskInfoDao = daoMaster.newSession().getDbGameTaskInfoDao();
            // Each id is handled separately, so if one throws, the rows deleted for earlier ids
            // stay deleted and the method returns false.
            for (String task : taskId) {
                List<DbGameTaskInfo> taskInfo = taskInfoDao.queryBuilder().where(DbGameTaskInfoDao.Properties.TaskId.eq(task)).list();
                if (taskInfo != null) {
                    taskInfoDao.deleteInTx(taskInfo);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.logException(TAG, e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        // An empty id list skips the loop and still returns true.
        return true;
    }

}
