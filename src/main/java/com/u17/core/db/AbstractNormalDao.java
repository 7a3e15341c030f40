/*
 * Generic DAO that turns each call into raw SQL against one table and runs it through DaoUtil. The
 * constructor looks up the entity's database.xml config through SimpleSQLDataBaseManager and
 * builds the DaoUtil that every other method uses, so the manager must be initialized first. Reads
 * map cursors to entity lists through ClassUtil and always close the cursor. Writes are built from
 * the entity's toJSON and bind every value as a string. Some methods log a failure and return
 * null, 0 or false, while the selection-based variants let U17DbException propagate.
 */
package com.u17.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u17.core.ULog;
import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17DbException;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.manager.SimpleSQLDataBaseManager;
import com.u17.core.util.ClassUtil;
import com.u17.core.util.DataTypeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 不分表的dao实现类：表名为实体的简单类名，主键列为id。
 * 子类须带具体的类型参数，实体类从泛型父类中读出，并按完整类名查database.xml中的配置。
 * selection、groupBy、having、orderBy片段原样接在语句后面，须自带WHERE、GROUP BY、ORDER BY等关键字。
 */
public class AbstractNormalDao<T extends AbstractBaseModel> implements Dao<T>, AdvanceDao<T> {

    private static final String TAG = AbstractNormalDao.class.getSimpleName();

    /**
     * Public mutable message used for every cursor conversion failure in toList.
     */
    public static String DB_EXCEPTION_READ = "数据库读取失败";

    protected DaoUtil<T> util = null;

    public AbstractNormalDao() {
        SimpleSQLDataBaseManager manager = SimpleSQLDataBaseManager.getInstance();
        if (!manager.isInited()) {
            throw new IllegalArgumentException("simple manager is not init");
        }
        String beanName = getEntityClass().getName();
        Bean bean = manager.getBeanConfig(beanName);
        // The lookup key is the entity's full class name; a missing entry aborts construction.
        if (bean == null) {
            throw new IllegalArgumentException(beanName + " is nor writed in database.xml");
        }
        util = new DaoUtil<T>(manager, bean);
    }

    /**
     * 查询返回值类型
     */
    protected Class<? extends AbstractBaseModel> getEntityClass() {
        // Only the direct superclass is examined. For class ComicDao extends
        // AbstractNormalDao<Comic> this yields Comic. A further subclass of ComicDao, or the raw
        // class itself, sees a non-parameterized superclass and throws.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return (Class<? extends AbstractBaseModel>) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        throw new IllegalArgumentException(getClass().getName() + " has no entity type");
    }

    private List<T> toList(Cursor cursor) throws U17DbException {
        if (cursor == null) {
            return null;
        }
        try {
            // Rows are mapped by the entity's full class name. Any mapping error is replaced by a
            // U17DbException carrying DB_EXCEPTION_READ, without the original cause.
            return (List<T>) ClassUtil.cursorToList(cursor, util.getBeanName());
        } catch (Exception e) {
            throw new U17DbException(DB_EXCEPTION_READ);
        } finally {
            cursor.close();
        }
    }

    private long toCount(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        try {
            // Reads the first column of the first row, which is the COUNT(*) value; an empty
            // result counts as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static String append(String sql, String part) {
        // Example: append("DELETE FROM Comic", "WHERE id=?") gives "DELETE FROM Comic WHERE id=?",
        // and a null or empty part leaves the SQL untouched. That is why callers pass clauses with
        // their keywords.
        return DataTypeUtils.isEmpty(part) ? sql : sql + " " + part;
    }

    @Override
    public boolean delete(String key) throws U17DbException {
        util.execWriteSql("DELETE FROM " + util.getBeanSimpleName() + " WHERE id=?", new String[]{key});
        // Returns true even when no row matched; only an exception signals failure.
        return true;
    }

    @Override
    public boolean deleteAll() throws U17DbException {
        util.execWriteSql("DELETE FROM " + util.getBeanSimpleName(), null);
        return true;
    }

    @Override
    public boolean delete(T t) throws U17DbException {
        boolean result = false;
        if (t != null) {
            // A null entity returns false without touching the database.
            result = delete(t.getId().toString());
        }
        return result;
    }

    /**
     * 在一个事务里按id删除列表中的所有实体
     */
    public boolean deleteList(List<? extends AbstractBaseModel> objList) throws U17DbException {
        boolean result = false;
        if (!DataTypeUtils.isEmpty(objList)) {
            SQLiteDatabase db = util.getWriteDataBase();
            // endTransaction in finally rolls back every delete unless setTransactionSuccessful
            // was reached, so an exception from any one item undoes the whole list.
            db.beginTransaction();
            try {
                for (AbstractBaseModel obj : objList) {
                    delete(obj.getId().toString());
                }
                db.setTransactionSuccessful();
                result = true;
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    @Override
    public boolean delete(String selection, String[] selectionArgs) throws U17DbException {
        // With no selection this deletes every row, the same as deleteAll.
        util.execWriteSql(append("DELETE FROM " + util.getBeanSimpleName(), selection), selectionArgs);
        return true;
    }

    /**
     * 按id查询，没有时返回null；读取失败时记录日志并返回null
     */
    @Override
    public T get(String key) {
        try {
            List<T> list = toList(util.execReadSql("SELECT * FROM " + util.getBeanSimpleName() + " WHERE id=?", new String[]{key}));
            // If several rows share the id, only the first is returned.
            return DataTypeUtils.isEmpty(list) ? null : list.get(0);
        } catch (U17DbException e) {
            ULog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 整表查询；读取失败时记录日志并返回null
     */
    @Override
    public List<T> getList() {
        try {
            // Unlike the selection-based overloads, read failures here are swallowed and reported
            // as null.
            return toList(util.execReadSql("SELECT * FROM " + util.getBeanSimpleName(), null));
        } catch (U17DbException e) {
            ULog.e(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public List<T> getList(String selection, String[] selectionArgs) throws U17DbException {
        return getList(selection, selectionArgs, null, null, null);
    }

    @Override
    public List<T> getList(String selection, String[] selectionArgs, String orderBy) throws U17DbException {
        return getList(selection, selectionArgs, null, null, orderBy);
    }

    /**
     * having只在有groupBy时使用
     */
    @Override
    public List<T> getList(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws U17DbException {
        String sql = append("SELECT * FROM " + util.getBeanSimpleName(), selection);
        if (!DataTypeUtils.isEmpty(groupBy)) {
            // Example: selection "WHERE a=?", groupBy "GROUP BY b", having "HAVING COUNT(*)>1" and
            // orderBy "ORDER BY c" produce "SELECT * FROM T WHERE a=? GROUP BY b HAVING COUNT(*)>1
            // ORDER BY c". Without groupBy, having is dropped.
            sql = append(append(sql, groupBy), having);
        }
        return toList(util.execReadSql(append(sql, orderBy), selectionArgs));
    }

    /**
     * 供ContentProvider查询用：读取失败时记录日志并返回null
     */
    public Cursor getCursor(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            // This uses SQLiteDatabase.query, which adds the WHERE and ORDER BY keywords itself.
            // So here, unlike the raw-SQL methods, selection and sortOrder must omit them. The
            // caller owns the returned cursor and must close it.
            return util.getReadDataBase().query(util.getBeanSimpleName(), projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            ULog.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 读取失败时记录日志并返回0
     */
    @Override
    public long getCount() {
        try {
            return toCount(util.execReadSql("SELECT COUNT(*) FROM " + util.getBeanSimpleName(), null));
        } catch (U17DbException e) {
            ULog.e(TAG, e.getMessage());
            return 0;
        }
    }

    @Override
    public long getCount(String selection, String[] selectionArgs) throws U17DbException {
        return toCount(util.execReadSql(append("SELECT COUNT(*) FROM " + util.getBeanSimpleName(), selection), selectionArgs));
    }

    /**
     * 有groupBy时数的是分组后的行数
     */
    @Override
    public long getCount(String selection, String[] selectionArgs, String groupBy, String having) throws U17DbException {
        if (DataTypeUtils.isEmpty(groupBy)) {
            return getCount(selection, selectionArgs);
        }
        String sql = append(append(append("SELECT * FROM " + util.getBeanSimpleName(), selection), groupBy), having);
        // Example: groupBy "GROUP BY b" gives "SELECT COUNT(*) FROM (SELECT * FROM T GROUP BY b)".
        // Three distinct b values count as 3, however many rows there are.
        return toCount(util.execReadSql("SELECT COUNT(*) FROM (" + sql + ")", selectionArgs));
    }

    /**
     * 写入失败时记录日志并返回false
     */
    @Override
    public boolean insert(T t) {
        // Failures come back as false after logging, never as an exception.
        return t != null && saveOrUpdate(true, t);
    }

    @Override
    public boolean update(T t) {
        return t != null && saveOrUpdate(false, t);
    }

    /**
     * 在一个事务里逐个插入
     */
    @Override
    public boolean insert(List<T> objList) {
        return saveOrUpdate(true, objList);
    }

    @Override
    public boolean update(List<T> objList) {
        return saveOrUpdate(false, objList);
    }

    private boolean saveOrUpdate(boolean isInsert, List<T> objList) {
        boolean result = false;
        if (!DataTypeUtils.isEmpty(objList)) {
            SQLiteDatabase db = util.getWriteDataBase();
            db.beginTransaction();
            try {
                // result starts true and is ANDed with each item's result, and an empty or null
                // list returns false. A failed item is logged and gives false without throwing, so
                // the transaction is still marked successful and the other rows are committed.
                result = true;
                for (T obj : objList) {
                    result &= isInsert ? insert(obj) : update(obj);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 按实体的json（值不为null的字段）拼出列，值作为参数绑定：
     * 插入为"INSERT INTO X(a,b) VALUES(?,?)"，更新跳过id，为"UPDATE X SET a=?,b=? WHERE id=?"
     */
    private boolean saveOrUpdate(boolean isInsert, T t) {
        List<String> paramsList = new LinkedList<String>();
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        JSONObject jsonObject = t.toJSON();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // An update never writes the id column; the id is bound last, for the WHERE clause.
            if (!isInsert && key.equals("id")) {
                continue;
            }
            try {
                Object object = jsonObject.get(key);
                if (object instanceof Date) {
                    // toJSON stores Date objects as they are, so they are turned into text here
                    // before binding.
                    object = DataTypeUtils.date2String((Date) object);
                }
                if (keys.length() > 0) {
                    keys.append(',');
                    values.append(',');
                }
                // Column names and placeholders are appended in the same pass as paramsList, which
                // keeps each value at the position of its ?.
                keys.append(isInsert ? key : key + "=?");
                values.append('?');
                // Every value is bound as its toString text.
                paramsList.add(object.toString());
            } catch (JSONException e) {
                // A key that cannot be read is logged and left out of both the column list and the
                // parameters.
                ULog.e(TAG, e.getMessage());
            }
        }
        String sql;
        if (isInsert) {
            sql = "INSERT INTO " + util.getBeanSimpleName() + "(" + keys + ") VALUES(" + values + ")";
        } else {
            if (keys.length() == 0) {
                // With nothing to set, no statement runs and the update counts as done.
                return true;
            }
            // Example: an entity with id 5, name "a" and count 2 gives "UPDATE T SET
            // name=?,count=? WHERE id=?" with parameters "a", "2", "5". The column order follows
            // the JSON's key order.
            paramsList.add(t.getId().toString());
            sql = "UPDATE " + util.getBeanSimpleName() + " SET " + keys + " WHERE id=?";
        }
        try {
            util.execWriteSql(sql, paramsList.toArray(new String[paramsList.size()]));
            return true;
        } catch (U17DbException e) {
            ULog.e(TAG, e.getMessage());
            return false;
        }
    }
}
