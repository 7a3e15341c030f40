/*
 * Maps favorite-list entries between DbFavoriteListItem objects and the SQLite table
 * DB_FAVORITE_LIST_ITEM, as a greenDAO AbstractDao keyed by the Long id. createTable and dropTable
 * manage the table's schema. bindValues copies an entity's fields into a prepared statement, while
 * the two readEntity methods and readKey rebuild entities and keys from cursor rows. The
 * Properties ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets all
 * follow the same 18-column sequence, so a column added or moved in one place has to be changed in
 * all four. Unlike DbReadRecordItemDao, this DAO never hands its session to the entities it loads.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_FAVORITE_LIST_ITEM".
*/
public class DbFavoriteListItemDao extends AbstractDao<DbFavoriteListItem, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable build their SQL around.
     */
    public static final String TABLENAME = "DB_FAVORITE_LIST_ITEM";

    /**
     * Properties of entity DbFavoriteListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, which every method below relies on: a
         * property with ordinal n is read from cursor offset + n and bound to placeholder n + 1.
         * Id is the only property flagged as the primary key, and its column is named "_id", not
         * "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdateChapterId = new Property(1, Integer.class, "lastUpdateChapterId", false, "LAST_UPDATE_CHAPTER_ID");
        public final static Property LastReadChapterId = new Property(2, Integer.class, "lastReadChapterId", false, "LAST_READ_CHAPTER_ID");
        public final static Property ChangeState = new Property(3, Integer.class, "changeState", false, "CHANGE_STATE");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property LastUpdateTime = new Property(5, Long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property AddTime = new Property(6, Long.class, "addTime", false, "ADD_TIME");
        /**
         * Worked mapping: Cover has ordinal 7, so readEntity reads it from offset + 7 and
         * bindValues binds it to placeholder 8.
         */
        public final static Property Cover = new Property(7, String.class, "cover", false, "COVER");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property LastUpdateChapterName = new Property(9, String.class, "lastUpdateChapterName", false, "LAST_UPDATE_CHAPTER_NAME");
        public final static Property LastReadChapterName = new Property(10, String.class, "lastReadChapterName", false, "LAST_READ_CHAPTER_NAME");
        public final static Property FirstLetter = new Property(11, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property GroupIds = new Property(12, String.class, "groupIds", false, "GROUP_IDS");
        public final static Property LastReadImageId = new Property(13, Integer.class, "lastReadImageId", false, "LAST_READ_IMAGE_ID");
        public final static Property Sort = new Property(14, Integer.class, "sort", false, "SORT");
        public final static Property Flag = new Property(15, Integer.class, "flag", false, "FLAG");
        public final static Property SeriesStatus = new Property(16, Integer.class, "seriesStatus", false, "SERIES_STATUS");
        public final static Property WorksType = new Property(17, Integer.class, "worksType", false, "WORKS_TYPE");
    };

    /**
     * Builds the DAO with no session, so loaded entities get no session reference.
     */
    public DbFavoriteListItemDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the superclass. This class has no attachEntity override, so loaded
     * entities are never given the session.
     */
    public DbFavoriteListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set to true the statement starts "CREATE TABLE IF NOT EXISTS", so
        // calling it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so
        // an insert with a NULL id receives a new row number. Every other column is nullable and
        // has no default, matching the boxed, nullable fields of the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FAVORITE_LIST_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LAST_UPDATE_CHAPTER_ID\" INTEGER," + // 1: lastUpdateChapterId
                "\"LAST_READ_CHAPTER_ID\" INTEGER," + // 2: lastReadChapterId
                "\"CHANGE_STATE\" INTEGER," + // 3: changeState
                "\"TYPE\" INTEGER," + // 4: type
                "\"LAST_UPDATE_TIME\" INTEGER," + // 5: lastUpdateTime
                "\"ADD_TIME\" INTEGER," + // 6: addTime
                "\"COVER\" TEXT," + // 7: cover
                "\"NAME\" TEXT," + // 8: name
                "\"LAST_UPDATE_CHAPTER_NAME\" TEXT," + // 9: lastUpdateChapterName
                "\"LAST_READ_CHAPTER_NAME\" TEXT," + // 10: lastReadChapterName
                "\"FIRST_LETTER\" TEXT," + // 11: firstLetter
                "\"GROUP_IDS\" TEXT," + // 12: groupIds
                "\"LAST_READ_IMAGE_ID\" INTEGER," + // 13: lastReadImageId
                "\"SORT\" INTEGER," + // 14: sort
                "\"FLAG\" INTEGER," + // 15: flag
                "\"SERIES_STATUS\" INTEGER," + // 16: seriesStatus
                "\"WORKS_TYPE\" INTEGER);"); // 17: worksType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set to false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FAVORITE_LIST_ITEM\"";
        db.execSQL(sql);
    }

    /**
     * Fills placeholders 1 through 18 in column order. The base class supplies the statement and
     * runs it, so this method only binds values.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbFavoriteListItem entity) {
        // The statement can be reused for several entities. Clearing it first means a null field
        // leaves its placeholder NULL and does not keep the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves placeholder 1 unbound. On insert, SQLite then picks the rowid, which
        // updateKeyAfterInsert later writes back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer lastUpdateChapterId = entity.getLastUpdateChapterId();
        if (lastUpdateChapterId != null) {
            // Integer fields are widened to long for bindLong, because SQLiteStatement has no int
            // binder. Storage is unchanged because the column is INTEGER.
            stmt.bindLong(2, lastUpdateChapterId);
        }
 
        Integer lastReadChapterId = entity.getLastReadChapterId();
        if (lastReadChapterId != null) {
            stmt.bindLong(3, lastReadChapterId);
        }
 
        Integer changeState = entity.getChangeState();
        if (changeState != null) {
            stmt.bindLong(4, changeState);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }
 
        Long lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindLong(6, lastUpdateTime);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(7, addTime);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            // Text columns use bindString. A null string is skipped for the same reason as the
            // numeric fields and stays NULL.
            stmt.bindString(8, cover);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String lastUpdateChapterName = entity.getLastUpdateChapterName();
        if (lastUpdateChapterName != null) {
            stmt.bindString(10, lastUpdateChapterName);
        }
 
        String lastReadChapterName = entity.getLastReadChapterName();
        if (lastReadChapterName != null) {
            stmt.bindString(11, lastReadChapterName);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(12, firstLetter);
        }
 
        String groupIds = entity.getGroupIds();
        if (groupIds != null) {
            stmt.bindString(13, groupIds);
        }
 
        Integer lastReadImageId = entity.getLastReadImageId();
        if (lastReadImageId != null) {
            stmt.bindLong(14, lastReadImageId);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            stmt.bindLong(15, sort);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(16, flag);
        }
 
        Integer seriesStatus = entity.getSeriesStatus();
        if (seriesStatus != null) {
            stmt.bindLong(17, seriesStatus);
        }
 
        Integer worksType = entity.getWorksType();
        if (worksType != null) {
            // Placeholder 18 is the last one and lines up with ordinal 17, WorksType, the final
            // column in createTable.
            stmt.bindLong(18, worksType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. A NULL "_id" gives null, not 0, because cursor.getLong
        // would otherwise turn NULL into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbFavoriteListItem readEntity(Cursor cursor, int offset) {
        // The offset lets a row begin partway through a wider cursor, as in a joined query. Each
        // isNull check keeps SQL NULL as a Java null, because getInt and getLong would otherwise
        // return 0. The argument order must match the 18-argument constructor of
        // DbFavoriteListItem.
        DbFavoriteListItem entity = new DbFavoriteListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // lastUpdateChapterId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // lastReadChapterId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // changeState
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastUpdateTime
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // addTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cover
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdateChapterName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastReadChapterName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // firstLetter
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupIds
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // lastReadImageId
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // sort
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // flag
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // seriesStatus
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // worksType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbFavoriteListItem entity, int offset) {
        // Overwrites every field of an existing entity from the row, including resetting fields to
        // null where the column is NULL, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdateChapterId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLastReadChapterId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setChangeState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLastUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setAddTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUpdateChapterName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastReadChapterName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFirstLetter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupIds(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastReadImageId(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSort(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setFlag(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSeriesStatus(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setWorksType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbFavoriteListItem entity, long rowId) {
        // Stores the rowid SQLite assigned back on the entity. For example, inserting an entity
        // whose id is null gives rowId 42, and the entity's id becomes 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbFavoriteListItem entity) {
        // Returns null for a null entity, as it does for an entity that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that existing entity objects may be filled again
        // through readEntity(cursor, entity, offset).
        return true;
    }


}
