/*
 * File cache of byte arrays with no in-memory index: each key goes through the KeyMaker and
 * becomes a file name under path, so a key is present exactly when that file exists. Reads and
 * writes go through IoUtil, with the cipher applied only when encryption is enabled. Every method
 * except isExist and notifyDataChanged holds a single ReentrantLock, and update relies on
 * reentrancy to call put while already holding it. Failures are printed or logged and swallowed
 * rather than thrown.
 */
package com.u17.core.cache;

import com.u17.utils.KeyMaker;
import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.loader.imageloader.utils.ByteCipher;
import com.u17.core.util.IoUtil;
import com.u17.phone.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SimpleFileCache implements FileCache {
	/**
	 * TAG
	 */
	private final static String TAG = SimpleFileCache.class.getSimpleName();
	/**
	 * 初始换路径为空
	 */
	private String path = null;
	/**
	 * 锁
	 */
	private final Lock lock = new ReentrantLock();
	/**
	 * 键生成器接口
	 */
	private KeyMaker keyMaker = null;
	/**
	 * 是否需要加密
	 */
	private boolean isNeedEncypt = false;//是否需要加密
	/**
	 * 加密接口
	 */
	private ByteCipher encrypt = null;//加密接口
	
	/**
	 * 创建缓存  自定义加密接口
	 * @param path
	 * @param isNeedEncypt
	 * @param encrypt
	 * @param keyMaker
	 */
	public SimpleFileCache(String path,boolean isNeedEncypt, ByteCipher encrypt,KeyMaker keyMaker) {
		this.path = path;
		this.isNeedEncypt = isNeedEncypt;
		this.encrypt = encrypt;
		this.keyMaker = keyMaker;
	}

	/**
	 * 返回对应Key
	 *
	 * @param key
	 * @return
	 */
	protected String getKey(String key) {
		// With StringKeyMaker the key comes back unchanged, so it becomes the file name as given.
		return keyMaker.makeKey(key);
	}

	/**
	 * get 方法，获取对应的文件
	 *
	 * @param key 该key是未经过键生成算法的key
	 * @return
	 */
	@Override
	public Object get(String key) {

		byte[] binary = null;
		lock.lock();
		key = getKey(key);
		try {
			// Any exception, including a missing file, is swallowed, and the method returns null.
			binary = IoUtil.read(path, key, this.isNeedEncypt ? this.encrypt : null);
		} catch (Exception e) {
			Logger.log(TAG+" get", "get end");
		} finally {
			lock.unlock();
		}
		return binary;
	}

	/**
	 * 存储
	 *
	 * @param key   该key是未经过键生成算法的key
	 * @param value
	 */
	@Override
	public void put(String key, Object value) {
		lock.lock();
		key = getKey(key);
		try {
			// The value must be a byte array; anything else throws ClassCastException, though
			// finally still releases the lock.
			IoUtil.write(path, key, (byte[]) value, false, this.isNeedEncypt ? this.encrypt : null);
		} catch (FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 移除
	 *
	 * @param key 该key是未经过键生成算法的key
	 */
	@Override
	public void remove(String key) {
		lock.lock();
		key = getKey(key);
		try {
			IoUtil.delete(path, key);
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 清空缓存
	 */
	@Override
	public void clear() {
		lock.lock();
		try {
			IoUtil.deleteAll(path);
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 更新数据
	 *
	 * @param key   该key是未经过键生成算法的key
	 * @param value
	 */
	@Override
	public void update(String key, Object value) {
		lock.lock();
		try {
			// Unlike DiskSimpleLruCache, put has no existence check here, so update is just a put.
			put(key, value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 判断是否存在相应key的值
	 *
	 * @param key 该key是未经过键生成算法的key
	 * @return
	 */
	@Override
	public boolean isExist(String key) {
		key = getKey(key);
		// Checks the disk directly without taking the lock, so it can race with a concurrent put
		// or remove.
		return IoUtil.fileExists(path, key);
	}

	/**
	 * 只是通知缓存更新 对磁盘缓存没有实质性影响
	 */
	@Override
	public void notifyDataChanged() {

	}

	@Override
	public File getFile(String key) {
		lock.lock();
		File file = null;
		try {
			file = IoUtil.getFile(this.path, this.getKey(key));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		}
		finally{
			lock.unlock();
		}
		return file;
	}
	
}
