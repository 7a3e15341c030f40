/*
 * Stores and queries the app's local favourites, reading history, per-chapter records, favourite
 * groups and user messages in one SQLite database through greenDAO, with a parallel set of tables
 * for books. One lazily created instance supplies the database through createDbOpenHelper, whose
 * file name getDbName works out once and caches. Each interface method opens the database through
 * the base class, builds a fresh DaoSession, runs one query or write, and calls closeDatabaseLater
 * in a finally block so success and failure paths both hand the database back. Errors are caught
 * and returned as false, zero, null or an empty list rather than thrown. Reads wrap entities in
 * wrapper classes; most writes unwrap them again through getDaoInfo.
 */
package com.u17.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteGroup;
import com.u17.database.IFavoriteListItem;
import com.u17.database.IReadRecordItem;
import com.u17.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Database-backed implementation of IDatabaseManForFav; the base class owns opening the database,
 * and this class only decides the file name, the upgrade steps and the queries.
 */
public class DatabaseManGreenDaoImp extends DatabaseManBase implements IDatabaseManForFav {
    private static final String TAG = "dmgreenimp";

    //==============================================================
    //Fields
    //==============================================================
    private static final int DB_READ_RECORD_MAX = 2;
    /**
     * Database file name, set by the constructor and read by getDbName; it is static, so getDbName
     * sees whatever the last constructor stored.
     */
    private static String mDbName = "";
    /**
     * Sub-directory under the app files directory, used only on the branch of getDbName that
     * builds an absolute path.
     */
    private static String mDbDir = "";

    //==============================================================
    //Singleton
    //==============================================================
    private static final boolean DEBUG = LogUtils.isDebug;
    /**
     * The single shared instance, created on the first getInstance call and never replaced.
     */
    private static DatabaseManGreenDaoImp sDatabaseManGreenDaoImp = null;
    @Nullable
    private static String sDbName = null;

    //==============================================================
    //life circle
    //==============================================================
    private DatabaseManGreenDaoImp(Context context) {
        // The base class receives the context first; the static name fields are filled only after
        // super returns.
        super(context);
        // Changing this name makes the helper open a different file, so existing users would start
        // with an empty database.
        mDbName = "u17comic-fav-beta13-db";
        mDbDir = AppConfig.DATA_DIR_NAME+"/data";
    }

    //init db path for read/write
    @Nullable
    @SuppressFBWarnings({"RV_RETURN_VALUE_IGNORED_BAD_PRACTICE"})
    private static String getDbName() {
        try {
            // The name is computed once and cached, so later changes to mDbName or mDbDir do not
            // affect an already cached value.
            if (sDbName == null) {
                // The two string literals differ, so this test is false and the else branch stores
                // the bare name; SQLiteOpenHelper places a bare name in the app's default database
                // directory.
                if("release".equals("debug")) {
                    File aroot = AppConfig.getInstance().getFilesDir();
                    File dbdir = new File(aroot, mDbDir);
                    if(!dbdir.exists()) {
                        // The result of mkdirs is not checked, which is why the method carries the
                        // FindBugs suppression for an ignored return value.
                        dbdir.mkdirs();
                    }
                    sDbName = new File(dbdir, mDbName).getAbsolutePath();
                } else {
                    sDbName = mDbName;
                }
            }
        } catch (Exception e) {
            // On an exception sDbName stays null and null is returned; SQLiteOpenHelper treats a
            // null name as an in-memory database, and the next call tries the computation again.
            e.printStackTrace();
        }
        return sDbName;
    }

    /**
     * Builds the open helper the base class uses; the name comes from getDbName and no cursor
     * factory is passed.
     */
    @Override
    protected SQLiteOpenHelper createDbOpenHelper(Context context) {
        return new U17GreenDaoOpenHelper(context, getDbName(), null);
    }

    /**
     * The pContext argument is not used; the instance is built from AppConfig.getContext(), and
     * synchronized stops two threads racing on the first call from creating two instances.
     */
    public static synchronized IDatabaseManForFav getInstance(final Context pContext) {
        if(sDatabaseManGreenDaoImp == null) {
            sDatabaseManGreenDaoImp = new DatabaseManGreenDaoImp(AppConfig.getContext());
        }
        return sDatabaseManGreenDaoImp;
    }

    //==========================================================================
    //override IDatabaseManForFav method
    //==========================================================================
    @Override
    public boolean hasData() {
        // The outer try exists only so closeDatabaseLater runs in its finally after either return
        // inside the inner block.
        try {
            try {
                SQLiteDatabase db = getReadableDatabase();
                DaoSession session = new DaoMaster(db).newSession();
                // Only four tables are summed: chapter records, favourite groups, favourite items
                // and read records. Book tables and user messages are not counted, so a database
                // holding only those reports false.
                long allCount = session.getDbChapterRecordDao().queryBuilder().count()
                        + session.getDbFavoriteGroupDao().count()
                        + session.getDbFavoriteListItemDao().count()
                        + session.getDbReadRecordItemDao().count();
                return allCount > 0;
            } catch (Exception e) {
                if (DEBUG) Log.e(TAG, "", e);
                // Any failure, including a database that cannot be opened, is reported as having
                // no data.
                return false;
            }
        } finally {
            closeDatabaseLater();
        }
    }

    //============================fav list item============================
    @Override
    public ArrayList<? extends IFavoriteListItem> loadAllFavoriteListItems(Context context) {
        // Starts as null so the check after the finally block can tell a failed load apart and
        // replace it with an empty list.
        List<DbFavoriteListItem> temp = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoSession daoSession = new DaoMaster(db).newSession();
            DbFavoriteListItemDao favoriteListItemDao = daoSession.getDbFavoriteListItemDao();
            // loadAll returns every row, including those of Type 2 that the filtered loaders below
            // leave out.
            temp = favoriteListItemDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabaseLater();
        }
        // Guarantees wrapList always receives a list, so callers get an empty result rather than
        // null when the load fails.
        if (temp == null) {
            temp = new ArrayList<>();
        }
        return FavoriteListItemWrapper.wrapList(temp);
    }

    @Override
    public ArrayList<? extends IFavoriteListItem> loadAllBookFavoriteListItems(Context context) {
        // Same flow as loadAllFavoriteListItems, but against the book favourite table and its
        // wrapper.
        List<DbBookFavoriteListItem> temp = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoSession daoSession = new DaoMaster(db).newSession();
            DbBookFavoriteListItemDao favoriteListItemDao = daoSession.getDbBookFavoriteListItemDao();
            temp = favoriteListItemDao.loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabaseLater();
        }
        if (temp == null) {
            temp = new ArrayList<>();
        }
        return BookFavoriteListItemWrapper.wrapList(temp);
    }

    @Override
    public ArrayList<? extends IFavoriteListItem> loadFavoriteListItems(Context context) {

        // Initialised to an empty list so that an exception before the query still returns an
        // empty wrapped list.
        List<DbFavoriteListItem> favoriteListItems = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();

            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Keeps every row whose Type is not 2; rows with a null Type are dropped too, because
            // a SQL inequality against NULL is not true.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.notEq(2));
            favoriteListItems = queryBuilder.list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return FavoriteListItemWrapper.wrapList(favoriteListItems);
    }

    @Override
    public ArrayList<? extends IFavoriteListItem> loadBookFavoriteListItems(Context context) {
        // Book counterpart of loadFavoriteListItems with the same Type filter and the same empty
        // result on failure.
        List<DbBookFavoriteListItem> favoriteListItems = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoSession daoSession = new DaoMaster(db).newSession();
            DbBookFavoriteListItemDao favoriteListItemDao = daoSession.getDbBookFavoriteListItemDao();
            favoriteListItems = favoriteListItemDao.queryBuilder()
                    .where(DbBookFavoriteListItemDao.Properties.Type.notEq(2)).list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return BookFavoriteListItemWrapper.wrapList(favoriteListItems);
    }

    @Override
    public ArrayList<? extends IFavoriteListItem> loadDefaultFavoriteListItems(Context context) {
        // Empty list by default, so a failed query returns an empty wrapped list instead of null.
        List<DbFavoriteListItem> favoriteListItems = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();

            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Selects only rows whose Type equals 3, the same set clearDefaultFavourite deletes.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.eq(3));
            favoriteListItems = queryBuilder.list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return FavoriteListItemWrapper.wrapList(favoriteListItems);
    }

    @Override
    public long queryFavoriteItemsMaxUpdateTime(Context context) {
        // Starts at 0, which is also the result when no row matches or the query fails.
        long lastUpdateTime = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();

            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Both conditions must hold: Type other than 2 and ChangeState equal to 2.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.notEq(2), DbFavoriteListItemDao.Properties.ChangeState.eq(2));
            List<DbFavoriteListItem> favoriteListItems = queryBuilder.list();
            // Keeps the largest LastUpdateTime seen; for matching rows with 100, 250 and 180 the
            // loop ends at 250.
            for (int i = 0, size = favoriteListItems.size(); i < size; i++) {
                DbFavoriteListItem item = favoriteListItems.get(i);
                lastUpdateTime = Math.max(lastUpdateTime, item.getLastUpdateTime());
            }
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return lastUpdateTime;
    }

    @Override
    public long loadFavoriteListCount(Context context) {
        // Stays 0 when the query throws, so callers cannot tell an error from an empty table.
        long count = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Counts in SQL with the same Type filter as loadFavoriteListItems, so the count
            // matches that list's size.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.notEq(2));
            count = queryBuilder.count();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return count;
    }

    @Override
    public long loadBookFavoriteListCount(Context context) {
        // Book counterpart of loadFavoriteListCount, filtering the book table on Type not equal to
        // 2.
        long count = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            QueryBuilder<DbBookFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            queryBuilder.where(DbBookFavoriteListItemDao.Properties.Type.notEq(2));
            count = queryBuilder.count();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return count;
    }

    @Override
    public ArrayList<? extends IFavoriteListItem> loadNormalFavoriteListItems(Context context) {
        // Empty by default, so an exception returns an empty wrapped list.
        List<DbFavoriteListItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();

            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Besides type 2, rows whose Sort is -1 or 3 are left out. A null Sort (a comic favourited
            // on this device) is kept; rows with a null Type fall out under the SQL inequality.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.notEq(2),
                    queryBuilder.or(DbFavoriteListItemDao.Properties.Sort.isNull(), queryBuilder.and(
                    DbFavoriteListItemDao.Properties.Sort.notEq(-1),
                    DbFavoriteListItemDao.Properties.Sort.notEq(3))));
            // Example: Type 1 with Sort null is kept, Type 1 with Sort 3 is dropped, and Type 2 is
            // dropped whatever its Sort is.
            list = queryBuilder.list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return FavoriteListItemWrapper.wrapList(list);
    }

    @Override
    public ArrayList<? extends IFavoriteListItem> loadNormalFavoriteBookListItems(Context context) {
        // Same filter as loadNormalFavoriteListItems, applied to the book favourite table.
        List<DbBookFavoriteListItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();

            QueryBuilder<DbBookFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Type not 2, and Sort either null or different from both -1 and 3; without the isNull
            // branch, rows with a null Sort would fall out of the inequality test.
            queryBuilder.where(DbBookFavoriteListItemDao.Properties.Type.notEq(2),
                    queryBuilder.or(DbBookFavoriteListItemDao.Properties.Sort.isNull(), queryBuilder.and(
                    DbBookFavoriteListItemDao.Properties.Sort.notEq(-1),
                    DbBookFavoriteListItemDao.Properties.Sort.notEq(3))));
            list = queryBuilder.list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return BookFavoriteListItemWrapper.wrapList(list);
    }

    @Override
    public int loadUpdateComicNumber(Context context) {
        // The list starts empty so that size() is 0 when the query throws.
        List<DbFavoriteListItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();

            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Filters only on ChangeState 2, with no Type condition, so rows of Type 2 are counted
            // here although the favourite lists leave them out.
            queryBuilder.where(DbFavoriteListItemDao.Properties.ChangeState.eq(2));
            list = queryBuilder.list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        // Counts by loading every matching row and taking the list size rather than running a SQL
        // count.
        return list.size();
    }

    @Override
    public IFavoriteListItem getFavoriteItem(Context context, long pId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            // load looks the row up by primary key, so pId must be the favourite row's key.
            DbFavoriteListItem item = favoriteListItemDao.load(pId);
            if (item == null) {
                return null;
            }
            return new FavoriteListItemWrapper(item);
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public IFavoriteListItem getBookFavoriteItem(Context context, long pId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            DbBookFavoriteListItem item = favoriteListItemDao.load(pId);
            if (item == null) {
                return null;
            }
            return new BookFavoriteListItemWrapper(item);
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean saveFavoriteListItems(Context context, @Nullable List<IFavoriteListItem> pList) {
        // A null list returns false before the database is opened.
        if (pList == null) {
            return false;
        }
        List<DbFavoriteListItem> l = new ArrayList<>();
        // Only items whose getDaoInfo is a DbFavoriteListItem are kept; any other item is skipped
        // silently, and a list left empty still counts as a successful save.
        for (IFavoriteListItem item : pList) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbFavoriteListItem) {
                l.add((DbFavoriteListItem) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            // insertOrReplaceInTx writes the whole batch in one transaction and replaces a row
            // that has the same primary key, so saving an existing favourite updates it in place.
            favoriteListItemDao.insertOrReplaceInTx(l.toArray(new DbFavoriteListItem[0]));
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "saveFavoriteListItems err", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean saveBookFavoriteListItems(Context context, List<IFavoriteListItem> pList) {
        // Same flow as saveFavoriteListItems but for the book table; items whose getDaoInfo is not
        // a DbBookFavoriteListItem are dropped.
        if (pList == null) {
            return false;
        }
        List<DbBookFavoriteListItem> l = new ArrayList<>();
        for (IFavoriteListItem item : pList) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbBookFavoriteListItem) {
                l.add((DbBookFavoriteListItem) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            // The whole batch goes into one transaction, so when it throws the method returns
            // false.
            favoriteListItemDao.insertOrReplaceInTx(l.toArray(new DbBookFavoriteListItem[0]));
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "saveBookFavoriteListItems err", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean isFavoriteExist(Context context, long pComicId) {
        // A favourite exists only when its row is present and its Type is non-null and other than
        // 2.
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            DbFavoriteListItem temp = favoriteListItemDao.load(pComicId);
            // Example: a row with Type 2 or a null Type gives false, the same as no row; the null
            // check comes first, so unboxing getType cannot fail.
            return temp != null && temp.getType() != null && temp.getType() != 2;
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        // Reached only when the lookup throws, since the try block returns on every other path.
        return false;
    }

    @Override
    public boolean isBookFavoriteExist(Context context, long pBookId) {
        // Book counterpart of isFavoriteExist with the same Type rule.
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            DbBookFavoriteListItem temp = favoriteListItemDao.load(pBookId);
            return temp != null && temp.getType() != null && temp.getType() != 2;
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return false;
    }

    @Override
    public boolean deleteFavoritesByKey(ArrayList<Long> favIds) {
        // Deletes every key in favIds in one transaction; keys without a row are not treated as an
        // error.
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            favoriteListItemDao.deleteByKeyInTx(favIds);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "deleteFavoritesByKey", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean deleteBookFavoritesByKey(ArrayList<Long> favIds) {
        // Book counterpart of deleteFavoritesByKey, also deleting all keys in one transaction.
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            favoriteListItemDao.deleteByKeyInTx(favIds);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, "deleteFavoritesByKey", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearFavorite(Context context) {
        // Removes every row of the favourite table whatever its Type; clearFavoriteExceptLocal and
        // the related methods below delete only selected Types.
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            favoriteListItemDao.deleteAll();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearBookFavorite(Context pContext) {
        // Removes every row of the book favourite table.
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            favoriteListItemDao.deleteAll();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    //read record=====================================
    @Override
    public ArrayList<? extends IReadRecordItem> loadReadRecordItems(Context context) {
        // Null marks a failed load; unlike the favourite loaders, this method returns null on an
        // error instead of an empty list.
        List<DbReadRecordItem> temp = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoSession session = new DaoMaster(db).newSession();
            DbReadRecordItemDao dao = session.getDbReadRecordItemDao();
            temp = dao.loadAll();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

        // Only reached after a successful loadAll, so temp holds the rows of the read record table
        // here.
        return ReadRecordItemWrapper.wrapList(temp);
    }

    @Override
    public ArrayList<? extends IReadRecordItem> loadBookReadRecordItems(Context pContext) {
        // Book counterpart of loadReadRecordItems, also returning null on an error.
        List<DbBookReadRecordItem> temp = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoSession session = new DaoMaster(db).newSession();
            DbBookReadRecordItemDao dao = session.getDbBookReadRecordItemDao();
            temp = dao.loadAll();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

        return BookReadRecordItemWrapper.wrapList(temp);
    }

    @Override
    public List<DbReadRecordItem> loadShowReadRecordItemsByUserId(Context pContext, int pUserId) {
        // Returns the raw entities rather than wrappers, and null when the query throws.
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbReadRecordItemDao dao = new DaoMaster(db).newSession().getDbReadRecordItemDao();
            QueryBuilder<DbReadRecordItem> builder = dao.queryBuilder();
            // Matches rows owned by this user, rows with UserId 0 and rows with no UserId.
            // Example: for pUserId 42, rows with 0, 42 or null are returned and a row with 7 is
            // not.
            WhereCondition selectUserId = builder.or(DbReadRecordItemDao.Properties.UserId.eq(0),
                    DbReadRecordItemDao.Properties.UserId.eq(pUserId),
                    DbReadRecordItemDao.Properties.UserId.isNull());
            return builder.where(selectUserId).build().list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public List<DbBookReadRecordItem> loadShowBookReadRecordItemsByUserId(Context pContext, int pUserId) {
        // Book counterpart of loadShowReadRecordItemsByUserId with the same three-way UserId
        // condition.
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookReadRecordItemDao dao = new DaoMaster(db).newSession().getDbBookReadRecordItemDao();
            QueryBuilder<DbBookReadRecordItem> builder = dao.queryBuilder();
            WhereCondition selectUserId = builder.or(DbBookReadRecordItemDao.Properties.UserId.eq(0),
                    DbBookReadRecordItemDao.Properties.UserId.eq(pUserId),
                    DbBookReadRecordItemDao.Properties.UserId.isNull());
            return builder.where(selectUserId).build().list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public List<DbReadRecordItem> loadReadRecordItemsByUserId(Context pContext, int pUserId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbReadRecordItemDao dao = new DaoMaster(db).newSession().getDbReadRecordItemDao();
            QueryBuilder<DbReadRecordItem> builder = dao.queryBuilder();
            // Exact match only, so rows with UserId 0 or null are left out, unlike
            // loadShowReadRecordItemsByUserId.
            WhereCondition selectUserId = DbReadRecordItemDao.Properties.UserId.eq(pUserId);
            return builder.where(selectUserId).list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public List<DbBookReadRecordItem> loadBookReadRecordItemsByUserId(Context pContext, int pUserId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookReadRecordItemDao dao = new DaoMaster(db).newSession().getDbBookReadRecordItemDao();
            QueryBuilder<DbBookReadRecordItem> builder = dao.queryBuilder();
            // Exact UserId match on the book read record table; null on an error.
            WhereCondition selectUserId = DbBookReadRecordItemDao.Properties.UserId.eq(pUserId);
            return builder.where(selectUserId).list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public ArrayList<? extends IReadRecordItem> loadReadRecordItemsById(Context context, Long... ids) {
        // A null or empty id array returns null before the database is opened.
        if (CommonUtil.isEmptyObjectArray(ids)) {
            return null;
        }
        List<DbReadRecordItem> temp = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbReadRecordItemDao dao = new DaoMaster(db).newSession().getDbReadRecordItemDao();
            temp = new ArrayList();
            for (Long id : ids) {
                // load returns null for an id without a row, so the list can hold null entries in
                // the same positions as the missing ids.
                temp.add(dao.load(id));
            }
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

        return ReadRecordItemWrapper.wrapList(temp);
    }

    @Override
    public ArrayList<? extends IReadRecordItem> loadBookReadRecordItemsById(Context pContext, Long... ids) {
        // Book counterpart of loadReadRecordItemsById; null or empty input returns null.
        if (CommonUtil.isEmptyObjectArray(ids)) {
            return null;
        }
        List<DbBookReadRecordItem> temp = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookReadRecordItemDao dao = new DaoMaster(db).newSession().getDbBookReadRecordItemDao();
            temp = new ArrayList();
            for (Long id : ids) {
                // As above, an id without a row adds a null entry to the list.
                temp.add(dao.load(id));
            }
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

        return BookReadRecordItemWrapper.wrapList(temp);
    }

    @Override
    public boolean saveReadRecordItems(Context context, @Nullable ArrayList<? extends IReadRecordItem> items) {
        // A null or empty list returns false; deleteReadRecords, by contrast, treats empty input
        // as success.
        if (CommonUtil.isEmptyList(items)) {
            return false;
        }
        List<DbReadRecordItem> l = new ArrayList<>();
        // Keeps only items backed by a DbReadRecordItem; the rest are skipped silently.
        for (IReadRecordItem item : items) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbReadRecordItem) {
                l.add((DbReadRecordItem) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbReadRecordItemDao dao = new DaoMaster(db).newSession().getDbReadRecordItemDao();
            // One transaction that inserts new rows and replaces rows whose primary key already
            // exists.
            dao.insertOrReplaceInTx(l.toArray(new DbReadRecordItem[] {}));
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean saveBookReadRecordItems(Context context, ArrayList<? extends IReadRecordItem> items) {
        // Book counterpart of saveReadRecordItems; null or empty input returns false.
        if (CommonUtil.isEmptyList(items)) {
            return false;
        }
        List<DbBookReadRecordItem> l = new ArrayList<>();
        for (IReadRecordItem item : items) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbBookReadRecordItem) {
                l.add((DbBookReadRecordItem) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookReadRecordItemDao dao = new DaoMaster(db).newSession().getDbBookReadRecordItemDao();
            // Writes the filtered book read records in one insert-or-replace transaction.
            dao.insertOrReplaceInTx(l.toArray(new DbBookReadRecordItem[] {}));
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean saveChapterRecordItems(Context context, List<IChapterRecordItem> items) {
        // Only null is rejected here; an empty list goes on to an empty insert and returns true.
        if (items == null) {
            return false;
        }
        List<DbChapterRecord> l = new ArrayList<>();
        for (IChapterRecordItem item : items) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbChapterRecord) {
                l.add((DbChapterRecord) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbChapterRecordDao dao = new DaoMaster(db).newSession().getDbChapterRecordDao();
            // This DAO call takes the list itself rather than an array, with the same
            // insert-or-replace behaviour.
            dao.insertOrReplaceInTx(l);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean saveBookChapterRecordItems(Context pContext, List<IChapterRecordItem> pItems) {
        // Book counterpart of saveChapterRecordItems; items not backed by DbBookChapterRecord are
        // dropped.
        if (pItems == null) {
            return false;
        }
        List<DbBookChapterRecord> l = new ArrayList<>();
        for (IChapterRecordItem item : pItems) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbBookChapterRecord) {
                l.add((DbBookChapterRecord) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookChapterRecordDao dao = new DaoMaster(db).newSession().getDbBookChapterRecordDao();
            dao.insertOrReplaceInTx(l);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveBookChapterRecordItems");
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public List<IChapterRecordItem> loadChapterRecordItemsByComicId(long pComicId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbChapterRecordDao dao = new DaoMaster(db).newSession().getDbChapterRecordDao();
            // Every chapter record for the comic, whatever its Status; null when the query throws.
            List<DbChapterRecord> cl = dao.queryBuilder().where(DbChapterRecordDao.Properties.ComicId.eq(pComicId)).list();
            return ChapterRecordWrapper.wrapList(cl);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

    }

    @Override
    public List<IChapterRecordItem> loadChapterRecordItems(Context context, long comicId, int status) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbChapterRecordDao dao = new DaoMaster(db).newSession().getDbChapterRecordDao();
            // Both ComicId and Status must match; for comicId 10 and status 1, only rows with
            // ComicId 10 and Status 1 are returned.
            List<DbChapterRecord> cl = dao.queryBuilder()
                    .where(DbChapterRecordDao.Properties.ComicId.eq(comicId), DbChapterRecordDao.Properties.Status.eq(status)).list();
            return ChapterRecordWrapper.wrapList(cl);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

    }

    @Override
    public List<IChapterRecordItem> loadBookChapterRecordItems(Context pContext, long pBookId, int pStatus) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookChapterRecordDao dao = new DaoMaster(db).newSession().getDbBookChapterRecordDao();
            // Book chapter records are keyed by NovelId, so pBookId is compared against that
            // column together with Status.
            List<DbBookChapterRecord> cl = dao.queryBuilder()
                    .where(DbBookChapterRecordDao.Properties.NovelId.eq(pBookId), DbBookChapterRecordDao.Properties.Status.eq(pStatus)).list();
            return BookChapterRecordWrapper.wrapList(cl);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

    }

    @Override
    public List<IChapterRecordItem> loadChapterRecordItemsByStatus(Context context, List<Integer> stageCodes) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbChapterRecordDao dao = new DaoMaster(db).newSession().getDbChapterRecordDao();
            // An IN condition over the given codes; a row is returned when its Status equals any
            // element of stageCodes, whatever its comic.
            List<DbChapterRecord> cl = dao.queryBuilder()
                    .where(DbChapterRecordDao.Properties.Status.in(stageCodes)).list();
            return ChapterRecordWrapper.wrapList(cl);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveReaderRecordErr");
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public List<IChapterRecordItem> loadBookChapterRecordItemsByStatus(Context pContext, List<Integer> pStgeCodes) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookChapterRecordDao dao = new DaoMaster(db).newSession().getDbBookChapterRecordDao();
            // Book counterpart of loadChapterRecordItemsByStatus, using an IN condition on Status.
            List<DbBookChapterRecord> cl = dao.queryBuilder()
                    .where(DbBookChapterRecordDao.Properties.Status.in(pStgeCodes)).list();
            return BookChapterRecordWrapper.wrapList(cl);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "loadBookChapterRecordItemsByStatus");
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean clearChapterRecords(Context context, long readRecordId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // One session serves both DAOs, because the chapters of a loaded read record are
            // resolved through the session that loaded it.
            DaoSession session = new DaoMaster(db).newSession();
            // If no read record has this key, load returns null and the next call throws; that
            // exception is caught and reported as false.
            DbReadRecordItem readRecordItem = session.getDbReadRecordItemDao().load(readRecordId);
            List<DbChapterRecord> chapterRecordList = readRecordItem.getChapters();
            DbChapterRecordDao dao = session.getDbChapterRecordDao();
            // Deletes only the chapter records linked to this read record, in one transaction; the
            // read record itself stays.
            dao.deleteInTx(chapterRecordList);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "clearReadRecords", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearBookChapterRecords(Context pContext, long readRecordId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoSession session = new DaoMaster(db).newSession();
            // Same flow as the comic version; a missing read record causes an exception that is
            // caught and returned as false.
            DbBookReadRecordItem readRecordItem = session.getDbBookReadRecordItemDao().load(readRecordId);
            // getBookChpters returns the chapter records linked to this book read record through
            // the session that loaded it.
            List<DbBookChapterRecord> chapterRecordList = readRecordItem.getBookChpters();
            DbBookChapterRecordDao dao = session.getDbBookChapterRecordDao();
            dao.deleteInTx(chapterRecordList);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "clearBookChapterRecords", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearChapterRecords(Context context) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Clears the whole comic chapter record table, without reference to any read record.
            DaoSession session = new DaoMaster(db).newSession();
            DbChapterRecordDao dao = session.getDbChapterRecordDao();
            dao.deleteAll();
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "clearReadRecords", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearBookChapterRecords(Context pContext) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Clears the whole book chapter record table.
            DaoSession session = new DaoMaster(db).newSession();
            DbBookChapterRecordDao dao = session.getDbBookChapterRecordDao();
            dao.deleteAll();
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "clearBookChapterRecords", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearReadRecords(Context context) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Removes every comic read record; the chapter record table is left as it is.
            DaoSession session = new DaoMaster(db).newSession();
            DbReadRecordItemDao dao = session.getDbReadRecordItemDao();
            dao.deleteAll();
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "clearReadRecords", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearBookReadRecords(Context pContext) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Removes every book read record; book chapter records are not touched.
            DaoSession session = new DaoMaster(db).newSession();
            DbBookReadRecordItemDao dao = session.getDbBookReadRecordItemDao();
            dao.deleteAll();
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "clearBookReadRecords", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean deleteReadRecords(Context context, Long... id) {
        // Nothing to delete counts as success, so null or empty input returns true without opening
        // the database.
        if (CommonUtil.isEmptyObjectArray(id)) {
            return true;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoSession session = new DaoMaster(db).newSession();
            DbReadRecordItemDao dao = session.getDbReadRecordItemDao();
            // Deletes the read records with these keys in one transaction; their chapter records
            // are not removed here.
            dao.deleteByKeyInTx(id);
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "deleteReadRecords", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean deleteBookReadRecords(Context context, Long... id) {
        // Book counterpart of deleteReadRecords, with empty input again returning true.
        if (CommonUtil.isEmptyObjectArray(id)) {
            return true;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DaoSession session = new DaoMaster(db).newSession();
            DbBookReadRecordItemDao dao = session.getDbBookReadRecordItemDao();
            dao.deleteByKeyInTx(id);
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "deleteBookReadRecords", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public DbReadRecordItem loadReadRecordItem(Context context, long id) {
        // Returns the raw entity, or null when the key has no row or the load throws.
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbReadRecordItemDao dao = new DaoMaster(db).newSession().getDbReadRecordItemDao();
            return dao.load(id);
        } catch (Exception e) {
            // The stack trace is printed whether or not debug logging is on.
            e.printStackTrace();
            if (LogUtils.isDebug) {
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public DbBookReadRecordItem loadBookReadRecordItem(Context pContext, long pId) {
        // Book counterpart of loadReadRecordItem, returning null on a missing row or an error.
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbBookReadRecordItemDao dao = new DaoMaster(db).newSession().getDbBookReadRecordItemDao();
            return dao.load(pId);
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtils.isDebug) {
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

    }

    @Override
    public ArrayList<? extends IFavoriteGroup> loadFavoriteGroup(Context context) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteGroupDao dao = new DaoMaster(db).newSession().getDbFavoriteGroupDao();
            // Loads every favourite group; a null list or an error both lead to a null return.
            List<DbFavoriteGroup> l = dao.loadAll();
            if (l == null) {
                return null;
            } else {
                return FavoriteGroupWrapper.wrapList(l);
            }
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "loadFavoriteGroup", e);
            }
        } finally {
            closeDatabaseLater();
        }
        // Reached only after an exception, because the try block returns on its other paths.
        return null;
    }

    @Override
    public boolean saveFavoriteGroup(Context context, ArrayList<IFavoriteGroup> items) {
        // Null or empty input returns false before the database is opened.
        if (items == null || items.size() == 0) {
            return false;
        }
        List<DbFavoriteGroup> l = new ArrayList<>();
        for (IFavoriteGroup item : items) {
            Object obj = item.getDaoInfo();
            if (obj instanceof DbFavoriteGroup) {
                l.add((DbFavoriteGroup) obj);
            }
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteGroupDao dao = new DaoMaster(db).newSession().getDbFavoriteGroupDao();
            // Only items backed by DbFavoriteGroup were collected above, and they are written in
            // one insert-or-replace transaction.
            dao.insertOrReplaceInTx(l.toArray(new DbFavoriteGroup[] {}));
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveFavoriteGroup", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean saveUserMessageItems(List<DbUserMessageItem> pItem) {
        // Null or empty input returns false; these items are entities already, so no getDaoInfo
        // unwrapping is needed.
        if (pItem == null || pItem.size() == 0) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // Messages sharing a primary key with stored ones replace them inside the transaction.
            dao.insertOrReplaceInTx(pItem.toArray(new DbUserMessageItem[] {}));
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public List<DbUserMessageItem> loadUserMessageItems(int pUserId, long pCurrentTime, int pChannel) {
        try {
            // 3600 * 24 * 90 is 7,776,000, the number of seconds in 90 days, so pCurrentTime must
            // be in the same unit as the stored Time for this window to span 90 days.
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // User, channel and a Time strictly after the cutoff must all match; a message exactly
            // at the cutoff is left out.
            List<DbUserMessageItem> items = dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId),
                    DbUserMessageItemDao.Properties.Time.gt(expiredTime),
                    DbUserMessageItemDao.Properties.Channel.eq(pChannel)).list();
            return items;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }

    }

    @Override
    public List<DbUserMessageItem> loadUserMessageItems(int pUserId, long pCurrentTime) {
        try {
            // Same 90-day cutoff as the channel overload above, taken in seconds.
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // Same as the overload above without the Channel condition, so messages from every
            // channel of this user are returned.
            List<DbUserMessageItem> items = dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId),
                    DbUserMessageItemDao.Properties.Time.gt(expiredTime)).list();
            return items;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return null;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public long getUserMessageRecordsCount(int pUserId, long pCurrentTime) {
        try {
            // Counts in SQL instead of loading rows; with pCurrentTime 10,000,000 the cutoff is
            // 2,224,000 and only later messages count.
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // Zero both when nothing matches and when the query throws.
            long count = dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId), DbUserMessageItemDao.Properties.Time.gt(expiredTime)).count();
            return count;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return 0;
        } finally {
            closeDatabaseLater();
        }

    }

    @Override
    public boolean clearOldMessage(long pCurrentTime) {
        try {
            // Messages with Time below this cutoff are deleted; one with Time exactly equal to it
            // is neither deleted here nor returned by the loaders above, which use a strict
            // greater-than.
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // The matching rows are loaded first and then deleted in one transaction; the list is
            // non-empty before any delete runs.
            List<DbUserMessageItem> items = dao.queryBuilder().where(DbUserMessageItemDao.Properties.Time.lt(expiredTime)).list();
            if (items != null && !items.isEmpty()) {
                dao.deleteInTx(items);
            }
            // Returns true even when nothing was old enough to delete.
            return true;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public long getUserHadReadMessageCount(int pUserId, long pCurrentTime) {
        try {
            // Same 90-day cutoff as the other message queries.
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // Counts this user's messages in Channel 1 that are newer than the cutoff.
            long count = dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId), DbUserMessageItemDao.Properties.Channel.eq(1), DbUserMessageItemDao.Properties.Time.gt(expiredTime)).count();
            return count;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return 0;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public long getUserHadReadActiveCount(int pUserId, long pCurrentTime) {
        try {
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // Counts this user's messages in Channel 3 within the window.
            long count = dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId), DbUserMessageItemDao.Properties.Channel.eq(3), DbUserMessageItemDao.Properties.Time.gt(expiredTime)).count();
            return count;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return 0;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public long getUserHadReadNotificationCount(int pUserId, long pCurrentTime) {
        try {
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // Counts this user's messages in Channel 2 within the window.
            return dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId), DbUserMessageItemDao.Properties.Channel.eq(2), DbUserMessageItemDao.Properties.Time.gt(expiredTime)).count();
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return 0;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public long getUserHadReadMessageAndNotificationCount(int pUserId, long pCurrentTime) {
        try {
            long expiredTime = pCurrentTime - 3600 * 24 * 90;
            SQLiteDatabase db = getReadableDatabase();
            DbUserMessageItemDao dao = new DaoMaster(db).newSession().getDbUserMessageItemDao();
            // No Channel condition, so this equals getUserMessageRecordsCount for the same
            // arguments.
            return dao.queryBuilder().where(DbUserMessageItemDao.Properties.UserId.eq(pUserId), DbUserMessageItemDao.Properties.Time.gt(expiredTime)).count();
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "saveUserMessageItem", pE);
            }
            return 0;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean clearFavoriteExceptLocal(Context pContext) {
        try {
            // The writable database is opened because matching rows are deleted after the query.
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Deletes rows whose Type is neither 0 nor 3; rows of Type 0 or 3, and rows with a
            // null Type that the SQL inequality does not match, are kept.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.notEq(0), DbFavoriteListItemDao.Properties.Type.notEq(3));
            List<DbFavoriteListItem> list = queryBuilder.list();
            // Deletes the loaded rows in one transaction; an empty result deletes nothing and
            // still returns true.
            favoriteListItemDao.deleteInTx(list);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearBookFavoriteExceptLocal(Context pContext) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            QueryBuilder<DbBookFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Book counterpart of clearFavoriteExceptLocal with the same pair of Type conditions.
            queryBuilder.where(DbBookFavoriteListItemDao.Properties.Type.notEq(0), DbBookFavoriteListItemDao.Properties.Type.notEq(3));
            List<DbBookFavoriteListItem> list = queryBuilder.list();
            favoriteListItemDao.deleteInTx(list);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearFavouriteAllExceptLocalIncludeDefaultFavourite(Context pContext) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Only Type 0 is kept, so Type 3 rows are deleted here as well, unlike
            // clearFavoriteExceptLocal; rows with a null Type stay.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.notEq(0));
            List<DbFavoriteListItem> list = queryBuilder.list();
            favoriteListItemDao.deleteInTx(list);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearBookFavouriteAllExceptLocalIncludeDefaultFavourite(Context pContext) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbBookFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbBookFavoriteListItemDao();
            QueryBuilder<DbBookFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Book counterpart: every row whose Type is not 0 is deleted, Type 3 included.
            queryBuilder.where(DbBookFavoriteListItemDao.Properties.Type.notEq(0));
            List<DbBookFavoriteListItem> list = queryBuilder.list();
            favoriteListItemDao.deleteInTx(list);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean clearDefaultFavourite(Context pContext) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            QueryBuilder<DbFavoriteListItem> queryBuilder = favoriteListItemDao.queryBuilder();
            // Deletes only Type 3 rows, the same set loadDefaultFavoriteListItems returns.
            queryBuilder.where(DbFavoriteListItemDao.Properties.Type.eq(3));
            List<DbFavoriteListItem> list = queryBuilder.list();
            favoriteListItemDao.deleteInTx(list);
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                Log.e(TAG, "", pE);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
        return true;
    }

    @Override
    public boolean hasFavouriteData(Context pContext) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DbFavoriteListItemDao favoriteListItemDao = new DaoMaster(db).newSession().getDbFavoriteListItemDao();
            // Counts the whole table, so rows of Type 2 also make this true even though
            // loadFavoriteListCount excludes them.
            long count = favoriteListItemDao.count();
            return count > 0;
        } catch (Exception pE) {
            if (LogUtils.isDebug) {
                pE.printStackTrace();
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    /**
     * Inner helper passed to the base class through createDbOpenHelper; it adds the schema
     * migration steps to greenDAO's generated helper.
     */
    private class U17GreenDaoOpenHelper extends DaoMaster.OpenHelper {
        public U17GreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Each step below is guarded by the range it covers, so an upgrade that spans several
            // versions runs every step in ascending order.
            if (oldVersion == 1 && newVersion >= 2) {
                DbUserMessageItemDao.createTable(db, true);
            }
            // Recreating the table drops its rows, so chapter records stored before version 3 are
            // lost.
            if (oldVersion < 3 && newVersion >= 3) {
                DbChapterRecordDao.dropTable(db, true);
                DbChapterRecordDao.createTable(db, true);
            }
            // User messages are dropped and recreated here and again at step 7, so a database
            // coming from before version 4 goes through both.
            if (oldVersion < 4 && newVersion >= 4) {
                DbUserMessageItemDao.dropTable(db, true);
                DbUserMessageItemDao.createTable(db, true);
            }
            // Adds the column in place, keeping existing favourites; no step handles version 5, so
            // an upgrade from 5 to 6 runs only this line.
            if (oldVersion < 6 && newVersion >= 6) {
                db.execSQL("ALTER TABLE \"DB_FAVORITE_LIST_ITEM\" ADD COLUMN \"SERIES_STATUS\" INTEGER");
            }
            // Example: an upgrade from 5 to 9 runs this step after the column change, then steps 8
            // and 9.
            if (oldVersion < 7 && newVersion >= 7) {
                DbUserMessageItemDao.dropTable(db, true);
                DbUserMessageItemDao.createTable(db, true);
            }
            // Favourites, read records and chapter records are all dropped and recreated, so their
            // data is lost, including the column added at step 6.
            if( oldVersion < 8 && newVersion >= 8) {
                DbFavoriteListItemDao.dropTable(db, true);
                DbFavoriteListItemDao.createTable(db, true);
                DbReadRecordItemDao.dropTable(db, true);
                DbReadRecordItemDao.createTable(db, true);
                DbChapterRecordDao.dropTable(db, true);
                DbChapterRecordDao.createTable(db, true);
            }
            // The three book tables are created if they do not exist, then the comic favourite,
            // read record and chapter record tables are recreated again; an upgrade from 7 to 9
            // drops them twice.
            if (oldVersion < 9 && newVersion >= 9) {
                DbBookFavoriteListItemDao.createTable(db, true);
                DbBookReadRecordItemDao.createTable(db, true);
                DbBookChapterRecordDao.createTable(db, true);
                DbFavoriteListItemDao.dropTable(db, true);
                DbFavoriteListItemDao.createTable(db, true);
                DbReadRecordItemDao.dropTable(db, true);
                DbReadRecordItemDao.createTable(db, true);
                DbChapterRecordDao.dropTable(db, true);
                DbChapterRecordDao.createTable(db, true);
            }
        }
    }
}
