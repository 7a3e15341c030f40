/*
 * Maps DbBookListDetailsItem objects to the DB_BOOK_LIST_DETAILS_ITEM SQLite table for greenDAO's
 * AbstractDao, keyed by the Long comicId. createTable and dropTable manage the schema. bindValues
 * writes an entity's fields into a prepared statement in column order, and readKey and the two
 * readEntity methods read them back from a cursor starting at a given column offset. Column
 * positions are encoded in four places: Properties ordinals, the CREATE TABLE text, the bind
 * indexes (ordinal plus one) and the cursor offsets. All four must stay in step when a column is
 * added or moved.
 */
package com.u17.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DB_BOOK_LIST_DETAILS_ITEM".
*/
public class DbBookListDetailsItemDao extends AbstractDao<DbBookListDetailsItem, Long> {

    /**
     * Must match the name used in createTable and dropTable, which spell the table name out again
     * rather than using this constant.
     */
    public static final String TABLENAME = "DB_BOOK_LIST_DETAILS_ITEM";

    /**
     * Properties of entity DbBookListDetailsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which is also the cursor offset, and the
         * boolean marks ComicId as the primary key; it is the only Property here set to true.
         */
        public final static Property ComicId = new Property(0, Long.class, "comicId", true, "COMIC_ID");
        public final static Property BookListId = new Property(1, Long.class, "bookListId", false, "BOOK_LIST_ID");
        public final static Property BookId = new Property(2, Long.class, "bookId", false, "BOOK_ID");
        public final static Property BookListTitle = new Property(3, String.class, "bookListTitle", false, "BOOK_LIST_TITLE");
        public final static Property WorksType = new Property(4, Integer.class, "worksType", false, "WORKS_TYPE");
        public final static Property ComicName = new Property(5, String.class, "comicName", false, "COMIC_NAME");
        public final static Property Cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property ThemeIds = new Property(9, String.class, "themeIds", false, "THEME_IDS");
        public final static Property TotalClick = new Property(10, Long.class, "totalClick", false, "TOTAL_CLICK");
    };

    public DbBookListDetailsItemDao(DaoConfig config) {
        super(config);
    }
    
    public DbBookListDetailsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table and its rows are left untouched; with false, a
        // second call makes CREATE TABLE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COMIC_ID is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, so an
        // insert with a null comicId lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_BOOK_LIST_DETAILS_ITEM\" (" + //
                "\"COMIC_ID\" INTEGER PRIMARY KEY ," + // 0: comicId
                "\"BOOK_LIST_ID\" INTEGER," + // 1: bookListId
                "\"BOOK_ID\" INTEGER," + // 2: bookId
                "\"BOOK_LIST_TITLE\" TEXT," + // 3: bookListTitle
                "\"WORKS_TYPE\" INTEGER," + // 4: worksType
                "\"COMIC_NAME\" TEXT," + // 5: comicName
                "\"COVER\" TEXT," + // 6: cover
                "\"AUTHOR\" TEXT," + // 7: author
                "\"DESCRIPTION\" TEXT," + // 8: description
                "\"THEME_IDS\" TEXT," + // 9: themeIds
                "\"TOTAL_CLICK\" INTEGER);"); // 10: totalClick
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_BOOK_LIST_DETAILS_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbBookListDetailsItem entity) {
        // Clearing first matters because the null fields below are skipped rather than bound.
        // Without it, a reused statement would keep the previous entity's value at that index
        // instead of writing NULL.
        stmt.clearBindings();
 
        Long comicId = entity.getComicId();
        if (comicId != null) {
            // Bind indexes are 1-based, so comicId, ordinal 0, goes to index 1.
            stmt.bindLong(1, comicId);
        }
 
        Long bookListId = entity.getBookListId();
        if (bookListId != null) {
            stmt.bindLong(2, bookListId);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(3, bookId);
        }
 
        String bookListTitle = entity.getBookListTitle();
        if (bookListTitle != null) {
            stmt.bindString(4, bookListTitle);
        }
 
        Integer worksType = entity.getWorksType();
        if (worksType != null) {
            // The Integer is widened to long; SQLite stores both in the same INTEGER column.
            stmt.bindLong(5, worksType);
        }
 
        String comicName = entity.getComicName();
        if (comicName != null) {
            stmt.bindString(6, comicName);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
 
        String themeIds = entity.getThemeIds();
        if (themeIds != null) {
            stmt.bindString(10, themeIds);
        }
 
        Long totalClick = entity.getTotalClick();
        if (totalClick != null) {
            stmt.bindLong(11, totalClick);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0; a NULL key column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbBookListDetailsItem readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before it is read because getLong and getInt cannot return
        // null, so without the check a NULL column would come back as a number.
        DbBookListDetailsItem entity = new DbBookListDetailsItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // comicId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bookListId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bookId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookListTitle
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // worksType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // comicName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // author
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // themeIds
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // totalClick
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbBookListDetailsItem entity, int offset) {
        // Fills an existing instance in place, in the same column order as the constructor-based
        // readEntity above. Fields whose column is NULL are set to null, overwriting any earlier
        // values.
        entity.setComicId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookListId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBookId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBookListTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWorksType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setComicName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setThemeIds(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTotalClick(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbBookListDetailsItem entity, long rowId) {
        // Because COMIC_ID is the rowid alias, the rowId SQLite returns is the key. It is a
        // generated value when comicId was null, or the same value when it was set; for example,
        // comicId 42 gives rowId 42.
        entity.setComicId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbBookListDetailsItem entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getComicId();
        } else {
            return null;
        }
    }    

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows from this entity, matched by comicId.
        return true;
    }


}
