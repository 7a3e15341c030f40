/*
 * Stores comic lists, and the comic entries inside each list, in a SQLite database through
 * greenDAO, using one shared instance. Each public operation gets the database from the base class
 * and wraps it in a fresh DaoMaster and DaoSession. It then runs one query or write on the
 * list-item or details-item DAO, and its finally block schedules a delayed close. Errors are
 * caught, logged only in debug builds, and turned into false, null or an empty list. Writes store
 * the object returned by each item's getDaoInfo(), and reads hand the loaded rows to wrapList of
 * the wrapper classes.
 */
package com.u17.database.greendao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.u17.configs.CommonUtil;
import com.u17.database.IBookListDetailsItem;
import com.u17.database.IBookListItem;
import com.u17.database.IDatabaseManForBookList;
import com.u17.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画清单相关数据库操作
 */
public class DatabaseMan4BookListImp extends DatabaseManBase implements IDatabaseManForBookList {
    private static final String TAG = "dbman4comicList";
    private static final boolean DEBUG = LogUtils.isDebug;


    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static DatabaseMan4BookListImp instance;

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the application
     * context is kept, so the instance never holds a reference to an activity.
     */
    public static synchronized DatabaseMan4BookListImp getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseMan4BookListImp(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseMan4BookListImp(Context context) {
        super(context);
    }

    /**
     * File name of this database. Changing it makes the helper open a new, empty file instead of
     * the existing one.
     */
    private static final String DB_NAME = "u17comic_cl-beta13-db";

    @Override
    protected SQLiteOpenHelper createDbOpenHelper(Context ctx) {
        // The base class calls this lazily, the first time a database is requested. A null cursor
        // factory means the default cursor class is used.
        return new U17ComicListOpenHelper(ctx, DB_NAME, null);
    }

    /**
     * 重写 OpenHelper 用于数据库升级操作
     */
    private class U17ComicListOpenHelper extends DaoMaster.OpenHelper {
        public U17ComicListOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Each block runs only when the upgrade crosses its version, and it rebuilds its table
            // empty, so the stored rows of that table are lost. Example: 4 to 8 rebuilds both
            // tables, 6 to 8 rebuilds only the details table, and 8 to 9 rebuilds neither.
            if (oldVersion < 5 && newVersion >= 5) {
                DbBookListItemDao.dropTable(sqLiteDatabase, true);
                DbBookListItemDao.createTable(sqLiteDatabase, true);
            }
            if (oldVersion < 8 && newVersion >= 8) {
                DbBookListDetailsItemDao.dropTable(sqLiteDatabase, true);
                DbBookListDetailsItemDao.createTable(sqLiteDatabase, true);
            }
        }
    }

    /**
     * 是否有漫画清单内容
     */
    @Override
    public boolean hasData() {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();
            // count() runs a COUNT query on the list-item table. Any failure falls through to the
            // false return below.
            return dao.queryBuilder().count() > 0;
        } catch (Exception e) {
            if (DEBUG) {
                android.util.Log.e(TAG, "", e);
            }
        } finally {
            // Runs after the return value has been computed, and restarts the delayed close timer
            // of the base class, as every operation here does.
            closeDatabaseLater();
        }
        return false;
    }

    @Override
    public ArrayList<? extends IBookListItem> loadAllComicListItems(Context ctx) {
        // Starts as an empty list, so the wrapper still receives a list when the query fails.
        List<DbBookListItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();
            // Newest lists come first, ordered by creation time. If the query throws, the empty
            // list from above is wrapped and returned.
            list = dao.queryBuilder()
                    .orderDesc(DbBookListItemDao.Properties.BookListCreateTime)
                    .list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return BookListItemWrapper.wrapList(list);
    }

    /**
     * 获取指定漫画清单的所有详情
     */
    @Override
    public ArrayList<? extends IBookListDetailsItem> loadComicListDetailsItems(Context ctx, long parentId) {
        List<DbBookListDetailsItem> comicListDetailsItems = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListDetailsItemDao dao = daoSession.getDbBookListDetailsItemDao();
            QueryBuilder<DbBookListDetailsItem> itemsQB = dao.queryBuilder();
            // Restricts the result to detail rows whose list id equals parentId. An id with no
            // rows gives an empty wrapped list.
            itemsQB.where(DbBookListDetailsItemDao.Properties.BookListId.eq(parentId));
            comicListDetailsItems = itemsQB.orderDesc().list();
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return BookListDetailsItemWrapper.wrapList(comicListDetailsItems);
    }

    /**
     * 获取具体的漫画列表详情
     */
    @Override
    public DbBookListItem loadBookListDetailsGroupInfo(Context ctx, long groupId) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();
            QueryBuilder<DbBookListItem> qb = dao.queryBuilder();
            // Matches on the list id column rather than on the primary key.
            qb.where(DbBookListItemDao.Properties.BookListId.eq(groupId));
            List<DbBookListItem> beans = qb.list();
            // If no row matches, get(0) throws, the catch swallows the exception, and null is
            // returned. If several rows match, only the first is returned.
            return beans.get(0);
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return null;
    }

    @Override
    public ArrayList<String> getBookListNames(Context context) {
        ArrayList<String> comicListNames = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();
            // Reads titles straight from a raw cursor over every list row, so no entities are
            // built. The order is whatever SQLite returns.
            Cursor cursor = dao.queryBuilder().buildCursor().query();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The column index is looked up by name, so this keeps working if the table's
                    // column order changes.
                    comicListNames.add(cursor.getString(cursor.getColumnIndex(DbBookListItemDao.Properties.BookListTitle.columnName)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                e.printStackTrace();
            }
        } finally {
            closeDatabaseLater();
        }
        return comicListNames;
    }

    @Override
    public boolean addBookListItem(Context context, IBookListItem item) {
        // A null item is rejected before the database is touched.
        if (item == null) {
            return false;
        }
        try {
            // Only the DAO object behind the item is stored. Items backed by any other type are
            // rejected with false.
            Object dbInfo = item.getDaoInfo();
            if (!(dbInfo instanceof DbBookListItem)) {
                return false;
            }
            SQLiteDatabase database = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();

            // Replaces any stored row with the same primary key, so adding an existing list again
            // overwrites it.
            dao.insertOrReplace((DbBookListItem) dbInfo);

            return true;
        } catch (Exception e) {
            if (DEBUG) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean addBookListItems(Context context, List<? extends IBookListItem> items) {
        if (CommonUtil.isEmptyList(items)) {
            return false;
        }

        // Items whose DAO object is not a DbBookListItem are skipped silently. If every item is
        // skipped, an empty array is written and true is still returned.
        ArrayList<DbBookListItem> list = new ArrayList<>();
        for (IBookListItem item : items) {
            Object dbInfo = item.getDaoInfo();
            if (dbInfo instanceof DbBookListItem) {
                list.add((DbBookListItem) dbInfo);
            }
        }

        try {
            SQLiteDatabase database = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();

            // All rows are written in one transaction, so a failure leaves none of them stored.
            dao.insertOrReplaceInTx(list.toArray(new DbBookListItem[0]));

            return true;
        } catch (Exception e) {
            if (DEBUG) {
                android.util.Log.e(TAG, "savfavlst err", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean removeBookListItem(Context context, ArrayList<Long> groupIds) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();
            // Deletes list rows by primary key in one transaction, and keys with no row are
            // ignored. Detail rows of those lists are left in place, since only
            // clearListDetailsFromGroupId and clearListDetails remove them.
            dao.deleteByKeyInTx(groupIds);
            return true;
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean clearBookListItems(Context context) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListItemDao dao = daoSession.getDbBookListItemDao();
            // Empties the list table only. All detail rows stay.
            dao.deleteAll();
            return true;
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean isBookListDetailsItemExist(Context context, long id) {
        return false;
    }

    @Override
    public boolean updateBookListDetails(Context context, List<? extends IBookListDetailsItem> items) {
        return false;
    }

    /**
     * 漫画清单详情保存方法
     */
    @Override
    public boolean addBookListDetails(Context context, List<? extends IBookListDetailsItem> comicListDetailsItems) {
        // An empty list returns false without opening the database.
        if (CommonUtil.isEmptyList(comicListDetailsItems)) {
            return false;
        }

        ArrayList<DbBookListDetailsItem> savedComicListDetails = new ArrayList<>();
        for (IBookListDetailsItem i : comicListDetailsItems) {
            Object dbBookListData = i.getDaoInfo();
            // As with list items, only DbBookListDetailsItem objects are kept and the rest are
            // skipped.
            if (dbBookListData instanceof DbBookListDetailsItem) {
                savedComicListDetails.add((DbBookListDetailsItem) dbBookListData);
            }
        }

        try {
            SQLiteDatabase database = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            DaoSession daoSession = daoMaster.newSession();

            DbBookListDetailsItemDao dao = daoSession.getDbBookListDetailsItemDao();

            // Insert-or-replace on the primary key inside one transaction, so saving the same
            // entries again overwrites them rather than duplicating them.
            dao.insertOrReplaceInTx(savedComicListDetails.toArray(new DbBookListDetailsItem[0]));
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean removeBookListDetailsItem(Context context, ArrayList<Long> ids) {
        // An empty id list returns false without opening the database.
        if (ids.size() == 0) {
            return false;
        }
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListDetailsItemDao dao = daoSession.getDbBookListDetailsItemDao();
            // Deletes detail rows by primary key in one transaction.
            dao.deleteByKeyInTx(ids);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }


    @Override
    public boolean clearListDetailsFromGroupId(Context context, long groupId) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListDetailsItemDao dao = daoSession.getDbBookListDetailsItemDao();
            QueryBuilder<DbBookListDetailsItem> qb = dao.queryBuilder();
            qb.where(DbBookListDetailsItemDao.Properties.BookListId.eq(groupId));
            // Matching rows are loaded first and then deleted as entities in one transaction. When
            // none match, nothing is deleted and true is returned.
            List<DbBookListDetailsItem> beans = qb.list();
            dao.deleteInTx(beans);
            return true;
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }

    @Override
    public boolean clearListDetails(Context context) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
            DaoSession daoSession = daoMaster.newSession();
            DbBookListDetailsItemDao dao = daoSession.getDbBookListDetailsItemDao();
            // Removes the detail rows of every list at once, while the list table itself is left
            // untouched.
            dao.deleteAll();
            return true;
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                android.util.Log.e(TAG, "", e);
            }
            return false;
        } finally {
            closeDatabaseLater();
        }
    }
}
