/*
 * Two-step hashing: encrypt returns the MD5 digest of the input, and encodeToString turns any byte
 * array into lowercase hex, two characters per byte.
 */
package com.u17.utils;

import java.security.MessageDigest;

/**
 * 由地址生成缓存文件名：encrypt 取 MD5 摘要，encodeToString 转成小写十六进制。
 */
public class EncryptUtil {

    public static byte[] encrypt(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            // If MD5 cannot be obtained, the input bytes come back unchanged, so the result is not
            // always 16 bytes.
            return data;
        }
    }

    public static String encodeToString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Writes the high nibble, then the low nibble. For example, byte 0xA5 gives 'a' then
            // '5'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
