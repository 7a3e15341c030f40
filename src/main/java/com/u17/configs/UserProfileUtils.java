/*
 * Derives a user's age and star sign from the birthday text on UserEntity, and formats timestamps
 * for file names. getAge and getConstellation both go through parseBirthday, so any unreadable
 * birthday gives the same fallback: 0 for the age or an empty string for the sign.
 */
package com.u17.configs;

import android.text.TextUtils;

import com.u17.models.UserEntity;

import java.util.Calendar;

/**
 * 由用户生日（yyyy-MM-dd）算年龄与星座。
 */
public class UserProfileUtils {

    /**
     * The table has thirteen entries. The sign for month m sits at index m-1 before that month's
     * edge day and at index m from the edge day on. So day 22 or later of month 12 reaches index
     * 12, a second Capricorn entry, and does not wrap to 0.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每月里进入下一个星座的日子 */
    private static final int[] EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** 解析出 {年, 月(1-12), 日}，格式不对返回 null */
    private static int[] parseBirthday(UserEntity user) {
        if (user == null || TextUtils.isEmpty(user.getBirthday())) return null;
        // Splits on a hyphen, a slash or a space, so year, month and day written with slashes or
        // spaces parse the same way as with hyphens. Any parts after the third are ignored.
        String[] parts = user.getBirthday().trim().split("[-/ ]");
        if (parts.length < 3) return null;
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            if (year <= 0 || month < 1 || month > 12 || day < 1 || day > 31) return null;
            return new int[]{year, month, day};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 周岁，生日未知时为 0 */
    public static int getAge(UserEntity user) {
        int[] birthday = parseBirthday(user);
        if (birthday == null) return 0;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday[0];
        int month = now.get(Calendar.MONTH) + 1;
        // The plain year difference is one too high until this year's birthday has passed.
        // Example: birth month 6 day 15, today month 6 day 10; 10 < 15, so the age drops by one.
        if (month < birthday[1] || (month == birthday[1] && now.get(Calendar.DAY_OF_MONTH) < birthday[2])) {
            age--;
        }
        // A birthday in the future would give a negative age, so it is clamped to 0.
        return Math.max(age, 0);
    }

    /** 星座，生日未知时为空串 */
    public static String getConstellation(UserEntity user) {
        int[] birthday = parseBirthday(user);
        if (birthday == null) return "";
        int month = birthday[1];
        // Example: month 1 day 10 is before edge 20, giving index 0 (Capricorn). Month 1 day 25
        // gives index 1 (Aquarius).
        int index = birthday[2] < EDGE_DAYS[month - 1] ? month - 1 : month;
        return CONSTELLATIONS[index];
    }

    /** 毫秒时间转 yyyy-MM-dd_HH-mm-ss（可用作文件名） */
    public static String formatTime(long time) {
        // Builds a new formatter on every call and uses the device's default time zone. Hyphens
        // and an underscore replace colons and spaces in the result.
        return new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", java.util.Locale.CHINA).format(new java.util.Date(time));
    }
}
