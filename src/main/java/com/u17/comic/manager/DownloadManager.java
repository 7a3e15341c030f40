/*
 * Lazily created singleton that holds the app-wide download queue and the per-comic download info.
 * waitingTasks is ordered: index 0 is read as the loading task and index 1 as the next one.
 * Config.downLoadCount is raised and lowered with most adds and removes to follow the queue size.
 * comicInfos is filled once through loadComicInfoData and setComicInfos, then told of task
 * progress through the info's make methods. Most lookups match tasks by id, but addComImage,
 * addComTucao and taskLoadCom test membership with contains, which relies on DownLoadTask's
 * equals.
 */
package com.u17.comic.manager;

import com.u17.comic.Config;
import com.u17.comic.U17Comic.TaskResultCallBack;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.visit.DownLoadComicInfoDaoVisitor;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 下载管理
 */
public class DownloadManager	{
	
	private static DownloadManager instance = null;
	/**
	 * 是否初始化下载资源
	 */
	boolean dataInited = false;
	/**
	 * 下载作品信息
	 */
	Vector<DownLoadComicInfo> comicInfos = new Vector<DownLoadComicInfo>();
	/**
	 * 等待任务队列
	 */
	private Vector<DownLoadTask> waitingTasks = new Vector<DownLoadTask>();
	
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static DownloadManager getInstance()	{
		if(instance==null)	{
			instance = new DownloadManager();
		}
		return instance;
	}
	
	private DownloadManager()	{
		
	}
	
	public boolean isInitedData()	{
		return this.dataInited;
	}
	
	public Vector<DownLoadComicInfo> getComicInfos()	{
		return this.comicInfos;
	}

	public Vector<DownLoadTask> getWaitingTasks()	{
		return waitingTasks;
	}
	/**
	 * 根据作品，章节信息获取队列数据
	 */
	public void loadComicInfoData(final TaskResultCallBack callback,VisitStrategy strategy)	{
		DownLoadComicInfoDaoVisitor visitor = new DownLoadComicInfoDaoVisitor();
		visitor.setSelect(null);
		visitor.setVisitorListener(new VisitorListener<List<DownLoadComicInfo>>() {

			@Override
			public void onVisitFinish(List<DownLoadComicInfo> taskData,
					int errorCode, String errorMsg) 
			{
				if(errorCode!=0)	{
					callback.onTaskResult(errorCode, errorMsg);
					return;
				}
				getInstance().setComicInfos(taskData);
				callback.onTaskResult(0, null);
			}

			@Override
			public void onError(int errorCode, String description) {
				callback.onTaskResult(errorCode, description);	
			}

		});
		strategy.startVisitor(visitor);
	}
	
	/**
	 * Only the first call takes effect until deleteAllData clears the flag; later lists are
	 * dropped.
	 */
	public void setComicInfos(List<DownLoadComicInfo> comics)	{
		if(dataInited)	{
			return;
		}else	{
			dataInited = true;
			comicInfos.addAll(comics);
		}
	}
	
	public void addNewComicInfo(DownLoadComicInfo info)	{
		if(!comicInfos.contains(info))	{
			comicInfos.add(info);
		}
	}
	
	public void removeComicInfo(DownLoadComicInfo info)	{
		comicInfos.remove(info);
	}
	
	/**
	 * A task whose id is already queued is skipped, so the count rises once per distinct id and
	 * the comic info is told of each new task.
	 */
	public void addNewLoadTask(DownLoadTask task)	{
		if(isWaitLoading(task))	{
			return;
		}else	{
			waitingTasks.add(task);
			Config.downLoadCount++;
			DownLoadComicInfo info = getComicInfoById(task.getComicId());
			if(info!=null)	{
				info.makeAddTask(task);
			}
		}
	}
	
	public void addNewLoadTasks(List<DownLoadTask> tasks)	{
		for(DownLoadTask task : tasks)	{
			addNewLoadTask(task);
		}
	}
	/**
	 * 任务完成加载一张图片
	 */
	public void addComImage(DownLoadTask task,int index)	{
		// Only queued tasks are updated, each index counts once, and the comic info is told only
		// of new indices.
		if(waitingTasks.contains(task))	{
			Vector<Integer> imageTask = task.toImageComVector();
			if(!imageTask.contains(index))	{
				imageTask.add(index);
				DownLoadComicInfo info = this.getComicInfoById(task.getComicId());
				if(info!=null)	{
					info.makeTaskImageLoadCom();
				}
			}
		}
	}
	/**
	 * 任务完成加载一张吐槽头像
	 */
	public void addComTucao(DownLoadTask task,int index)	{
		if(waitingTasks.contains(task))	{
			Vector<Integer> tucaocom = task.toTucaoComVector();
			if(!tucaocom.contains(index))	{
				tucaocom.add(index);
				DownLoadComicInfo info = this.getComicInfoById(task.getComicId());
				if(info!=null)	{
					info.makeTaskTucaoLoadCom();
				}
			}
		}
	}
	
	/**
	 * 任务状态变为完成，从队列中移除
	 */
	public void taskLoadCom(DownLoadTask task)	{
		if(waitingTasks.contains(task))	{
			// Load state 0 becomes 1; the comic info's loading data is cleared when no loading
			// tasks remain, and the task is then dequeued by id.
			if(task.getLoadState() == 0)	{
				task.setLoadState(1);
			}
			DownLoadComicInfo info = this.getComicInfoById(task.getComicId());
			if(info!=null)	{
				info.makeTaskLoadCom(task);
				if(info.getLoadingTotoalTask() == 0)	{
					info.clearLoadingData();
				}
			}
			removeWaitingTask(task);
		}
	}
	/**
	 * 队列中没有该任务时将其重新加入等待队列
	 */
	public void continueLoadTask(DownLoadTask task)	{
		// Unlike addNewLoadTask, re-queuing here does not notify the comic info.
		int taskId = task.getId();
		DownLoadTask t = null;
		for(DownLoadTask dt : waitingTasks)	{
			if(dt.getId()==taskId)	{
				t = dt;
				break;
			}
		}
		if(t==null)	{
			waitingTasks.add(task);
			Config.downLoadCount++;
		}
	}
	
	public void continueLoadTasks(List<DownLoadTask> tasks)	{
		for(DownLoadTask task : tasks)	{
			continueLoadTask(task);
		}
	}
	
	public void pauseLoadTask(DownLoadTask task)	{
		if(task == null || task.getId() == null)	{
			return;
		}
		removeWaitingTask(task);
	}
	
	public void pauseAllLoadTask()	{
		waitingTasks.clear();
		Config.downLoadCount = 0;
	}
	/**
	 * 停止某部作品下载任务
	 */
	public void pauseTaskByComicId(int comicId)	{
		List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
		for(DownLoadTask task : waitingTasks)	{
			if(task.getComicId()==comicId)	{
				tasks.add(task);
			}
		}
		waitingTasks.removeAll(tasks);
		// The count is reset to the queue size rather than reduced by the number removed.
		Config.downLoadCount = waitingTasks.size();
	}
	
	private void removeWaitingTask(DownLoadTask task)	{
		DownLoadTask t = null;
		for(DownLoadTask dt : waitingTasks)	{
			if(dt.getId()!=null && dt.getId().equals(task.getId()))	{
				t = dt;
				break;
			}
		}
		if(t!=null)	{
			waitingTasks.remove(t);
			// The count is clamped so it never drops below zero.
			Config.downLoadCount = Math.max(0, Config.downLoadCount-1);
		}
	}
	
	public void deleteSingleTask(DownLoadTask task)	{
		removeWaitingTask(task);
		DownLoadComicInfo info = this.getComicInfoById(task.getComicId());
		if(info!=null)	{
			info.makeDeleteTask(task);
		}
	}
	
	public DownLoadComicInfo getComicInfoById(int id)	{
		for(DownLoadComicInfo info : this.comicInfos)	{
			if(info.getId() == id)	{
				return info;
			}
		}
		return null;
	}
	
	public List<DownLoadTask> getWaitTasksById(int id)	{
		List<DownLoadTask> list = new ArrayList<DownLoadTask>();
		for(DownLoadTask dt : waitingTasks)	{
			if(dt.getComicId() == id)	{
				list.add(dt);
			}
		}
		return list;
	}
	
	/**
	 * Index 1 is returned because index 0 is the loading task; fewer than two entries give null.
	 */
	public DownLoadTask getFirstWaitTask()	{
		if(waitingTasks.size()<2)	{
			return null;
		}else	{
			return waitingTasks.get(1);
		}
	}
	
	public DownLoadTask getLoadingTask()	{
		if(DataTypeUtils.isEmpty(waitingTasks))	{
			return null;
		}else	{
			return waitingTasks.get(0);
		}
	}
	/**
	 * Returns the same head entry as getLoadingTask.
	 */
	public DownLoadTask getStopTask()	{
		if(DataTypeUtils.isEmpty(waitingTasks))	{
			return null;
		}else	{
			return waitingTasks.get(0);
		}
	}
	
	public boolean isWaitLoading(DownLoadTask task)	{
		if(DataTypeUtils.isEmpty(waitingTasks))	{
			return false;
		}
		for(DownLoadTask t : waitingTasks)	{
			if(t.getId().equals(task.getId()))	{
				return true;
			}
		}
		return false;
	}
	
	public boolean isLoadingTask(DownLoadTask task)	{
		if(waitingTasks.isEmpty())	{
			return false;
		}
		DownLoadTask t = waitingTasks.get(0);
		if(t==null)	{
			return false;
		}else	{
			return t.getId().equals(task.getId());
		}
	}
	/**
	 * 清除当前所有数据
	 */
	public void deleteAllData()	{
		waitingTasks.clear();
		comicInfos.clear();
		dataInited = false;
		Config.downLoadCount = 0;
	}
}
