/*
 * Maps DbFavoriteGroup objects to the two-column DB_FAVORITE_GROUP table through greenDAO's
 * AbstractDao. The key column is GROUP_ID rather than _id. groupId is bound at index 1, read from
 * offset + 0 and set after each insert. bindValues, readKey, both readEntity methods and
 * updateKeyAfterInsert all depend on that one column order.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_FAVORITE_GROUP".
*/
public class DbFavoriteGroupDao extends AbstractDao<DbFavoriteGroup, Long> {

    public static final String TABLENAME = "DB_FAVORITE_GROUP";

    /**
     * Properties of entity DbFavoriteGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and its column is GROUP_ID, so lookups by key use that
         * column.
         */
        public final static Property GroupId = new Property(0, Long.class, "groupId", true, "GROUP_ID");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
    };

    public DbFavoriteGroupDao(DaoConfig config) {
        super(config);
    }
    
    public DbFavoriteGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID INTEGER PRIMARY KEY aliases SQLite's rowid, so a group inserted without an id
        // receives one automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FAVORITE_GROUP\" (" + //
                "\"GROUP_ID\" INTEGER PRIMARY KEY ," + // 0: groupId
                "\"GROUP_NAME\" TEXT);"); // 1: groupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FAVORITE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbFavoriteGroup entity) {
        // Clearing the reused statement first means a null groupName is stored as NULL, not as the
        // previous row's name.
        stmt.clearBindings();
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads GROUP_ID from the first column; a NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbFavoriteGroup readEntity(Cursor cursor, int offset) {
        DbFavoriteGroup entity = new DbFavoriteGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // groupName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbFavoriteGroup entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbFavoriteGroup entity, long rowId) {
        // The assigned rowid becomes groupId, so a new group's id is available right after the
        // insert.
        entity.setGroupId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbFavoriteGroup entity) {
        // Returns null for a null entity and for one whose groupId was never set.
        if(entity != null) {
            return entity.getGroupId();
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
