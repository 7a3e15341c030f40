/*
 * Sets up the LRU base to evict by count, using keys unchanged as file names, and holds the
 * NormalFileIO that subclasses use to read and write those files.
 */
package com.u17.core.cache;

import com.u17.core.file.NormalFileIO;

/**
 * 在内存表中记录文件的缓存基类：键原样作文件名，文件由NormalFileIO读写；
 * 超过capacity个时删除最久未用的文件。initMemCache为false时不读取目录中已有的文件
 */
public abstract class BaseMemTableFileCache extends BaseLruCache {

	private final NormalFileIO normalFileIO;

	public BaseMemTableFileCache(String path, int capacity, NormalFileIO normalFileIO, boolean initMemCache) {
		super(path, capacity, true, null);
		this.normalFileIO = normalFileIO;
		if (!initMemCache) {
			// The base constructor has already loaded the directory. Clearing here means files
			// that existed beforehand are never counted or evicted.
			removeAllMapValue();
		}
	}

	protected NormalFileIO getNormalFileIO() {
		return normalFileIO;
	}
}
