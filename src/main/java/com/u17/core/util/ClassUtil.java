package com.u17.core.util;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 数据库查询结果转实体：列名与字段名对应（不区分大小写），按字段类型取值
 */
public class ClassUtil {

    /**
     * 取第一行转为实体，没有数据时返回null
     */
    public static Object cursorToEntity(Cursor cursor, String className) throws Exception {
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
            return list;
        }
        Class<?> cls = Class.forName(className);
        while (cursor.moveToNext()) {
            list.add(rowToEntity(cursor, cls));
        }
        return list;
    }

    private static Object rowToEntity(Cursor cursor, Class<?> cls) throws Exception {
        Object entity = cls.newInstance();
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            Field field = findField(cls, columns[i]);
            if (field == null || cursor.isNull(i)) {
                continue;
            }
            field.setAccessible(true);
            field.set(entity, readValue(cursor, i, field.getType()));
        }
        return entity;
    }

    private static Field findField(Class<?> cls, String column) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase(column)) {
                    return field;
                }
            }
        }
        return null;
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
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == Date.class) {
            // 与 DataTypeUtils.date2String 的格式一致
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(cursor.getString(index));
        }
        return cursor.getString(index);
    }
}
