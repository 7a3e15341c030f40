package com.u17.configs;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.EditText;

import com.u17.utils.LogUtils;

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

public class CommonUtil {

    /**
     * Catches every Exception, so a null string, text such as "12a", and "99999999999" (above int
     * range) all fall back to defaultValue.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The int default is widened to long on return, and null or unparsable text yields the default
     * just as in the int variant.
     */
    public static long parseLongOrDefault(String s, int defaultValue) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault(String s, float defaultValue) {
        try {
            return Float.parseFloat(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Builds a new HashSet, so strings that differ only in case merge: {"ab", "AB"} gives {"AB"}.
     * Case mapping uses the default locale of String.toUpperCase().
     */
    public static Set<String> toUpperCaseSet(Set<String> set) {
        Set<String> result = new HashSet<>();
        for (String item : set) {
            result.add(item.toUpperCase());
        }
        return result;
    }

    public static Set<String> toLowerCaseSet(Set<String> set) {
        Set<String> result = new HashSet<>();
        for (String item : set) {
            result.add(item.toLowerCase());
        }
        return result;
    }

    public static boolean isEmptyStringArray(String[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    /**
     * Whitespace-only text counts as blank: "  " trims to "" and returns true.
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        return s.trim().equals("");
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        if (isBlank(s))
            return false;
        if (isBlank(prefix))
            return false;
        return s.toLowerCase().indexOf(prefix.toLowerCase()) == 0;
    }

    /**
     * A null Long matches only -1, so (-1, null) is true and (0, null) is false. Otherwise the
     * Long is cut to its low 32 bits before comparing.
     */
    public static boolean isIntEqualToLong(int value, Long longValue) {
        if (longValue == null) {
            return value == -1;
        }
        return value == longValue.intValue();
    }

    public static boolean isEmptyCollection(Collection<?> list) {
        if (list == null) {
            return true;
        }
        return list.size() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        if (list == null) {
            return true;
        }
        return list.size() == 0;
    }

    public static boolean isEmptyObjectArray(Object[] array) {
        if (array == null) {
            return true;
        }
        return array.length == 0;
    }

    public static boolean isEmptySparseArray(SparseArray sparseArray) {
        if (sparseArray == null) {
            return true;
        }
        return sparseArray.size() == 0;
    }

    public static boolean isEmptyMap(Map map) {
        if (map == null) {
            return true;
        }
        return map.size() == 0;
    }

    /**
     * If getCount() throws, the exception is swallowed and the cursor is reported as not empty.
     */
    public static boolean isEmptyCursor(Cursor cursor) {
        if (cursor == null) {
            return true;
        }
        try {
            int count = cursor.getCount();
            if (count == 0)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static String formatDateTimeNow(Date now) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Text that does not match yyyy-MM-dd HH:mm:ss yields a Date built from defaultValueMilis
     * instead of an exception.
     */
    public static Date parseDateTime(String datetime, long defaultValueMilis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(datetime);
        } catch (ParseException e) {
            return new Date(defaultValueMilis);
        }
    }

    public static int unboxIntOrDefault(Integer value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static Long unboxLongOrDefault(Long value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Both paths narrow to int: a non-null value keeps its low 32 bits, so 4294967297L becomes 1,
     * and the default is cast the same way.
     */
    public static int longToIntOrDefault(Long value, long defaultValue) {
        if (value == null) {
            return (int) defaultValue;
        }
        return value.intValue();
    }

    /**
     * Adds the delimiter only before the second and later items, so [1, 2, 3] with "," gives
     * "1,2,3". An empty list gives "", and a null item appears as "null".
     */
    public static String joinList(List<? extends Object> list, String delimiter) {

        StringBuilder s = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                s.append(delimiter);
            }
            s.append(list.get(i));
        }

        return s.toString();
    }

    public static String joinVector(Vector<? extends Object> vector, String delimiter) {

        StringBuilder s = new StringBuilder();

        for (int i = 0; i < vector.size(); i++) {
            if (i != 0) {
                s.append(delimiter);
            }
            s.append(vector.get(i));
        }

        return s.toString();
    }

    /**
     * Quotes the delimiter, so "." or "|" split literally. Blank items are skipped, so "1,,2"
     * gives [1, 2], but items are not trimmed: " 3" reaches parseInt and throws
     * NumberFormatException, which is not caught. Blank input or a null delimiter returns null,
     * not an empty list.
     */
    public static List<Integer> splitToIntegerList(String s, String delimeter) {
        if (isBlank(s))
            return null;
        if (delimeter == null)
            return null;

        List<Integer> results = new ArrayList<>();
        String[] sArray = s.split(Pattern.quote(delimeter));
        for (String item : sArray) {
            if (!isBlank(item)) {
                results.add(Integer.parseInt(item));
            }
        }
        return results;
    }

    public static Vector<Integer> splitToIntegerVector(String s, String delimeter) {
        if (isBlank(s))
            return null;
        if (delimeter == null)
            return null;

        Vector<Integer> results = new Vector<>();
        String[] sArray = s.split(Pattern.quote(delimeter));
        for (String item : sArray) {
            if (!isBlank(item)) {
                results.add(Integer.parseInt(item));
            }
        }
        return results;
    }

    /**
     * Unlike the integer splits, empty middle items are kept: "a,,b" gives [a, "", b].
     * String.split still drops trailing empty items, so "a,b," gives [a, b], and "" gives a
     * one-item list holding "".
     */
    public static List<String> splitToStringList(String s, String delimeter) {
        if (s == null)
            return null;
        if (delimeter == null)
            return null;

        List<String> results = new ArrayList<>();
        String[] sArray = s.split(Pattern.quote(delimeter));
        for (String item : sArray) {
            results.add(item);
        }
        return results;
    }

    /**
     * Returns the first matching index or -1. A null s never matches because
     * equalsIgnoreCase(null) is false.
     */
    public static int indexOfIgnoreCase(String[] array, String s) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(s))
                return i;
        }
        return -1;
    }

    /**
     * milis is unboxed into a Date, so it must be non-null, and the same holds for the other
     * Long-based format helpers below.
     */
    public static String formatHourMinute(Long milis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(milis));
    }

    public static String formatMonthDay(Long milis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(milis));
    }

    public static String formatDateMinute(Long milis) {
        Date date = new Date(milis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    public static String formatDate(Long milis) {
        Date date = new Date(milis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Shared by every call to addDaysFormatted, and each call overwrites its time before adding
     * days.
     */
    private static Calendar calendar = Calendar.getInstance();
    /**
     * Calendar.add carries overflow, so adding 1 day to the last day of a month lands on the first
     * day of the next month, and negative days move backwards.
     */
    public static String addDaysFormatted(long millis, int days) {
        Date date = new Date(millis);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatDateHour(Long milis) {
        Date date = new Date(milis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        return sdf.format(date);
    }

    public static String formatCompactDateHour(Long milis) {
        Date date = new Date(milis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        return sdf.format(date);
    }

    public static String formatCompactDate(Long milis) {
        Date date = new Date(milis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    /**
     * Values shorter than 16 hex characters are parsed as plain base-16, so "ff" gives 255.
     * Lowercase input is accepted because it is uppercased first.
     */
    public static Long parseSignedHexLong(String value) {
        String upperCaseValue = value.toUpperCase();
        if (upperCaseValue.length() < 16) {
            return Long.parseLong(upperCaseValue, 0x10);
        }
        char firstDigit = upperCaseValue.charAt(0);
        String rest = upperCaseValue.substring(1, upperCaseValue.length());
        char newFirstDigit;
        if (firstDigit > '7') {
            if (firstDigit <= '9') {
                newFirstDigit = (char) (firstDigit - 8);
            } else {
                newFirstDigit = (char) (firstDigit - 15);
            }
            return Long.parseLong("-" + newFirstDigit + rest, 0x10);
        } else {
            return Long.parseLong(upperCaseValue, 0x10);
        }
    }

    /**
     * Works in seconds, since the fallback divides the millisecond clock by 1000. The reference is
     * olderCreatedAt, or the current time when that is 0, and whole days are (reference -
     * newerCreatedAt) / 86400, rounded toward zero. A gap of 604800 seconds gives 7 and returns
     * true, while 604799 gives 6 and returns false.
     */
    public static boolean isAtLeastWeekApart(long newerCreatedAt, long olderCreatedAt) {
        long currentTime;
        if (olderCreatedAt == 0) {
            currentTime = System.currentTimeMillis() / 1000;
        } else {
            currentTime = olderCreatedAt;
        }
        long days = (currentTime - newerCreatedAt) / (24l * 60l * 60l);
        return days >= 7;
    }

    /**
     * Compiles the pattern on each call. The part before @ allows letters, digits, underscore,
     * hyphen and dot. The domain is either a bracketed run of three numeric octets or dot-ended
     * labels, followed by 2–4 letters or 1–3 digits and an optional closing bracket. Null or empty
     * input returns false before any matching.
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) return false;
        String mail_pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regexp_mail = Pattern.compile(mail_pattern);
        Matcher matcher_email = regexp_mail.matcher(email);
        boolean result_email = matcher_email.matches();
        return result_email;
    }

    public static String currentTimestampCompact() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    // 判断时间是否落在今天零点到明天零点之间
    public static boolean isYesterday(Long milis) {
        // Pushes now one day ahead and sets hour, minute and millisecond to 0 to form the upper
        // bound, then steps back one day for the lower bound. Both comparisons are strict, so a
        // value equal to either bound returns false.
        if (milis == null) {
            return false;
        }
        Date compareDate = new Date(milis.longValue());
        Date nowDate = new Date();
        Calendar calendarComp = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        calendarComp.setTime(compareDate);
        calendarNow.setTime(nowDate);

        calendarNow.add(Calendar.DATE, 1);
        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);

        if (calendarComp.before(calendarNow)) {
            calendarNow.add(Calendar.DATE, -1);
            if (calendarComp.after(calendarNow)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the upper bound the same way as isYesterday, but the lower bound steps back one week
     * from it instead of one day. Both comparisons are strict.
     */
    public static boolean isLastWeek(Long milis) {
        if (milis == null) {
            return false;
        }
        Date compareDate = new Date(milis.longValue());
        Date nowDate = new Date();
        Calendar calendarComp = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        calendarComp.setTime(compareDate);
        calendarNow.setTime(nowDate);

        calendarNow.set(Calendar.HOUR_OF_DAY, 0);
        calendarNow.add(Calendar.DATE, 1);
        calendarNow.set(Calendar.MINUTE, 0);
        calendarNow.set(Calendar.MILLISECOND, 0);

        if (calendarComp.before(calendarNow)) {
            calendarNow.add(Calendar.WEEK_OF_MONTH, -1);
            if (calendarComp.after(calendarNow)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Masks each byte to 0–255 and pads values below 0x10 with a zero, so every byte becomes two
     * lowercase hex digits: 0x0A gives "0a" and 0xFF gives "ff". Null input yields "".
     */
    private static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte abByte : b) {
            int i = abByte & 0xFF;
            if (i < 0x10)
                sb.append("0");
            String hexString = Integer.toHexString(i);
            sb.append(hexString);
        }
        return sb.toString();
    }

    /**
     * Sorts the map's keys in natural String order and joins them with no separator, then hashes
     * their UTF-8 bytes. The 16-byte digest becomes a 32-character lowercase hex string. If
     * hashing throws, the result is "", unless LogUtils.DEBUG is set, in which case a
     * RuntimeException is raised.
     */
    public static String buildMd5Signature(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuffer sbsignstr = new StringBuffer();
        String result = "";

        for (String key : keys) {
            sbsignstr.append(key);
        }
        try {
            result = toHexString(md5Digest(sbsignstr.toString().getBytes(Charset.forName("utf-8"))));
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtils.DEBUG)
                throw new RuntimeException("md5 error");
        }
        return result;
    }

    private static byte[] md5Digest(byte[] b) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("MD5");
        sha.update(b);
        byte[] result = sha.digest();
        return result;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] bytes;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();

            return bytes;
        } else {
            return null;
        }

    }

    /**
     * An empty array returns null without decoding. bytes must be non-null because its length is
     * read first.
     */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    /**
     * Values below 10000 print as they are. Below 100000000 they are divided by 10000 and get the
     * 万 suffix, and larger values are divided by 10^8 and get the 亿 suffix. "#.00" keeps two
     * decimals, so 123456 becomes "12.35万" and 250000000 becomes "2.50亿".
     */
    public static String formatCount(long num) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        long wanCount = num / 10000;
        if (wanCount < 1) {
            return String.valueOf(num);
        } else if (wanCount < 10000) {
            return decimalFormat.format(num / (double) 10000) + "万";
        } else {
            return decimalFormat.format(num / (double) 100000000) + "亿";
        }
    }

    /**
     * Splits off the suffix that formatCount adds: "12.35万" gives ["12.35", "万"], and text with
     * neither suffix gives [input, ""].
     */
    public static String[] splitCountUnit(String countUnit) {
        String num = countUnit;
        String unit = "";
        if (countUnit.endsWith("万")) {
            num = countUnit.substring(0, countUnit.length() - 1);
            unit = "万";
        } else if (countUnit.endsWith("亿")) {
            num = countUnit.substring(0, countUnit.length() - 1);
            unit = "亿";
        }
        String[] result = new String[2];
        result[0] = num;
        result[1] = unit;
        return result;
    }

    /**
     * Divides by 1048576, rounding up to two decimals, and uses MB only when that result exceeds
     * 1; otherwise it repeats the division with 1024 and uses KB. So 1572864 bytes gives "1.5MB",
     * exactly 1048576 gives "1024.0KB", and 2048 gives "2.0KB". The digits come from float's
     * toString.
     */
    public static String formatFileSize(long size) {
        BigDecimal b = new BigDecimal(size);
        BigDecimal bInMB = new BigDecimal(1024 * 1024);
        float c = b.divide(bInMB, 2, BigDecimal.ROUND_UP).floatValue();
        if (c > 1) {
            return c + "MB";
        } else {
            BigDecimal bInKB = new BigDecimal(1024);
            c = b.divide(bInKB, 2, BigDecimal.ROUND_UP).floatValue();
            return c + "KB";
        }
    }

    /**
     * Clears the time fields, then sets DAY_OF_YEAR to 1, giving local midnight at the start of
     * the current year in milliseconds.
     */
    public static long startOfYear() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        cal.set(Calendar.DAY_OF_YEAR, 1);
        return cal.getTimeInMillis();
    }

    public static long startOfToday() {
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        long startTimeOfToday = calendar2.getTimeInMillis();
        return startTimeOfToday;
    }

    /**
     * Setting HOUR_OF_DAY to 24 relies on the lenient default Calendar to roll over to 00:00 of
     * the next day.
     */
    public static long endOfToday() {
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, 24);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        long startTimeOfToday = calendar2.getTimeInMillis();
        return startTimeOfToday;
    }

    public static boolean isNotHttpUrl(String url) {
        return TextUtils.isEmpty(url) || !url.contains("http://") && !url.contains("https://");
    }

    /**
     * 水平拼接(最后返回Bitmap), 第一个参数为左边的图片。
     */
    public static Bitmap concatBitmapsHorizontally(Bitmap bitmap, Bitmap bitmap2, boolean extendToBetter) {

        // With extendToBetter the target height is the taller one, otherwise the shorter. The
        // target equals one input's height, so at most one bitmap is rescaled, keeping its aspect
        // ratio with the width truncated to int. For example, 100x200 and 300x100 without
        // extendToBetter give a target height of 100, the first image scales to 50x100, and the
        // result is 350x100. A null or recycled input returns null.
        if (bitmap == null || bitmap.isRecycled() || bitmap2 == null || bitmap2.isRecycled()) return null;
        // 把两个位图绘制到一张图片中
        int newHeight;
        if (extendToBetter) {
            if (bitmap.getHeight() > bitmap2.getHeight()) {
                newHeight = bitmap.getHeight();
            }else {
                newHeight = bitmap2.getHeight();
            }
        } else {
            if (bitmap.getHeight() < bitmap2.getHeight()) {
                newHeight = bitmap.getHeight();
            }else {
                newHeight = bitmap2.getHeight();
            }
        }

        if (bitmap.getHeight() != newHeight) {
            float bitmapRatio = 1f * bitmap.getWidth() / bitmap.getHeight();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmapRatio * newHeight),
                    newHeight, false);
        }else if (bitmap2.getHeight() != newHeight) {
            float bitmap2Ratio = 1f * bitmap2.getWidth() / bitmap2.getHeight();
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int)(bitmap2Ratio * newHeight),
                    newHeight, false);
        }

        int newWidth = bitmap.getWidth() + bitmap2.getWidth();
        Bitmap comBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888); // 以两张图片拼接后的大小创建一个空的位图
        Canvas cv = new Canvas(comBitmap); // 新建画布
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 左边图片的区域
        Rect src1 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()); // 右边图片的区域
        // Starts at the left image's width and runs to newWidth, so this rectangle is exactly as
        // wide as bitmap2.
        Rect dst = new Rect(bitmap.getWidth(), 0, newWidth, newHeight); // 右边图片在画布中的位置
        cv.drawBitmap(bitmap, src, src, null); // 绘制左边的图片
        cv.drawBitmap(bitmap2, src1, dst, null); // 绘制右边的图片

        return comBitmap;
    }

    /**
     * 垂直拼接(最后返回Bitmap), 第一个参数为上边的图片。
     */
    public static Bitmap concatBitmapsVertically(Bitmap bitmap, Bitmap bitmap2, boolean extendToBetter) {

        // Works like the horizontal join on the other axis: the target width is the wider or
        // narrower input, at most one image is rescaled to it with its aspect ratio kept, and the
        // lower image is drawn starting at the upper image's height.
        if (bitmap == null || bitmap.isRecycled() || bitmap2 == null || bitmap2.isRecycled()) return null;

        // 把两个位图绘制到一张图片中
        int newWidth;
        if (extendToBetter) {
            if (bitmap.getWidth() > bitmap2.getWidth()) {
                newWidth = bitmap.getWidth();
            }else {
                newWidth = bitmap2.getWidth();
            }
        } else {
            if (bitmap.getWidth() < bitmap2.getWidth()) {
                newWidth = bitmap.getWidth();
            }else {
                newWidth = bitmap2.getWidth();
            }
        }

        if (bitmap.getWidth() != newWidth) {
            float bitmapRatio = 1f * bitmap.getHeight() / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, (int)(bitmapRatio * newWidth),
                    false);
        }else if (bitmap2.getWidth() != newWidth) {
            float bitmap2Ratio = 1f * bitmap2.getHeight() / bitmap2.getWidth();
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, newWidth, (int)(bitmap2Ratio * newWidth),
                    false);
        }

        int newHeight = bitmap.getHeight() + bitmap2.getHeight();
        Bitmap comBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_8888); // 以两张图片拼接后的大小创建一个空的位图
        Canvas cv = new Canvas(comBitmap); // 新建画布
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 上边图片的区域
        Rect src1 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()); // 下边图片的区域
        Rect dst = new Rect(0, bitmap.getHeight(), newWidth, newHeight); // 下边图片在画布中的位置
        cv.drawBitmap(bitmap, src, src, null); // 绘制上边的图片
        cv.drawBitmap(bitmap2, src1, dst, null); // 绘制下边的图片

        return comBitmap;
    }

    /**
     * Replaces any filters already on the EditText with a single ChineseLengthFilter.
     */
    public static void limitInputLength(EditText etInput, int maxLength) {
        etInput.setFilters(new InputFilter[]{new ChineseLengthFilter(maxLength)});
    }

    /**
     * Weighs length: each character matched by chinesePattern counts 2, and every other char
     * counts 1.
     */
    public static class ChineseLengthFilter implements InputFilter
    {
        String chinesePattern = "[\\u4e00-\\u9fa5]";
        int maxLength;
        public ChineseLengthFilter(int max) {
            this.maxLength = max;
        }

        /**
         * Adds the weight of the existing text to the weight of the new input. When the total
         * passes maxLength, it returns the longest prefix of source that still fits, grown one
         * char at a time. With maxLength 10 and an existing weight of 8, input "ab汉" yields "ab".
         * With an existing weight of 9, input "汉汉" yields "", because a single 汉 already makes 11.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned desc, int dstart, int dend)
        {
            // 输入之前就有的字符长度（汉字计2，其他字符计1）
            int oldCharCount = desc.toString().length() + countChineseChars(desc.toString());
            // 新输入的字符的字符字节数
            int newCharCount = source.toString().length() + countChineseChars(source.toString());
            int totalCharCount = oldCharCount + newCharCount;

            // 若超出总长度，则超过的部分舍弃，输入框仅接收允许输入的长度。
            if(totalCharCount > maxLength)
            {
                if (oldCharCount >= maxLength) {
                    return "";
                } else {
                    int newSourceCount = 0;
                    int needReplaceCharNumLength = 0;
                    // Ends when the prefix reaches maxLength exactly or once a prefix overshoots.
                    // On an overshoot the count is stepped back by one, so the returned prefix
                    // leaves out the char that overflowed.
                    while (oldCharCount + newSourceCount < maxLength) {
                        needReplaceCharNumLength += 1;
                        String newSource = source.subSequence(0, needReplaceCharNumLength).toString();
                        newSourceCount = newSource.toString().length() + countChineseChars(newSource.toString());
                        if (oldCharCount + newSourceCount > maxLength) {
                            needReplaceCharNumLength -= 1;
                        }
                    }

                    if (needReplaceCharNumLength == 0) {
                        return "";
                    }

                    return source.subSequence(0, needReplaceCharNumLength).toString();
                }
            }
            // 剩余长度可以接收新输入的内容，则刚刚输入的部分可以添加到输入框中。
            else
                return source;
        }

        // 统计字符串中的汉字个数
        private int countChineseChars(String str)
        {
            // Compiles the pattern on every call and counts each single-character match.
            Pattern pattern = Pattern.compile(chinesePattern);
            Matcher matcher = pattern.matcher(str);
            int count = 0;
            while (matcher.find()) {
                count ++;
            }
            return count;
        }
    }

    public static String formatDateFromMillis(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(millis));
    }

    public static String defaultIfNull(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Delegates to isEmptyCollection, so null and size 0 both count as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return isEmptyCollection(collection);
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }
}
