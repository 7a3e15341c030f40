// Stand-in for GrowingTouch's string helper (com.growingio.android.sdk.gtouch.utils.StringUtil).
package com.growingio.android.sdk.gtouch.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    private StringUtil() {
    }

    /** The lower-case hex MD5 of the UTF-8 bytes of {@code s}. */
    public static String getMD5ForString(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
