/*
 * Disk cache that bounds how many files its directory holds, evicting the least recently used
 * first. A background scan at construction records each existing file with its modification time
 * and sets the count. get and put then stamp touched files with the current time, both on disk and
 * in fileTimes, and put evicts the oldest-stamped files until the new count fits maxSize.
 */
package image.cache;

import com.u17.loader.imageloader.CacheKeyGenerator;
import com.u17.utils.LogUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class LimitedDiskCache extends SimpleDiskCache {

    private static final int NO_ENTRY = -1;
    /**
     * A count of cached files, because sizeOf counts each existing file as 1; maxSize is therefore
     * a file count too.
     */
    private final AtomicInteger currentSize;
    private final int maxSize;

    /**
     * Maps each file to its last stamp; synchronized because the scan thread, eviction and request
     * threads all update it.
     */
    private final Map<File, Long> fileTimes = Collections
            .synchronizedMap(new HashMap<File, Long>());

    private boolean debug = LogUtils.DEBUG;

    private static final String TAG11 = LimitedDiskCache.class
            .getCanonicalName();

    public LimitedDiskCache(String dir, CacheKeyGenerator loader, int maxSize) {
        super(dir, loader);
        this.maxSize = maxSize;
        this.currentSize = new AtomicInteger();
        // start initaliazing cache
        scanExistingFiles();
    }

    public void scanExistingFiles() {
        // The scan runs on its own thread. Until it finishes, fileTimes and currentSize can
        // reflect only files touched since; its final set then replaces currentSize with the
        // scanned count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dir != null) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        int count = 0;
                        // loop each file
                        for (File file : files) {
                            count += sizeOf(file);
                            fileTimes.put(file, file.lastModified());
                        }
                        // update total count
                        currentSize.set(count);
                    }
                }
            }
        }).start();
    }

    /**
     * Linear search for the smallest stamp, iterating under the map's lock as synchronizedMap
     * requires for its views. Returns NO_ENTRY for an empty map, 1 when the oldest file existed on
     * disk, and 0 when it had no file, in which case only its map entry is dropped.
     */
    private int evictOldest() {
        // fast return if no files in cache
        if (fileTimes.isEmpty()) {
            return NO_ENTRY;
        }

        // get oldest file entry
        File oldest = null;
        Long lastModify = null;
        Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
        synchronized (fileTimes) {
            for (Map.Entry<File, Long> entry : entries) {
                if (oldest == null) {
                    oldest = entry.getKey();
                    lastModify = entry.getValue();
                } else {
                    Long val = entry.getValue();
                    if (val < lastModify) {
                        oldest = entry.getKey();
                        lastModify = val;
                    }
                }
            }
        }
        // If no entries in our map, exit
        int fileSize = 0;
        if (oldest != null) {
            // If no entry exists on disk, remove from our map
            if (oldest.exists()) {
                fileSize = sizeOf(oldest);
                if (oldest.delete()) {
                    fileTimes.remove(oldest);
                }
            } else {
                // if file not exist, remove it
                fileTimes.remove(oldest);
            }
        }

        return fileSize;
    }

    @Override
    public Object get(String key) {
        Object data = super.get(key);
        // Update the file's last modified time
        File file = getFile(toKey(key));
        if (file != null) {
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            fileTimes.put(file, currentTime);
        }
        return data;
    }

    @Override
    public void put(String key, Object data) {

        // Measured before writing, so overwriting an existing key adds 0 and only a new file adds
        // 1.
        int previous = sizeOf(getFile(toKey(key)));

        super.put(key, data);

        File file = getFile(toKey(key));

        if (file == null)
            return;

        int length = sizeOf(file) - previous;

        int currentSizeCount = currentSize.get();

        int released = 0;

        // With maxSize 200 and a count of 200, a new file gives length 1 and 201 exceeds the
        // limit. One eviction releases 1 and the count drops to 199, which stops the loop; adding
        // length brings it back to 200. A release of 0 keeps looping, and NO_ENTRY ends it.
        if (currentSizeCount + length > maxSize) {
            while (true) {
                released = evictOldest();
                if (released == -1) {
                    break;
                } else {
                    currentSizeCount = currentSize.addAndGet(-released);
                    if (!(currentSizeCount + length > maxSize))
                        break;
                }
            }
        }
        currentSize.addAndGet(length);

        // Update file's last modified time
        Long currentTime = System.currentTimeMillis();
        file.setLastModified(currentTime);
        fileTimes.put(file, currentTime);
    }

    private int sizeOf(File fileToCount) {
        if (fileToCount != null && fileToCount.exists()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void clear() {
        fileTimes.clear();
        currentSize.set(0);
        super.clear();
    }

    @Override
    public void remove(String key) {
        File file = getFile(toKey(key));
        int releaseSize = sizeOf(file);
        super.remove(key);
        if (releaseSize > 0) {
            if (file != null) {
                fileTimes.remove(file);
                currentSize.addAndGet(-releaseSize);
            }
        }
    }
}
