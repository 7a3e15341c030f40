/*
 * Keeps the in-memory download state as a process-wide singleton: a list of comic records and one
 * queue of chapter tasks. The task at index 0 of the queue is the one loading now, and index 1
 * onward are waiting, so the order of the queue decides what runs next. Adding, finishing, pausing
 * and deleting tasks all go through the queue and, where a comic record exists, report the change
 * to it so its counts follow. AppSettings.taskCount is moved up and down alongside queue changes,
 * except where pauseTaskByComicId, pauseAllLoadTask and deleteAllData set it directly.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.core.util.DataTypeUtils;
import com.u17.configs.StrictModeManager;
import com.u17.phone.AppSettings;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadManager {

	private static final boolean DEBUG = false;

	private static String TAG = DownloadManager.class.getSimpleName();

	private boolean isInitedData = false;

	/**
	 * Only stored and returned; nothing in this class reads it to change behaviour.
	 */
	private int stateCode = MESSAGE_DOWNLOAD_LOAD_NONE;

	private CopyOnWriteArrayList<DownLoadComicInfo> comicInfos;

	/**
	 * Taken around structural changes to loadingQueue; plain reads iterate the copy-on-write list
	 * without it.
	 */
	private ReentrantLock loadingQueueLock;

	/**
	 * The head (index 0) is the running task and the rest wait in order.
	 */
	private CopyOnWriteArrayList<DownLoadTask> loadingQueue;

	private static DownloadManager instance = null;

	/**
	 * The context is not kept; both collections start empty.
	 */
	private DownloadManager(Context context) {

		comicInfos = new CopyOnWriteArrayList<DownLoadComicInfo>();

		loadingQueueLock = new ReentrantLock();

		loadingQueue = new CopyOnWriteArrayList<DownLoadTask>();
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so a context
	 * passed on later calls is ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);

		}
		return instance;
	}

	public static final int MESSAGE_DOWNLOAD_LOAD_NONE = 2000;// 当前无下载任务

	public static final int MESSAGE_DOWNLOAD_LOAD_START = 2001;// 已经开始下载

	public static final int MESSAGE_DOWNLOAD_LOAD_ERROR = 2002;// 下载错误

	public static final int MESSAGE_DOWNLOAD_LOAD_COMPLETE = 2003;// 下载完成

	public boolean isInitedData() {
		return isInitedData;
	}

	public List<DownLoadComicInfo> getComicInfos() {
		return comicInfos;
	}

	public List<DownLoadTask> getWaitingTasks() {
		return loadingQueue;
	}

	/**
	 * Either 0 or 1, since only the head of the queue counts as downloading.
	 */
	public int getDownloadingTaskCount() {
		return getLoadingTask() == null ? 0 : 1;
	}

	/**
	 * Replaces the contents; isInitedData turns true only for a non-empty list and is not reset to
	 * false by an empty one.
	 */
	public void setComicInfos(List<DownLoadComicInfo> list) {
		comicInfos.clear();
		if (!DataTypeUtils.isEmpty(list)) {
			isInitedData = true;
			comicInfos.addAll(list);
		}
	}

	public void setCurrentLoadState(int stateCode) {
		this.stateCode = stateCode;
	}

	public int getCurrentLoadState() {
		return stateCode;
	}

	/**
	 * Duplicates are judged by the entity's equals, and an existing record is left as is.
	 */
	public void addNewComicInfo(DownLoadComicInfo comicInfo) {
		if (!comicInfos.contains(comicInfo)) {
			comicInfos.add(comicInfo);

			sortList();

		}
	}

	private void sortList() {
		if (!DataTypeUtils.isEmpty(comicInfos)) {
			ArrayList<DownLoadComicInfo> tempComicInfos = new ArrayList<DownLoadComicInfo>(
					comicInfos);
			Collections.sort(tempComicInfos, new DownLoadComicInfoComprator());
		}
	}

	public void removeComicInfo(DownLoadComicInfo comicInfo) {
		comicInfos.remove(comicInfo);
	}

	/**
	 * A task whose id is already queued, at the head or waiting, is ignored, so taskCount and the
	 * comic's counts are raised only once per id.
	 */
	public void addNewLoadTask(DownLoadTask task) {
		loadingQueueLock.lock();
		if (!isWaitLoading(task)) {
			loadingQueue.add(task);
			AppSettings.taskCount++;
			DownLoadComicInfo comicInfo = getComicInfoById(task.getComicId());
			if (comicInfo != null) {
				comicInfo.makeAddTask(task);
			}
		}
		loadingQueueLock.unlock();
	}

	public void addNewLoadTasks(List<DownLoadTask> tasks) {
		for (DownLoadTask downLoadTask : tasks) {
			addNewLoadTask(downLoadTask);
		}
	}

	/**
	 * Records a finished page for a queued task; a page index seen before is skipped so the
	 * comic's image-complete count is not raised twice, and tasks not in the queue are ignored.
	 */
	public void addComImage(DownLoadTask task, int pageIndex) {
		if (loadingQueue.contains(task)) {
			Vector<Integer> comImage = task.toImageComVector();
			if (!comImage.contains(pageIndex)) {
				comImage.add(pageIndex);
				DownLoadComicInfo comicInfo = getComicInfoById(task
						.getComicId());
				if (comicInfo != null) {
					comicInfo.makeTaskImageLoadCom();
				}
			}

		}
	}

	/**
	 * Same as addComImage, but for the tucao page set and the comic's tucao counter.
	 */
	public void addComTucao(DownLoadTask task, int pageIndex) {
		if (loadingQueue.contains(task)) {
			Vector<Integer> comTuCao = task.toTucaoComVector();
			if (!comTuCao.contains(pageIndex)) {
				comTuCao.add(pageIndex);
				DownLoadComicInfo comicInfo = getComicInfoById(task
						.getComicId());
				if (comicInfo != null) {
					comicInfo.makeTaskTucaoLoadCom();
				}
			}

		}
	}

	/**
	 * Marks a queued task finished: load state 0 becomes 1 and other values are kept, the comic
	 * record counts it as done, and the task leaves the queue.
	 */
	public void taskLoadCom(DownLoadTask task) {
		if (loadingQueue.contains(task)) {
			if (task.getLoadState().intValue() == 0) {
				task.setLoadState(1);
			}
			DownLoadComicInfo downLoadComicInfo = getComicInfoById(task
					.getComicId());
			if (downLoadComicInfo != null) {
				downLoadComicInfo.makeTaskLoadCom(task);
				// When the comic has no chapters left loading, its in-progress data is cleared.
				if (downLoadComicInfo.getLoadingTotoalTask().intValue() == 0) {
					downLoadComicInfo.clearLoadingData();
				}
			}
			removeTaskFromQueue(task);
		}
	}

	private void logLoadingQueue(String extra) {
	}

	/**
	 * Queues a resumed task unless one with the same id is already queued, then reorders the whole
	 * queue by ascending id. Unlike addNewLoadTask it does not notify the comic record. Because
	 * the head is sorted too, a task with a smaller id than the current head becomes the loading
	 * task.
	 */
	public void continueLoadTask(DownLoadTask task) {
		// 加入队列并按id排序
		DownLoadTask findTask = findTaskFromQueue(task.getId());
		if (findTask == null) {
			logLoadingQueue("before sort");
			loadingQueueLock.lock();
			try {
				loadingQueue.add(task);
				// Swap sort by id: for queue ids 5, 9, 7, pass j=0 keeps 5 and pass j=1 swaps 9
				// with 7, giving 5, 7, 9.
				for (int j = 0; j < loadingQueue.size() - 1; j++) {

					for (int i = j; i < loadingQueue.size(); i++) {
						DownLoadTask jTask = loadingQueue.get(j);
						Integer jStartTime = jTask.getId();
						DownLoadTask iTask = loadingQueue.get(i);
						Integer iStartTime = iTask.getId();
						if (jStartTime > iStartTime) {
							loadingQueue.set(j, iTask);
							loadingQueue.set(i, jTask);
						}
					}

				}
			} finally {
				loadingQueueLock.unlock();
			}
			logLoadingQueue("after sort");
			AppSettings.taskCount++;
		}

	}

	public void continueLoadTasks(List<DownLoadTask> tasks) {
		for (DownLoadTask task : tasks) {
			continueLoadTask(task);
		}
	}

	/**
	 * Tasks without an id are ignored.
	 */
	public void pauseLoadTask(DownLoadTask task) {
		if (task != null && task.getId() != null) {
			removeTaskFromQueue(task);
		}

	}

	/**
	 * Empties the queue, including the running task, and zeroes taskCount; comic records are not
	 * touched.
	 */
	public void pauseAllLoadTask() {

		loadingQueueLock.lock();
		try {
			loadingQueue.clear();
		} finally {
			loadingQueueLock.unlock();
		}
		AppSettings.taskCount = 0;

	}

	/**
	 * Matches are collected first and removed in one call, then taskCount is reset to the
	 * remaining queue size instead of decremented.
	 */
	public void pauseTaskByComicId(int ComicId) {
		loadingQueueLock.lock();
		List<DownLoadTask> tmp = new ArrayList<DownLoadTask>();
		for (DownLoadTask downLoadTask : loadingQueue) {
			if (downLoadTask.getComicId().intValue() == ComicId) {
				tmp.add(downLoadTask);
			}
		}
		loadingQueue.removeAll(tmp);
		AppSettings.taskCount = loadingQueue.size();
		loadingQueueLock.unlock();
	}

	/**
	 * Matches by chapter id and returns the first hit, or null.
	 */
	private DownLoadTask findTaskFromQueue(int ahchapterId) {
		Iterator<DownLoadTask> iterator = loadingQueue.iterator();
		while (iterator.hasNext()) {
			DownLoadTask next = iterator.next();
			int id = next.getId().intValue();
			if (id == ahchapterId) {
				return next;
			}
		}
		return null;
	}

	/**
	 * The match is found without the lock and only the removal takes it. A failed removal is
	 * rethrown only when StrictModeManager is enabled and is otherwise ignored; taskCount drops by
	 * one only when a task was found, and never below zero.
	 */
	private void removeTaskFromQueue(DownLoadTask newTask) {
		Iterator<DownLoadTask> iterator = loadingQueue.iterator();
		DownLoadTask find = null;
		while (iterator.hasNext()) {
			DownLoadTask next = iterator.next();
			if (next.getId() != null) {
				if (next.getId().equals(newTask.getId())) {
					find = next;
					break;
				}
			}
		}
		if (find != null) {
			loadingQueueLock.lock();
			try {
				loadingQueue.remove(find);
			} catch (Exception e) {
				if (StrictModeManager.isEnabled()) {
					throw new RuntimeException(e);
				}
			} finally {
				loadingQueueLock.unlock();
			}
			AppSettings.taskCount = Math.max(0, AppSettings.taskCount - 1);
		}
	}

	/**
	 * Takes the task out of the queue if present, then lets its comic record, when one exists,
	 * account for the deletion.
	 */
	public void deleteSingleTask(DownLoadTask downLoadTask) {
		removeTaskFromQueue(downLoadTask);
		DownLoadComicInfo comicInfo = getComicInfoById(downLoadTask
				.getComicId());
		if (comicInfo != null) {
			comicInfo.makeDeleteTask(downLoadTask);
		}

	}

	/**
	 * Linear search by comic id; null when no record matches.
	 */
	public DownLoadComicInfo getComicInfoById(int comicId) {
		for (Iterator<DownLoadComicInfo> iterator = comicInfos.iterator(); iterator
				.hasNext();) {
			DownLoadComicInfo comicInfo = iterator.next();
			if (comicInfo.getId().intValue() == comicId) {
				return comicInfo;
			}
		}
		return null;
	}

	public List<DownLoadTask> getWaitTasksById(int comicId) {
		List<DownLoadTask> temp = new ArrayList<DownLoadTask>();
		for (DownLoadTask downLoadTask : loadingQueue) {
			if (downLoadTask.getComicId().intValue() == comicId) {
				temp.add(downLoadTask);
			}
		}
		return temp;
	}

	/**
	 * Uses index 1 because index 0 is the loading task; null with fewer than two queued.
	 */
	public DownLoadTask getFirstWaitTask() {
		return loadingQueue.size() < 2 ? null : loadingQueue.get(1);
	}

	public DownLoadTask getLoadingTask() {
		return DataTypeUtils.isEmpty(loadingQueue) ? null : loadingQueue.get(0);
	}

	/**
	 * Returns the same head task as getLoadingTask.
	 */
	public DownLoadTask getStopTask() {
		return DataTypeUtils.isEmpty(loadingQueue) ? null : loadingQueue.get(0);
	}

	/**
	 * True for any queued task with the same id, including the loading head, not just waiting
	 * ones.
	 */
	public boolean isWaitLoading(DownLoadTask task) {
		if (!DataTypeUtils.isEmpty(loadingQueue)) {
			for (DownLoadTask loadingTask : loadingQueue) {
				if (loadingTask.getId().equals(task.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares ids with the head only.
	 */
	public boolean isLoadingTask(DownLoadTask task) {
		if (!loadingQueue.isEmpty()) {
			DownLoadTask downLoadTask = loadingQueue.get(0);
			return downLoadTask == null ? false : downLoadTask.getId().equals(
					task.getId());
		} else {
			return false;
		}
	}

	public boolean isWaitLoading(int id) {
		if (!DataTypeUtils.isEmpty(loadingQueue)) {
			for (DownLoadTask loadingTask : loadingQueue) {
				// id is boxed to Integer, so equals compares values.
				if (loadingTask.getId().equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isLoadingTask(int id) {
		if (!loadingQueue.isEmpty()) {
			DownLoadTask downLoadTask = loadingQueue.get(0);
			return downLoadTask == null ? false : downLoadTask.getId().equals(
					id);
		} else {
			return false;
		}
	}

	/**
	 * Clears the queue and comic records and zeroes taskCount, while isInitedData keeps its value.
	 */
	public void deleteAllData() {

		loadingQueueLock.lock();
		try {
			loadingQueue.clear();
		} finally {
			loadingQueueLock.unlock();
		}
		comicInfos.clear();
		AppSettings.taskCount = 0;
	}

}
