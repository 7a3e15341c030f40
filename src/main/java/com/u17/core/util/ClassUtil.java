/*
 * Maps Android Cursor rows onto entity objects by reflection, and lists an entity class's
 * properties for table building. A property is a public, non-static, no-argument getXxx or isXxx
 * method paired with a one-argument setXxx method. Column names are matched to setters ignoring
 * case, and the setter's parameter type chooses the Cursor getter. SimpleSQLiteHelper.createTable
 * uses getProperties, so its getColumnType and readValue here should accept the same types.
 */
package com.u17.core.util;

import android.database.Cursor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据库查询结果转实体：实体的属性是成对的getXxx()/setXxx(值)方法，列名与属性名对应（不区分大小写），
 * 按setter的参数类型取值
 */
public class ClassUtil {

    /**
     * 取第一行转为实体，没有数据时返回null
     */
    public static Object cursorToEntity(Cursor cursor, String className) throws Exception {
        // moveToFirst both checks that rows exist and positions the cursor; only the first row is
        // converted.
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        return rowToEntity(cursor, Class.forName(className));
    }

    /**
     * 所有行转为实体列表
     */
    public static List cursorToList(Cursor cursor, String className) throws Exception {
        List<Object> list = new ArrayList<Object>();
        if (cursor == null) {
            // A null cursor gives an empty list, not null.
            return list;
        }
        Class<?> cls = Class.forName(className);
        // Reads from the cursor's current position onward, so rows the cursor has already passed
        // are not included.
        while (cursor.moveToNext()) {
            list.add(rowToEntity(cursor, cls));
        }
        return list;
    }

    /**
     * 类的属性：属性名（首字母小写）到{getter, setter}，按方法声明的顺序，子类在前
     */
    public static Map<String, Method[]> getProperties(Class<?> cls) {
        Map<String, Method[]> properties = new LinkedHashMap<String, Method[]>();
        // Walks from cls up to, but excluding, Object. getDeclaredMethods has no fixed order, so
        // the column order in a created table is not fixed either.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method getter : c.getDeclaredMethods()) {
                int mod = getter.getModifiers();
                String name = getter.getName();
                // For example, getTitle gives prefix 3 and property title, isVip gives prefix 2
                // and property vip, and a bare get or is fails the length check.
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || !Modifier.isPublic(mod) || Modifier.isStatic(mod)
                        || getter.getParameterTypes().length != 0 || getter.getReturnType() == void.class) {
                    continue;
                }
                String property = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
                if (properties.containsKey(property)) {
                    // The first property found wins, so a subclass getter shadows a superclass
                    // getter for the same property.
                    continue;
                }
                // Searches all public methods of cls, including inherited ones, ignoring case. The
                // setter's parameter type is not compared with the getter's return type.
                Method setter = findSetter(cls, "set" + name.substring(prefix));
                if (setter != null) {
                    properties.put(property, new Method[]{getter, setter});
                }
            }
        }
        return properties;
    }

    private static Method findSetter(Class<?> cls, String name) {
        // Returns the first match in getMethods order; when setters are overloaded, which one is
        // chosen is not fixed.
        for (Method method : cls.getMethods()) {
            if (method.getName().equalsIgnoreCase(name) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Object rowToEntity(Cursor cursor, Class<?> cls) throws Exception {
        // Needs a public no-argument constructor, otherwise newInstance throws.
        Object entity = cls.newInstance();
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            // For example, column TITLE finds setTitle. Columns with no matching setter, such as
            // ID on an entity without setId, are skipped.
            Method setter = findSetter(cls, "set" + columns[i]);
            // NULL columns are skipped and leave the field at its default, rather than being read
            // as 0 or an empty string.
            if (setter == null || cursor.isNull(i)) {
                continue;
            }
            setter.invoke(entity, readValue(cursor, i, setter.getParameterTypes()[0]));
        }
        return entity;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) throws Exception {
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Short.class || type == short.class) {
            return cursor.getShort(index);
        } else if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        } else if (type == Boolean.class || type == boolean.class) {
            String s = cursor.getString(index);
            // Read as text, so INTEGER 1 (read as "1") and the text "true" are both true; anything
            // else, such as 0, is false.
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == Date.class) {
            // 与 DataTypeUtils.date2String 的格式一致
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(cursor.getString(index));
        }
        // Any other setter type gets the column's string, so a setter whose parameter is neither
        // String nor one of the types above makes invoke throw.
        return cursor.getString(index);
    }
}
