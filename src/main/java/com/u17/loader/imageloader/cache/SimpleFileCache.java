package com.u17.loader.imageloader.cache;

import com.u17.loader.imageloader.KeyMaker;

import java.io.File;

/**
 * 目录中的文件缓存：每个 key 经 keyMaker 变成文件名。
 */
public class SimpleFileCache {

    private final File dir;
    private final KeyMaker keyMaker;

    public SimpleFileCache(String dirPath, KeyMaker keyMaker) {
        this.dir = new File(dirPath);
        this.keyMaker = keyMaker;
    }

    public File getFile(String key) {
        return new File(dir, keyMaker.makeKey(key));
    }

    public boolean contains(String key) {
        return getFile(key).exists();
    }

    /**
     * Deletes the file of the key; returns false when there was none or it could not be deleted.
     */
    public boolean remove(String key) {
        File file = getFile(key);
        return file.exists() && file.delete();
    }
}
