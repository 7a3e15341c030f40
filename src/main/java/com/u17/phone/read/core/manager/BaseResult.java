package com.u17.phone.read.core.manager;

/**
 * Holds a code, a message, a success flag (false by default) and data.
 */
public class BaseResult<T> {

    public int code;
    public String message;
    public boolean success = false;
    public T data;
}
