/*
 * Defines schema version 9 for the ten greenDAO tables listed here and is the entry point for
 * using them. createAllTables and dropAllTables run each DAO's DDL. OpenHelper creates the tables
 * when SQLiteOpenHelper first creates the database file, and DevOpenHelper upgrades by dropping
 * and recreating every table, which loses all stored rows. Constructing a DaoMaster on an open
 * database registers each DAO class, so newSession can give every session its own copies of their
 * configs.
 */
package com.u17.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. Raising
     * it runs onUpgrade, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is passed through unchanged, so with false, any table that already exists
        // makes the call fail partway through the list.
        DbFavoriteListItemDao.createTable(db, ifNotExists);
        DbReadRecordItemDao.createTable(db, ifNotExists);
        DbChapterRecordDao.createTable(db, ifNotExists);
        DbFavoriteGroupDao.createTable(db, ifNotExists);
        DbUserMessageItemDao.createTable(db, ifNotExists);
        DbBookListItemDao.createTable(db, ifNotExists);
        DbBookListDetailsItemDao.createTable(db, ifNotExists);
        DbBookFavoriteListItemDao.createTable(db, ifNotExists);
        DbBookReadRecordItemDao.createTable(db, ifNotExists);
        DbBookChapterRecordDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped instead of aborting the
        // remaining drops.
        DbFavoriteListItemDao.dropTable(db, ifExists);
        DbReadRecordItemDao.dropTable(db, ifExists);
        DbChapterRecordDao.dropTable(db, ifExists);
        DbFavoriteGroupDao.dropTable(db, ifExists);
        DbUserMessageItemDao.dropTable(db, ifExists);
        DbBookListItemDao.dropTable(db, ifExists);
        DbBookListDetailsItemDao.dropTable(db, ifExists);
        DbBookFavoriteListItemDao.dropTable(db, ifExists);
        DbBookReadRecordItemDao.dropTable(db, ifExists);
        DbBookChapterRecordDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it supplies onCreate but no onUpgrade, so each subclass must choose an
     * upgrade policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a newly created database file, so the tables are created
            // without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS tolerates tables missing from the old schema. onCreate then
            // rebuilds them empty, so an upgrade from version 8 to 9 leaves ten empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registering a DAO class builds its DaoConfig into daoConfigMap; newSession passes that map
     * to each DaoSession, which clones the configs.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbFavoriteListItemDao.class);
        registerDaoClass(DbReadRecordItemDao.class);
        registerDaoClass(DbChapterRecordDao.class);
        registerDaoClass(DbFavoriteGroupDao.class);
        registerDaoClass(DbUserMessageItemDao.class);
        registerDaoClass(DbBookListItemDao.class);
        registerDaoClass(DbBookListDetailsItemDao.class);
        registerDaoClass(DbBookFavoriteListItemDao.class);
        registerDaoClass(DbBookReadRecordItemDao.class);
        registerDaoClass(DbBookChapterRecordDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default Session scope caches loaded entities per session, so loading the same key
        // twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the caching mode, for example IdentityScopeType.None for no
        // entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
