/*
 * Maps DbBookListItem objects to the DB_BOOK_LIST_ITEM SQLite table for greenDAO's AbstractDao,
 * keyed by the Long bookListId. bindValues turns an entity into statement parameters 1 to 6 in
 * column order. readKey and the two readEntity methods read the same six columns back from a
 * cursor, starting at an offset the caller gives. Properties ordinals, the CREATE TABLE column
 * list, the bind indexes and the cursor offsets all encode one column order, so they have to
 * change together.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_BOOK_LIST_ITEM".
*/
public class DbBookListItemDao extends AbstractDao<DbBookListItem, Long> {

    public static final String TABLENAME = "DB_BOOK_LIST_ITEM";

    /**
     * Properties of entity DbBookListItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark BookListId as the primary key; every property's ordinal
         * equals its cursor offset.
         */
        public final static Property BookListId = new Property(0, Long.class, "bookListId", true, "BOOK_LIST_ID");
        public final static Property BookListTitle = new Property(1, String.class, "bookListTitle", false, "BOOK_LIST_TITLE");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Amount = new Property(4, Integer.class, "amount", false, "AMOUNT");
        public final static Property BookListCreateTime = new Property(5, Long.class, "bookListCreateTime", false, "BOOK_LIST_CREATE_TIME");
    };

    public DbBookListItemDao(DaoConfig config) {
        super(config);
    }
    
    public DbBookListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring BOOK_LIST_ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an
        // insert with a null bookListId gets a key assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_BOOK_LIST_ITEM\" (" + //
                "\"BOOK_LIST_ID\" INTEGER PRIMARY KEY ," + // 0: bookListId
                "\"BOOK_LIST_TITLE\" TEXT," + // 1: bookListTitle
                "\"COVER\" TEXT," + // 2: cover
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"AMOUNT\" INTEGER," + // 4: amount
                "\"BOOK_LIST_CREATE_TIME\" INTEGER);"); // 5: bookListCreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_BOOK_LIST_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbBookListItem entity) {
        // Needed because null fields are left unbound. Clearing resets every parameter to NULL, so
        // a reused statement cannot carry the previous entity's values.
        stmt.clearBindings();
 
        Long bookListId = entity.getBookListId();
        if (bookListId != null) {
            stmt.bindLong(1, bookListId);
        }
 
        String bookListTitle = entity.getBookListTitle();
        if (bookListTitle != null) {
            stmt.bindString(2, bookListTitle);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Integer amount = entity.getAmount();
        if (amount != null) {
            // The Integer amount is widened to long for bindLong.
            stmt.bindLong(5, amount);
        }
 
        Long bookListCreateTime = entity.getBookListCreateTime();
        if (bookListCreateTime != null) {
            stmt.bindLong(6, bookListCreateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, at offset + 0; a NULL column
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbBookListItem readEntity(Cursor cursor, int offset) {
        // Reads offsets 0 to 5 in the order of the constructor's parameters. Each isNull check
        // keeps a NULL column as null, since getInt and getLong cannot return null.
        DbBookListItem entity = new DbBookListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // bookListId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookListTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // amount
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // bookListCreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbBookListItem entity, int offset) {
        // Overwrites every field of the given instance, setting null for any NULL column.
        entity.setBookListId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookListTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAmount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBookListCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbBookListItem entity, long rowId) {
        // rowId is the value SQLite stored in BOOK_LIST_ID, which is a generated key when
        // bookListId was null, so the entity now carries its key.
        entity.setBookListId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbBookListItem entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getBookListId();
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
