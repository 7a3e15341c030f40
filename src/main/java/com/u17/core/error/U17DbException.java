/*
 * Checked exception for database failures. DaoUtil throws it, carrying only a message, when a
 * database cannot be opened or a statement fails.
 */
package com.u17.core.error;

/**
 * 数据库读写异常
 */
public class U17DbException extends Exception {

    private static final long serialVersionUID = 1L;

    public U17DbException() {
        super();
    }

    public U17DbException(String message) {
        super(message);
    }

    public U17DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
