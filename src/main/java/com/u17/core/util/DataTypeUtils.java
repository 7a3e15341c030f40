/*
 * Static helpers that share no mutable state beyond one reused Gson instance: empty checks per
 * container type, unboxing with defaults, date formatting, a seconds-based seven-day test, hex
 * parsing, and joining and splitting integer vectors. The JSON pair write an object as an envelope
 * holding its runtime class name under "class" and its Gson tree under "data", and read it back by
 * loading that class by name. The list pair wrap each element that way inside a JSON array. Every
 * byte conversion here uses UTF-8.
 */
package com.u17.core.util;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * 旧版数据类型转换工具：空值判断、包装类型取值、时间格式化、整数向量与字符串互转、对象与json字节互转。
 */
public class DataTypeUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson gson = new Gson();
    /** json中保存对象类名的键 */
    private static final String KEY_CLASS = "class";
    /** json中保存对象内容的键 */
    private static final String KEY_DATA = "data";
    /**
     * 7 × 24 × 60 × 60 = 604800 seconds, so callers must pass seconds, not milliseconds.
     */
    private static final long SEVEN_DAY_SECONDS = 7L * 24 * 60 * 60;

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(SparseIntArray array) {
        return array == null || array.size() == 0;
    }

    /** 其他对象：为null时即为空 */
    public static boolean isEmpty(Object obj) {
        // Overloads are picked at compile time, so a String or list held in an Object-typed
        // variable lands here and counts as empty only when null.
        return obj == null;
    }

    public static int getIntegerValue(Integer value, int defaultValue) {
        // A null wrapper gives the default instead of throwing on unboxing; getIntegerValue(null,
        // -1) gives -1.
        return value == null ? defaultValue : value;
    }

    public static long getLongValue(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is built on each call with the default locale and time zone, so
        // output follows the device settings.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getTimeYMD(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getTimeMMDD(long millis) {
        return format("MM-dd", millis);
    }

    public static String getTimeHHMM(long millis) {
        return format("HH:mm", millis);
    }

    /** 年-月-日-时，与统计文件名中的时间段格式一致 */
    public static String getTimeYMDH(long millis) {
        return format("yyyy-MM-dd-HH", millis);
    }

    /** 用于文件名，不含冒号 */
    public static String getTimeYMDHHMMSS(long millis) {
        return format("yyyy-MM-dd-HH-mm-ss", millis);
    }

    public static String date2String(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * 以当前时间为准，time(秒)距今已满七天返回true
     */
    public static boolean isSevenDay(long time) {
        return isSevenDay(time, System.currentTimeMillis() / 1000);
    }

    /**
     * 以onPageTime(秒)为准，time(秒)距其已满七天返回true
     */
    public static boolean isSevenDay(long time, long onPageTime) {
        // The bound is inclusive: time 1000 with onPageTime 605800 gives a difference of 604800
        // and true; a time later than onPageTime gives a negative difference and false.
        return onPageTime - time >= SEVEN_DAY_SECONDS;
    }

    /**
     * 十六进制字符串转long，可为完整的64位值；空串或格式错误返回0
     */
    public static long parseHexStringToLong(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return 0;
        }
        String s = hex.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        try {
            // The unsigned parse takes up to 16 hex digits, so values with the top bit set come
            // back negative ("ffffffffffffffff" gives -1); 17 or more digits or any non-hex
            // character land in the catch and give 0.
            return Long.parseUnsignedLong(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String Vector2String(Vector<Integer> vector, String separator) {
        if (vector == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < vector.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Elements go through StringBuilder.append; [1, 2, 3] with "," gives "1,2,3", and an
            // empty vector gives "".
            sb.append(vector.get(i));
        }
        return sb.toString();
    }

    public static Vector<Integer> stringToIntVector(String str, String separator) {
        Vector<Integer> vector = new Vector<Integer>();
        if (TextUtils.isEmpty(str)) {
            return vector;
        }
        // Pattern.quote makes the separator literal, so "|" or "." split as plain text; the
        // separator must not be null once str is non-empty.
        for (String item : str.split(Pattern.quote(separator))) {
            item = item.trim();
            if (item.length() == 0) {
                // Blank pieces are skipped here and non-numeric ones in the catch below, so "1,
                // 2,,x,3" with "," gives [1, 2, 3].
                continue;
            }
            try {
                vector.add(Integer.valueOf(item));
            } catch (NumberFormatException e) {
                // 跳过非数字项
            }
        }
        return vector;
    }

    private static JsonObject wrap(Object bean) {
        JsonObject obj = new JsonObject();
        obj.addProperty(KEY_CLASS, bean.getClass().getName());
        obj.add(KEY_DATA, gson.toJsonTree(bean));
        return obj;
    }

    private static Object unwrap(JsonElement element) throws ClassNotFoundException {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject obj = element.getAsJsonObject();
        if (!obj.has(KEY_CLASS)) {
            return null;
        }
        // Throws ClassNotFoundException when the named class can't be loaded; both public readers
        // catch it and return null.
        Class<?> cls = Class.forName(obj.get(KEY_CLASS).getAsString());
        return gson.fromJson(obj.get(KEY_DATA), cls);
    }

    /**
     * 对象转json字节，连同对象类名一起保存，以便读回时还原类型
     */
    public static byte[] beanToJsonBytes(Object bean) {
        if (bean == null) {
            return null;
        }
        return wrap(bean).toString().getBytes(UTF8);
    }

    public static Object jsonBytesToBean(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            // Parse errors, unknown classes and type mismatches all end in null, the same value
            // returned for empty input.
            return unwrap(new JsonParser().parse(new String(bytes, UTF8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 列表转json字节，每个元素连同类名一起保存
     */
    public static byte[] listToJsonBytes(List<?> list) {
        if (list == null) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (Object item : list) {
            // Null elements are dropped, so [a, null, b] reads back as two items.
            if (item != null) {
                array.add(wrap(item));
            }
        }
        return array.toString().getBytes(UTF8);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List jsonBytesToList(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            JsonElement root = new JsonParser().parse(new String(bytes, UTF8));
            if (!root.isJsonArray()) {
                return null;
            }
            List result = new ArrayList();
            for (JsonElement element : root.getAsJsonArray()) {
                // Elements that aren't envelopes are skipped, but a single class that can't be
                // loaded throws and makes the whole call return null.
                Object item = unwrap(element);
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
