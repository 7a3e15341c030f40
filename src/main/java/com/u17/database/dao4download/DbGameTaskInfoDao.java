/*
 * Maps DbGameTaskInfo objects to the DB_GAME_TASK_INFO SQLite table through greenDAO's
 * AbstractDao, using the String task id as the key. AbstractDao calls createTable to build the
 * table, bindValues to fill insert and update statements, readKey and readEntity to turn a cursor
 * row back into a key or an entity, and updateKeyAfterInsert after each insert. Property ordinals,
 * the column order in createTable, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal) must all agree. Eight of the nine columns are text; only totalBytes is
 * numeric.
 */
package com.u17.database.dao4download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_GAME_TASK_INFO".
*/
public class DbGameTaskInfoDao extends AbstractDao<DbGameTaskInfo, String> {

    /**
     * The same name is also written as a literal inside createTable and dropTable, so a rename has
     * to touch all three.
     */
    public static final String TABLENAME = "DB_GAME_TASK_INFO";

    /**
     * Properties of entity DbGameTaskInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TaskId is the only property flagged as primary key. It is a String, so the key is a text
         * column and not the SQLite rowid.
         */
        public final static Property TaskId = new Property(0, String.class, "taskId", true, "TASK_ID");
        public final static Property ApkPackage = new Property(1, String.class, "apkPackage", false, "APK_PACKAGE");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property GameId = new Property(4, String.class, "gameId", false, "GAME_ID");
        public final static Property GameUrl = new Property(5, String.class, "gameUrl", false, "GAME_URL");
        public final static Property MimeType = new Property(6, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property TotalBytes = new Property(8, Long.class, "totalBytes", false, "TOTAL_BYTES");
    };

    /**
     * Both constructors only forward to AbstractDao; the second one also passes the DaoSession.
     */
    public DbGameTaskInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbGameTaskInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; with false, creating it again
        // fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_ID is TEXT PRIMARY KEY NOT NULL, so the caller must set taskId before inserting. A
        // null taskId leaves parameter 1 NULL and SQLite rejects the row with a constraint error.
        // Inserting a second row with an existing taskId breaks the key in the same way.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_GAME_TASK_INFO\" (" + //
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: taskId
                "\"APK_PACKAGE\" TEXT," + // 1: apkPackage
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"COVER\" TEXT," + // 3: cover
                "\"GAME_ID\" TEXT," + // 4: gameId
                "\"GAME_URL\" TEXT," + // 5: gameUrl
                "\"MIME_TYPE\" TEXT," + // 6: mimeType
                "\"TITLE\" TEXT," + // 7: title
                "\"TOTAL_BYTES\" INTEGER);"); // 8: totalBytes
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing throws an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_GAME_TASK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbGameTaskInfo entity) {
        // The statement can be reused. Clearing it resets every parameter to NULL, so a null field
        // skipped below is stored as NULL and not as the previous entity's value.
        stmt.clearBindings();
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            // Parameter 1 holds the key. Each later field goes to its ordinal plus one, ending
            // with totalBytes (ordinal 8) at parameter 9.
            stmt.bindString(1, taskId);
        }
 
        String apkPackage = entity.getApkPackage();
        if (apkPackage != null) {
            stmt.bindString(2, apkPackage);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(5, gameId);
        }
 
        String gameUrl = entity.getGameUrl();
        if (gameUrl != null) {
            stmt.bindString(6, gameUrl);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        Long totalBytes = entity.getTotalBytes();
        if (totalBytes != null) {
            // totalBytes is the only value bound with bindLong; every other column is text and
            // uses bindString.
            stmt.bindLong(9, totalBytes);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read with getString from the first column of this table's block. With offset
        // 0 that is cursor column 0, and a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbGameTaskInfo readEntity(Cursor cursor, int offset) {
        // The isNull test before each read keeps a NULL column as null in the entity. Columns are
        // offset plus ordinal: with offset 2, title is read from column 9 and totalBytes from
        // column 10.
        DbGameTaskInfo entity = new DbGameTaskInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // taskId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apkPackage
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gameId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gameUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mimeType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // totalBytes
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbGameTaskInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same mapping as the
        // constructor form. A NULL column sets its field to null.
        entity.setTaskId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApkPackage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGameId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGameUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMimeType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTotalBytes(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbGameTaskInfo entity, long rowId) {
        // The rowId SQLite returns is not used, because the key is the text taskId the caller
        // supplied. That value is returned unchanged and nothing on the entity is modified.
        return entity.getTaskId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbGameTaskInfo entity) {
        if(entity != null) {
            // Returns null for a null entity and also for an entity whose taskId is unset.
            return entity.getTaskId();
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
