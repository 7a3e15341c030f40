/*
 * Stores and reads downloaded files on disk. Each file sits in a directory built from a folder
 * name and a numeric id, under a name produced by an MD5 key maker. Reads and writes go through
 * IoUtil with a shared cipher, and existence checks, reads and writes share one reentrant lock so
 * they run one at a time per instance. Deletes remove whole directories per chapter, per comic or
 * for the fixed comic download root.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.u17.utils.KeyMaker;
import com.u17.utils.MD5KeyMaker;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.AppUtil;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.core.util.IoUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载时的磁盘存储操作类
 * 注：对外的方法一但抛出错误，需要调用者进行错误的处理操作。
 */
public class DownLoadStrorageTool {

    private static final String TAG = DownLoadStrorageTool.class
            .getSimpleName();
    private boolean isDebug = true;

    // ////////////////////////////////////////////////
    // 数据成员
    // ////////////////////////////////////////////////

    private static ByteCipher encrypt = null;

    /**
     * Public and replaceable; when set to null, getRealKey passes keys through unchanged.
     */
    public KeyMaker keyMaker = null;

    // ////////////////////////////////////////////////
    // 线程锁
    // ////////////////////////////////////////////////
    private final Lock lock = new ReentrantLock();

    // ////////////////////////////////////////////////
    // 工具类
    // ////////////////////////////////////////////////
    public BitmapFactory.Options options = new BitmapFactory.Options();

    // ////////////////////////////////////////////////
    // 实现部分
    // ////////////////////////////////////////////////

    public DownLoadStrorageTool(Context context, int encryptFlag) {
        // 1.初始化keyMaker
        keyMaker = new MD5KeyMaker();
        // 2.初始化加密器，其他值时不改变加密器
        if (encryptFlag == 1) {
            // The cipher is static, so each new instance with flag 0 to 3 replaces it for all
            // instances. Any other flag keeps whatever an earlier instance set, or null.
            encrypt = AppUtil.getPreLoadEncrypt();
        } else if (encryptFlag == 2) {// 使用此程序加密。
            encrypt = AppUtil.getEncrypt(context);
        } else if (encryptFlag == 3 || encryptFlag == 0) {// 使用此程序加密。
            encrypt = AppUtil.getEncrypt(context);
        }
    }

    // ///////////////////////////////
    // public method.
    // ///////////////////////////////

    /**
     * 获取经过keyMaker处理过后的key，例如返回一个CMD5的值
     * */
    public String getRealKey(String key) {
        return keyMaker != null ? keyMaker.makeKey(key) : key;
    }

    public boolean isExist(int targetKey, String path, String key) {
        // Shares the lock with get and put, so a check does not overlap a read or write.
        lock.lock();
        key = getRealKey(key);
        boolean b = IoUtil.fileExists(getRealPath(targetKey, path), key);
        lock.unlock();
        return b;
    }

    public byte[] get(int targetKey, String path, String key)
            throws IOException, FileNotFoundException {
        lock.lock();
        byte[] buff;
        try {
            key = getRealKey(key);
            // The real key is computed inside the locked block so the name used matches the one
            // put wrote with.
            buff = IoUtil.read(getRealPath(targetKey, path), key, encrypt);
        } finally {
            lock.unlock();
        }
        return buff;
    }

    public void put(int targetKey, String path, String key, byte[] value)
            throws IOException, FileNotFoundException, U17NoSDCardException {
        lock.lock();
        try {
            key = getRealKey(key);
            // Exceptions pass to the caller after the finally block releases the lock, as the
            // class note requires.
            IoUtil.write(getRealPath(targetKey, path), key, value, false, encrypt);
        } finally {
            lock.unlock();
        }
    }

    public void deleteByChapter(int chapterId, String filterName)
            throws U17NoSDCardException {
        // Removes the whole directory for one chapter: for example, chapter 12 in folder "comic"
        // gives "/comic/12".
        IoUtil.deleteAll(getRealPath(chapterId, filterName));
    }

    public void deleteAll(String path) throws U17NoSDCardException {
        // The given path is the storage root; only its "/u17phone/download/comic" subtree is
        // removed.
        IoUtil.deleteAll(path+"/u17phone/download/comic");
    }

    public void deleteByComic(int[] chapterIds, String path)
            throws U17NoSDCardException {
        // A null or empty array deletes nothing.
        if (chapterIds != null && chapterIds.length > 0) {
            for (int i = 0; i < chapterIds.length; i++) {
                deleteByChapter(chapterIds[i], path);
            }
        }

    }

    /**
     * @param key
     * @return 拼装真实文件路径，返回此路径字符串。
     * */
    private String getRealPath(int key, String filterName) {
        // Normalises the folder to start and end with "/" and appends the id. Both "abc" and
        // "/abc/" with key 7 give "/abc/7".
        StringBuffer sb = new StringBuffer();

        if (!filterName.startsWith("/")) {
            filterName = "/" + filterName;
        }
        if (!filterName.endsWith("/")) {
            filterName += "/";
        }

        sb.append(filterName).append(key);
        return sb.toString();
    }
}
