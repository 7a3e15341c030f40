/*
 * A byte transform for image files: decrypt2 works in place, and encrypt2 returns the bytes to
 * store.
 */
package com.u17.loader.imageloader.utils;

public interface ByteCipher {

    public void decrypt2(byte[] source);

    public byte[] encrypt2(byte[] source);
}
