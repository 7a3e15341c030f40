/*
 * Copies string values from a map into an object's fields by reflection, matching map keys to
 * field names and parsing each value for the field's type. It also reads the reference an
 * inner-class instance keeps to its enclosing instance.
 */
package com.u17.utils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class ReflectFieldUtils {

    private static final String TAG = "FieldUtil";

    /**
     * Only fields declared on the object's own class are considered, not inherited ones. Keys with
     * no matching field are ignored, and a key present with a null value sets a String field to
     * null.
     */
    public static void setFieldsFromMap(Object object, Map<String, String> maps) {
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            if (maps.containsKey(name)) {
                setFieldValue(object, field, maps.get(name)) ;
            }
        }
    }

    /**
     * setAccessible lets private fields be written. A bad number such as "abc" throws
     * NumberFormatException, which is an IllegalArgumentException, so it is printed and the field
     * keeps its old value. Date values are parsed as milliseconds since the epoch. Any type not
     * listed, including primitive double, throws in debug builds and is skipped otherwise.
     */
    private static void setFieldValue(Object object, Field field, String value) {
        field.setAccessible(true);

        Class<?> type = field.getType();
        try {
            if (type == long.class) {
                field.setLong(object, Long.parseLong(value));
            } else if (type == int.class) {
                field.setInt(object, Integer.parseInt(value));
            } else if (type == Double.class) {
                field.set(object, Double.parseDouble(value));
            } else if (type == Integer.class) {
                field.set(object, Integer.parseInt(value));
            } else if (type == Long.class) {
                field.set(object, Long.parseLong(value));
            } else if (type == String.class) {
                field.set(object, value);
            } else if (type == Date.class) {
                long timeMills = Long.parseLong(value);
                Date date = new Date(timeMills);
                field.set(object, date);
            } else {
                if (LogUtils.DEBUG) {
                    throw new RuntimeException("unsupportType:" + type.getCanonicalName());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static Object getOuterInstance(Object object) {
        try {
            // this$0 is the field through which a non-static inner class instance refers to its
            // enclosing instance; top-level and static nested classes lack it, so the exception is
            // printed and null is returned.
            Field outerField = object.getClass().getDeclaredField("this$0");
            outerField.setAccessible(true);
            Object outerObject = outerField.get(object);
            outerField.setAccessible(false);
            return outerObject;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
