/*
 * Orders download tasks by their state in the shared task pool. Loading tasks come first, then
 * waiting, then stopped, then any other task, and tasks in the same state are ordered by ascending
 * chapter id. With no pool, every pair compares equal.
 */
package com.u17.phone.manager.downLoad;

import com.u17.phone.db.entity.DownLoadTask;

import java.util.Comparator;

public class ChapterComparator implements Comparator<DownLoadTask>{
	
	private DownLoadTaskPool downLoadTaskPool;
	
	public ChapterComparator(DownLoadTaskPool downLoadTaskPool){
		this.downLoadTaskPool = downLoadTaskPool;
	}

	@Override
	public int compare(DownLoadTask lhs, DownLoadTask rhs) {
		int value = 0;
		if(downLoadTaskPool != null){
			// Higher numbers sort earlier: a loading task (4) against a stopped one (2) gives -1,
			// so the loading task comes first.
			int leftP = getPriority(lhs);
			int rightP = getPriority(rhs);
			if(leftP == rightP){//同级，比较chapterId
				value = compareIndexOlder(lhs, rhs);
			}else{//优先级高则提前
				if(leftP > rightP){
					value = -1;
				}else{
					value = 1;
				}
			}
		}
		return value;
	}
	
	private int getPriority(DownLoadTask task){
		int priority = -1;
		// A null task gets -1, below every real state, so it sorts after all of them.
		if(task == null){
			return priority;
		}
		int id = task.getId();
		if(downLoadTaskPool.isLoadingChapter(id)){
			priority = 4;
		}else if(downLoadTaskPool.isWaitChapter(id)){
			priority = 3;
		}else if(downLoadTaskPool.isStopChapter(id)){
			priority = 2;
		}else{
			priority = 1;
		}
		return priority;
	}
	
	public boolean isStateCommen(DownLoadTask lhs,DownLoadTask rhs){
		int leftType = downLoadTaskPool.getChapterType(lhs.getId());
		int rightType = downLoadTaskPool.getChapterType(rhs.getId());
		return leftType == rightType;
	}
	/**
	 * 按chapterId比较先后，任一为空时返回0
	 * @param lhs
	 * @param rhs
	 * @return
	 */
	public int compareIndexOlder(DownLoadTask lhs, DownLoadTask rhs){
		int value = 0;
		// If either side is null, the result is 0.
		if(lhs != null && rhs != null){
			if(lhs.getId() > rhs.getId()){
				value = 1;
			}else{
				value = -1;
			}
		}
		return value;
	}
}
