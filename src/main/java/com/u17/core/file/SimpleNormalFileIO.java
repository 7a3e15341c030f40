/*
 * Implements NormalFileIO by passing each call to the matching static IoUtil method and catching
 * exceptions around most of them. A caught exception has its stack trace printed and the method
 * returns null, false or a fallback instead. The cipher set through setEncrypt is shared by read
 * and write, so it has to be set before data written with it is read back.
 */
package com.u17.core.file;

import com.u17.core.util.IoUtil;
import com.u17.loader.imageloader.utils.ByteCipher;

import java.io.File;

/**
 * 基于 IoUtil 的文件读写实现
 */
public class SimpleNormalFileIO implements NormalFileIO {

    /**
     * Null until setEncrypt is called; it is passed to IoUtil as it is.
     */
    private ByteCipher encrypt = null;

    @Override
    public void setEncrypt(ByteCipher encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public byte[] read(String dirPath, String fileName) {
        try {
            // Any exception from IoUtil becomes a null result.
            return IoUtil.read(dirPath, fileName, encrypt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean write(String dirPath, String fileName, byte[] data, boolean append) {
        try {
            IoUtil.write(dirPath, fileName, data, append, encrypt);
            // true only means IoUtil.write returned without throwing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isExist(String dirPath, String fileName) {
        return IoUtil.fileExists(dirPath, fileName);
    }

    @Override
    public boolean create(String dirPath, String fileName) {
        try {
            // Any exception is reported as false, the same as IoUtil returning false.
            return IoUtil.create(dirPath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public File getFile(String dirPath, String fileName) {
        try {
            return IoUtil.getFile(dirPath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, a plain File for the same path is returned, whether or not the file
            // exists.
            return new File(dirPath, fileName);
        }
    }

    @Override
    public boolean createDir(String dirPath) {
        try {
            return IoUtil.createDir(dirPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void delete(String dirPath, String fileName) {
        try {
            IoUtil.delete(dirPath, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll(String dirPath) {
        try {
            IoUtil.deleteAll(dirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
