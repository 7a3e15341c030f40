/*
 * Base for file caches that keep an in-memory record of the files in one directory, ordered from
 * least to most recently used. The constructor fills the record from the directory, oldest file
 * first. After writing a file, subclasses call putMapValue, which removes the oldest entries and
 * deletes their files once the count exceeds cacheCount. Every method that touches the map
 * synchronizes on the cache instance.
 */
package com.u17.core.cache;

import com.u17.utils.KeyMaker;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.IoUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 有数量上限的文件缓存的基类：在内存中按最近使用的顺序记录目录中的文件，
 * 超出上限时删除最久未用的文件。
 */
public abstract class BaseLruCache implements FileCache {

	protected String dir;
	protected int cacheCount;
	/** 是否按使用顺序淘汰（false时不限数量） */
	protected boolean isNeedQueue;
	protected KeyMaker keyMaker;

	/** key -> 最后写入的时间，按访问顺序排列 */
	private final LinkedHashMap<String, Long> map = new LinkedHashMap<String, Long>(16, 0.75f, true);

	public BaseLruCache(String dir, Integer cacheCount, boolean isNeedQueue, KeyMaker keyMaker) {
		this.dir = dir;
		// A null count means no limit.
		this.cacheCount = cacheCount == null ? Integer.MAX_VALUE : cacheCount;
		this.isNeedQueue = isNeedQueue;
		this.keyMaker = keyMaker;
		// Runs inside the constructor, so the map is filled before any subclass constructor body
		// runs.
		loadMap();
	}

	/** 从目录中已有的文件建立记录，旧的在前 */
	private synchronized void loadMap() {
		map.clear();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		// Sorting oldest-first makes insertion order match file age, so the least recently
		// modified file is the first to be evicted.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (File file : files) {
			// Subdirectories are skipped; only plain files are tracked.
			if (file.isFile()) {
				map.put(file.getName(), file.lastModified());
			}
		}
	}

	protected String getKey(String key) {
		return keyMaker == null ? key : keyMaker.makeKey(key);
	}

	protected String getDirPath() {
		return dir;
	}

	protected synchronized boolean isExistMapValue(String key) {
		// Because the map is in access order, this get also marks the key as most recently used.
		return map.get(key) != null;
	}

	protected synchronized void putMapValue(String key, long time) {
		map.put(key, time);
		if (!isNeedQueue) {
			return;
		}
		Iterator<Map.Entry<String, Long>> iterator = map.entrySet().iterator();
		// Example: with cacheCount 3 holding a, b and c, putting d makes the size 4, so a is
		// removed and its file deleted. If the delete fails, the error is printed and a stays out
		// of the map.
		while (map.size() > cacheCount && iterator.hasNext()) {
			String eldest = iterator.next().getKey();
			iterator.remove();
			try {
				IoUtil.delete(dir, eldest);
			} catch (U17NoSDCardException e) {
				e.printStackTrace();
			}
		}
	}

	protected synchronized void removeMapValue(String key) {
		map.remove(key);
	}

	protected synchronized void removeAllMapValue() {
		map.clear();
	}

	/** 目录中的文件被别处改动后重新读取 */
	@Override
	public void notifyDataChanged() {
		loadMap();
	}
}
