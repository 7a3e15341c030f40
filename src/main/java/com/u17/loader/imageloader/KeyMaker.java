/*
 * Turns an image URL into a cache key string.
 */
package com.u17.loader.imageloader;

public interface KeyMaker {
    String makeKey(String url);
}
