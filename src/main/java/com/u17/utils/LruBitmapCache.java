/*
 * Declares an empty class with no fields or methods.
 */
package com.u17.utils;

public class LruBitmapCache {
}
