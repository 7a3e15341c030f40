/*
 * Creates download records for a comic and its chapter zip tasks, and keeps the comic's byte and
 * task counters in step with its tasks. createComicInfo and createZipTask start records at zero
 * progress with status 0. addTaskToComic and removeTaskFromComic add or take back one task's bytes
 * and count, and updateTaskProgress moves downloaded segments from the loading totals to the
 * loaded totals. Status 1 means finished, and any other status counts as loading. The counter
 * methods read and then write the same DbComicInfo without locking, so any concurrency control is
 * left to the caller.
 */
package com.u17.downloader;

import com.u17.configs.SPHelper;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.loader.entitys.comic.ComicStatic;

public class DownloadEntityHelper {
	public static void addTaskToComic(DbComicInfo comicInfo, DbZipTask task) {
		long loadingBytes = comicInfo.getLoadingBytes();
		long loadedBytes = comicInfo.getLoadedBytes();
		int loadingTaskSize = comicInfo.getLoadingTaskSize();
		int loadedTaskSize = comicInfo.getLoadedTaskSize();

		// Unfetched bytes count as loading and fetched bytes as loaded: a task with total 1000 and
		// current 300 adds 700 and 300.
		loadingBytes += (task.getTotalBytes() - task.getCurrBytes());
		loadedBytes += task.getCurrBytes();
		if (task.getStatus() == 1) { // 已完成
			loadedTaskSize = Math.max(0,++loadedTaskSize);
		} else {    //加载中
			loadingTaskSize = Math.max(0, ++loadingTaskSize);
		}

		comicInfo.setLoadingBytes(loadingBytes);
		comicInfo.setLoadedBytes(loadedBytes);
		comicInfo.setLoadingTaskSize(loadingTaskSize);
		comicInfo.setLoadedTaskSize(loadedTaskSize);
	}

	public static DbComicInfo createComicInfo(ComicStatic comic, int chaptersize) {
		DbComicInfo info = new DbComicInfo();
		info.setComicId((long)comic.getComicId());
		info.setCover(comic.getCover());
		info.setLoadingBytes(0l);
		info.setLoadedBytes(0l);
		info.setLoadedTaskSize(0);
		info.setLoadingTaskSize(0);
		info.setStatus(0);
		// Stores the sd_card_path_type setting as a decimal string, with 0 when it is unset.
		info.setLocalDir(SPHelper.getInt("sd_card_path_type", 0) + "");
		info.setName(comic.getName());
		info.setStartTime(System.currentTimeMillis());
		info.setComicChapterCount(chaptersize);
		return info;
	}

	public static DbZipTask createZipTask(DbChapterTaskInfo chapterInfo) {
		DbZipTask zipTask = new DbZipTask();
		zipTask.setTaskId(chapterInfo.getTaskId());
		zipTask.setStatus(0);
		// The group id is the comic id, which ties the zip task to its DbComicInfo.
		zipTask.setGroupId(chapterInfo.getComicId());
		zipTask.setErrorInfo("");
		zipTask.setErrorCode(0);
		zipTask.setTotalBytes(chapterInfo.getTotalbytes());
		zipTask.setCurrBytes(0l);
		zipTask.setType(0);
		return zipTask;
	}

	public static void removeTaskFromComic(DbComicInfo comicInfo, DbZipTask task) {
		long loadingBytes = comicInfo.getLoadingBytes();
		long loadedBytes = comicInfo.getLoadedBytes();
		int loadingTaskSize = comicInfo.getLoadingTaskSize();
		int loadedTaskSize = comicInfo.getLoadedTaskSize();

		// Reverses addTaskToComic and clamps at zero. It only balances if the task has the same
		// bytes and status as when it was added; otherwise the wrong counter is decremented.
		loadingBytes -= (task.getTotalBytes() - task.getCurrBytes());
		loadedBytes -= task.getCurrBytes();
		loadingBytes = Math.max(0, loadingBytes);
		loadedBytes = Math.max(0, loadedBytes);
		if (task.getStatus() == 1) { // 已完成
			loadedTaskSize = Math.max(0, --loadedTaskSize);
		} else {    //加载中
			loadingTaskSize = Math.max(0, --loadingTaskSize);
		}

		comicInfo.setLoadingBytes(loadingBytes);
		comicInfo.setLoadedBytes(loadedBytes);
		comicInfo.setLoadingTaskSize(loadingTaskSize);
		comicInfo.setLoadedTaskSize(loadedTaskSize);
	}

	public static void resetLoadingBytes(DbComicInfo comicInfo) {
		comicInfo.setLoadingBytes(0L);
		comicInfo.setLoadingBytes(0L);
	}

	/**
	 * Moves byteOfSeg bytes from the loading to the loaded total; a finished task
	 * also moves from the loading to the loaded task count.
	 */
	public static void updateTaskProgress(DbComicInfo info, DbZipTask zipTask, long byteOfSeg) {
		long loadingBytes = info.getLoadingBytes();
		long loadedBytes = info.getLoadedBytes();
		int loadingTaskSize = info.getLoadingTaskSize();
		int loadedTaskSize = info.getLoadedTaskSize();

		// With loading 700, loaded 300 and byteOfSeg 200, the result is loading 500 and loaded
		// 500.
		loadingBytes = Math.max(0,loadingBytes - byteOfSeg);
		loadedBytes = Math.max(0,loadedBytes + byteOfSeg);
		// The task moves between counts on every call that sees status 1, so a finished task must
		// be reported only once or it is counted again.
		if (zipTask.getStatus() == 1) {
			loadedTaskSize = Math.max(0,++loadedTaskSize);
			loadingTaskSize = Math.max(0,--loadingTaskSize);
		}

		info.setLoadingBytes(loadingBytes);
		info.setLoadedBytes(loadedBytes);
		info.setLoadingTaskSize(loadingTaskSize);
		info.setLoadedTaskSize(loadedTaskSize);
	}
}
