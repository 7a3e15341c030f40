/*
 * Builds and removes the download database schema of four tables, and hands out sessions over it.
 * createAllTables and dropAllTables call each table DAO's static createTable or dropTable in the
 * same fixed order. OpenHelper runs createAllTables when SQLite first creates the file.
 * DevOpenHelper answers any version change by dropping every table and recreating it, which loses
 * all stored rows. The constructor registers the four DAO classes, filling the config map that
 * each newSession passes to a DaoSession, so a DAO must be registered here before a session can
 * serve it.
 */
package com.u17.database.dao4download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it triggers onUpgrade on
     * devices holding an older file, and with DevOpenHelper that empties every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DbComicInfoDao.createTable(db, ifNotExists);
        DbChapterTaskInfoDao.createTable(db, ifNotExists);
        DbGameTaskInfoDao.createTable(db, ifNotExists);
        DbZipTaskDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DbComicInfoDao.dropTable(db, ifExists);
        DbChapterTaskInfoDao.dropTable(db, ifExists);
        DbGameTaskInfoDao.dropTable(db, ifExists);
        DbZipTaskDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because a freshly created database has no tables yet, so a plain CREATE TABLE
            // is enough and any clash raises an error instead of passing silently.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true because an older schema may lack some of these tables; onCreate
            // then rebuilds all four empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DbComicInfoDao.class);
        registerDaoClass(DbChapterTaskInfoDao.class);
        registerDaoClass(DbGameTaskInfoDao.class);
        registerDaoClass(DbZipTaskDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope means that within one session, loading the same key twice returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
