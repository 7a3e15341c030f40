/*
 * Tracks chapter download tasks by state: loading, waiting, stopped and complete. One bucket per
 * state maps chapter id to task, and a second index maps chapter id to its state. Every move goes
 * through changeTaskState, which reads the index, removes the task from its old bucket and adds it
 * to the new one, keeping bucket and index in step. The on* methods translate download events into
 * these moves.
 */
package com.u17.phone.manager.downLoad;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.HashSet;

/**
 * 下载任务管理单元
 * 
 */
public class DownLoadTaskPool {

	// ////////////////////////////////////////////////
	// 状态常量
	// ////////////////////////////////////////////////
	public static final int TYPE_LOADING = 1;
	/**
	 * These values are also the keys of the four buckets and the numbers stored in idTypeIndexs,
	 * so they must stay 1 to 4.
	 */
	public static final int TYPE_WAITING = 2;
	public static final int TYPE_STOP = 3;
	public static final int TYPE_COMPLETE = 4;

	// ////////////////////////////////////////////////
	// 数据成员
	// ////////////////////////////////////////////////
	private static DownLoadTaskPool downLoadTaskPool;

	/**
	 * 使用SparseArray存储下载任务
	 * 
	 * 4个状态，1为正在下载的任务集合，2为等待队列，3为暂停状态，4为已下载完成状态
	 * */
	private SparseArray<SparseArray<DownLoadTask>> sparseArray = null;

	/**
	 * 辅助的存储每种id的type的数组。例如存储chapterId=1、type=1;chapterId=4、type=3
	 * */
	private SparseIntArray idTypeIndexs;

	// ////////////////////////////////////////////////
	// 实现部分
	// ////////////////////////////////////////////////
	/**
	 * 初始化传递参数
	 * 
	 * @see #init()
	 * */
	public DownLoadTaskPool() {
		// A new pool starts with four empty buckets and an empty index.
		init();
	}

	/**
	 * 调用了此方法过后，表示里面所有数据都被清空。
	 * */
	private void init() {
		// Buckets are keyed 1 to 4 to match the TYPE constants, which checkTypeAvailable requires.
		sparseArray = new SparseArray<SparseArray<DownLoadTask>>();
		sparseArray.append(1, new SparseArray<DownLoadTask>());
		sparseArray.append(2, new SparseArray<DownLoadTask>());
		sparseArray.append(3, new SparseArray<DownLoadTask>());
		sparseArray.append(4, new SparseArray<DownLoadTask>());
		idTypeIndexs = new SparseIntArray();
	}

	// ///////////////////////////////
	// public method.
	// ///////////////////////////////
	public static DownLoadTaskPool getInstance() {
		// Lazily created shared pool; the constructor is public, so other pools can also be built
		// separately.
		if (downLoadTaskPool == null) {
			downLoadTaskPool = new DownLoadTaskPool();
		}
		return downLoadTaskPool;
	}

	/**
	 * Returns false when the chapter id is not in the index, so nothing moves.
	 */
	public boolean onStartLoad(int chapterId) {
		DownLoadTask task = getTaskByChapterId(chapterId);
		if (task != null) {
			changeTaskState(task, TYPE_LOADING);
			return true;
		} else
			return false;
	}

	public void onTaskWait(int chapterId) {
		DownLoadTask task = getTaskByChapterId(chapterId);
		if (task != null) {
			changeTaskState(task, TYPE_WAITING);
		}
	}

	public void onPauseLoad(int chapterId) {
		DownLoadTask task = getTaskByChapterId(chapterId);
		if (task != null) {
			changeTaskState(task, TYPE_STOP);
		}
	}

	/**
	 * Each bucket is walked from the end because changeTaskState removes the task from the bucket
	 * being walked. Going backwards leaves the entries not yet visited at their indexes.
	 */
	public void onPauseAll() {
		SparseArray<DownLoadTask> loadingArrs = getTypedTasks(TYPE_LOADING);
		SparseArray<DownLoadTask> waitingArrs = getTypedTasks(TYPE_WAITING);
		if (!DataTypeUtils.isEmpty(loadingArrs)) {
			int size = loadingArrs.size();
			for (int i = size - 1; i >= 0; i--) {
				DownLoadTask task = loadingArrs.valueAt(i);
				if (task == null) {
					loadingArrs.remove(loadingArrs.keyAt(i));
				} else {
					changeTaskState(task, TYPE_STOP);
				}
			}
		}
		if (!DataTypeUtils.isEmpty(waitingArrs)) {
			int size = waitingArrs.size();
			for (int i = size - 1; i >= 0; i--) {
				DownLoadTask task = waitingArrs.valueAt(i);
				if (task == null) {
					waitingArrs.remove(waitingArrs.keyAt(i));
				} else {
					changeTaskState(task, TYPE_STOP);
				}
			}
		}
	}

	/**
	 * Copies progress fields onto the stored task rather than replacing it, so the instance in the
	 * bucket stays the same object; unknown ids are ignored.
	 */
	public void onLoading(DownLoadTask task) {
		if (task != null) {
			DownLoadTask tempTask = getTaskByChapterId(task.getId());
			if (tempTask != null) {
				tempTask.setImageCompleteIds(task.getImageCompleteIds());
				tempTask.setLoadState(task.getLoadState());
				tempTask.setTucaoCompleteIds(task.getTucaoCompleteIds());
			}
		}
	}

	public void onLoadCom(int chapterId) {
		DownLoadTask task = getTaskByChapterId(chapterId);
		if (task != null) {
			changeTaskState(task, TYPE_COMPLETE);
		}
	}

	/**
	 * The state is read first so the task is removed from the bucket it is actually in.
	 */
	public void deleteTask(int chapterId) {
		int type = getChapterType(chapterId);
		DownLoadTask task = getTaskByChapterId(chapterId);
		if (type != -1 && task != null) {
			removeTaskFromArray(type, task);
		}
	}

	public SparseArray<DownLoadTask> getComTask() {
		return getTypedTasks(TYPE_COMPLETE);
	}

	public SparseArray<DownLoadTask> getWaitTask() {
		return getTypedTasks(TYPE_WAITING);
	}

	/**
	 * Each call passes a valid type, so every term is a count of zero or more.
	 */
	public int getTotalTaskNum() {
		return getTypedItemsCount(TYPE_COMPLETE)
				+ getTypedItemsCount(TYPE_LOADING)
				+ getTypedItemsCount(TYPE_STOP)
				+ getTypedItemsCount(TYPE_WAITING);
	}

	public int getComTaskNum() {
		return getTypedItemsCount(TYPE_COMPLETE);
	}

	public int getUnComTaskNum() {
		return getTypedItemsCount(TYPE_LOADING)
				+ getTypedItemsCount(TYPE_STOP)
				+ getTypedItemsCount(TYPE_WAITING);
	}

	public int getWaitTaskNum() {
		return getTypedItemsCount(TYPE_WAITING);
	}

	/**
	 * 获取指定类型的数据集合
	 * */
	private SparseArray<DownLoadTask> getTypedTasks(int index) {
		if (checkTypeAvailable(index)) {
			return sparseArray.get(index);
		}
		return null;
	}

	/**
	 * Unlike changeTaskState, this does not take the id out of any bucket it is already in; call
	 * it for ids not yet in the pool.
	 */
	public void addTask(DownLoadTask task, int type) {
		if (task != null) {
			addTaskToArray(type, task);
		}
	}

	public void changeTaskState(DownLoadTask task, int type) {
		if (task == null)
			return;
		if (!checkTypeAvailable(type))
			return;
		// Only ids already in the index can move; an unknown id gives -1 and the call does
		// nothing.
		Integer taskType = getChapterType(task.getId());
		if (taskType != -1) {
			removeTaskFromArray(taskType, task);
			addTaskToArray(type, task);
		}
	}

	public void addTasks(HashSet<DownLoadTask> tasks, int type) {
		if (tasks == null || tasks.size() <= 0)
			return;
		for (DownLoadTask task : tasks) {
			if (task != null) {
				addTaskToArray(type, task);
			}
		}
	}

	/**
	 * put replaces any task already stored under the same id in that bucket, and the index is
	 * overwritten to the new type.
	 */
	private boolean addTaskToArray(int type, DownLoadTask task) {
		if (DataTypeUtils.isEmpty(sparseArray)
				|| idTypeIndexs == null)
			return false;
		if (!checkTypeAvailable(type))
			return false;
		SparseArray<DownLoadTask> itemSparseArray = sparseArray.get(type);
		if (itemSparseArray != null) {
			itemSparseArray.put(task.getId(), task);
			idTypeIndexs.put(task.getId(), type);
			return true;
		}
		return false;
	}

	private void removeTaskFromArray(int type, DownLoadTask task) {

		// If the index is empty nothing is removed, since every stored task has an index entry.
		if (DataTypeUtils.isEmpty(sparseArray)
				|| DataTypeUtils.isEmpty(idTypeIndexs))
			return;
		SparseArray<DownLoadTask> itemSparseArray = sparseArray.get(type);
		if (itemSparseArray != null) {
			itemSparseArray.remove(task.getId());
			idTypeIndexs.delete(task.getId());
		}
	}

	/**
	 * 获取指定集合的元素个数。
	 * 
	 * @param type
	 *            指定数据类型。
	 * */
	public int getTypedItemsCount(int type) {
		// An invalid type returns -1, not 0, so a caller can tell it apart from an empty bucket.
		int count = -1;
		if (!checkTypeAvailable(type)) {
			return count;
		}
		SparseArray<DownLoadTask> arr = sparseArray.get(type);
		count = arr == null ? 0 : arr.size();
		return count;
	}

	/**
	 * 根据chapterId查询到具体的task。
	 * 
	 * @param chapterId 查询的唯一标志。
	 * @return 查询到的task。为空表示没有找到
	 * */
	public DownLoadTask getTaskByChapterId(int chapterId) {
		// Two-step lookup: the index gives the state, and that state's bucket gives the task.
		SparseArray<DownLoadTask> items = null;
		if (!DataTypeUtils.isEmpty(sparseArray)) {
			int taskType = getChapterType(chapterId);
			if (checkTypeAvailable(taskType)) {
				items = sparseArray.get(taskType);
			}
		}
		return !DataTypeUtils.isEmpty(items) ? items.get(chapterId) : null;
	}

	public int getChapterType(int chapterId) {

		// SparseIntArray.get returns 0 for a missing key, and valid states start at 1, so 0 means
		// unknown and is turned into -1.
		Integer chapterType = null;
		// 是否初始化并取值
		if (!DataTypeUtils.isEmpty(idTypeIndexs)) {
			chapterType = idTypeIndexs.get(chapterId);
		}
		if (chapterType == null || chapterType == 0) {// 没有对应的ID，设置为-1，
			chapterType = -1;
		}
		return chapterType;
	}

	public int getLoadPercent(int chapterId) {
		int ret = 0;
		int taskType = getChapterType(chapterId);
		// Unknown chapters report 0 and complete ones report 100 without reading their task.
		if (!checkTypeAvailable(taskType) || taskType == -1) {
			return ret;
		}
		if (taskType == TYPE_COMPLETE) {
			ret = 100;
		} else {
			DownLoadTask task = getTaskByChapterId(chapterId);
			if (task != null) {
				float currentImage = task.toImageComVector().size();
				float currentTucao = task.toTucaoComVector().size();
				float total = task.getTotalImage();
				float percent = 0;
				// Images weigh 65% and tucao 35% of the total image count: with 20 images, 10 done
				// and 4 tucao done, 0.325 + 0.07 = 0.395, which truncates to 39.
				percent = currentImage / total * 0.65f + currentTucao / total
						* 0.35f;
				ret = (int) (percent * 100);
			}
		}
		return ret;
	}

	public boolean isLoadComChapter(int chapterId) {
		return (getChapterType(chapterId) == TYPE_COMPLETE);
	}

	public boolean isLoadingChapter(int chapterId) {
		return (getChapterType(chapterId) == TYPE_LOADING);
	}

	public boolean isWaitChapter(int chapterId) {
		return (getChapterType(chapterId) == TYPE_WAITING);
	}

	public boolean isStopChapter(int chapterId) {
		return (getChapterType(chapterId) == TYPE_STOP);
	}

	public boolean isLoadUnComChapter(int chapterId) {
		return isLoadingChapter(chapterId) || isWaitChapter(chapterId)
				|| isStopChapter(chapterId);
	}

	private boolean checkTypeAvailable(int type) {
		if (type == TYPE_LOADING || type == TYPE_WAITING || type == TYPE_STOP
				|| type == TYPE_COMPLETE)
			return true;

		return false;
	}

	/**
	 * 释放数据并清空
	 * */
	public void destroy() {
		// Sets the bucket map to null and leaves idTypeIndexs in place; init runs only from the
		// constructor, so the buckets are not rebuilt.
		if (sparseArray != null && sparseArray.size() > 0) {
			int size = sparseArray.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					SparseArray<DownLoadTask> arr = sparseArray.valueAt(i);
					if (!DataTypeUtils.isEmpty(arr)) {
						arr.clear();
					}
				}
				sparseArray.clear();
			}
		}
		sparseArray = null;
	}

	/**
	 * 清空数据。
	 * 
	 * @see #destroy()
	 * */
	public void clear() {
		// Empties all four buckets and the index but keeps the bucket map, so the pool stays
		// usable, unlike after destroy.
		if (sparseArray != null && sparseArray.size() > 0) {
			int size = sparseArray.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					SparseArray<DownLoadTask> arr = sparseArray.valueAt(i);
					if (!DataTypeUtils.isEmpty(arr)) {
						arr.clear();
					}
				}
				idTypeIndexs.clear();
			}
		}
	}

}
