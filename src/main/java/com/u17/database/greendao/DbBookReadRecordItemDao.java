/*
 * Maps DbBookReadRecordItem objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a Long held in the _id column. The static Properties, the CREATE TABLE column list,
 * bindValues and both readEntity methods share one order of seventeen columns, so field n is
 * always bound at index n+1 and read from cursor offset+n. The base class calls bindValues when
 * writing a row, readKey and readEntity when loading one, and updateKeyAfterInsert to copy the new
 * row id back into the entity. When a DaoSession is supplied, attachEntity hands it to each entity
 * the DAO attaches.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_BOOK_READ_RECORD_ITEM".
*/
public class DbBookReadRecordItemDao extends AbstractDao<DbBookReadRecordItem, Long> {

    /**
     * This name matches the quoted table name in createTable and dropTable; changing one without
     * the others makes them act on different tables.
     */
    public static final String TABLENAME = "DB_BOOK_READ_RECORD_ITEM";

    /**
     * Properties of entity DbBookReadRecordItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 through 16 fix each column's position: the ordinal is the cursor offset used
         * in readEntity and one less than the bind index used in bindValues. Id is the only
         * property marked as primary key, and it maps to "_id" rather than an upper-case column
         * name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property NovelId = new Property(3, Integer.class, "novelId", false, "NOVEL_ID");
        public final static Property NovelName = new Property(4, String.class, "novelName", false, "NOVEL_NAME");
        public final static Property NovelUpdateTime = new Property(5, Long.class, "novelUpdateTime", false, "NOVEL_UPDATE_TIME");
        public final static Property NovelCover = new Property(6, String.class, "novelCover", false, "NOVEL_COVER");
        public final static Property UpdateChapterName = new Property(7, String.class, "updateChapterName", false, "UPDATE_CHAPTER_NAME");
        public final static Property ReadChapterName = new Property(8, String.class, "readChapterName", false, "READ_CHAPTER_NAME");
        public final static Property ReadChapterId = new Property(9, Long.class, "readChapterId", false, "READ_CHAPTER_ID");
        public final static Property ChangeState = new Property(10, Integer.class, "changeState", false, "CHANGE_STATE");
        public final static Property InsertData = new Property(11, Long.class, "insertData", false, "INSERT_DATA");
        public final static Property Page = new Property(12, Integer.class, "page", false, "PAGE");
        public final static Property Status = new Property(13, String.class, "status", false, "STATUS");
        public final static Property Flag = new Property(14, Integer.class, "flag", false, "FLAG");
        public final static Property WorksType = new Property(15, Integer.class, "worksType", false, "WORKS_TYPE");
        public final static Property ReadChapterIndex = new Property(16, Integer.class, "readChapterIndex", false, "READ_CHAPTER_INDEX");
    };

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity passes that null to the entity.
     */
    private DaoSession daoSession;

    public DbBookReadRecordItemDao(DaoConfig config) {
        super(config);
    }
    
    public DbBookReadRecordItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a schema that already has the table does nothing instead of raising an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so inserting
        // with no id lets SQLite choose one. No column has NOT NULL or a default, so every field
        // may be stored as NULL. A new column must be appended here, in Properties, in bindValues
        // and in both readEntity methods at the same position.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_BOOK_READ_RECORD_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAPTER_ID\" INTEGER," + // 1: chapterId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"NOVEL_ID\" INTEGER," + // 3: novelId
                "\"NOVEL_NAME\" TEXT," + // 4: novelName
                "\"NOVEL_UPDATE_TIME\" INTEGER," + // 5: novelUpdateTime
                "\"NOVEL_COVER\" TEXT," + // 6: novelCover
                "\"UPDATE_CHAPTER_NAME\" TEXT," + // 7: updateChapterName
                "\"READ_CHAPTER_NAME\" TEXT," + // 8: readChapterName
                "\"READ_CHAPTER_ID\" INTEGER," + // 9: readChapterId
                "\"CHANGE_STATE\" INTEGER," + // 10: changeState
                "\"INSERT_DATA\" INTEGER," + // 11: insertData
                "\"PAGE\" INTEGER," + // 12: page
                "\"STATUS\" TEXT," + // 13: status
                "\"FLAG\" INTEGER," + // 14: flag
                "\"WORKS_TYPE\" INTEGER," + // 15: worksType
                "\"READ_CHAPTER_INDEX\" INTEGER);"); // 16: readChapterIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_BOOK_READ_RECORD_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbBookReadRecordItem entity) {
        // The statement is reused from row to row; clearing it first means a field skipped below
        // because it is null goes to SQLite as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // SQLite bind indexes start at 1, so each field is bound at its Properties ordinal plus
        // one; a null id leaves parameter 1 unbound so SQLite assigns the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(2, chapterId);
        }
 
        // Integer fields are widened to long for bindLong; the column is INTEGER either way, and
        // readEntity reads it back with getInt.
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Integer novelId = entity.getNovelId();
        if (novelId != null) {
            stmt.bindLong(4, novelId);
        }
 
        String novelName = entity.getNovelName();
        if (novelName != null) {
            stmt.bindString(5, novelName);
        }
 
        Long novelUpdateTime = entity.getNovelUpdateTime();
        if (novelUpdateTime != null) {
            stmt.bindLong(6, novelUpdateTime);
        }
 
        String novelCover = entity.getNovelCover();
        if (novelCover != null) {
            stmt.bindString(7, novelCover);
        }
 
        String updateChapterName = entity.getUpdateChapterName();
        if (updateChapterName != null) {
            stmt.bindString(8, updateChapterName);
        }
 
        String readChapterName = entity.getReadChapterName();
        if (readChapterName != null) {
            stmt.bindString(9, readChapterName);
        }
 
        Long readChapterId = entity.getReadChapterId();
        if (readChapterId != null) {
            stmt.bindLong(10, readChapterId);
        }
 
        Integer changeState = entity.getChangeState();
        if (changeState != null) {
            stmt.bindLong(11, changeState);
        }
 
        Long insertData = entity.getInsertData();
        if (insertData != null) {
            stmt.bindLong(12, insertData);
        }
 
        Integer page = entity.getPage();
        if (page != null) {
            stmt.bindLong(13, page);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(14, status);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(15, flag);
        }
 
        Integer worksType = entity.getWorksType();
        if (worksType != null) {
            stmt.bindLong(16, worksType);
        }
 
        // Last column: ordinal 16, bound at index 17 here and read back from offset + 16.
        Integer readChapterIndex = entity.getReadChapterIndex();
        if (readChapterIndex != null) {
            stmt.bindLong(17, readChapterIndex);
        }
    }

    @Override
    protected void attachEntity(DbBookReadRecordItem entity) {
        // The base class registers the entity first; only then is this DAO's session given to the
        // entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbBookReadRecordItem readEntity(Cursor cursor, int offset) {
        // Values are passed to the constructor in column order, so its parameter order must match
        // the table. Each NULL column becomes null instead of being read as a number. For example,
        // with offset 3, novelName (ordinal 4) is read from cursor column 7.
        DbBookReadRecordItem entity = new DbBookReadRecordItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // chapterId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // novelId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // novelName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // novelUpdateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // novelCover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateChapterName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // readChapterName
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // readChapterId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // changeState
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // insertData
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // page
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // flag
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // worksType
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // readChapterIndex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbBookReadRecordItem entity, int offset) {
        // Refills an existing entity in place from the same column positions as the constructor
        // path above, so both readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNovelId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNovelName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNovelUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setNovelCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateChapterName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReadChapterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReadChapterId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setChangeState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setInsertData(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setPage(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFlag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setWorksType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setReadChapterIndex(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbBookReadRecordItem entity, long rowId) {
        // rowId is the value SQLite gave the INTEGER PRIMARY KEY, so after an insert the entity's
        // id equals its stored _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbBookReadRecordItem entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows from this entity.
        return true;
    }


}
