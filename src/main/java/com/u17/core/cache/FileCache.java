package com.u17.core.cache;

import java.io.File;

/**
 * 文件缓存接口
 *
 */
public interface FileCache {
	/**
	 * 获取缓存值
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	Object get(String key) throws Exception;

	/**
	 * 存放新的键、值
	 * 
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	void put(String key, Object value) throws Exception;

	/**
	 * 移除键
	 * 
	 * @param key
	 * @throws Exception
	 */
	void remove(String key) throws Exception;

	/**
	 * 清楚缓存
	 * 
	 * @throws Exception
	 */
	void clear() throws Exception;

	/**
	 * 更新键
	 * 
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	void update(String key, Object value) throws Exception;

	/**
	 * 判断是否存在该缓存
	 * 
	 * @param key
	 * @return
	 */
	boolean isExist(String key);

	/**
	 * 通知缓存更新
	 */
	void notifyDataChanged();

	/**
	 * 获得该key对应的缓存文件
	 * 
	 * @param key
	 * @return
	 */
	File getFile(String key);
}
