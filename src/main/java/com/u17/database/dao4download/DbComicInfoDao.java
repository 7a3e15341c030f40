/*
 * Maps DbComicInfo objects to rows of the DB_COMIC_INFO SQLite table through greenDAO's
 * AbstractDao, which makes the calls. createTable builds the table. bindValues fills a prepared
 * insert or update statement from an entity. readKey and both readEntity overloads turn a cursor
 * row back into a key or an entity, and updateKeyAfterInsert stores the id SQLite assigned. The
 * Properties ordinals, the column order in createTable, the bind parameter indexes (ordinal plus
 * one) and the cursor offsets (offset plus ordinal) all describe one column order, so a column
 * added or moved in one place must be changed in all four.
 */
package com.u17.database.dao4download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_COMIC_INFO".
*/
public class DbComicInfoDao extends AbstractDao<DbComicInfo, Long> {

    /**
     * The same table name is also written as a literal inside createTable and dropTable, so a
     * rename has to touch all three.
     */
    public static final String TABLENAME = "DB_COMIC_INFO";

    /**
     * Properties of entity DbComicInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * ComicId is the only property whose primary-key flag (the fourth argument) is true. The
         * last argument is the SQL column name and must match the name used in createTable.
         */
        public final static Property ComicId = new Property(0, Long.class, "comicId", true, "COMIC_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ComicChapterCount = new Property(2, Integer.class, "comicChapterCount", false, "COMIC_CHAPTER_COUNT");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property LoadingTaskSize = new Property(4, Integer.class, "loadingTaskSize", false, "LOADING_TASK_SIZE");
        public final static Property LoadedTaskSize = new Property(5, Integer.class, "loadedTaskSize", false, "LOADED_TASK_SIZE");
        /**
         * The byte counters are Long and stored in SQLite INTEGER columns, which hold 64-bit
         * values, so large sizes fit without overflow.
         */
        public final static Property LoadingBytes = new Property(6, Long.class, "loadingBytes", false, "LOADING_BYTES");
        public final static Property LoadedBytes = new Property(7, Long.class, "loadedBytes", false, "LOADED_BYTES");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property LocalDir = new Property(9, String.class, "localDir", false, "LOCAL_DIR");
        public final static Property StartTime = new Property(10, Long.class, "startTime", false, "START_TIME");
    };

    /**
     * Both constructors only forward to AbstractDao; the second one also hands over the
     * DaoSession.
     */
    public DbComicInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbComicInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has the table does nothing.
        // With false, the same call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COMIC_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid. An entity
        // inserted with a null comicId therefore gets an id chosen by SQLite, and
        // updateKeyAfterInsert copies it back. Every other column is nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_COMIC_INFO\" (" + //
                "\"COMIC_ID\" INTEGER PRIMARY KEY ," + // 0: comicId
                "\"NAME\" TEXT," + // 1: name
                "\"COMIC_CHAPTER_COUNT\" INTEGER," + // 2: comicChapterCount
                "\"COVER\" TEXT," + // 3: cover
                "\"LOADING_TASK_SIZE\" INTEGER," + // 4: loadingTaskSize
                "\"LOADED_TASK_SIZE\" INTEGER," + // 5: loadedTaskSize
                "\"LOADING_BYTES\" INTEGER," + // 6: loadingBytes
                "\"LOADED_BYTES\" INTEGER," + // 7: loadedBytes
                "\"STATUS\" INTEGER," + // 8: status
                "\"LOCAL_DIR\" TEXT," + // 9: localDir
                "\"START_TIME\" INTEGER);"); // 10: startTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_COMIC_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbComicInfo entity) {
        // The statement can be reused for many entities. Clearing first resets every parameter to
        // NULL, so a null field skipped below is stored as NULL instead of keeping the value bound
        // for the previous entity.
        stmt.clearBindings();
 
        Long comicId = entity.getComicId();
        if (comicId != null) {
            // Parameter indexes are one-based, one more than the property ordinal. For example,
            // comicId (ordinal 0) goes to parameter 1, status (ordinal 8) to parameter 9, and
            // startTime (ordinal 10) to parameter 11.
            stmt.bindLong(1, comicId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer comicChapterCount = entity.getComicChapterCount();
        if (comicChapterCount != null) {
            // bindLong widens the Integer to a long; SQLite keeps both in the same INTEGER column,
            // and readEntity narrows it back with getInt.
            stmt.bindLong(3, comicChapterCount);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        Integer loadingTaskSize = entity.getLoadingTaskSize();
        if (loadingTaskSize != null) {
            stmt.bindLong(5, loadingTaskSize);
        }
 
        Integer loadedTaskSize = entity.getLoadedTaskSize();
        if (loadedTaskSize != null) {
            stmt.bindLong(6, loadedTaskSize);
        }
 
        Long loadingBytes = entity.getLoadingBytes();
        if (loadingBytes != null) {
            stmt.bindLong(7, loadingBytes);
        }
 
        Long loadedBytes = entity.getLoadedBytes();
        if (loadedBytes != null) {
            stmt.bindLong(8, loadedBytes);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        String localDir = entity.getLocalDir();
        if (localDir != null) {
            stmt.bindString(10, localDir);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(11, startTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, which is nonzero when the row
        // sits inside a wider result. With offset 3, the key comes from cursor column 3 and
        // startTime from column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbComicInfo readEntity(Cursor cursor, int offset) {
        // getLong, getInt and getString cannot report a missing value by themselves. The isNull
        // test before each read keeps a NULL column as null in the entity instead of turning it
        // into a number. The arguments follow the constructor's parameter order, which must match
        // the column order.
        DbComicInfo entity = new DbComicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // comicId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // comicChapterCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // loadingTaskSize
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // loadedTaskSize
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // loadingBytes
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // loadedBytes
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localDir
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // startTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbComicInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same column mapping as
        // the constructor form. A field whose column is NULL is set to null rather than left
        // unchanged.
        entity.setComicId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setComicChapterCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoadingTaskSize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLoadedTaskSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLoadingBytes(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLoadedBytes(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLocalDir(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbComicInfo entity, long rowId) {
        // rowId is the value SQLite assigned. Because COMIC_ID is the rowid, it equals the stored
        // comicId, and writing it back lets the caller see the id of a row that was inserted with
        // a null comicId.
        entity.setComicId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbComicInfo entity) {
        // Returns null both for a null entity and for an entity that has no comicId yet.
        if(entity != null) {
            return entity.getComicId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }


}
