/*
 * Implements ImageCipher by passing the first gridSize × gridSize bytes of a buffer to native
 * routines in the "image_encrypt" library and writing the result back in place. The static
 * initializer tries to load that library once per class. If loading fails, encryptData returns its
 * input untouched and decryptData does nothing. setParams, which the constructor also calls,
 * stores the grid and offsets and derives the block size that both methods use.
 */
package com.u17.core.util;

import com.u17.utils.LogUtils;

public class ImageEncrypt implements ImageCipher {

    private final static String TAG = "ImageEncrypt";

    private final static long seed = -2405749104607531736L;

    /**
     * Set by the static initializer, and checked by both methods before any native call.
     */
    private static boolean libLoaded = false;
    private int gridSize;
    private int offsetA;
    private int offsetB;
    /**
     * Derived in setParams; for example, gridSize 4 gives 16 bytes.
     */
    private int blockSize;

    public ImageEncrypt(int gridSize, int offsetA, int offsetB) {
        setParams(gridSize, offsetA, offsetB);
    }

    static {
        try {
            System.loadLibrary("image_encrypt");
            libLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            if (LogUtils.isDebug) {
                LogUtils.logError("ImageEncrypt init encrypt error", e.getMessage());
            }
            libLoaded = false;
        }
    }

    protected native byte[] encrypt(byte[] buffer, int gridSize, int offsetA, int offsetB);

    protected native byte[] decrypt(byte[] buffer, int gridSize, int offsetA, int offsetB);

    public void setParams(int gridSize, int offsetA, int offsetB) {
        this.gridSize = gridSize;
        this.offsetA = offsetA;
        this.offsetB = offsetB;
        this.blockSize = gridSize * gridSize;
    }

    @Override
    public byte[] encryptData(byte[] data) {
        if (libLoaded) {
            int dataLength = data.length;
            byte[] tmp = new byte[blockSize];
            // A buffer shorter than one block gets null back instead of its own array.
            if (dataLength >= blockSize) {
                int size = Math.min(dataLength, blockSize);
                for (int i = 0; i < size; i++) {
                    tmp[i] = data[i];
                }
                try {
                    // The native call sees only a one-block copy, so bytes past blockSize are
                    // never changed. For example, with a 100-byte array and gridSize 4, only
                    // data[0..15] are replaced.
                    byte[] encryptData = encrypt(tmp, gridSize, offsetA, offsetB);
                    for (int j = 0; j < size; j++) {
                        data[j] = encryptData[j];
                    }
                } catch (UnsatisfiedLinkError e) {
                    // native method unavailable, data stays as it is
                }
                // Returns the same array it changed in place, not a new one.
                return data;
            }
            // data shorter than one block cannot be encrypted
            return null;
        }
        // When the library is absent, the data passes through unchanged.
        return data;
    }

    @Override
    public void decryptData(byte[] data) {
        if (libLoaded) {
            int dataLength = data.length;
            byte[] tmp = new byte[blockSize];
            // A buffer shorter than one block is left as it is, with no signal to the caller.
            if (dataLength >= blockSize) {
                int size = Math.min(dataLength, blockSize);
                for (int i = 0; i < size; i++) {
                    tmp[i] = data[i];
                }
                byte[] res = null;
                try {
                    res = decrypt(tmp, gridSize, offsetA, offsetB);
                } catch (UnsatisfiedLinkError e) {
                    // native method unavailable, data stays as it is
                }
                // A null result from the native call leaves the data unchanged.
                if (res != null) {
                    for (int i = 0; i < size; i++) {
                        data[i] = res[i];
                    }
                }
            }
        }
    }
}
