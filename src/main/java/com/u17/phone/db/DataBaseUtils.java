/*
 * Routes reads and writes of the app's stored models to one data-access object per model class,
 * all built on one shared SQLite manager. The constructor first initializes that manager and then
 * creates the six daos. On the manager's first init it registers an upgrade listener, so schema
 * upgrades can add columns. The generic insert, delete, update and select methods choose a dao
 * with getCorrespondingDao, using the runtime class of the item or of a list's first element, and
 * turn a failed lookup into false or null. The remaining methods call a specific dao directly, and
 * the nested listener adds missing columns when table versions rise.
 */
package com.u17.phone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.sql.manager.SQLDataBaseManager;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17DbException;
import com.u17.core.error.U17Exception;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.db.dao.DownLoadComicInfoDao;
import com.u17.phone.db.dao.DownLoadTaskDao;
import com.u17.phone.db.dao.FavoriteHistoryItemDao;
import com.u17.phone.db.dao.FavoriteLabelItemDao;
import com.u17.phone.db.dao.FavoriteListItemDao;
import com.u17.phone.db.dao.ReadRecordItemDao;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.db.entity.ReadRecordItem;
import com.u17.phone.model.ChapterDetail;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.Image;
import com.u17.phone.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtils {
    /**
     * Shared instance created lazily by getInstance; the context passed on that first call is the
     * one it keeps.
     */
    private static DataBaseUtils daoExecuter;
    /**
     * Set at most once, in initDatabase, before the manager's first init, so that init already has
     * the listener for version upgrades.
     */
    private SQLDataBaseManager.UpdateListener updateListener = null;
    private FavoriteListItemDao favoriteListItemDao;
    private DownLoadTaskDao downLoadTaskDao;
    private DownLoadComicInfoDao downLoadComicInfoDao;
    private SimpleSQLDataBaseManager simpleSQLDataBaseManager;
    private ReadRecordItemDao readRecordItemDao;
    private FavoriteHistoryItemDao favoriteHistoryItemDao;

    /**
     * Context handed to the manager's init, both from initDatabase and from confirmState.
     */
    private Context mContext;

    private FavoriteLabelItemDao favoriteLabelItemDao;

    /**
     * Builds the shared instance on the first call only; later calls ignore their context argument
     * and return the existing object.
     */
    public static DataBaseUtils getInstance(Context context) {
        if (daoExecuter == null) {
            daoExecuter = new DataBaseUtils(context);
        }
        return daoExecuter;
    }

    /**
     * Each instance, including any built directly with this public constructor, uses the manager
     * returned by SimpleSQLDataBaseManager.getInstance. The database is initialized before the
     * daos are created.
     */
    public DataBaseUtils(Context context) {
        mContext = context;
        simpleSQLDataBaseManager = SimpleSQLDataBaseManager.getInstance();
        initDatabase();
        initAllDaos();
    }

    /**
     * Initializes the manager again when it reports not being initialized; unlike initDatabase, it
     * does not register the update listener.
     */
    public void confirmState() {
        if (!simpleSQLDataBaseManager.isInited()) {
            simpleSQLDataBaseManager.init(mContext);
        }
    }

    /**
     * The listener is created and registered only when the manager is not yet initialized, so an
     * instance built after the manager was set up registers none.
     */
    private void initDatabase() {
        if (!simpleSQLDataBaseManager.isInited()) {
            if (updateListener == null) {
                updateListener = new DataBaseUpdateListener();
                simpleSQLDataBaseManager.setUpdateListener(updateListener);
            }
            simpleSQLDataBaseManager.init(mContext);
        }
    }

    /**
     * Asks the manager to close everything it holds; the null check guards the call.
     */
    public void resetDataBase() {
        if (null != simpleSQLDataBaseManager) {
            simpleSQLDataBaseManager.closeAll();
        }
    }


    /**
     * Returns the dao that handles the given model class.
     *
     * @throws U17Exception if no dao exists for the class
     */
    public <T extends AbstractBaseModel> AbstractNormalDao getCorrespondingDao(Class<T> mClass) throws U17Exception {
        // Matching uses exact class equality, so a subclass of a listed model falls through to the
        // U17Exception rather than reaching its parent's dao.
        AbstractNormalDao resultDao;
        if (mClass.equals(DownLoadComicInfo.class)) {
            resultDao = downLoadComicInfoDao;
        } else if (mClass.equals(DownLoadTask.class)) {
            resultDao = downLoadTaskDao;
        } else if (mClass.equals(FavoriteListItem.class)) {
            resultDao = favoriteListItemDao;
        } else if (mClass.equals(FavoriteLabelItem.class)) {
            resultDao = favoriteLabelItemDao;
        } else if (mClass.equals(FavoriteHistoryItem.class)) {
            resultDao = favoriteHistoryItemDao;
        } else if (mClass.equals(ReadRecordItem.class)) {
            resultDao = readRecordItemDao;
        } else {
            throw new U17Exception("the model is illegal");
        }
        return resultDao;
    }

    /**
     * Returns false when no dao handles the item's class; the stack trace is printed and the
     * exception is not rethrown. A null item throws NullPointerException from getClass.
     */
    public boolean insert(AbstractBaseModel item) {
        AbstractNormalDao correspondingDao;
        try {
            correspondingDao = getCorrespondingDao(item.getClass());
            if (correspondingDao == null) {
                return false;
            }
        } catch (U17Exception e) {
            e.printStackTrace();
            return false;
        }

        return correspondingDao.insert(item);

    }

    /**
     * The dao is chosen from the first element only, so every element is expected to share that
     * class. A null or empty list returns false without touching the database.
     */
    public boolean insertItems(List<? extends AbstractBaseModel> items) {
        boolean insert_result = false;

        if (items != null && items.size() > 0) {
            AbstractBaseModel firstItem = items.get(0);
            AbstractNormalDao correspondingDao;
            try {
                correspondingDao = getCorrespondingDao(firstItem.getClass());
                if (correspondingDao == null) {
                    return false;
                }
            } catch (U17Exception e) {
                e.printStackTrace();
                return false;
            }
            insert_result = correspondingDao.insert(items);
        }
        return insert_result;
    }

    /**
     * Both a failed dao lookup and a U17DbException from the delete lead to false.
     */
    public boolean delete(AbstractBaseModel item) {
        AbstractNormalDao correspondingDao;
        try {
            correspondingDao = getCorrespondingDao(item.getClass());
            if (correspondingDao == null) {
                return false;
            }
        } catch (U17Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            return correspondingDao.delete(item);
        } catch (U17DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteItems(List<? extends AbstractBaseModel> items) {
        boolean delete_result = false;

        if (items != null && items.size() > 0) {
            AbstractBaseModel firstItem = items.get(0);
            AbstractNormalDao correspondingDao;
            try {
                correspondingDao = getCorrespondingDao(firstItem.getClass());
                if (correspondingDao == null) {
                    return false;
                }
            } catch (U17Exception e) {
                e.printStackTrace();
                return false;
            }
            // A U17DbException from the list delete is caught with no output, leaving the result
            // false.
            try {
                delete_result = correspondingDao.deleteList(items);
            } catch (U17DbException e) {
            }
        }
        return delete_result;
    }

    /**
     * A null item returns false without a lookup.
     */
    public boolean update(AbstractBaseModel item) {
        boolean updata_result = false;
        if (item != null) {
            AbstractNormalDao correspondingDao;
            try {
                correspondingDao = getCorrespondingDao(item.getClass());
                if (correspondingDao == null) {
                    return false;
                }
            } catch (U17Exception e) {
                e.printStackTrace();
                return false;
            }
            updata_result = correspondingDao.update(item);
        }
        return updata_result;
    }

    /**
     * Uses the same first-element dao choice as insertItems; a null or empty list gives false.
     */
    public boolean updateItems(List<? extends AbstractBaseModel> items) {
        boolean updata_result = false;
        if (items != null && items.size() > 0) {
            AbstractBaseModel firstItem = items.get(0);
            AbstractNormalDao correspondingDao;
            try {
                correspondingDao = getCorrespondingDao(firstItem.getClass());
            } catch (U17Exception e) {
                e.printStackTrace();
                return false;
            }
            if (correspondingDao != null) {
                updata_result = correspondingDao.update(items);
            }
        }
        return updata_result;
    }

    /**
     * Turns the number into its decimal string, so 42 becomes "42", and delegates to the String
     * overload.
     */
    public AbstractBaseModel selectByItemId(int itemId, Class mClass) throws U17DbException {
        return selectByItemId(itemId + "", mClass);
    }

    /**
     * Returns null when no dao handles the class; errors from the dao's get propagate as
     * U17DbException.
     */
    public AbstractBaseModel selectByItemId(String itemId, Class mClass) throws U17DbException {
        AbstractBaseModel result = null;
        AbstractNormalDao correspondingDao;
        try {
            correspondingDao = getCorrespondingDao(mClass);
        } catch (U17Exception e) {
            e.printStackTrace();
            correspondingDao = null;
        }
        if (correspondingDao != null) {
            result = correspondingDao.get(itemId);
        }
        return result;
    }

    /**
     * Gives null, not an empty list, when the class has no dao.
     */
    public <T extends AbstractBaseModel> List<T> selectAll(Class<T> mClass) throws U17DbException {
        List<T> result = null;
        AbstractNormalDao correspondingDao;
        try {
            correspondingDao = getCorrespondingDao(mClass);
        } catch (U17Exception e) {
            e.printStackTrace();
            correspondingDao = null;
        }
        if (correspondingDao != null) {
            result = correspondingDao.getList();
        }
        return result;
    }

    /**
     * Narrows the dao's count to int with a cast; an unknown class counts as 0.
     */
    public int getItemsCount(Class mClass) throws U17DbException {
        AbstractNormalDao correspondingDao = null;
        try {
            correspondingDao = getCorrespondingDao(mClass);
        } catch (U17Exception e) {
            e.printStackTrace();
        }
        if (correspondingDao != null) {
            return (int) correspondingDao.getCount();
        }
        return 0;
    }

    /**
     * Goes straight to the favorite list dao without the class lookup used by update.
     */
    public boolean updataFavoriteListItem(FavoriteListItem item) {
        return favoriteListItemDao.update(item);
    }

    public boolean updateFavoriteItemsType(int comicsId, int type) {
        return favoriteListItemDao.updateType(comicsId, type);
    }

    /**
     * A record with type 1 gives true, a record with type 2 gives false, and no record at all
     * gives false.
     */
    public boolean getIsFavorite(int userId, int comicId) {
        FavoriteListItem item = favoriteListItemDao.getFavoriteListItemByComicAndUser(comicId);
        boolean isFavorite;
        if (item == null) {
            isFavorite = false;
        } else {
            if (item.getType().intValue() == 2) {
                isFavorite = false;
            } else {
                isFavorite = true;
            }
        }
        return isFavorite;

    }

    public List<FavoriteListItem> getFavoriteItemsByType(int type) throws U17DbException {
        return favoriteListItemDao.getFavoriteListItemByTypeAndUser(type);
    }

    public FavoriteListItem getFavoriteItemsById(int id) throws U17DbException {
        return favoriteListItemDao.getFavoriteListItemByComicAndUser(id);
    }

    /**
     * Passes the favorite dao's count through unchanged.
     */
    public int getStateChangeItemsCount() throws U17DbException {
        return favoriteListItemDao.queryStateChangeItemsCount();

    }

    /**
     * Download-task queries delegate directly to the task dao; each may throw U17DbException.
     */
    public List<DownLoadTask> getAllLoadingTasks() throws U17DbException {
        return downLoadTaskDao.getLoadingTasks();
    }

    /**
     * Unlike getTaskByComic, this calls the dao query for loading and loaded tasks of the comic.
     */
    public List<DownLoadTask> getDownloadTaskByComic(int comicId) throws U17DbException {
        return downLoadTaskDao.getLoadingAndLoadedTasksByComicId(comicId);
    }

    public List<DownLoadTask> getTaskByComic(int comicId) throws U17DbException {
        return downLoadTaskDao.getTasksByComicId(comicId);
    }

    /**
     * Checks one chapter of one comic through the task dao.
     */
    public boolean isTaskDownloaded(int comicId, int chapterId) throws U17DbException {
        return downLoadTaskDao.isDownloadTaskLoaded(comicId, chapterId);
    }


    /**
     * Builds a bookmark for one page of a chapter and stores it through insert. It returns false
     * without writing when the chapter detail is missing, its image list is empty, or imageIndex
     * is -1 or past the end. For example, with 10 images index 10 is rejected and index 9 is
     * accepted.
     */
    public boolean insertFavoriteLabel(WrappedChapterDetail wrappedChapterDetail, int imageIndex, String favoriteName, ComicDetail comicDetail) {
        boolean insert_state = false;
        FavoriteLabelItem labelItem = new FavoriteLabelItem();
        ChapterDetail chapterDetail = wrappedChapterDetail.getChapterDetail();
        if (chapterDetail == null) {
            return insert_state;
        }
        List<Image> images = chapterDetail.getImages();
        if (DataTypeUtils.isEmpty(images)) {
            return insert_state;
        }
        int imageAmount = images.size();
        if (imageIndex == -1 || imageIndex >= imageAmount) {
            return insert_state;
        }
        // The label takes the chosen image's id as its own id, and the page field below stores the
        // zero-based index into the image list.
        labelItem.setId(images.get(imageIndex).getImageId());
        labelItem.setChapterId(wrappedChapterDetail.getChapterId());
        // The caller's favoriteName is stored through setChpaterName, while chapterId comes from
        // the wrapped chapter.
        labelItem.setChpaterName(favoriteName);
        labelItem.setComicId(comicDetail.getComicId());
        labelItem.setComicName(comicDetail.getName());
        // Creation time is kept in whole seconds; for example, 1500000000123 ms becomes
        // 1500000000.
        labelItem.setCreateTime(System.currentTimeMillis() / 1000);
        labelItem.setPage(imageIndex);
        insert_state = insert(labelItem);
        return insert_state;
    }

    /**
     * Throws U17DbException when the label dao is unset. The cast requires the dao to return an
     * ArrayList; any other List type would throw ClassCastException.
     */
    public ArrayList<FavoriteLabelItem> getFavoriteLabelItems(int id) throws U17DbException {
        if (null == favoriteLabelItemDao) {
            throw new U17DbException("\u521d\u59cb\u5316\u5f02\u5e38");
        }
        return (ArrayList<FavoriteLabelItem>) favoriteLabelItemDao.getSortLabelsByComicId(id);
    }

    // =================================== init daos
    private void initAllDaos() {
        // Each helper creates its dao only while the field is null, so running this again keeps
        // the existing daos.
        initFavoriteHistoryItemDao();
        initFavoriteLabelItemDao();
        initFavoriteListItemDao();
        initDownLoadTaskDao();
        initDownLoadComicInfoDao();
        initReadRecordItemDao();
    }

    private void initFavoriteHistoryItemDao() {
        if (favoriteHistoryItemDao == null) {
            favoriteHistoryItemDao = new FavoriteHistoryItemDao();
        }
    }

    private void initFavoriteLabelItemDao() {
        if (favoriteLabelItemDao == null) {
            favoriteLabelItemDao = new FavoriteLabelItemDao();
        }
    }

    private void initFavoriteListItemDao() {
        if (favoriteListItemDao == null) {
            favoriteListItemDao = new FavoriteListItemDao();
        }
    }

    private void initDownLoadComicInfoDao() {
        if (downLoadComicInfoDao == null) {
            downLoadComicInfoDao = new DownLoadComicInfoDao();
        }
    }

    private void initDownLoadTaskDao() {
        if (downLoadTaskDao == null) {
            downLoadTaskDao = new DownLoadTaskDao();
        }
    }

    private void initReadRecordItemDao() {
        if (readRecordItemDao == null) {
            readRecordItemDao = new ReadRecordItemDao();
        }
    }


    /**
     * Called by the manager with a table name and its old and new versions. Each block first looks
     * in sqlite_master for the column and alters the table only when the column is absent, so an
     * upgrade on an already-changed table adds nothing. Returns true when at least one column was
     * added for this table.
     */
    private static class DataBaseUpdateListener implements SQLDataBaseManager.UpdateListener {
        @Override
        public boolean onUpgrade(SQLiteDatabase db, String tableName, int oldVersion, int newVersion, String[] columns) {
            boolean updata_result = false;

            // add each missing column only if the table definition does not contain it yet
            if (tableName.equals("DownLoadComicInfo") && oldVersion == 1 && newVersion >= 2) {
                // The LIKE pattern is matched against the table's stored CREATE statement;
                // SQLite's LIKE ignores ASCII case, so %localdir% also finds LOCALDIR.
                Cursor cur = db.rawQuery(getSelectColumn(), new String[]{"DownLoadComicInfo", "%localdir%"});
                // A null cursor, or one with no first row, means the pattern matched nothing, so
                // the column is added.
                if (cur == null || (!cur.moveToFirst())) {
                    db.execSQL(getAddComicInfoDbLocalDir());
                    updata_result = true;
                } else {
                    updata_result = false;
                }
            }

            // Because the test is oldVersion <= 2, a version-1 table going to 3 passes both blocks
            // and gets LOCALDIR above and STARTTIME here.
            if (tableName.equals("DownLoadComicInfo") && oldVersion <= 2 && newVersion >= 3) {
                Cursor cur = db.rawQuery(getSelectColumn(), new String[]{"DownLoadComicInfo", "%starttime%"});
                if (cur == null || (!cur.moveToFirst())) {
                    db.execSQL("alter table DownLoadComicInfo add STARTTIME INTEGER");
                    updata_result = true;
                }
            }

            // Only the USERID pattern is checked; the three columns are then added together inside
            // one transaction.
            if (tableName.equals("ReadRecordItem") && oldVersion == 1 && newVersion >= 2) {
                Cursor cur = db.rawQuery(getSelectColumn(), new String[]{"ReadRecordItem", "%userid%"});
                if (cur == null || (!cur.moveToFirst())) {
                    db.beginTransaction();
                    db.execSQL("alter table ReadRecordItem add column USERID INTEGER");
                    db.execSQL("alter table ReadRecordItem add column COMICID INTEGER");
                    db.execSQL("alter table ReadRecordItem add column IMAGEID INTEGER");
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    updata_result = true;
                }
            }
            // The transaction is opened for every FavoriteListItem call, even when the version
            // check below adds nothing, and it is marked successful and ended in either case.
            if (tableName.equals("FavoriteListItem")) {
                db.beginTransaction();

                if (oldVersion <= 2 && newVersion >= 3) {
                    Cursor cur = db.rawQuery(getSelectColumn(), new String[]{"FavoriteListItem", "%addtime%"});
                    if (cur == null || (!cur.moveToFirst())) {
                        db.execSQL("alter table FavoriteListItem add column ADDTIME INTEGER");
                        updata_result = true;
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            return updata_result;
        }


        private String getDropOldFavoritelistItemSqlStr() {
            return "drop table FavoriteListItemOld";
        }

        private String getCopyFavoriteListItemSqlStr() {
            // Copies rows from FavoriteListItemOld into the new layout: the leading null lets ID
            // take a fresh key, the old id column fills comicId, and userId is left null.
            return "INSERT INTO FavoriteListItem select null,cover,id,name,lastUpdateChapterId,lastUpdateChapterName,lastReadChapterId,lastReadChapterName,lastUpdateTime,fistLetter,changeState,type,null,addTime from FavoriteListItemOld";
        }

        private String getBuildNewFavoriteListItemSqlStr() {
            // ID is declared INTEGER PRIMARY KEY, so SQLite assigns a rowid when an insert passes
            // null for it.
            return "CREATE TABLE FavoriteListItem(ID INTEGER PRIMARY KEY,cover text,comicId INTEGER,name text,lastUpdateChapterId INTEGER,lastUpdateChapterName text,lastReadChapterId INTEGER,lastReadChapterName text,lastUpdateTime INTEGER,fistLetter text,changeState INTEGER,type INTEGER,userId INTEGER,addTime INTEGER);";
        }

        private String getAlterTableFavoriteListItemSqlStr() {
            return "ALTER TABLE FavoriteListItem RENAME TO FavoriteListItemOld";
        }

        /**
         * Takes two parameters: the table name and a LIKE pattern applied to that table's CREATE
         * SQL.
         */
        private String getSelectColumn() {
            return "select * from sqlite_master where name=? and sql LIKE ?";
        }

        /**
         * SQLite accepts the type name int(100) and, because it contains INT, gives the column
         * integer affinity.
         */
        private String getAddComicInfoDbLocalDir() {
            return "alter table DownLoadComicInfo add LOCALDIR int(100)";
        }
    }

}
