/*
 * Deletes the given chapter download tasks, grouped by comic id, from the in-memory manager, the
 * database and local storage. For each comic the manager step runs first: deleteSingleTask lets
 * the comic record account for each deletion, and the database and storage steps then read its
 * loaded and loading totals to decide whether the whole comic goes too. Comics the manager has no
 * record for are skipped entirely. At the end the map is emptied and code 1 is sent through
 * sendCompleteMsg.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.loader.imageloader.U17NoSDCardException;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadTaskDeleteTaskVisitor  extends
DownloadTaskVisitor<VisitResult> {
	private DownLoadStrorageTool downLoadStrorageUtil;

	/**
	 * Shared by all instances and fetched once, when the class is initialised.
	 */
	private static TucaoStoregeTool tucaoManager = U17Comic.getInstance()
			.getTucaoStorage();

	/**
	 * Keyed by comic id; the constructor puts in one entry.
	 */
	protected HashMap<Integer, List<DownLoadTask>> shouldDeleteTasks = null;

	public DownloadTaskDeleteTaskVisitor(Context context, int comicId,
			List<DownLoadTask> tasks) {
		super(context);
		shouldDeleteTasks = new HashMap<Integer, List<DownLoadTask>>();
		downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();
		shouldDeleteTasks.put(comicId, tasks);
	}

	@Override
	protected VisitResult onVisitor() {
		super.onVisitor();
		VisitResult result = super.onVisitor();
		if (result.getCode() < 0) {
			sendErrorMsg(result.getCode(), result.getMessage());
			return result;
		}
		Set<Entry<Integer, List<DownLoadTask>>> entrySet = shouldDeleteTasks
				.entrySet();
		for (Iterator<Entry<Integer, List<DownLoadTask>>> iterator = entrySet
				.iterator(); iterator.hasNext();) {
			Entry<Integer, List<DownLoadTask>> entry = iterator.next();
			int comicId = entry.getKey();
			List<DownLoadTask> tasks = entry.getValue();
			DownLoadComicInfo downComicInfo = downloadManager.getComicInfoById(comicId);
			if (downComicInfo != null) {
				pauseAndDeleteTasksByManager(tasks, downComicInfo);
				deleteDownLoadTaskFromDb(tasks, downComicInfo);
				deleteTaskStorageByComicInfo(tasks, downComicInfo);
			}
		}
		
		shouldDeleteTasks.clear();
		visitResult.setCode(1);
		visitResult.setMessage("");
		setResult(visitResult);
		sendCompleteMsg();
		return visitResult;
	}

	/**
	 * 删除数据库中的记录
	 * 
	 * @param shouldDeleteDownLoadTask
	 * @param downComicInfo
	 */
	protected void deleteDownLoadTaskFromDb(
			List<DownLoadTask> shouldDeleteDownLoadTask,
			DownLoadComicInfo downComicInfo) {
		// A null or empty list changes nothing. Once the comic has no loaded and no loading tasks
		// left, its row is deleted; otherwise the row is updated.
		if (!DataTypeUtils.isEmpty(shouldDeleteDownLoadTask)) {
			dataBaseUtils.deleteItems(shouldDeleteDownLoadTask);
			if (downComicInfo.getLoadedTotoalTask().intValue() == 0
					&& downComicInfo.getLoadingTotoalTask().intValue() == 0) {
				dataBaseUtils.delete(downComicInfo);
			} else {
				dataBaseUtils.update(downComicInfo);
			}
		}
	}

	/**
	 * 删除管理器中的记录
	 * 
	 * @param shouldDeleteDownLoadTask
	 * @param downComicInfo
	 * 
	 */
	protected void pauseAndDeleteTasksByManager(
			List<DownLoadTask> shouldDeleteDownLoadTask,
			DownLoadComicInfo downComicInfo) {
		// 从Manager的下载队列中删除
		if (shouldDeleteDownLoadTask != null
				&& shouldDeleteDownLoadTask.size() > 0) {
			for (Iterator<DownLoadTask> iterator = shouldDeleteDownLoadTask
					.iterator(); iterator.hasNext();) {
				DownLoadTask shouldDeleteDownLoadTask2 = iterator.next();
				// pauseLoadTask already removes a queued task, so the removal inside
				// deleteSingleTask then finds nothing and taskCount drops only once;
				// deleteSingleTask still notifies the comic record.
				if (downloadManager
						.isLoadingTask(shouldDeleteDownLoadTask2)
						|| downloadManager
								.isWaitLoading(shouldDeleteDownLoadTask2)) {
					downloadManager.pauseLoadTask(shouldDeleteDownLoadTask2);
				}
				downloadManager.deleteSingleTask(shouldDeleteDownLoadTask2);
			}
			// The record leaves the manager only when both its loaded and loading totals are zero.
			if (downComicInfo != null) {
				if (downComicInfo.getLoadedTotoalTask().intValue() == 0
						&& downComicInfo.getLoadingTotoalTask().intValue() == 0) {
					downloadManager.removeComicInfo(downComicInfo);
				}
			}
		}
	}

	/**
	 * 删除存储器中的数据
	 * 
	 * @param shouldDeleteDownLoadTask
	 * @param downComicInfo
	 */
	protected void deleteTaskStorageByComicInfo(
			List<DownLoadTask> shouldDeleteDownLoadTask,
			DownLoadComicInfo downComicInfo) {
		// Each task is cleared on its own; the comic-level check repeats for every task but acts
		// only when the totals are zero.
		if (!DataTypeUtils.isEmpty(shouldDeleteDownLoadTask)) {
			for (Iterator<DownLoadTask> iterator = shouldDeleteDownLoadTask
					.iterator(); iterator.hasNext();) {
				DownLoadTask shouldDeleteDownLoadTask2 = iterator.next();
				deleteSingleTaskStorage(shouldDeleteDownLoadTask2,
						downComicInfo);
			}
		}
	}

	private void deleteSingleTaskStorage(DownLoadTask shouldDeleteDownLoadTask,
			DownLoadComicInfo downComicInfo) {
		int shouldDeleteChapterId = shouldDeleteDownLoadTask.getId();
		try {
			// The chapter cache key is the chapter id as text. Comic-level entries, such as "42"
			// and "42_v1" for comic 42, and the cover are removed only when the comic has no tasks
			// left. Cache errors are printed, and image deletion still runs.
			downChapterInfoCache.remove("" + shouldDeleteChapterId);
			if (downComicInfo.getLoadedTotoalTask().intValue() == 0
					&& downComicInfo.getLoadingTotoalTask().intValue() == 0) {
				if (downComicInfoCache.isExist("" + downComicInfo.getId())) {
					downComicInfoCache.remove("" + downComicInfo.getId());
				}
				if (downComicInfoCache.isExist(downComicInfo.getId() + "_v1")) {
					downComicInfoCache.remove(downComicInfo.getId() + "_v1");
				}
				downCoverCache.remove(downComicInfo.getCover());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		deleteAllImagesTucaos(shouldDeleteChapterId, downComicInfo.getLocalDir());
	}

	/**
	 * localPathCode picks the storage root through ContextUtil. With no SD card the image deletion
	 * is skipped with a printed trace, but the chapter's tucao data is still deleted.
	 */
	private void deleteAllImagesTucaos(int chapterId, int localPathCode) {
		String localRootPath = ContextUtil
				.getImageManagerRootPathByCode(localPathCode);
		try {
			downLoadStrorageUtil.deleteByChapter(chapterId, localRootPath);
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		}

		tucaoManager.delete(chapterId);
	}
}
