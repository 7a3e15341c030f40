/*
 * Reads and writes DbChapterRecord rows in DB_CHAPTER_RECORD through greenDAO's AbstractDao, using
 * _id as the Long key. Properties, createTable, bindValues and both readEntity methods follow one
 * five-column order, so field n is bound at n+1 and read from offset+n. The DAO also runs the
 * to-many lookup of chapter records by comic id. It builds that query once and gives each call a
 * copy for the calling thread.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import java.util.List;

/** 
 * DAO for table "DB_CHAPTER_RECORD".
*/
public class DbChapterRecordDao extends AbstractDao<DbChapterRecord, Long> {

    public static final String TABLENAME = "DB_CHAPTER_RECORD";

    /**
     * Properties of entity DbChapterRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ComicId = new Property(1, Long.class, "comicId", false, "COMIC_ID");
        public final static Property InsertTime = new Property(2, Long.class, "insertTime", false, "INSERT_TIME");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property WorksType = new Property(4, Integer.class, "worksType", false, "WORKS_TYPE");
    };

    /**
     * Built lazily by _queryDbReadRecordItem_Chapters under this object's lock; it stays null
     * until the first lookup.
     */
    private Query<DbChapterRecord> dbReadRecordItem_ChaptersQuery;

    public DbChapterRecordDao(DaoConfig config) {
        super(config);
    }
    
    public DbChapterRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite fills it from the rowid when an entity is inserted
        // without an id. No column has NOT NULL, so any field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CHAPTER_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMIC_ID\" INTEGER," + // 1: comicId
                "\"INSERT_TIME\" INTEGER," + // 2: insertTime
                "\"STATUS\" INTEGER," + // 3: status
                "\"WORKS_TYPE\" INTEGER);"); // 4: worksType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CHAPTER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbChapterRecord entity) {
        // Clearing first stops a null field from reusing the value bound for the previous entity;
        // parameters left unbound go to SQLite as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long comicId = entity.getComicId();
        if (comicId != null) {
            stmt.bindLong(2, comicId);
        }
 
        Long insertTime = entity.getInsertTime();
        if (insertTime != null) {
            stmt.bindLong(3, insertTime);
        }
 
        // status and worksType are Integer; they are widened for bindLong here and read back with
        // getInt.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        Integer worksType = entity.getWorksType();
        if (worksType != null) {
            stmt.bindLong(5, worksType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbChapterRecord readEntity(Cursor cursor, int offset) {
        // Values are passed in the same order as the DbChapterRecord constructor parameters, and
        // NULL columns become null fields.
        DbChapterRecord entity = new DbChapterRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // comicId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // insertTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // worksType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbChapterRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComicId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setInsertTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWorksType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbChapterRecord entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so later updates and deletes find
        // the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbChapterRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }


    /** Internal query to resolve the "chapters" to-many relationship of DbReadRecordItem. */
    public List<DbChapterRecord> _queryDbReadRecordItem_Chapters(Long comicId) {
        synchronized (this) {
            // Only the first caller builds the query, and the lock keeps two threads from building
            // it at once. eq(null) leaves a placeholder parameter, which is filled on each call
            // below.
            if (dbReadRecordItem_ChaptersQuery == null) {
                QueryBuilder<DbChapterRecord> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ComicId.eq(null));
                dbReadRecordItem_ChaptersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting parameter 0
        // here does not change the comicId another thread is using. For comicId 42 the list holds
        // every row whose COMIC_ID is 42.
        Query<DbChapterRecord> query = dbReadRecordItem_ChaptersQuery.forCurrentThread();
        query.setParameter(0, comicId);
        return query.list();
    }
}
