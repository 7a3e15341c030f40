/*
 * Gives data access to model types whose rows are split across separate tables, one for each value
 * of a configured division field. The constructor copies the entity's version and division field
 * name from PartSQLDataBaseManager into a private PartBean and wraps it in a DaoUtil. Each
 * operation first calls initBean with a model or an explicit division value. That sets the value
 * on the shared bean and closes the previous connection when the value changes, so an instance
 * targets one division at a time. Reads build SELECT statements and map cursors with
 * ClassUtil.cursorToList, while writes build INSERT or UPDATE statements from the model's JSON.
 */
package com.u17.core.db;

import android.database.Cursor;

import com.u17.core.db.domain.AbstractBaseModel;
import com.u17.core.error.U17DbException;
import com.u17.core.sql.bean.Bean;
import com.u17.core.sql.bean.PartBean;
import com.u17.core.sql.manager.PartSQLDataBaseManager;
import com.u17.core.util.ClassUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分表的dao实现类，按分表字段值打开对应的表
 */
public class AbstractPartDao<T extends AbstractBaseModel> implements Dao<T> {
    private static final String TAG = AbstractPartDao.class.getSimpleName();
    private static final boolean DEBUG = false;


    /**
     * Message given to U17DbException whenever converting a cursor to models fails.
     */
    public static String DB_EXCEPTION_READ = "数据库读取失败";

    /**
     * Created once in the constructor over the same bean instance, and every SQL statement here
     * runs through it.
     */
    protected DaoUtil<T> util = null;
    /**
     * A new object rather than the manager's configured bean, so setting a division value here
     * leaves the configuration untouched; its division value starts null.
     */
    private PartBean bean = null;

    /**
     * Throws IllegalArgumentException when the manager is not initialised or the entity class has
     * no configuration entry; the cast to PartBean requires the entry to be a PartBean.
     */
    public AbstractPartDao() {
        PartSQLDataBaseManager manager = PartSQLDataBaseManager.getInstance();
        if (!manager.isInited()) {
            throw new IllegalArgumentException("part manager is not init");
        }

        // Requires a subclass declaring a concrete type argument, such as class XDao extends
        // AbstractPartDao<X>; otherwise getEntityClass returns null and this line throws
        // NullPointerException.
        String beanName = getEntityClass().getName();

        Bean baseBean = manager.getBeanConfig(beanName);
        if (baseBean == null) {
            throw new IllegalArgumentException(beanName + " is nor writed in database.xml");
        }
        PartBean referencebean = (PartBean) baseBean;
        bean = new PartBean();
        bean.setName(beanName);
        bean.setVersion(referencebean.getVersion());
        bean.setDivFieldName(referencebean.getDivFieldName());

        util = new DaoUtil<T>(manager, bean);
    }

    /**
     * 根据模型类初始化表名等信息
     */
    private void initBean(T model) {
        // Reads the division value from the model's JSON under the configured field name, so a
        // model whose div field holds 42 is routed by the string "42"; a JSON failure becomes
        // IllegalArgumentException.
        try {
            JSONObject jsonObject = model.toJSON();
            Object divfield = jsonObject.get(bean.getDivFieldName());

            if (divfield == null) {
                throw new IllegalArgumentException("no div field value,can not open db");
            }
            initBean(divfield.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("no field value parse error");
        }
    }

    /**
     * 根据分表字段值初始化表名等信息，值变化时关闭旧连接
     */
    private void initBean(String divfield) {
        // The comparison ignores case, so "ABC" after "abc" keeps the open connection, while any
        // other value closes it first; the very first call only sets the value.
        if (bean.getDivFieldValue() != null) {
            if (bean.getDivFieldValue().equalsIgnoreCase(divfield)) {
                return;
            } else {
                Logger.debug(TAG, "initBean:" + divfield + " oldvalue:" + bean.getDivFieldValue() + " class:" + this);

                util.closeConnect();
            }
        }
        bean.setDivFieldValue(divfield);

        // Passes the updated bean to DaoUtil so the following statements open the table for the
        // new division value.
        util.setBeanParam(bean);
    }

    /**
     * Selects the given division, switching connections if needed, and then asks the manager to
     * delete it.
     */
    public void deleteTable(String divfield) {
        initBean(divfield);
        PartSQLDataBaseManager.getInstance().delte(bean);
    }

    @Override
    public boolean delete(String key) {
        // A key alone cannot say which division table holds the row.
        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public boolean deleteAll() {
        return false;
    }

    @Override
    public boolean delete(T t) throws U17DbException {
        // A null model returns false; otherwise the row with t's id is deleted from t's division
        // table, and true means only that execWriteSql did not throw, not that a row matched.
        boolean result = false;
        if (t != null) {
            initBean(t);
            String sql = "DELETE FROM " + util.getBeanSimpleName() + " WHERE id=?";

            util.execWriteSql(sql, new String[]{t.getId().toString()});
            result = true;
        }
        return result;
    }

    /**
     * Uses t only for its division value and id, and returns the first matching row, or null when
     * t is null, no cursor comes back or nothing matches.
     */
    public T get(T t) throws U17DbException {
        T returnobj = null;
        if (t != null) {
            initBean(t);
            String sql = "SELECT * FROM " + util.getBeanSimpleName() + " WHERE id=?";
            Cursor cursor = util.execReadSql(sql, new String[]{t.getId().toString()});
            if (cursor != null) {
                List<T> list = null;
                try {
                    list = (List<T>) ClassUtil.cursorToList(cursor, util.getBeanName());
                } catch (Exception e) {
                    throw new U17DbException(DB_EXCEPTION_READ);
                } finally {
                    // Closing in finally releases the cursor even when conversion fails.
                    cursor.close();
                }
                if (!DataTypeUtils.isEmpty(list)) {
                    returnobj = list.get(0);
                }
            }
        }
        return returnobj;
    }

    @Override
    public T get(String key) {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public List<T> getList() {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    /**
     * Returns every row of the given division's table, or null when no cursor is returned.
     */
    public List<T> getList(String divfield) throws U17DbException {
        List<T> list = null;
        initBean(divfield);
        String sql = "SELECT * FROM " + util.getBeanSimpleName();
        Cursor cursor = util.execReadSql(sql, null);
        if (cursor != null) {
            try {
                list = (List<T>) ClassUtil.cursorToList(cursor, util.getBeanName());
            } catch (Exception e) {
                throw new U17DbException(DB_EXCEPTION_READ);
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The selection is appended verbatim, so it must carry its own keyword: "WHERE name=?" with
     * {"a"} yields "SELECT * FROM <table> WHERE name=?".
     */
    public List<T> getList(String divfield, String selection, String[] selectionArgs) throws U17DbException {
        List<T> list = null;

        initBean(divfield);

        Cursor cursor = getCursor(selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                list = (List<T>) ClassUtil.cursorToList(cursor, util.getBeanName());
            } catch (Exception e) {
                throw new U17DbException(DB_EXCEPTION_READ);
            } finally {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * orderBy is likewise passed whole, for example "ORDER BY id DESC".
     */
    public List<T> getList(String divfield, String selection, String[] selectionArgs, String orderBy) throws U17DbException {
        List<T> list = null;

        initBean(divfield);

        Cursor cursor = getCursor(selection, selectionArgs, null, null, orderBy);
        if (cursor != null) {
            try {
                list = (List<T>) ClassUtil.cursorToList(cursor, util.getBeanName());
            } catch (Exception e) {
                throw new U17DbException(DB_EXCEPTION_READ);
            } finally {
                cursor.close();
            }
        }

        return list;
    }
    
    /**
     * Appends the non-empty clauses in the order selection, groupBy and orderBy, adding having
     * only when groupBy is present; callers in this class always pass null groupBy and having.
     */
    private Cursor getCursor(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) throws U17DbException {
        String sql = "SELECT * FROM " + util.getBeanSimpleName();
        if (!DataTypeUtils.isEmpty(selection)) {
            sql += " " + selection;
        }

        if (!DataTypeUtils.isEmpty(groupBy)) {
            sql += " " + groupBy;
            if (!DataTypeUtils.isEmpty(having)) {
                sql += having;
            }
        }

        if (!DataTypeUtils.isEmpty(orderBy)) {
            sql += " " + orderBy;
        }

        Cursor cursor = util.execReadSql(sql, selectionArgs);

        return cursor;
    }


    @Override
    public long getCount() {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    @Override
    public boolean insert(T t) {
        boolean result = false;
        if (t != null) {
            initBean(t);
            try {
                saveOrUpdate(true, t);
                result = true;
            } catch (U17DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean update(T t) {
        boolean result = false;
        if (t != null) {
            initBean(t);
            try {
                saveOrUpdate(false, t);
                result = true;
            } catch (U17DbException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds columns and bind values in the same JSON key order so that placeholders line up: keys
     * id and name give "INSERT INTO X(id,name) VALUES(?,?)", while an update skips id and gives
     * "UPDATE X SET name=? WHERE id=?".
     */
    private void saveOrUpdate(boolean isInsert, T t) throws U17DbException {
        List<String> paramsList = new LinkedList<String>();

        String keys = "";
        String values = "";

        JSONObject jsonObject = t.toJSON();
        Iterator<String> iterator = jsonObject.keys();
        String key = "";
        boolean hasMore = false;
        int i = 0;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (!isInsert && key.equals("id")) {
                continue;
            }
            // i counts only kept keys, so a comma precedes every column but the first, even when
            // the skipped id key came first.
            hasMore = i++ != 0;
            if (hasMore) {
                keys += ",";
                if (isInsert) {
                    values += ",";
                }
            }

            keys += isInsert ? key : key + "=?";
            if (isInsert) {
                values += "?";
            }
            try {
                Object object = jsonObject.get(key);
                // Dates are bound as DataTypeUtils.date2String text, and other values as toString.
                if (object instanceof Date) {
                    object = DataTypeUtils.date2String((Date) object);
                }

                paramsList.add(object.toString());
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage());
            }

        }

        String sql = "";
        if (isInsert) {
            sql = "INSERT INTO " + t.getClass().getSimpleName() + "(" + keys + ") VALUES(" + values + ")";
        } else {
            // The id goes after all SET values to bind the final WHERE id=?.
            paramsList.add(t.getId().toString());
            sql = "UPDATE " + t.getClass().getSimpleName() + " SET " + keys + " WHERE id=?";
        }

        String[] params = new String[paramsList.size()];
        params = paramsList.toArray(params);
        util.execWriteSql(sql, params);
    }


    /**
     * 查询返回值类型
     */
    protected Class<? extends AbstractBaseModel> getEntityClass() {
        Class clazz = getClass();
        Class entityClass = getGenericClass(clazz, 0);
        return entityClass;
    }

    /**
     * 获取声明是的类型
     */
    protected Class getGenericClass(Class clazz, int index) {
        // Looks only at the direct generic superclass and returns null when it is not
        // parameterized.
        Type type = clazz.getGenericSuperclass();

        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type types[] = pt.getActualTypeArguments();
            if (types != null && types.length >= index - 1) {
                Class c = (Class) types[index];
                return c;
            }
        }

        return null;
    }

    /**
     * 获取目标对象实例
     */
    protected Object getEntityObject() {
        Class clazz = getEntityClass();
        Object obj = null;
        try {
            // Needs an accessible no-argument constructor; on failure the error is logged and null
            // is returned.
            obj = clazz.newInstance();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return obj;
    }

    @Override
    public boolean insert(List<T> objList) {
        boolean result = false;
        if (!DataTypeUtils.isEmpty(objList)) {
            initBean(objList.get(0));
            util.getWriteDataBase().beginTransaction();
            try {
                boolean allInserted = true;
                for (T obj : objList) {
                    if (!insert(obj)) {
                        allInserted = false;
                        break;
                    }
                }
                if (allInserted) {
                    util.getWriteDataBase().setTransactionSuccessful();
                    result = true;
                }
            } finally {
                util.getWriteDataBase().endTransaction();
            }
        }
        return result;
    }

    @Override
    public boolean update(List<T> objList) {
        throw new IllegalArgumentException("part dao did not support this method");
    }

    /**
     * Closes only after a division value has been set, since before that no table was opened.
     */
    public void close() {
        if (bean.getDivFieldValue() != null) {
            util.closeConnect();
        }
    }

    public void close(String divField) {
        // Switches to divField first, closing any other division's connection, then closes this
        // one.
        initBean(divField);
        util.closeConnect();
    }

}
