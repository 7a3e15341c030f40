/*
 * Maps DbZipTask objects to rows of the SQLite table DB_ZIP_TASK through greenDAO's AbstractDao,
 * keyed by the text column TASK_ID. createTable and dropTable manage the schema. bindValues writes
 * an entity's eight fields into an insert or update statement, and readEntity and readKey read
 * them back from a cursor. The column order in the DDL, the Properties ordinals, the bind indices
 * (ordinal plus one) and the cursor offsets must all stay in step. load(List) adds a batch lookup
 * by key that checks the identity scope before it queries the database.
 */
package com.u17.database.dao4download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "DB_ZIP_TASK".
*/
public class DbZipTaskDao extends AbstractDao<DbZipTask, String> {

    /**
     * The same name is also written literally into the SQL in createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "DB_ZIP_TASK";

    /**
     * Properties of entity DbZipTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and the cursor offset readEntity
         * uses; it is one less than the 1-based bind index in bindValues.
         */
        public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        /**
         * TaskId is the only property flagged as primary key, which makes the DAO's key type
         * String.
         */
        public final static Property TaskId = new Property(1, String.class, "taskId", true, "TASK_ID");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property CurrBytes = new Property(3, Long.class, "currBytes", false, "CURR_BYTES");
        public final static Property GroupId = new Property(4, Long.class, "groupId", false, "GROUP_ID");
        public final static Property TotalBytes = new Property(5, Long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property ErrorInfo = new Property(6, String.class, "errorInfo", false, "ERROR_INFO");
        public final static Property ErrorCode = new Property(7, Integer.class, "errorCode", false, "ERROR_CODE");
    };


    /**
     * Builds the DAO from a config alone, with no owning session; the constructor below also ties
     * it to a DaoSession.
     */
    public DbZipTaskDao(DaoConfig config) {
        super(config);
    }
    
    public DbZipTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails on a database that already has this table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TASK_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose taskId is null fails,
        // because bindValues leaves that slot as NULL; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_ZIP_TASK\" (" +
                "\"TYPE\" INTEGER," + // 0: type
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: taskId
                "\"STATUS\" INTEGER," + // 2: status
                "\"CURR_BYTES\" INTEGER," + // 3: currBytes
                "\"GROUP_ID\" INTEGER," + // 4: groupId
                "\"TOTAL_BYTES\" INTEGER," + // 5: totalBytes
                "\"ERROR_INFO\" TEXT," + // 6: errorInfo
                "\"ERROR_CODE\" INTEGER);"); // 7: errorCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The IF EXISTS clause lets the drop succeed when the table is missing; without it,
        // execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_ZIP_TASK\"";
        db.execSQL(sql);
    }

    /**
     * 根据taskId字段指定的数组来初始化查询得到相应的对象。
     * @param taskIds taskId字段指定的数组
     * @return taskIds所对应的数据库实体
     */
    public List<DbZipTask> load(List<String> taskIds) {
        // Requires exactly one primary-key column, which the select-by-key statement used below
        // depends on.
        assertSinglePk();
        String sql;
        List<DbZipTask> result = null;
        Cursor cursor;
        // A null or empty list gives null, not an empty list, so callers must check for null.
        if (taskIds == null || taskIds.size() <= 0) {
            return null;
        }
        result = new ArrayList<DbZipTask>();
        // The select-by-key SQL filters on the key column with a single ? parameter, which each
        // loop pass fills with one key.
        sql = statements.getSelectByKey();
        // All the per-key queries run inside one transaction, which the finally block always ends.
        db.beginTransaction();
        try {
            cursor = null;
            for (String key : taskIds) {
                DbZipTask entity = null;
                // The identityScope is null when the DAO's config has no identity scope.
                // Otherwise, an entity already cached for this key is returned without a query.
                if (identityScope != null) {
                    entity = identityScope.get(key);
                }
                if (entity == null) {
                    // A null key throws here. The catch below logs the exception, and the method
                    // returns the entities collected before that key.
                    cursor = db.rawQuery(sql, new String[]{key.toString()});
                    // loadUnique gives null when the cursor has no row and does not close the
                    // cursor, so the close below is still needed.
                    entity = loadUnique(cursor);
                }
                // Keys with no row are skipped, so the result can be shorter than the input but
                // keeps the input's order. For example, ["a","b","c"] with "b" absent gives [a,
                // c].
                if (entity != null) {
                    result.add(entity);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The transaction is marked successful only if every key was processed without an
            // exception.
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            // Any exception is printed and swallowed, and the partly filled list is still
            // returned.
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
        return result;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbZipTask entity) {
        // Clearing first matters when the statement is reused: a field that is null on this entity
        // stays unbound and so is written as SQL NULL, not the previous entity's value.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            // The bind indices are the 1-based column positions: type is column 0 and binds at 1,
            // taskId is column 1 and binds at 2, and so on up to errorCode at 8.
            stmt.bindLong(1, type);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        Long currBytes = entity.getCurrBytes();
        if (currBytes != null) {
            stmt.bindLong(4, currBytes);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(5, groupId);
        }
 
        Long totalBytes = entity.getTotalBytes();
        if (totalBytes != null) {
            stmt.bindLong(6, totalBytes);
        }
 
        String errorInfo = entity.getErrorInfo();
        if (errorInfo != null) {
            stmt.bindString(7, errorInfo);
        }
 
        Integer errorCode = entity.getErrorCode();
        if (errorCode != null) {
            stmt.bindLong(8, errorCode);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // TASK_ID is the second column, so the key is read at offset + 1; offset lets this
        // entity's columns start later in a wider cursor.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DbZipTask readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes a Java null rather than 0 or
        // an empty value.
        DbZipTask entity = new DbZipTask(
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // currBytes
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // totalBytes
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // errorInfo
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // errorCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbZipTask entity, int offset) {
        // Fills an existing entity in place from the same column layout instead of allocating a
        // new one.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCurrBytes(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTotalBytes(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setErrorInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setErrorCode(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DbZipTask entity, long rowId) {
        // The key is the caller-supplied taskId text, not the SQLite row id, so rowId is ignored
        // and the entity's own taskId is returned.
        return entity.getTaskId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DbZipTask entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTaskId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations on this table.
        return true;
    }
    
}
