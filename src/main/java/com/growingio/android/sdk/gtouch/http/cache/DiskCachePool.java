/*
 * Persists each Cache body as one file in a fixed directory. The file is named by passing the URL
 * key through StringUtil.getMD5ForString, so get, save and remove on the same key meet the same
 * file. A read or write failure calls IOUtils.delFileOrFolder on that entry's file. clear targets
 * the directory itself rather than going key by key.
 */
package com.growingio.android.sdk.gtouch.http.cache;

import android.text.TextUtils;

import com.growingio.android.sdk.gtouch.utils.IOUtils;
import com.growingio.android.sdk.gtouch.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCachePool implements CachePool {

    private final String mDirectory;

    public DiskCachePool(String directory) {
        mDirectory = directory;
    }

    @Override
    public Cache get(String key) {
        Cache cache = null;
        // A null or empty key skips all file work and returns null.
        if (!TextUtils.isEmpty(key)) {
            String md5ForKey = StringUtil.getMD5ForString(key);

            FileInputStream fileInputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;

            try {
                File file = new File(mDirectory, md5ForKey);

                // A missing file, or a directory at that path, counts as a cache miss and returns
                // null.
                if (file.exists() && !file.isDirectory()) {
                    fileInputStream = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    int readCnt;
                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte file takes
                    // reads of 1024, 1024 and 452.
                    while ((readCnt = fileInputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, readCnt);
                    }
                    cache = new Cache(key, byteArrayOutputStream.toByteArray());
                }
            } catch (Exception e) {
                //读取错误, 移除文件
                IOUtils.delFileOrFolder(new File(mDirectory, md5ForKey));
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (null != fileInputStream) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != byteArrayOutputStream) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cache;
    }

    @Override
    public boolean save(Cache cache) {
        boolean succeed = false;

        // A null cache or an empty URL skips writing and returns false.
        if (null != cache && !TextUtils.isEmpty(cache.getUrl())) {
            String md5ForUrl = StringUtil.getMD5ForString(cache.getUrl());

            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                // Writes only when IOUtils.createFolder and IOUtils.createNewFile both report
                // true; otherwise it returns false without writing.
                if (IOUtils.createFolder(mDirectory)) {
                    File file = new File(mDirectory, md5ForUrl);

                    if (IOUtils.createNewFile(file)) {
                        fileOutputStream = new FileOutputStream(file);
                        bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        bufferedOutputStream.write(cache.getBody());
                        // The flush pushes buffered bytes to the file before success is recorded,
                        // so a flush error lands in the catch and deletes the file.
                        bufferedOutputStream.flush();

                        succeed = true;
                    }
                }
            } catch (Exception e) {
                //写入错误, 移除文件
                IOUtils.delFileOrFolder(new File(mDirectory, md5ForUrl));
            } finally {
                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != bufferedOutputStream) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return succeed;
    }

    @Override
    public boolean remove(String key) {
        // An empty key cannot name a file, so nothing is deleted.
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            String md5ForUrl = StringUtil.getMD5ForString(key);

            return IOUtils.delFileOrFolder(new File(mDirectory, md5ForUrl));
        }
    }

    @Override
    public boolean clear() {
        // Deletes through the directory path itself rather than per key; the result is whatever
        // IOUtils.delFileOrFolder reports.
        return IOUtils.delFileOrFolder(mDirectory);
    }
}
