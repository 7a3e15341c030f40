/*
 * Opens a SQLite database stored in an ordinary file in a caller-chosen directory, creating the
 * file itself through a NormalFileIO before handing it to SQLiteDatabase. getWritableDatabase
 * creates or opens the file and runs onCreate for a newly made file. It then brings the stored
 * version to the configured one inside a transaction through onUpgrade, calls onOpen and caches
 * the result in a single field. getReadableDatabase reuses that cache or falls back to a read-only
 * open. The open, close and delete methods are synchronized on the instance, and the opening flag
 * rejects re-entry from the callbacks while an open is in progress.
 */
package com.u17.core.sql.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.u17.core.ULog;
import com.u17.core.file.NormalFileIO;
import com.u17.core.file.SimpleNormalFileIO;

/**
 * 直接使用文件来创建数据库
 *
 * 将数据库的创建由database内部改变为文件
 */
public abstract class FileSQLiteOpenHelper {

    private static final String TAG = FileSQLiteOpenHelper.class.getSimpleName();

    private final Context context;

    private final String name;

    /**
     * Directory prefix joined to name by plain string concatenation, so it must end with a path
     * separator; for example "/sdcard/app/db/" and "user.db" give "/sdcard/app/db/user.db".
     */
    private final String path;

    private final SQLiteDatabase.CursorFactory factory;

    private NormalFileIO fileIO = new SimpleNormalFileIO();

    // 数据库的版本
    private final int version;

    /**
     * Single cached handle shared by both getters; it is replaced only after a fresh open fully
     * succeeds, and cleared by close.
     */
    private SQLiteDatabase database = null;

    /**
     * True only while a getter is opening; a getter or close called from onCreate, onUpgrade or
     * onOpen during that window throws IllegalStateException instead of re-entering.
     */
    private boolean opening = false;

    public FileSQLiteOpenHelper(Context context,String pathName,String name,
                                SQLiteDatabase.CursorFactory factory,int version){
        // Version 0 is what SQLite reports for a database whose version was never set, so
        // getWritableDatabase treats it as a new database.
        if(version < 1){
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
        this.path = pathName;
    }

    /**
     * 创建表格
     * @param db
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 当数据库的版本变化要进行升级处理
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    public abstract void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);

    /**
     * 当数据库被打开了
     * @param db
     */
    public void onOpen(SQLiteDatabase db){

    }

    /**
     * 获取读写模式下的sqlitedatabase
     * @return
     */
    public synchronized SQLiteDatabase getWritableDatabase(){
        SQLiteDatabase db = null;
        // A read-only or closed cached handle falls through and is replaced by a newly opened
        // writable one.
        if((database != null) && database.isOpen() && !database.isReadOnly()){
            db = database;
            return db;
        }else{
            if(database != null){
                ULog.d(TAG,"databas is :"+database.isOpen() +" ro:"+database.isReadOnly());
            }else{
                ULog.d(TAG,"databas is null");
            }
        }
        if(opening){
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        try {
            opening = true;
    		/*
    		 * 数据库文件是否创建成功 
    		 */
            boolean created = false;
            try {
                String fullPath = path;
                // Only a file made by this call sets created; an existing file, even an empty one,
                // skips onCreate.
                if(!fileIO.isExist(fullPath, name)){
                    boolean create = fileIO.create(fullPath, name);
                    if(!create){
                        ULog.d(TAG,"创建文件失败");
                        // Returns null rather than throwing when the file cannot be made; the
                        // finally block still clears opening.
                        return db;
                    }
                    created = true;
                }
                // 获取一个可以读写的database
                ULog.d(TAG,"db is open:"+fullPath+name);
                db = SQLiteDatabase.openOrCreateDatabase(fullPath+name, factory);
                ULog.d(TAG, "db:"+db + " name:"+name + " path:"+fullPath+name);
                if(created){
                    onCreate(db);
                }
            } catch (Exception e) {
                ULog.e(TAG, "create db file error");
                e.printStackTrace();
                // A file created by this call is removed again so that onCreate runs on the next open.
                if(created){
                    if(db != null){
                        db.close();
                        db = null;
                    }
                    fileIO.delete(path, name);
                    fileIO.delete(path, name+"-journal");
                }
                if(e instanceof RuntimeException){
                    throw (RuntimeException) e;
                }
                throw new SQLiteException("create db file error: " + e);
            }

            int version = db.getVersion();
            // Example: stored 2 and configured 3 gives onUpgrade(db, 2, 3); stored 4 and
            // configured 3 also calls onUpgrade(db, 4, 3), so implementations see downgrades too.
            // A freshly created file reports 0, so onCreate alone builds the schema and only
            // setVersion runs. If onUpgrade throws, the transaction ends without success, the
            // stored version stays unchanged and the finally block closes db.
            if(version != this.version){
                db.beginTransaction();
                try {
                    if(version != 0){
                        onUpgrade(db, version , this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            // 关闭掉原来的database
            if(database != null){
                try {
                    database.close();
                } catch (Exception e) {
                    // 异常捕捉下
                }
            }
            database = db;
            return db;
        }finally{
            opening = false;
            // A handle opened by a failing call is closed so it is not left open while the cache
            // points elsewhere.
            if(!success && db != null){
                db.close();
            }
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        // Unlike the writable check, a read-only cached handle is accepted here.
        if (database != null && database.isOpen()) {
            return database;
        }

        if (this.opening) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
           // A null from getWritableDatabase, when the file could not be made, is returned as is;
           // only a SQLiteException leads to the read-only attempt.
           return getWritableDatabase();
        } catch (SQLiteException e) {
            if (name == null) {
                throw e;
            }

            ULog.e(TAG, "Couldn't open " + name + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            opening = true;
            // The read-only attempt resolves name through the context's database directory, not
            // through path.
            final String path = context.getDatabasePath(name).getPath();
            db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot be created or upgraded, so any version mismatch, including
            // 0, fails instead of calling the callbacks.
            if (db.getVersion() != version) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + version + ": " + path);
            }

            onOpen(db);
            ULog.w(TAG, "Opened " + name + " in read-only mode");
            database = db;
            return database;
        } finally {
            opening = false;
            // The handle is kept only when it became the cache; on any exception it is closed.
            if (db != null && db != database) {
                db.close();
            }
        }
    }
    /**
     * 删除这个数据库
     */
    public synchronized void delete(){
        close();
        // Files are removed only when external storage is mounted; otherwise close still runs and
        // the files stay.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            fileIO.delete(path, name);
            // The rollback journal SQLite keeps beside the database file is removed with it.
            fileIO.delete(path, name+"-journal");
            ULog.d(TAG, "db is delete");
        }
    }

    /**
     * 关闭当前的数据库
     */
    public synchronized void close(){
        if(opening){
            throw new IllegalStateException("Closed during initialization");
        }

        if(database != null){
            // While another thread holds the lock the handle is neither closed nor cleared, so
            // later getters keep returning the same cached handle.
            if(database.isDbLockedByOtherThreads()){
                ULog.e(TAG, "db is locked");
                return;
            }
            if(database != null && database.isOpen()){
                ULog.d(TAG, "db is close");
                database.close();
                database = null;
            }else{
                ULog.d(TAG, "this db not need close");
            }
        }
    }
}
