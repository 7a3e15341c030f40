/*
 * Encrypts or decrypts the first keyA² bytes of an image buffer through native functions. The
 * other bytes are never touched. The native library is loaded once, when the class loads. If that
 * fails, both operations leave the data unchanged.
 */
package com.u17.loader.imageloader.utils;

import com.u17.utils.DebugLog;
import com.u17.utils.LogUtils;

public class ImageEncrypt implements ByteCipher {

    private static final String logTag = "ImageEncrypt";

    private static final long seed = -2405749104607531736L;
    //最大加密的长度 也就是 keyA 的平方大小
    private int blockSize;
    //加密参数
    private int keyA, keyB, keyC;

    //加解密函数是否加载成功
    private static boolean libraryLoaded = false;

    static {
        // If the load fails, libraryLoaded stays false, and both methods return before calling the
        // native code.
        try {
            System.loadLibrary("image_encrypt");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError error) {
            if (DebugLog.enabled) {
                DebugLog.log("ImageEncrypt init encrypt error", null, error.getMessage());
            }
            libraryLoaded = false;
        }
    }

    /**
     * 加密函数
     */
    protected native byte[] encrypt(byte[] source, int A, int B, int C);

    /**
     * 解密函数
     */
    protected native byte[] decrypt(byte[] encrypt, int A, int B, int C);

    public ImageEncrypt(int keyA, int keyB, int keyC) {
        setParams(keyA, keyB, keyC);
    }

    public void setParams(int keyA, int keyB, int keyC) {
        this.keyA = keyA;
        this.keyB = keyB;
        this.keyC = keyC;
        // For example, keyA 4 gives blockSize 16, and only bytes 0 to 15 are transformed.
        this.blockSize = keyA * keyA;
    }

    @Override
    public byte[] encrypt2(byte[] source) {
        if (!libraryLoaded) {
            return source;
        }
        int length = source.length;
        byte[] result;
        byte[] temp = new byte[blockSize];

        // A buffer shorter than blockSize gets null from encrypt2, while decrypt2 leaves it
        // unchanged. In the else branch the minimum is always blockSize.
        if (length < blockSize) {
            return null;
        } else {
            length = Math.min(length, blockSize);
        }

        int i = 0;
        for (i = 0; i < length; i++) {
            temp[i] = source[i];
        }

        int tmpKeyB, tmpKeyC;
        tmpKeyB = keyB;
        tmpKeyC = keyC;

        try {
            // The native result is copied back over the source, so a 100-byte buffer with
            // blockSize 16 has bytes 0 to 15 replaced and the caller's array changed in place. If
            // the call throws UnsatisfiedLinkError, the source comes back unchanged.
            result = encrypt(temp, keyA, tmpKeyB, tmpKeyC);

            for (i = 0; i < length; i++) {
                source[i] = result[i];
            }
        } catch (UnsatisfiedLinkError error) {
            // 本地方法不可用时原样返回
        }

        return source;
    }

    @Override
    public void decrypt2(byte[] encrypt) {
        if (!libraryLoaded) {
            return;
        }
        int length = encrypt.length;
        byte[] result = null;
        byte[] temp = new byte[blockSize];

        if (length < blockSize) {
            return;
        } else {
            length = Math.min(length, blockSize);
        }

        int i = 0;
        for (i = 0; i < length; i++) {
            temp[i] = encrypt[i];
        }

        int tmpKeyB, tmpKeyC;
        tmpKeyB = keyB;
        tmpKeyC = keyC;

        try {
            result = decrypt(temp, keyA, tmpKeyB, tmpKeyC);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.log("ImageEncrypt convertDataToEncrypt error", error.getMessage());
        }

        // If the native decrypt threw, result stays null and the input is left as it was.
        if (result != null) {
            for (i = 0; i < length; i++) {
                encrypt[i] = result[i];
            }
        }
    }
}
