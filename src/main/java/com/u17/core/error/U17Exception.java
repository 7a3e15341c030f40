/*
 * General checked exception of the core library, with the usual message and cause constructors.
 * U17DbException and U17ServerFail do not extend it.
 */
package com.u17.core.error;

/**
 * 旧版核心库的通用异常
 */
public class U17Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public U17Exception() {
        super();
    }

    public U17Exception(String message) {
        super(message);
    }

    public U17Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
