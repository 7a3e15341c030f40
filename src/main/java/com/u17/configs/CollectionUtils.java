/*
 * Static null-and-empty checks for collections, maps, arrays and strings, integer parsing with a
 * fallback, and Chinese display formatting for counts and dates. Every method is independent, and
 * none keeps state.
 */
package com.u17.configs;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 集合判空、数量与日期的显示格式。
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyString(String s) {
        // Trims first, so a string of only spaces counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static int parseInt(String s, int defValue) {
        if (s == null) return defValue;
        try {
            // The input is trimmed before parsing, so " 42 " gives 42, while "4.2", "abc" or an
            // out-of-range "3000000000" all give defValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** 数量：一万以上显示 “x.x万”，一亿以上显示 “x.x亿” */
    public static String formatCount(long count) {
        // Divides as float and rounds to one decimal. 150000000 gives 1.5亿, 123456 gives 12.3万,
        // and 9999 or a negative count prints unchanged.
        if (count >= 100000000L) return String.format(Locale.CHINA, "%.1f亿", count / 100000000f);
        if (count >= 10000L) return String.format(Locale.CHINA, "%.1f万", count / 10000f);
        return String.valueOf(count);
    }

    /** 毫秒时间戳转 yyyy-MM-dd */
    public static String formatDate(long millis) {
        // A new formatter is made on each call, using the default time zone, so no formatter
        // instance is shared between callers.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
