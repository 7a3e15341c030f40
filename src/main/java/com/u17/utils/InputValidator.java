/*
 * Form-input checks that return either VALID ("true") or a message for the user, so callers
 * compare the result with VALID. Each check treats null or whitespace-only text as empty through
 * isBlank, and trims before matching a pattern. The verify, auth and check code methods share one
 * rule, and several password methods share validatePassword. addHttpPrefix and formatTimestamp are
 * plain string helpers.
 */
package com.u17.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入校验。validate/check 系列合法时返回 "true"，否则返回给用户看的提示。
 */
public class InputValidator {

    public static final String VALID = "true";

    /**
     * 11 digits with a leading 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * A local part of word characters, '.', '+' or '-', then @, then at least two dot-separated
     * domain labels.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * 4 to 6 digits only.
     */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 没有协议头的地址补上 http:// */
    public static String addHttpPrefix(String url) {
        if (TextUtils.isEmpty(url)) return url;
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")) return url;
        return "http://" + url;
    }

    /** 秒级时间戳转 “yyyy-MM-dd HH:mm”，不是数字时原样返回 */
    public static String formatTimestamp(String seconds) {
        if (isBlank(seconds)) return "";
        try {
            long t = Long.parseLong(seconds.trim());
            // Seconds are multiplied by 1000 for Date, and the text is formatted in the device's
            // default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    public static String validatePhone(String phone) {
        if (isBlank(phone)) return "请输入手机号";
        return PHONE.matcher(phone.trim()).matches() ? VALID : "请输入正确的手机号";
    }

    public static String validateEmail(String email) {
        if (isBlank(email)) return "请输入邮箱";
        return EMAIL.matcher(email.trim()).matches() ? VALID : "请输入正确的邮箱";
    }

    /** 账号：手机号、邮箱或用户名 */
    public static String validateAccount(String account) {
        if (isBlank(account)) return "请输入账号";
        return VALID;
    }

    public static String checkAccount(String account) {
        if (isBlank(account)) return "请输入用户名";
        if (account.contains(" ")) return "用户名不能含有空格";
        return VALID;
    }

    public static String validateVerifyCode(String code) {
        if (isBlank(code)) return "请输入验证码";
        return CODE.matcher(code.trim()).matches() ? VALID : "请输入正确的验证码";
    }

    public static String validateAuthCode(String code) {
        return validateVerifyCode(code);
    }

    public static String validateCheckCode(String code) {
        return validateVerifyCode(code);
    }

    /** 密码：6-16 位，不含空格 */
    public static String validatePassword(String password) {
        if (isBlank(password)) return "请输入密码";
        if (password.contains(" ")) return "密码不能含有空格";
        // Length counts UTF-16 chars, 6 to 16 inclusive; for example, 5 fails and 16 passes.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) return "密码长度为6-16位";
        return VALID;
    }

    public static String checkPassword(String password) {
        return validatePassword(password);
    }

    public static String validatePasswordInput(String password) {
        return validatePassword(password);
    }

    public static String validatePasswordRequired(String password) {
        return validatePassword(password);
    }

    public static String validatePasswordConfirmRequired(String password) {
        // Blank input gets its own confirm-specific message before the usual password rules.
        if (isBlank(password)) return "请再次输入密码";
        return validatePassword(password);
    }
}
