/*
 * Thin wrappers that forward each emptiness check and the day-offset date formatting, unchanged,
 * to DataTypeUtils, so their behaviour lies entirely there. They add SparseArray and Object
 * overloads that CollectionUtils lacks.
 */
package com.u17.configs;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空与日期格式，实现在 DataTypeUtils。
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return DataTypeUtils.isCollectionEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return DataTypeUtils.isMapEmpty(map);
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return DataTypeUtils.isSparseArrayEmpty(array);
    }

    /** null 为空，其余同 DataTypeUtils.isEmpty(Object) */
    public static boolean isEmpty(Object o) {
        // The overload is chosen at compile time, so a Collection held in an Object variable lands
        // here.
        return DataTypeUtils.isEmpty(o);
    }

    /** 毫秒时间加 dayOffset 天后的 yyyy-MM-dd */
    public static String formatDate(long time, int dayOffset) {
        return DataTypeUtils.formatDateOffset(time, dayOffset);
    }
}
