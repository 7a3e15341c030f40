/*
 * Runs SQL for one bean. It resolves the table name from the bean config and asks the
 * SQLDataBaseManager for a readable or writable database on every call. A missing database or any
 * SQLite error becomes a U17DbException. AbstractNormalDao builds one per DAO and sends all its
 * SQL through it.
 */
package com.u17.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17DbException;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.manager.SQLDataBaseManager;

/**
 * Dao执行SQL的工具：通过数据库管理者取得bean对应的数据库
 */
public class DaoUtil<T extends AbstractBaseModel> {

    private final SQLDataBaseManager manager;

    /**
     * Not final: setBeanParam can swap it, which sends every later call to another table and
     * database.
     */
    private Bean bean;

    public DaoUtil(SQLDataBaseManager manager, Bean bean) {
        this.manager = manager;
        this.bean = bean;
    }

    public void setBeanParam(Bean bean) {
        this.bean = bean;
    }

    /**
     * 实体的完整类名
     */
    public String getBeanName() {
        return bean.getName();
    }

    /**
     * 表名
     */
    public String getBeanSimpleName() {
        String name = bean.getName();
        // Example: "com.u17.models.Comic" becomes "Comic". A name without dots is returned whole,
        // because lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public SQLiteDatabase getReadDataBase() {
        return manager.getReadDB(bean);
    }

    public SQLiteDatabase getWriteDataBase() {
        return manager.getWriteDB(bean);
    }

    /**
     * 查询，参数依次绑定到sql中的?上
     */
    public Cursor execReadSql(String sql, String[] params) throws U17DbException {
        SQLiteDatabase db = getReadDataBase();
        if (db == null) {
            throw new U17DbException("数据库打开失败");
        }
        try {
            return db.rawQuery(sql, params);
        } catch (Exception e) {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new U17DbException(e.getMessage());
        }
    }

    /**
     * 执行写入语句，参数依次绑定到sql中的?上；写入没有结果行，返回null
     */
    public Cursor execWriteSql(String sql, String[] params) throws U17DbException {
        SQLiteDatabase db = getWriteDataBase();
        if (db == null) {
            throw new U17DbException("数据库打开失败");
        }
        try {
            // A null params array becomes an empty one, so statements without placeholders can
            // pass null.
            db.execSQL(sql, params == null ? new Object[0] : params);
        } catch (Exception e) {
            throw new U17DbException(e.getMessage());
        }
        // Always returns null; callers treat the absence of an exception as success.
        return null;
    }

    public void closeConnect() {
        manager.close(bean);
    }
}
