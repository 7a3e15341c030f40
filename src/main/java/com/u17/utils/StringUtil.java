/*
 * Static helpers for validating and formatting user-entered text. The regex patterns back the
 * check methods, and each check returns the literal string "true" on success or a user-facing
 * message on failure, so callers must compare the result with "true". Other helpers add a URL
 * scheme, format second-based timestamps, weigh nickname length with CJK characters counting
 * double, and shift characters between half-width and full-width forms.
 */
package com.u17.utils;

import android.text.TextUtils;

import com.u17.configs.DataTypeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Pattern.matches needs the whole string to match, so this needs a letter followed by at least
     * one letter or digit: "a1" passes and "a" fails.
     */
    public static String identifierPattern = "[A-Za-z]{1}[A-Za-z0-9]+";
    public static String passwordPattern = "^[0-9a-zA-Z_]{5,16}$";
    public static String nicknamePattern = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
    /**
     * Exactly eleven digits, the first being 1.
     */
    public static String phonePattern = "^(1)\\d{10}$";
    /**
     * Inside the brackets, [.-] is unioned with \w, so the local part and domain may hold word
     * characters, dots and hyphens, while the final label may hold only word characters.
     */
    public static String emailPattern = "[\\w[.-]]+@[\\w[.-]]+\\.[\\w]+";
    public static String verifyCodePattern = "^\\d{6}$";

    public static boolean isBlank (String content) {
        return null == content || content.trim().length() == 0;
    }

    public static String addHttpPrefix(String url) {
        if (null == url) {
            url = "";
        } else {
            if (! (url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * Accepts only one digit, a dot and one digit: "3.5" passes, while "12.5" and "3.25" fail.
     */
    public static boolean isDecimal(String content) {
        return Pattern.matches("[0-9]{1}+\\.[0-9]{1}", content);
    }
    public static boolean isNumeric(String content) {
        // Accepts one to five digits: "12345" passes, while "123456" and "" fail.
        return Pattern.matches("[0-9]{1,5}", content);
    }

    /**
     * The input is in seconds and is scaled to milliseconds before formatting, so "60" becomes
     * 60000 ms. Empty input, or a parsed value of zero or below, returns a single space rather
     * than an empty string.
     */
    public static String formatTimestamp(String timestamp) {
        String ret = " ";
        if (TextUtils.isEmpty(timestamp)) {
            return ret;
        }
        long ts = DataTypeUtils.parseLong(timestamp, 0);
        if (ts > 0) {
            ts *= 1000l;
            Date date = new Date(ts);
            // "HH" is the 24-hour clock, and the date is shown in the
            // device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            ret = simpleDateFormat.format(date);
        }
        return ret;
    }

    public static String checkUsername(String username){
        if (TextUtils.isEmpty(username)) {
            return "请主人填写用户名~";
        }
        // Length counts UTF-16 chars, so a 41-char name is rejected.
        if(username.length() > 40){
            return "用户名不能超过40个字符";
        }
        else {
            return "true";
        }
    }

    public static String checkPassword(String password){
        if(TextUtils.isEmpty(password)){
            return "人家不会偷看啦，请主人填写密码吧~";
        }
        if(!(Pattern.matches(passwordPattern, password))){
            return "密码只能为5-16位数字字母或下划线组成";
        }
        else {
            return "true";
        }
    }

    private static final int NICKNAME_MIN_LENGTH = 4;

    private static final int NICKNAME_MAX_LENGTH = 12;

    public static String checkNickname(String nickname){
        if(TextUtils.isEmpty(nickname)){
            return "昵称不能为空";
        }
        if(!(Pattern.matches(nicknamePattern, nickname))){
            return "昵称只能使用字母、数字、下划线以及中文";
        }
        // "ab中" weighs 1+1+2 = 4 and passes, "abc" weighs 3 and fails, and seven CJK characters
        // weigh 14 and fail.
        if(!(getWeightedLength(nickname) <= NICKNAME_MAX_LENGTH && getWeightedLength(nickname) >= NICKNAME_MIN_LENGTH)){
            return "昵称长度必须在"+NICKNAME_MIN_LENGTH+"-"+NICKNAME_MAX_LENGTH+"个字符之间，汉字算两个字符";
        }
        return "true";
    }


    // Chinese characters count as two, everything else as one
    public static int getWeightedLength(String input){
        if(!TextUtils.isEmpty(input)){
            int strLen = 0;
            // Each UTF-16 unit is tested on its own, so a character outside the BMP counts 2
            // through its two surrogate units. Null or empty input returns 0.
            for(int i = 0;i < input.length();i++){
                if(input.substring(i, i+1).matches("[\u4e00-\u9fa5]")){
                    strLen += 2;
                }else{
                    strLen += 1;
                }
            }
            return strLen;
        }
        return 0;
    }


    public static String checkPhone(String phoneNum){
        if(TextUtils.isEmpty(phoneNum)){
            return "手机号不能为空";
        }
        if(!(Pattern.matches(phonePattern, phoneNum))){
            return "请输入正确的手机号";
        }
        else {
            return "true";
        }
    }

    public static String checkEmail(String email){
        if(TextUtils.isEmpty(email)){
            return "邮箱不能为空";
        }
        if(!(Pattern.matches(emailPattern, email))){
            return "请输入正确的邮箱";
        }
        else {
            return "true";
        }

    }

    public static String checkVerifyCode(String verifyCode){
        if(TextUtils.isEmpty(verifyCode)){
            return "请主人输入验证码~";
        }
        if(!(Pattern.matches(verifyCodePattern, verifyCode))){
            return "请输入正确的验证码";
        }
        else {
            return "true";
        }
    }

    // Converts half-width ASCII characters to their full-width forms
    public static String toFullWidth(String input){
        // A null input throws NullPointerException here.
        char[] charArray = input.toCharArray();
        for(int i = 0; i< charArray.length;i++){
            // Space (32) maps to 12288, the ideographic space. Any other code below 127 moves up
            // by 65248, so 'A' (65) becomes 65313.
            if (charArray[i] == 32) {
                charArray[i] = (char) 12288;
            } else if (charArray[i]<127) {
                charArray[i] = (char) (charArray[i]+65248);
            }
        }
        return new String(charArray);
    }

    // Converts full-width characters back to half-width ASCII
    public static String toHalfWidth(String input){
        char[] charArray = input.toCharArray();
        for(int i = 0; i< charArray.length;i++){
            if (charArray[i] == 12288) {
                charArray[i] = (char) 32;
            } else if (charArray[i]>65280&& charArray[i]<65375) {
                charArray[i] = (char) (charArray[i]-65248);
            }
        }
        return new String(charArray);
    }


    /** http/https 地址原样返回（去掉首尾空白），其它返回空串 */
    public static String checkUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String u = url.trim();
        String lower = u.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") ? u : "";
    }
}
