/*
 * Keeps, for one comic, a local view of its download tasks: those not yet finished, those queued
 * in the shared DownloadManager, and the one treated as loading. The constructor copies the
 * waiting tasks and the queue head from the manager. loadTaskData then asynchronously reads stored
 * tasks with load state 0 through the strategy and rebuilds the sets. The later methods keep the
 * three views in step with user actions, matching tasks mostly by chapter id. Results are read
 * through the query methods once isInitDataFinish reports true.
 */
package com.u17.comic.manager;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComicUnComTaskManager	{
	/**
	 * 该作品获取数据是否完成
	 */
	boolean initialized = false;
	/**
	 *该作品未下载完成的任务,包括下载失败的
	 */
	Set<DownLoadTask> unComTasks = new HashSet<DownLoadTask>();
	/**
	 * 等待中的任务
	 */
	private Set<DownLoadTask> waitTasks = new HashSet<DownLoadTask>();
	/**
	 * 正在加载的任务
	 */
	private DownLoadTask loadingTask = null;
	/**
	 * Second reference to the loading task; stopAll and switchLoadingTask clear loadingTask but
	 * never this one, and loadTaskData only refills it when it is null.
	 */
	private DownLoadTask loadingTaskCopy = null;
	/**
	 * 调用者策略
	 */
	private VisitStrategy strategy = null;
	/**
	 * 加载数据失败
	 */
	boolean loadDataError = false;
	private DownloadManager downloadManager = null;
	private int comicId;
	
	/**
	 * Both loading references start as the head of the manager's queue and are dropped when that
	 * head belongs to another comic; initialized stays false until a successful loadTaskData.
	 */
	public ComicUnComTaskManager(int comicId,VisitStrategy strategy)	{
		downloadManager = DownloadManager.getInstance();
		this.comicId = comicId;
		this.strategy = strategy;
		loadingTask = downloadManager.getLoadingTask();
		loadingTaskCopy = downloadManager.getLoadingTask();
		if(loadingTask!=null && loadingTask.getComicId()!=comicId)	{
			loadingTask = null;
		}
		if(loadingTaskCopy!=null && loadingTaskCopy.getComicId()!=comicId)	{
			loadingTaskCopy = null;
		}
		waitTasks.addAll(downloadManager.getWaitTasksById(comicId));
		initialized = false;
	}
	
	/**
	 * 获取任务数据
	 */
	public void loadTaskData(final ComicTaskManager.LoadDataTaskResult result)	{
		// A destroyed strategy reports code 1 to the caller at once and starts no visit.
		if(strategy.isDestroy())	{
			result.onLoadDataTaskFinish(1, null);
			return;
		}
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		DownLoadTask dt = new DownLoadTask();
		// The sets and the loading task are reset and re-read from the manager before the query,
		// so entries from an earlier call do not survive; loadingTaskCopy is not reset here.
		unComTasks.clear();
		waitTasks.clear();
		loadingTask = null;
		loadingTask = downloadManager.getLoadingTask();
		if(loadingTask!=null && loadingTask.getComicId()!=comicId)	{
			loadingTask = null;
		}
		waitTasks.addAll(downloadManager.getWaitTasksById(comicId));
		dt.setComicId(comicId);
		// The query selects this comic's tasks whose load state is 0.
		dt.setLoadState(0);
		visitor.setSelect(dt);
		visitor.setVisitorListener(new VisitorListener<DownLoadTask>() {

			@Override
			public void onVisitFinish(DownLoadTask taskData, int errorCode,
					String errorMsg) 
			{
				// A nonzero code returns without calling result, so the caller gets no callback
				// and initialized keeps its previous value.
				if(errorCode!=0)	{
					return;	
				}
				// Each finished image index is removed from at most one task per set, because of
				// the break, but from both loading references.
				for(Integer i : taskData.toImageComVector())	{
					for(DownLoadTask t : unComTasks)	{
						if(t.toImageComVector().contains(i))	{
							t.toImageComVector().remove(i);
							break;
						}
					}
					for(DownLoadTask t : waitTasks)	{
						if(t.toImageComVector().contains(i))	{
							t.toImageComVector().remove(i);
							break;
						}
					}
					if(loadingTask!=null)	{
						if(loadingTask.toImageComVector().contains(i))	{
							loadingTask.toImageComVector().remove(i);
						}
					}
					if(loadingTaskCopy!=null)	{
						if(loadingTaskCopy.toImageComVector().contains(i))	{
							loadingTaskCopy.toImageComVector().remove(i);
						}
					}
				}
				for(Integer i : taskData.toTucaoComVector())	{
					for(DownLoadTask t : unComTasks)	{
						if(t.toTucaoComVector().contains(i))	{
							t.toTucaoComVector().remove(i);
							break;
						}
					}
					for(DownLoadTask t : waitTasks)	{
						if(t.toTucaoComVector().contains(i))	{
							t.toTucaoComVector().remove(i);
							break;
						}
					}
					if(loadingTask!=null)	{
						if(loadingTask.toTucaoComVector().contains(i))	{
							loadingTask.toTucaoComVector().remove(i);
						}
					}
					if(loadingTaskCopy!=null)	{
						if(loadingTaskCopy.toTucaoComVector().contains(i))	{
							loadingTaskCopy.toTucaoComVector().remove(i);
						}
					}
				}
				// The loaded tasks are added after the subtraction, so the subtraction only
				// touches tasks already held, not these.
				unComTasks.addAll(taskData.getTemp());
				// If no loading task was found before the query, the manager's queue head is
				// checked again now.
				if(loadingTask == null)	{
					loadingTask = downloadManager.getLoadingTask();
					if(loadingTask!=null && loadingTask.getComicId()!=comicId)	{
						loadingTask = null;
					}
				}
				if(loadingTaskCopy == null)	{
					loadingTaskCopy = loadingTask;
				}
				initialized = true;
				loadDataError = false;
				result.onLoadDataTaskFinish(0, null);
			}

			@Override
			public void onError(int errorCode, String description) {
				// A failure marks loadDataError but leaves initialized unchanged.
				loadDataError = true;
				result.onLoadDataTaskFinish(errorCode, description);	
			}

		});
		strategy.startVisitor(visitor);
	}
	
	public void setStrategy(VisitStrategy strategy)	{
		this.strategy = strategy;
	}
	
	/**
	 * Clears only the waiting set and the loading task; the unfinished set and loadingTaskCopy are
	 * kept.
	 */
	public void stopAll()	{
		waitTasks.clear();
		loadingTask = null;
	}
	
	/**
	 * 是否来时候未加载完的章节
	 */
	public boolean isUnComChapter(int id)	{
		for(DownLoadTask t : unComTasks)	{
			if(t.getId() == id)	{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns null for an unknown chapter; otherwise the image share weighs 65% and the tucao
	 * share 35%, both divided by the image total. For example, 4 of 10 images and 2 of 10 tucao
	 * give 0.26 + 0.07 = 0.33, about 33 after the int cast truncates.
	 */
	public Integer getLoadPercent(int id)	{
		DownLoadTask dt = null;
		for(DownLoadTask t : unComTasks)	{
			if(t.getId() == id)	{
				dt = t;
				break;
			}
		}
		if(dt == null)	{
			return null;
		}
		Float imageLoadCom = Float.parseFloat(dt.toImageComVector().size()+"");
		Float tucaoLoadCom = Float.parseFloat(dt.toTucaoComVector().size()+"");
		Float imageTotal =Float.parseFloat(dt.getTotalImage()+"");
		return (int)(((imageLoadCom/imageTotal)*0.65f + (tucaoLoadCom/imageTotal)*0.35f)*100);
	}
	public DownLoadTask getTaskByChapterId(int id)	{
		for(DownLoadTask t : unComTasks)	{
			if(t.getId() == id)	{
				return t;
			}
		}
		return null;
	}
	
	public int getWaitTaskNum()	{
		return waitTasks.size();
	}
	
	public int getAllNeedLoadTaskNum()	{
		return unComTasks.size();
	}
	
	/**
	 * 获取状态为未下载完成的任务
	 */
	public Set<DownLoadTask> getUmComTasks()	{
		return unComTasks;
	}
	
	public DownLoadTask getLoadingTask()	{
		return loadingTask;
	}
	
	
	
	public boolean isLoadDataError()	{
		return loadDataError;
	}
	/**
	 * 判断否初始化数据
	 */
	public boolean isInitDataFinish()	{
		return initialized;
	}
	/**
	 * 是否是正在下载章节
	 */
	public boolean isLoadingChapter(int id)	{
		if(loadingTask == null)	{
			return false;
		}
		if(loadingTask.getId()==id)	{
			return true;
		}
		return false;
	}
	
	public boolean isWaitingChapter(int id)	{
		if(DataTypeUtils.isEmpty(waitTasks))	{
			return false;
		}
		for(DownLoadTask t : waitTasks)	{
			if(t.getId()==id)	{
				return true;
			}
		}
		return false;
	}
	
	public Set<DownLoadTask> getWaitTask()	{
		return waitTasks;
	}
	/**
	 * 通过id从等待队列中获得任务
	 */
	public DownLoadTask getTaskFromWaitByChapterId(int id)	{
		for(DownLoadTask t : waitTasks)	{
			if(t.getId() == id)	{
				return t;
			}
		}
		return null;
	}
	
	/**
	 * A non-empty list is added to both sets, and its first element becomes the loading task only
	 * when none is set.
	 */
	public void addNewTasks(List<DownLoadTask> task)	{
		if(!DataTypeUtils.isEmpty(task))	{
			unComTasks.addAll(task);
			waitTasks.addAll(task);
			if(loadingTask == null)	{
				loadingTask = task.get(0);
			}
		}
	}
	/**
	 * The new object becomes the loading task when the manager's queue is empty or its head has
	 * the same id, so the local object replaces the head reference.
	 */
	public void addNewTask(DownLoadTask task)	{
		unComTasks.add(task);
		waitTasks.add(task);
		DownloadManager manager = DownloadManager.getInstance();
		DownLoadTask t = manager.getLoadingTask();
		if(t == null)	{
			loadingTask = task;
		}else if(t.getId().equals(task.getId()))	{
			loadingTask = task;
		}
	}
	
	/**
	 * Returns whether the task may start. No loading task: it is adopted, true. The same object:
	 * false. A different object with the same id: this object replaces that id's entries in both
	 * sets, false. A task of another comic: true, with nothing changed. Another chapter of this
	 * comic: it becomes the loading task, true.
	 */
	public boolean verifyStart(DownLoadTask task)	{
		if(loadingTask == null)	{
			loadingTask = task;
			return true;
		}else if(loadingTask == task)	{
			return false;
		}else	{
			if(loadingTask.getId().equals(task.getId()))	{
				DownLoadTask dt = null;
				for(DownLoadTask dtk : unComTasks)	{
					if(dtk.getId().equals(task.getId()))	{
						dt = dtk;
						break;
					}
				}
				if(dt!=null)	{
					unComTasks.remove(dt);
					unComTasks.add(task);
				}
				DownLoadTask dtw = null;
				for(DownLoadTask dtk : waitTasks)	{
					if(dtk.getId().equals(task.getId()))	{
						dtw = dtk;
						break;
					}
				}
				if(dtw!=null)	{
					waitTasks.remove(dtw);
					waitTasks.add(task);
				}
				return false;
			}
			if(task.getComicId()==comicId)	{
				loadingTask = task;
				return true;
			}
			return true;
		}
	}
	/**
	 * 切换到等待的加载任务中去
	 */
	private void switchLoadingTask()	{
		if(loadingTask == null)	{
			return;
		}
		int loadTaskId = loadingTask.getId();
		loadingTask = null;
		DownLoadTask task = downloadManager.getLoadingTask();
		if(task == null)	{
			return;
		}else	{
			if(task.getId().intValue() == loadTaskId)	{
				task = downloadManager.getFirstWaitTask();
				if(task == null)	{
					return;
				}else	{
					loadingTask = task;
				}
			}else	{
				loadingTask = task;
			}
		}
	}
	/**
	 * 暂停任务加载
	 */
	public void pauseLoadingTask(DownLoadTask task)	{
		// A null task or id is ignored.
		if(task == null || task.getId() == null)	{
			return;
		}
		if(isLoadingChapter(task.getId()))	{
			switchLoadingTask();
		}
		if(!DataTypeUtils.isEmpty(waitTasks))	{
			DownLoadTask dt = this.getTaskFromWaitByChapterId(task.getId());
			if(dt!=null)	{
				waitTasks.remove(dt);
			}
		}
	}
	
	/**
	 * Does what pauseLoadingTask does, then also drops the task from the unfinished set.
	 */
	public void deleteTask(DownLoadTask task)	{
		if(isLoadingChapter(task.getId()))	{
			switchLoadingTask();
		}
		if(!DataTypeUtils.isEmpty(waitTasks))	{
			DownLoadTask dt = null;
			for(DownLoadTask k : waitTasks)	{
				if(k.getId().equals(task.getId()))	{
					dt = k;
					break;
				}
			}
			if(dt!=null)	{
				waitTasks.remove(dt);
			}
		}
		DownLoadTask dt = null;
		for(DownLoadTask t : unComTasks)	{
			if(t.getId().equals(task.getId()))	{
				dt = t;
				break;
			}
		}
		if(dt!=null)	{
			unComTasks.remove(dt);
		}
	}
	/**
	 * 按钮置为开始成功下载
	 */
	public void startLoad(int chapterId)	{
		DownLoadTask task = null;
		for(DownLoadTask t : unComTasks)	{
			if(t.getId() == chapterId)	{
				task = t;
				break;
			}
		}
		if(task!= null)	{
			waitTasks.add(task);
			DownloadManager manager = DownloadManager.getInstance();
			DownLoadTask t = manager.getLoadingTask();
			if(t == null)	{
				loadingTask = task;
			}else if(t.getId().intValue() == chapterId)	{
				loadingTask = task;
			}
		}
	}
}
