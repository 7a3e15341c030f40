package com.u17.core.util;

/**
 * 图片数据的加解密
 */
public interface ImageCipher {

    /**
     * 返回加密后的数据
     */
    byte[] encryptData(byte[] data);

    /**
     * 就地解密
     */
    void decryptData(byte[] data);
}
