/*
 * Turns a string (null treated as empty) into the 32-character lowercase hex MD5 of its UTF-8
 * bytes, with the string's hashCode as a fallback.
 */
package com.u17.utils;

import java.security.MessageDigest;

/**
 * 字符串的 MD5（32 位小写十六进制），用作任务 id、缓存文件名等。
 */
public class HashUtil {

    public static String hash(String text) {
        if (text == null) text = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masks to 4 bits after the shift so sign bits of negative bytes drop out. For
                // example, -1 (0xff) gives 'f','f'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 与 UTF-8 总是可用；万一不可用退回 hashCode
            return String.valueOf(text.hashCode());
        }
    }
}
