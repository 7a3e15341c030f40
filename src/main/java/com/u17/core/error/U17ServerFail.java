/*
 * Checked exception for a server-reported failure found while parsing a response. It extends
 * Exception directly, not U17Exception, so catching one does not catch the other.
 */
package com.u17.core.error;

/**
 * 服务器返回失败（数据解析时发现服务器报错）
 */
public class U17ServerFail extends Exception {

    private static final long serialVersionUID = 1L;

    public U17ServerFail() {
        super();
    }

    public U17ServerFail(String message) {
        super(message);
    }

    public U17ServerFail(String message, Throwable cause) {
        super(message, cause);
    }
}
