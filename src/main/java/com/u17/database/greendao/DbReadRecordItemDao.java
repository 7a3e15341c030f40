/*
 * Maps reading-history records between DbReadRecordItem objects and the SQLite table
 * DB_READ_RECORD_ITEM, as a greenDAO AbstractDao keyed by the Long id. createTable and dropTable
 * manage the schema. bindValues writes entity fields into prepared statements, and readKey with
 * the two readEntity methods rebuilds keys and entities from cursor rows. The Properties ordinals,
 * the CREATE TABLE columns, the bind indexes and the cursor offsets share one 17-column order.
 * This DAO also keeps its DaoSession and passes it to each entity in attachEntity, which is what
 * lets DbReadRecordItem.getChapters reach DbChapterRecordDao.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_READ_RECORD_ITEM".
*/
public class DbReadRecordItemDao extends AbstractDao<DbReadRecordItem, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "DB_READ_RECORD_ITEM";

    /**
     * Properties of entity DbReadRecordItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is the column position: it maps to cursor offset + n and to bind placeholder n
         * + 1. Id is the primary key and is stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, Long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
        public final static Property ComicId = new Property(3, Integer.class, "comicId", false, "COMIC_ID");
        public final static Property ImageId = new Property(4, Integer.class, "imageId", false, "IMAGE_ID");
        public final static Property ComicName = new Property(5, String.class, "comicName", false, "COMIC_NAME");
        public final static Property ComicUpdateTime = new Property(6, Long.class, "comicUpdateTime", false, "COMIC_UPDATE_TIME");
        public final static Property ComicCover = new Property(7, String.class, "comicCover", false, "COMIC_COVER");
        public final static Property UpdateChapterName = new Property(8, String.class, "updateChapterName", false, "UPDATE_CHAPTER_NAME");
        public final static Property ReadChapterName = new Property(9, String.class, "readChapterName", false, "READ_CHAPTER_NAME");
        /**
         * ReadChapterId has ordinal 10, so readEntity reads it from offset + 10 and bindValues
         * binds it to placeholder 11.
         */
        public final static Property ReadChapterId = new Property(10, Long.class, "readChapterId", false, "READ_CHAPTER_ID");
        public final static Property ChangeState = new Property(11, Integer.class, "changeState", false, "CHANGE_STATE");
        public final static Property InsertData = new Property(12, Long.class, "insertData", false, "INSERT_DATA");
        public final static Property Page = new Property(13, Integer.class, "page", false, "PAGE");
        public final static Property Status = new Property(14, String.class, "status", false, "STATUS");
        public final static Property Flag = new Property(15, Integer.class, "flag", false, "FLAG");
        public final static Property WorksType = new Property(16, Integer.class, "worksType", false, "WORKS_TYPE");
    };

    /**
     * Stays null when the single-argument constructor is used. In that case attachEntity passes
     * null to each entity, and the entity's getChapters then throws.
     */
    private DaoSession daoSession;

    public DbReadRecordItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is stored here as well as in the superclass, so that attachEntity can give it to
     * each entity.
     */
    public DbReadRecordItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set to true the statement becomes "CREATE TABLE IF NOT EXISTS", so
        // calling it against an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert with a NULL id receives
        // a new row number. All other columns are nullable, like the boxed entity fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_READ_RECORD_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAPTER_ID\" INTEGER," + // 1: chapterId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"COMIC_ID\" INTEGER," + // 3: comicId
                "\"IMAGE_ID\" INTEGER," + // 4: imageId
                "\"COMIC_NAME\" TEXT," + // 5: comicName
                "\"COMIC_UPDATE_TIME\" INTEGER," + // 6: comicUpdateTime
                "\"COMIC_COVER\" TEXT," + // 7: comicCover
                "\"UPDATE_CHAPTER_NAME\" TEXT," + // 8: updateChapterName
                "\"READ_CHAPTER_NAME\" TEXT," + // 9: readChapterName
                "\"READ_CHAPTER_ID\" INTEGER," + // 10: readChapterId
                "\"CHANGE_STATE\" INTEGER," + // 11: changeState
                "\"INSERT_DATA\" INTEGER," + // 12: insertData
                "\"PAGE\" INTEGER," + // 13: page
                "\"STATUS\" TEXT," + // 14: status
                "\"FLAG\" INTEGER," + // 15: flag
                "\"WORKS_TYPE\" INTEGER);"); // 16: worksType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set to false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_READ_RECORD_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Binds placeholders 1 through 17 in column order. The base class prepares the statement and
     * executes it.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbReadRecordItem entity) {
        // Without clearing, a reused statement would keep the previous entity's value wherever
        // this entity has a null field. After clearing, skipped fields are stored as NULL.
        stmt.clearBindings();
 
        // A null id leaves placeholder 1 NULL, so on insert SQLite assigns the rowid, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(2, chapterId);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            // Integer values go through bindLong by widening to long, because SQLiteStatement has
            // no int binder.
            stmt.bindLong(3, userId);
        }
 
        Integer comicId = entity.getComicId();
        if (comicId != null) {
            stmt.bindLong(4, comicId);
        }
 
        Integer imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(5, imageId);
        }
 
        String comicName = entity.getComicName();
        if (comicName != null) {
            // Strings use bindString. Null strings are skipped and stay NULL.
            stmt.bindString(6, comicName);
        }
 
        Long comicUpdateTime = entity.getComicUpdateTime();
        if (comicUpdateTime != null) {
            stmt.bindLong(7, comicUpdateTime);
        }
 
        String comicCover = entity.getComicCover();
        if (comicCover != null) {
            stmt.bindString(8, comicCover);
        }
 
        String updateChapterName = entity.getUpdateChapterName();
        if (updateChapterName != null) {
            stmt.bindString(9, updateChapterName);
        }
 
        String readChapterName = entity.getReadChapterName();
        if (readChapterName != null) {
            stmt.bindString(10, readChapterName);
        }
 
        Long readChapterId = entity.getReadChapterId();
        if (readChapterId != null) {
            stmt.bindLong(11, readChapterId);
        }
 
        Integer changeState = entity.getChangeState();
        if (changeState != null) {
            stmt.bindLong(12, changeState);
        }
 
        Long insertData = entity.getInsertData();
        if (insertData != null) {
            stmt.bindLong(13, insertData);
        }
 
        Integer page = entity.getPage();
        if (page != null) {
            stmt.bindLong(14, page);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(15, status);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(16, flag);
        }
 
        Integer worksType = entity.getWorksType();
        if (worksType != null) {
            // Placeholder 17 is the last one and matches ordinal 16, WorksType, the final column
            // in createTable.
            stmt.bindLong(17, worksType);
        }
    }

    /**
     * Runs the base attach step first, then gives the entity this DAO's session so that its
     * to-many chapters relation can resolve.
     */
    @Override
    protected void attachEntity(DbReadRecordItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 0. A NULL "_id" becomes null rather than the 0 that getLong
        // would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbReadRecordItem readEntity(Cursor cursor, int offset) {
        // The offset allows the row to start partway through a wider cursor, as in a join. The
        // isNull checks keep SQL NULL as a Java null, because getInt, getLong and getString would
        // otherwise not preserve it. The arguments follow the 17-argument constructor order
        // exactly.
        DbReadRecordItem entity = new DbReadRecordItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // chapterId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // comicId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // imageId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // comicName
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // comicUpdateTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // comicCover
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updateChapterName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // readChapterName
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // readChapterId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // changeState
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // insertData
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // page
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // status
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // flag
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // worksType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbReadRecordItem entity, int offset) {
        // Refreshes an existing entity in place. Every field is overwritten, and a NULL column
        // resets its field to null. The chapters cache is not touched here.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setComicId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImageId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setComicName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setComicUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setComicCover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateChapterName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReadChapterName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReadChapterId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setChangeState(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setInsertData(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPage(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFlag(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setWorksType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbReadRecordItem entity, long rowId) {
        // Copies the rowid SQLite assigned back on the entity. For example, inserting an entity
        // with a null id gives rowId 7, so getId then returns 7 and getChapters queries with 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbReadRecordItem entity) {
        // Returns null for a null entity, as it does for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that loaded entity objects may be filled again
        // through readEntity(cursor, entity, offset).
        return true;
    }


}
