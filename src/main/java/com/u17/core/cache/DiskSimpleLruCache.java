/*
 * Disk cache of byte arrays whose presence is decided by a key map kept in BaseLruCache, not by
 * the files themselves. Each key goes through getKey and is checked against the map, then IoUtil
 * reads or writes the file under getDirPath, using the cipher only when encryption is enabled. All
 * operations except isExist hold one ReentrantLock, which must be reentrant because update calls
 * put while holding it. put never overwrites a key already in the map, so replacing a value goes
 * through update.
 */
package com.u17.core.cache;

import com.u17.utils.KeyMaker;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.core.util.IoUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DiskSimpleLruCache extends BaseLruCache {
	private final static String TAG = DiskSimpleLruCache.class.getSimpleName();
	private final Lock lock = new ReentrantLock();
	private boolean isNeedEncrypt = false;
	private ByteCipher encrypt = null;
	public DiskSimpleLruCache(String dir, Integer cacheCount,
			boolean isNeedQueue, KeyMaker keyMaker) {
		super(dir, cacheCount, isNeedQueue, keyMaker);
	}
	public DiskSimpleLruCache(String dir,Integer cacheCount, 
			boolean isNeedQueue,boolean isNeedEncrypt, ByteCipher encrypt, KeyMaker keyMaker){
		this(dir, cacheCount, isNeedQueue, keyMaker);
		this.isNeedEncrypt = isNeedEncrypt;
		this.encrypt = encrypt;
		this.keyMaker = keyMaker;
	}
	@Override
	public Object get(String key) {
		byte[] binary = null;
		lock.lock();
		try{
			key = getKey(key);
			if(isExistMapValue(key)){
				// The file is read only when the map knows the key; an unknown key or an
				// IOException leaves binary null, which callers see as a miss.
				binary = IoUtil.read(getDirPath(), key, this.isNeedEncrypt ? this.encrypt : null);
			}
		}catch (IOException e) {
			// read failure is treated as a cache miss
		} finally{
			lock.unlock();
		}
		return binary;
	}

	@Override
	public void put(String key, Object value) {
		lock.lock();
		try{
			key = getKey(key);
			if(!isExistMapValue(key)){
				try {
					IoUtil.write(getDirPath(), key, (byte[])value, false, this.isNeedEncrypt ? this.encrypt : null);
				} catch (U17NoSDCardException e) {
					e.printStackTrace();
				}
				// Records the key with the current time, the map entry that later get and isExist
				// calls depend on.
				putMapValue(key, System.currentTimeMillis());
			}
		}catch (IOException e) {
			// write failure is ignored
		} finally{
			lock.unlock();
		}
	}

	@Override
	public void remove(String key) {
		lock.lock();
		try{
			key = getKey(key);
			try {
				IoUtil.delete(getDirPath(), key);
			} catch (U17NoSDCardException e) {
				e.printStackTrace();
			}
			removeMapValue(key);
		}finally{
			lock.unlock();
		}
	}

	@Override
	public void clear() {
		lock.lock();
		try {
			try {
				IoUtil.deleteAll(getDirPath());
			} catch (U17NoSDCardException e) {
				e.printStackTrace();
			}
			removeAllMapValue();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isExist(String key) {
		// Checks the map only, without the lock and without touching the disk.
		key = getKey(key);
		return isExistMapValue(key);
	}

	@Override
	public void update(String key, Object value) {
		lock.lock();
		try{
			String mapKey = getKey(key);
			if(!isExistMapValue(mapKey)){
				this.put(key, value);
			}else{
				// Dropping the map entry lets put's absence check pass, so the file is rewritten;
				// put is given the raw key because it applies getKey itself.
				removeMapValue(mapKey);
				this.put(key, value);
			}
		}finally{
			lock.unlock();
		}
	}
	@Override
	public File getFile(String key){
		lock.lock();
		File file = null;
		try{
			key = getKey(key);
			try {
				file = IoUtil.getFile(getDirPath(), key);
			} catch (U17NoSDCardException e) {
				e.printStackTrace();
			}
		}catch (IOException e) {
			// returns null when the file cannot be resolved
		} finally{
			lock.unlock();
		}
		return file;
	}
}
