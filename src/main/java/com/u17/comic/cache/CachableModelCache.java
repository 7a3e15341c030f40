/*
 * Keeps byte-array entries on disk, with an in-memory table from the base class that records which
 * keys exist and when they were written. Each public method first maps the caller's id through
 * getKey and then checks that table before touching the files in the cache directory. A file on
 * disk with no table entry is therefore neither returned by get nor overwritten by put. update
 * clears the entry first so that put will write again.
 */
package com.u17.comic.cache;

import com.u17.core.cache.BaseMemTableFileCache;
import com.u17.core.cache.FileCache;
import com.u17.core.file.NormalFileIO;

import java.io.File;

public class CachableModelCache extends BaseMemTableFileCache implements FileCache{

    public CachableModelCache(String path, int capacity,
            NormalFileIO normalFileIO,boolean initMemCache) {
        super(path, capacity, normalFileIO, initMemCache);
    }

    @Override
    public Object get(String id) {
        String key = getKey(id);
        if (isExistMapValue(key)) {
            // The table decides existence, so a file removed behind the cache's back still yields
            // whatever read returns rather than null.
            return getNormalFileIO().read(this.getDirPath(), key);
        }
        return null;
    }

    @Override
    public void put(String id, Object obj) {
        String key = getKey(id);
        // Writes only for a new key, so a second put for the same id is ignored and update is
        // needed to replace it; obj must be a byte[] or the cast fails.
        if (!isExistMapValue(key)) {
            getNormalFileIO().write(this.getDirPath(), key,
                    (byte[]) obj, false);
            putMapValue(key , System.currentTimeMillis());
        }
    }

    @Override
    public void remove(String id) {
        String key = getKey(id);
        if (isExistMapValue(key)) {
            removeMapValue(key);
        }
        // The file delete runs even when the table has no entry, so a file left without an entry
        // is removed too.
        getNormalFileIO().delete(this.getDirPath(), key);
    }

    @Override
    public void clear() {
        removeAllMapValue();
        getNormalFileIO().deleteAll(this.getDirPath());
    }

    @Override
    public File getFile(String id) {
        return null;
    }

    @Override
    public boolean isExist(String key) {
        return isExistMapValue(getKey(key));
    }

    @Override
    public void update(String key, Object obj) {
        String entryKey = getKey(key);
        if (!isExistMapValue(entryKey)) {
            this.put( key, obj);
            
        }else{
            // Dropping the entry makes put's existence check pass, so the new bytes are written
            // and the timestamp is refreshed.
            removeMapValue(entryKey);
            this.put(key, obj);
        }
    }
}
