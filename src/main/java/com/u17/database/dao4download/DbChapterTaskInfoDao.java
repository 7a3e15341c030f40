/*
 * Maps DbChapterTaskInfo objects to the seven-column DB_CHAPTER_TASK_INFO table for greenDAO. Each
 * Properties entry has an ordinal that fixes three things together: the column position in
 * createTable, the 1-based bind index in bindValues (ordinal + 1) and the cursor position in
 * readEntity (offset + ordinal). bindValues fills insert and update statements, while readKey and
 * both readEntity forms turn cursor rows back into objects. updateKeyAfterInsert and getKey tie
 * chapterId to SQLite's row id. A column change must therefore be made in all of these places, and
 * unless DaoMaster.SCHEMA_VERSION is raised, an existing database keeps its old table.
 */
package com.u17.database.dao4download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DB_CHAPTER_TASK_INFO.
*/
public class DbChapterTaskInfoDao extends AbstractDao<DbChapterTaskInfo, Long> {

    /**
     * The same name is also written literally inside createTable and dropTable, and all three must
     * stay equal.
     */
    public static final String TABLENAME = "DB_CHAPTER_TASK_INFO";

    /**
     * Properties of entity DbChapterTaskInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name;
         * ChapterId is the only key.
         */
        public final static Property ChapterId = new Property(0, Long.class, "chapterId", true, "CHAPTER_ID");
        public final static Property ComicId = new Property(1, Long.class, "comicId", false, "COMIC_ID");
        public final static Property TaskId = new Property(2, String.class, "taskId", false, "TASK_ID");
        public final static Property ChapterIndex = new Property(3, String.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Totalbytes = new Property(5, Long.class, "totalbytes", false, "TOTALBYTES");
        public final static Property Totalmages = new Property(6, Integer.class, "totalmages", false, "TOTALMAGES");
    };


    public DbChapterTaskInfoDao(DaoConfig config) {
        super(config);
    }
    
    public DbChapterTaskInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, an existing table is kept as it is, even if its shape is older, and
        // no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes CHAPTER_ID an alias of SQLite's rowid, so inserting with a
        // null chapterId lets SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CHAPTER_TASK_INFO\" (" + //
                "\"CHAPTER_ID\" INTEGER PRIMARY KEY ," + // 0: chapterId
                "\"COMIC_ID\" INTEGER," + // 1: comicId
                "\"TASK_ID\" TEXT," + // 2: taskId
                "\"CHAPTER_INDEX\" TEXT," + // 3: chapterIndex
                "\"NAME\" TEXT," + // 4: name
                "\"TOTALBYTES\" INTEGER," + // 5: totalbytes
                "\"TOTALMAGES\" INTEGER);"); // 6: totalmages
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CHAPTER_TASK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbChapterTaskInfo entity) {
        // Null fields below are skipped rather than bound. Without this reset, a skipped parameter
        // would keep the previous entity's value; after clearing, an unbound parameter is written
        // as NULL.
        stmt.clearBindings();
 
        Long chapterId = entity.getChapterId();
        if (chapterId != null) {
            // Bind indexes are 1-based, so the column with ordinal 0 binds at 1 and ordinal n
            // binds at n + 1.
            stmt.bindLong(1, chapterId);
        }
 
        Long comicId = entity.getComicId();
        if (comicId != null) {
            stmt.bindLong(2, comicId);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(3, taskId);
        }
 
        String chapterIndex = entity.getChapterIndex();
        if (chapterIndex != null) {
            stmt.bindString(4, chapterIndex);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long totalbytes = entity.getTotalbytes();
        if (totalbytes != null) {
            stmt.bindLong(6, totalbytes);
        }
 
        Integer totalmages = entity.getTotalmages();
        if (totalmages != null) {
            // bindLong widens the Integer to long; SQLite stores both as INTEGER.
            stmt.bindLong(7, totalmages);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code can read
        // columns that begin later in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DbChapterTaskInfo readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong, getInt and getString cannot
        // return null for a primitive. For example, a NULL TOTALBYTES becomes null rather than 0L.
        DbChapterTaskInfo entity = new DbChapterTaskInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // chapterId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // comicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // taskId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // totalbytes
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // totalmages
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DbChapterTaskInfo entity, int offset) {
        // Refills an existing instance in place, using the same offset rules as the constructor
        // form above.
        entity.setChapterId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setComicId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTaskId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterIndex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalbytes(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTotalmages(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(DbChapterTaskInfo entity, long rowId) {
        // Writes the row id back into the entity. For example, an entity inserted with a null
        // chapterId that SQLite stores as row 42 ends with chapterId 42, and 42 is also returned
        // as its key.
        entity.setChapterId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DbChapterTaskInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getChapterId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update calls to write changed entities back by primary key.
        return true;
    }

}
