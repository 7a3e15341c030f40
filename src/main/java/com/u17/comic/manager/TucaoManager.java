/*
 * Wraps TucaoStoregeTool for one base path and turns its IOExceptions into debug log lines. A
 * failed read makes get return null, and a failed put only logs, so the caller gets no error from
 * put.
 */
package com.u17.comic.manager;

import com.u17.core.ULog;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.manager.downLoad.TucaoStoregeTool;

import java.io.IOException;
import java.util.List;

/**
 * 下载的吐槽：每章一个文件，放在 路径/章节id/图片id
 */
public class TucaoManager {

	private static final String TAG = TucaoManager.class.getSimpleName();

	private final TucaoStoregeTool storage;

	public TucaoManager(String path) {
		storage = new TucaoStoregeTool(path);
	}

	public boolean isExist(int chapterId, int imageId) {
		return storage.isExist(chapterId, imageId);
	}

	/** 读取失败时返回null */
	public List<TucaoEntity> get(int chapterId, int imageId) {
		try {
			return storage.get(chapterId, imageId);
		} catch (IOException e) {
			ULog.d(TAG, "read tucao failed:" + e.getMessage());
			return null;
		}
	}

	public void put(int chapterId, int imageId, List<TucaoEntity> list) {
		try {
			storage.put(chapterId, imageId, list);
		} catch (IOException e) {
			ULog.d(TAG, "save tucao failed:" + e.getMessage());
		}
	}

	/** 删除一章的全部吐槽 */
	public void delete(int chapterId) {
		// delete and deleteAll pass straight through; nothing here catches what they might throw.
		storage.delete(chapterId);
	}

	/** 删除全部下载的吐槽 */
	public void deleteAll() {
		storage.deleteAll();
	}
}
