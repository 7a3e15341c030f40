/*
 * File access interface keyed by directory path plus file name. BaseMemTableFileCache holds one
 * for its subclasses, and SimpleNormalFileIO implements it over IoUtil, with an optional
 * ByteCipher applied on read and write.
 */
package com.u17.core.file;

import com.u17.loader.imageloader.utils.ByteCipher;

import java.io.File;

/**
 * 普通文件读写接口；设置了加密接口时读出的数据先解密，写入的数据先加密。
 * 出错时不抛异常：读返回null，写和创建返回false。
 */
public interface NormalFileIO {

    void setEncrypt(ByteCipher encrypt);

    byte[] read(String dirPath, String fileName);

    boolean write(String dirPath, String fileName, byte[] data, boolean append);

    boolean isExist(String dirPath, String fileName);

    /** 文件不存在时创建，已存在时不作改变 */
    boolean create(String dirPath, String fileName);

    /** 取得文件，不存在时先创建 */
    File getFile(String dirPath, String fileName);

    boolean createDir(String dirPath);

    /**
     * Returns nothing, so a caller cannot tell whether the file was removed.
     */
    void delete(String dirPath, String fileName);

    void deleteAll(String dirPath);
}
