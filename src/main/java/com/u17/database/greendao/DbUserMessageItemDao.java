/*
 * Maps DbUserMessageItem to the DB_USER_MESSAGE_ITEM SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity's four fields into a
 * prepared statement by position, and the two readEntity methods read them back from a cursor
 * starting at a column offset. The table has no primary key, so the key type is Void and every key
 * method yields null; rows are told apart only by the unique (MESSAGE_ID, USER_ID) index.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_USER_MESSAGE_ITEM".
*/
public class DbUserMessageItemDao extends AbstractDao<DbUserMessageItem, Void> {

    public static final String TABLENAME = "DB_USER_MESSAGE_ITEM";

    /**
     * Properties of entity DbUserMessageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order in createTable, the bind positions 1 to 4 in
         * bindValues and the cursor offsets in readEntity. The false argument marks none of them
         * as primary key.
         */
        public final static Property MessageId = new Property(0, Integer.class, "messageId", false, "MESSAGE_ID");
        public final static Property UserId = new Property(1, Integer.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property Channel = new Property(3, Integer.class, "channel", false, "CHANNEL");
    };

    public DbUserMessageItemDao(DaoConfig config) {
        super(config);
    }
    
    public DbUserMessageItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index, so with ifNotExists true a rerun on an existing
        // schema creates neither the table nor the index a second time.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table is created first, then a unique index on (MESSAGE_ID, USER_ID), so a plain
        // insert of a pair already present fails on that index.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_USER_MESSAGE_ITEM\" (" + //
                "\"MESSAGE_ID\" INTEGER," + // 0: messageId
                "\"USER_ID\" INTEGER," + // 1: userId
                "\"TIME\" INTEGER," + // 2: time
                "\"CHANNEL\" INTEGER);"); // 3: channel
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DB_USER_MESSAGE_ITEM_MESSAGE_ID_USER_ID ON DB_USER_MESSAGE_ITEM" +
                " (\"MESSAGE_ID\",\"USER_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_USER_MESSAGE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbUserMessageItem entity) {
        // Clearing first matters because a null field skips its bind; without it a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        Integer messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(1, messageId);
        }
 
        Integer userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
 
        Integer channel = entity.getChannel();
        if (channel != null) {
            stmt.bindLong(4, channel);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DbUserMessageItem readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i, so a caller can place these four columns anywhere in the
        // cursor; SQL NULL becomes Java null rather than 0.
        DbUserMessageItem entity = new DbUserMessageItem( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // channel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbUserMessageItem entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChannel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DbUserMessageItem entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DbUserMessageItem entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }


}
