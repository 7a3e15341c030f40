/*
 * Makes a key by trimming the input, then MD5-encoding it.
 */
package com.u17.utils;

public class MD5KeyMaker implements KeyMaker {

    @Override
    public String makeKey(String input) {
        return MD5.encode(input.trim());
    }
}
