/*
 * Single-method contract that turns a URI string into a key string.
 */
package com.u17.utils;

public interface KeyMaker {
    String makeKey(String uri);
}
