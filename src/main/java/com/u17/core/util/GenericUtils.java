/*
 * Each operation starts from a new HashSet copy of the first argument, so neither argument
 * changes, duplicates collapse and a null first argument acts as empty. With a = [1, 2, 2, 3] and
 * b = [2, 4], the difference is {1, 3} and the intersection is {2}; a null b leaves the difference
 * as a copy of a and the intersection empty.
 */
package com.u17.core.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 集合运算，结果都是新的HashSet，不改动参数
 */
public class GenericUtils {

    /**
     * 集合的元素放入新的HashSet，参数为null时返回空集合
     */
    public static <T> Set<T> getHashSet(Collection<T> collection) {
        HashSet<T> set = new HashSet<T>();
        if (collection != null) {
            set.addAll(collection);
        }
        return set;
    }

    /**
     * 在a中而不在b中的元素
     */
    public static <T> Set<T> differenceHashSet(Collection<T> a, Collection<T> b) {
        Set<T> result = getHashSet(a);
        if (b != null) {
            result.removeAll(b);
        }
        return result;
    }

    /**
     * 同时在a和b中的元素
     */
    public static <T> Set<T> intersectHashSet(Collection<T> a, Collection<T> b) {
        Set<T> result = getHashSet(a);
        if (b == null) {
            result.clear();
        } else {
            result.retainAll(b);
        }
        return result;
    }
}
