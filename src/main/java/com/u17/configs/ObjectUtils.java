/*
 * Decides emptiness by checking types in order: null, any CharSequence, Collection, Map, then any
 * array, including primitive arrays via reflection. Every other object counts as non-empty.
 */
package com.u17.configs;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象判空：null、空字符串、空集合、空 Map、空数组都算空
 */
public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            // There is no trimming here, so "  " is not empty, unlike
            // CollectionUtils.isEmptyString.
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }
}
