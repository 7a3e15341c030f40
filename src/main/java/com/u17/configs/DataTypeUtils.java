package com.u17.configs;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataTypeUtils {
    private static Calendar calendar = Calendar.getInstance();

    public static int parseIntOrDefault(String string, int defaultValue) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String string, int defaultValue) {
        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Set<String> toUpperCaseSet(Set<String> set) {
        Set<String> uppercaseSet = new HashSet<>();
        for (String str : set) {
            uppercaseSet.add(str.toUpperCase());
        }
        return uppercaseSet;
    }

    public static Set<String> toLowerCaseSet(Set<String> set) {
        Set<String> lowercaseSet = new HashSet<>();
        for (String str : set) {
            lowercaseSet.add(str.toLowerCase());
        }
        return lowercaseSet;
    }

    public static String nullToDefault(String string, String defaultString) {
        return string != null ? string : defaultString;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isArrayEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isBlank(String string) {
        if (string == null) {
            return true;
        }
        return string.trim().equals("");
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        return !isBlank(string) && !isBlank(prefix)
                && string.toLowerCase().indexOf(prefix.toLowerCase()) == 0;
    }

    public static boolean isSameValue(int value1, Long value2) {
        if (value2 == null) {
            return value1 == -1;
        }
        return value1 == value2.intValue();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean isObjectArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isSparseArrayEmpty(SparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isMapEmpty(Map map) {
        return map == null || map.size() == 0;
    }

    public static boolean isCursorEmpty(Cursor cursor) {
        boolean empty = true;
        if (cursor != null) {
            try {
                empty = cursor.getCount() == 0;
            } catch (Exception e) {
                // 读取失败时视为非空
                empty = false;
            }
        }
        return empty;
    }

    public static String formatCurrentDateTime(Date currentTimeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    public static Date parseDateTime(String source, long timeMills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(source);
        } catch (ParseException e) {
            date = new Date(timeMills);
        }
        return date;
    }

    public static int intOrDefault(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static Long longOrDefault(Long value, long defaultValue) {
        return value != null ? value : Long.valueOf(defaultValue);
    }

    public static int intValueOrDefault(Long value, long defaultValue) {
        return value == null ? (int) defaultValue : (int) value.longValue();
    }

    public static String joinList(List<? extends Object> itemList, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemList.size(); i++) {
            if (i != 0) {
                sb.append(separator);
            }
            sb.append(itemList.get(i));
        }
        return sb.toString();
    }

    public static String joinVector(Vector<? extends Object> itemList, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemList.size(); i++) {
            if (i != 0) {
                sb.append(separator);
            }
            sb.append(itemList.get(i));
        }
        return sb.toString();
    }

    public static List<Integer> splitToIntList(String strs, String separator) {
        List<Integer> res = null;
        if (!isBlank(strs) && separator != null) {

            res = new ArrayList<>();
            String[] strList = strs.split(Pattern.quote(separator));
            for (String s : strList) {
                if (!isBlank(s)) {
                    res.add(Integer.parseInt(s));
                }
            }
        }
        return res;
    }

    public static Vector<Integer> splitToIntVector(String strs, String separator) {
        Vector<Integer> res = null;
        if (!isBlank(strs) && separator != null) {

            res = new Vector<>();
            String[] strList = strs.split(Pattern.quote(separator));
            for (String s : strList) {
                if (!isBlank(s)) {
                    res.add(Integer.parseInt(s));
                }
            }
        }
        return res;
    }

    public static List<String> splitToStringList(String strs, String separator) {
        List<String> res = null;
        if (strs != null && separator != null) {

            res = new ArrayList<>();
            String[] strList = strs.split(Pattern.quote(separator));
            for (String s : strList) {
                res.add(s);
            }
        }
        return res;
    }

    public static int indexOfIgnoreCase(String[] array, String o) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(o)) {
                return i;
            }
        }
        return -1;
    }

    public static String formatHourMinute(Long updateTime) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        return df.format(new Date(updateTime));
    }

    public static String formatMonthDay(Long updateTime) {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd");
        return df.format(new Date(updateTime));
    }

    public static String formatDateMinute(Long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return df.format(date);
    }

    public static String formatDate(Long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    public static String formatDateOffset(long updateTime, int dayOffset) {
        Date date = new Date(updateTime);
        calendar.setTime(date);
        calendar.add(Calendar.DATE, dayOffset);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(calendar.getTime());
    }

    public static String formatDateHour(Long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH");
        return df.format(date);
    }

    public static String formatCompactHour(Long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHH");
        return df.format(date);
    }

    public static String formatCompactDate(Long updateTime) {
        Date date = new Date(updateTime);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(date);
    }

    /**
     * 将16进制字符转换成Long
     */
    public static Long parseHexLong(String hex) {
        String h = hex.toUpperCase();
        if (h.length() < 16) {
            return Long.parseLong(h, 16);
        } else {
            char cec = h.charAt(0);
            String substring = h.substring(1, h.length());
            if (cec > '7') {
                if (cec <= '9') {
                    cec -= '\b';
                } else {
                    cec -= '\u000f';
                }
                return Long.parseLong("" + cec + substring, 16) + Long.MIN_VALUE;
            } else {
                return Long.parseLong(h, 16);
            }
        }
    }

    public static boolean isOlderThanWeek(long timestamp, long currentTime) {
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis() / 1000;
        }
        long diffInDays = (currentTime - timestamp) / 86400L;
        return diffInDays >= 7;
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            return matcher.matches();
        }
    }

    public static String formatCurrentMinute() {
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis()));
    }


    /**
     * 判断时间是否晚于今日零点且早于明日零点
     */
    public static boolean isYesterday(Long updateTime) {
        if (updateTime != null) {
            Date date = new Date(updateTime);
            Date now = new Date();
            Calendar adCalendar = Calendar.getInstance();
            adCalendar.setTime(date);

            // 明日零点
            Calendar tomorrowStart = Calendar.getInstance();
            tomorrowStart.setTime(now);
            tomorrowStart.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
            tomorrowStart.set(Calendar.MINUTE, 0);
            tomorrowStart.set(Calendar.MILLISECOND, 0);

            if (adCalendar.before(tomorrowStart)) {
                tomorrowStart.add(Calendar.DAY_OF_MONTH, -1);
                if (adCalendar.after(tomorrowStart)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否为明日零点之前的一周内
     */
    public static boolean isInLastWeek(Long ad_update_time) {
        if (ad_update_time != null) {
            Date ad_update_date = new Date(ad_update_time);
            Date now_date = new Date();
            Calendar adCalendar = Calendar.getInstance();
            adCalendar.setTime(ad_update_date);

            // 明日零点
            Calendar tomorrowStart = Calendar.getInstance();
            tomorrowStart.setTime(now_date);
            tomorrowStart.set(Calendar.HOUR_OF_DAY, 0);
            tomorrowStart.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowStart.set(Calendar.MINUTE, 0);
            tomorrowStart.set(Calendar.MILLISECOND, 0);

            if (adCalendar.before(tomorrowStart)) {
                tomorrowStart.add(Calendar.WEEK_OF_MONTH, -1);
                if (adCalendar.after(tomorrowStart)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static String toHex(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        String temp;
        for (byte aBuf : buffer) {
            temp = Integer.toHexString(aBuf & 0xFF);
            if (temp.length() < 2) {
                s.append("0");
            }
            s.append(temp);
        }
        return s.toString();
    }


    public static String md5SortedKeys(Map<String, String> params) {
        List<String> keyList = new ArrayList<>(params.keySet());
        Collections.sort(keyList);
        StringBuffer stringBuffer = new StringBuffer();
        for (String key : keyList) {
            stringBuffer.append(key);
        }
        String result = "";
        try {
            result = toHex(
                    md5Digest(stringBuffer.toString().getBytes(Charset.forName("utf-8"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static byte[] md5Digest(byte[] content) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(content);
        return md.digest();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] bytes = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    public static String formatLargeCount(long count) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (count / 10000 < 1) {
            return String.valueOf(count);
        } else if (count / 10000 < 10000) {
            return decimalFormat.format((double) count / 10000) + "万";
        } else {
            double countInW = (double) count / 100000000;
            return decimalFormat.format(countInW) + "亿";
        }
    }

    /**
     * 将数字后的万字或者亿字截断掉
     *
     * @return string[0]为output，string[1]为万亿字段
     */
    public static String[] splitCountSuffix(String input) {
        String output = input;
        String splitPart = "";
        if (input.endsWith("万")) {
            output = input.substring(0, input.length() - 1);
            splitPart = "万";
        } else if (input.endsWith("亿")) {
            output = input.substring(0, input.length() - 1);
            splitPart = "亿";
        }

        String[] strings = new String[2];
        strings[0] = output;
        strings[1] = splitPart;
        return strings;
    }

    public static String formatFileSize(long fileSize) {
        BigDecimal bi = new BigDecimal(fileSize);
        BigDecimal divide = bi.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP);
        float f = divide.floatValue();
        if (f > 1) {
            return f + "MB";
        } else {
            return bi.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue() + "KB";
        }
    }

    /**
     * 得到当天零点的时间戳
     */
    public static long startOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long endOfDayMillis() {
        Calendar myCal = Calendar.getInstance();
        myCal.set(Calendar.HOUR_OF_DAY, 24);
        myCal.set(Calendar.SECOND, 0);
        myCal.set(Calendar.MINUTE, 0);
        myCal.set(Calendar.MILLISECOND, 0);
        return myCal.getTimeInMillis();
    }

    // ---------------------------------------------------------------- 调用方使用的其它名字

    public static boolean isEmpty(Collection<?> collection) {
        return isCollectionEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return isMapEmpty(map);
    }

    public static boolean isEmpty(SparseArray<?> sparseArray) {
        return isSparseArrayEmpty(sparseArray);
    }

    public static boolean isEmpty(Object[] array) {
        return isObjectArrayEmpty(array);
    }

    /** 空串（null 或长度为 0） */
    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    /** null 为空；集合、Map、数组、字符串按内容判断 */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        if (o instanceof SparseArray) return ((SparseArray<?>) o).size() == 0;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o.getClass().isArray()) return java.lang.reflect.Array.getLength(o) == 0;
        return false;
    }

    public static boolean isEmptyArray(Object[] array) {
        return isObjectArrayEmpty(array);
    }

    public static boolean isEmptyList(List<?> list) {
        return isListEmpty(list);
    }

    public static boolean isEmptyString(String string) {
        return TextUtils.isEmpty(string);
    }

    public static boolean isEmptyText(String string) {
        return TextUtils.isEmpty(string);
    }

    public static int parseInt(String string, int defaultValue) {
        return parseIntOrDefault(string, defaultValue);
    }

    public static long parseLong(String string, int defaultValue) {
        return parseLongOrDefault(string, defaultValue);
    }

    public static int toInt(String string, int defaultValue) {
        return parseIntOrDefault(string, defaultValue);
    }

    public static int toInt(Integer value, int defaultValue) {
        return intOrDefault(value, defaultValue);
    }

    public static long toLong(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long toLong(String string, long defaultValue) {
        if (string == null) return defaultValue;
        try {
            return Long.parseLong(string.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String string) {
        return toLong(string, 0L);
    }

    public static List<String> split(String strs, String separator) {
        return splitToStringList(strs, separator);
    }

    /** 一万以上显示 “x.xx万”，一亿以上 “x.xx亿” */
    public static String formatCount(long count) {
        return formatLargeCount(count);
    }

    public static String formatCount(String count) {
        return formatLargeCount(toLong(count, 0L));
    }

    public static String formatNumber(long count) {
        return formatLargeCount(count);
    }

    public static String[] splitNumber(String input) {
        return splitCountSuffix(input);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /** 毫秒时间加上 dayOffset 天后的 yyyy-MM-dd */
    public static String formatTime(long updateTime, int dayOffset) {
        return formatDateOffset(updateTime, dayOffset);
    }

    public static String formatDate(long updateTime, int dayOffset) {
        return formatDateOffset(updateTime, dayOffset);
    }

    /** 秒级时间转 yyyy-MM-dd */
    public static String getDateString(Long seconds) {
        return formatDate(seconds * 1000L);
    }

    /** 秒级时间转 MM-dd */
    public static String getMonthDay(Long seconds) {
        return formatMonthDay(seconds * 1000L);
    }

    /** yyyy-MM-dd 转 {“M月d日”, 星期}，格式不对时抛出异常 */
    public static String[] getMonthDayAndWeekDay(String date) throws ParseException {
        Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return new String[]{new SimpleDateFormat("M月d日").format(d), weekDays[c.get(Calendar.DAY_OF_WEEK) - 1]};
    }

    /** 明天零点（毫秒） */
    public static long getNextDayTime() {
        return endOfDayMillis();
    }
}
