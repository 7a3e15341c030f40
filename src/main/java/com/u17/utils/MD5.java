/*
 * Gives four static names for one digest: each method passes the text straight to HashUtil.hash
 * and returns its result unchanged.
 */
package com.u17.utils;

/**
 * 字符串的 MD5（32 位小写十六进制）。
 */
public class MD5 {

    public static String encode(String text) {
        return HashUtil.hash(text);
    }

    public static String getMD5(String text) {
        return HashUtil.hash(text);
    }

    public static String getMd5(String text) {
        return HashUtil.hash(text);
    }

    public static String hash(String text) {
        return HashUtil.hash(text);
    }
}
