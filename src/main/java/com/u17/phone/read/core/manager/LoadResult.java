/*
 * Plain mutable holder for a load's data, code, message and error flag.
 */
package com.u17.phone.read.core.manager;

/**
 * 加载结果
 */
public class LoadResult<T> {
    public boolean hasError = false;
    public int code;
    public T data;
    public String message;

    public LoadResult() {
        this.hasError = false;
    }
}
