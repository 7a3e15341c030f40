/*
 * Tracks one comic's download tasks in three sets plus the queue head, matching tasks by id. The
 * constructor reads the queue state at once. loadTaskData then fills the completed and uncompleted
 * sets from the database through the visit strategy, and reads the queue again before marking the
 * data initialized. Download events arrive through addNewTask, verifyStart, pauseTask, taskLoadCom
 * and deleteTask. Most of these find old entries by id before changing a set, so a set keeps one
 * object per task.
 */
package com.u17.comic.manager;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 一部漫画的全部下载任务：已下载完成的、未完成的（含失败的）、下载队列中等待的，
 * 以及下载队列头上属于这部漫画的任务。数据取自DownloadManager和数据库。
 */
public class ComicTaskManager {

	/**
	 * 读取任务数据的结果
	 */
	public interface LoadDataTaskResult {
		/**
		 * @param code 0：成功 其他：错误码
		 */
		void onLoadDataTaskFinish(int code, String msg);
	}

	private final int comicId;
	/**
	 * Not final, because setStrategy can replace it; loadTaskData uses whichever strategy is set
	 * when it is called.
	 */
	private VisitStrategy strategy;
	private final DownloadManager downloadManager;
	/** 数据是否已读取 */
	private boolean initialized = false;
	/** 已下载完成的任务 */
	private final Set<DownLoadTask> comTasks = new HashSet<DownLoadTask>();
	/** 未下载完成的任务 */
	private final Set<DownLoadTask> unComTasks = new HashSet<DownLoadTask>();
	/** 等待中的任务 */
	private final Set<DownLoadTask> waitTasks = new HashSet<DownLoadTask>();
	/** 正在下载的任务 */
	private DownLoadTask loadingTask = null;

	public ComicTaskManager(int comicId, VisitStrategy strategy) {
		this.comicId = comicId;
		this.strategy = strategy;
		downloadManager = DownloadManager.getInstance();
		readQueue();
	}

	/** 从下载队列取这部漫画正在下载和等待的任务 */
	private void readQueue() {
		waitTasks.clear();
		waitTasks.addAll(downloadManager.getWaitTasksById(comicId));
		loadingTask = downloadManager.getLoadingTask();
		// Only a queue head that belongs to this comic counts; otherwise loadingTask stays null.
		if (loadingTask != null && loadingTask.getComicId() != comicId) {
			loadingTask = null;
		}
	}

	public void setStrategy(VisitStrategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * 从数据库读取这部漫画的全部任务，按下载状态分为已完成和未完成
	 */
	public void loadTaskData(final LoadDataTaskResult result) {
		// Without a usable strategy, the result is reported at once with code 1 and nothing is
		// read.
		if (strategy == null || strategy.isDestroy()) {
			result.onLoadDataTaskFinish(1, null);
			return;
		}
		// A task carrying only this comic's id is passed to the visitor as the selection.
		DownLoadTask select = new DownLoadTask();
		select.setComicId(comicId);
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setSelect(select);
		visitor.setVisitorListener(new VisitorListener<DownLoadTask>() {

			@Override
			public void onVisitFinish(DownLoadTask taskData, int errorCode, String errorMsg) {
				if (errorCode != 0 || taskData == null) {
					// A success code that comes with no data is reported as -1, so the caller
					// never gets 0 without loaded data.
					result.onLoadDataTaskFinish(errorCode == 0 ? -1 : errorCode, errorMsg);
					return;
				}
				comTasks.clear();
				unComTasks.clear();
				for (DownLoadTask task : taskData.getTemp()) {
					// Load state 1 means completed. Null or any other value counts as not
					// completed, failed tasks included.
					if (task.getLoadState() != null && task.getLoadState() == 1) {
						comTasks.add(task);
					} else {
						unComTasks.add(task);
					}
				}
				// Reading the queue again makes the wait set and head match the queue at the
				// moment the data arrives.
				readQueue();
				// Set only on success. Error paths leave both the flag and the sets as they were.
				initialized = true;
				result.onLoadDataTaskFinish(0, null);
			}

			@Override
			public void onError(int errorCode, String description) {
				result.onLoadDataTaskFinish(errorCode, description);
			}
		});
		strategy.startVisitor(visitor);
	}

	public boolean isInitDataFinish() {
		return initialized;
	}

	private static DownLoadTask find(Set<DownLoadTask> tasks, int id) {
		for (DownLoadTask t : tasks) {
			// Tasks with a null id never match.
			if (t.getId() != null && t.getId() == id) {
				return t;
			}
		}
		return null;
	}

	/** 是否已下载完成的章节 */
	public boolean isLoadComChapter(int id) {
		return find(comTasks, id) != null;
	}

	public boolean isLoadingChapter(int id) {
		return loadingTask != null && loadingTask.getId() != null && loadingTask.getId() == id;
	}

	public boolean isWaitChapter(int id) {
		return find(waitTasks, id) != null;
	}

	/**
	 * 未完成章节的下载进度：图片占65%，吐槽占35%；不是未完成的章节返回null
	 */
	public Integer getLoadPercent(int id) {
		DownLoadTask dt = find(unComTasks, id);
		if (dt == null) {
			return null;
		}
		// A missing or zero image total is treated as 1 to avoid dividing by zero. Example: 20
		// images, 10 done and no tucao gives (10/20 × 0.65) × 100 = 32.5, cut to 32.
		float total = dt.getTotalImage() == null || dt.getTotalImage() == 0 ? 1f : dt.getTotalImage();
		float image = dt.toImageComVector().size();
		float tucao = dt.toTucaoComVector().size();
		return (int) (((image / total) * 0.65f + (tucao / total) * 0.35f) * 100);
	}

	public Set<DownLoadTask> getComTask() {
		return comTasks;
	}

	public Set<DownLoadTask> getWaitTask() {
		return waitTasks;
	}

	public DownLoadTask getLoadingTask() {
		return loadingTask;
	}

	/** 新建的下载任务：加入未完成和等待中，队列里没有正在下载的任务时就是它 */
	public void addNewTask(DownLoadTask task) {
		unComTasks.add(task);
		waitTasks.add(task);
		DownLoadTask t = downloadManager.getLoadingTask();
		// The new task becomes the loading task when the queue has no head, or when the head has
		// the same id.
		if (t == null || t.getId().equals(task.getId())) {
			loadingTask = task;
		}
	}

	/**
	 * 下载开始或进行中：换成这个任务对象；它已是正在下载的任务时返回false
	 */
	public boolean verifyStart(DownLoadTask task) {
		// When this exact object is already loading, nothing changes.
		if (loadingTask == task) {
			return false;
		}
		// Any entry with the same id in the uncompleted and wait sets is replaced by this object,
		// so later lookups return it.
		DownLoadTask old = find(unComTasks, task.getId());
		if (old != null) {
			unComTasks.remove(old);
		}
		unComTasks.add(task);
		old = find(waitTasks, task.getId());
		if (old != null) {
			waitTasks.remove(old);
		}
		waitTasks.add(task);
		// Example: loading task id 5 and a new object for id 5 arrives, so the sets are updated
		// and false is returned. If id 6 arrives instead, true is returned because the loading
		// chapter changed.
		boolean sameId = loadingTask != null && loadingTask.getId().equals(task.getId());
		loadingTask = task;
		return !sameId;
	}

	/** 暂停（或出错）：离开等待队列，正在下载的换成队列里的下一个 */
	public void pauseTask(DownLoadTask task) {
		DownLoadTask old = find(waitTasks, task.getId());
		if (old != null) {
			waitTasks.remove(old);
		}
		// The head moves on only when this task was the loading chapter. The queue's new head is
		// taken only if it is another task of this comic.
		if (isLoadingChapter(task.getId())) {
			loadingTask = null;
			DownLoadTask next = downloadManager.getLoadingTask();
			if (next != null && next.getComicId() == comicId && !next.getId().equals(task.getId())) {
				loadingTask = next;
			}
		}
	}

	/** 下载完成：从未完成和等待中移到已完成 */
	public void taskLoadCom(DownLoadTask task) {
		// pauseTask first takes the task out of the wait set and off the head.
		pauseTask(task);
		DownLoadTask old = find(unComTasks, task.getId());
		if (old != null) {
			unComTasks.remove(old);
		}
		// Any older completed entry with this id is dropped before adding, leaving one entry per
		// id.
		old = find(comTasks, task.getId());
		if (old != null) {
			comTasks.remove(old);
		}
		comTasks.add(task);
	}

	/** 删除任务：从全部集合中去掉 */
	public void deleteTask(DownLoadTask task) {
		// Works like taskLoadCom, except the task is not added back to any set.
		pauseTask(task);
		DownLoadTask old = find(unComTasks, task.getId());
		if (old != null) {
			unComTasks.remove(old);
		}
		old = find(comTasks, task.getId());
		if (old != null) {
			comTasks.remove(old);
		}
	}
}
