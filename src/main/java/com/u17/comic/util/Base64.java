/*
 * Encodes text as UTF-8 bytes into Base64 with no line breaks. A null input gives null, and the
 * catch falls back to the platform default charset.
 */
package com.u17.comic.util;

import java.io.UnsupportedEncodingException;

/**
 * 提交给服务器的文字内容做Base64编码（UTF-8，不换行）
 */
public class Base64 {

    public static String encode(String content) {
        if (content == null) {
            return null;
        }
        try {
            return android.util.Base64.encodeToString(content.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return android.util.Base64.encodeToString(content.getBytes(), android.util.Base64.NO_WRAP);
        }
    }
}
