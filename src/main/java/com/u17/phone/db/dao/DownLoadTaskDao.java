/*
 * Queries DownLoadTask rows by download state and by comic. Each method builds a WHERE clause with
 * bound string parameters and hands it to the inherited getList.
 */
package com.u17.phone.db.dao;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.List;

public class DownLoadTaskDao extends AbstractNormalDao<DownLoadTask>{

	public DownLoadTaskDao() {
		super();
	}


	
	// loadState: "0" = loading, "1" = loaded
	public List<DownLoadTask> getLoadingTasks() throws U17DbException{
		
		return getList("WHERE loadState=?", new String[]{"0"});
	}
	public List<DownLoadTask> getLoadedTasks() throws U17DbException{
		return getList("WHERE loadState=?", new String[]{"1"});
	}
	public List<DownLoadTask> getLoadedTasksByComicId(int comicId) throws U17DbException{
		return getList("WHERE loadState=? AND comicId=?", new String[]{"1",String.valueOf(comicId)});
	}
	public List<DownLoadTask> getLoadingAndLoadedTasksByComicId(int comicId) throws U17DbException{
		// The parentheses make the OR bind before the AND, so both states are matched only within
		// the given comic.
		return getList("WHERE (loadState=? OR loadState=?) AND comicId=?", new String[]{"0","1",String.valueOf(comicId)});
	}
	
	public List<DownLoadTask> getLoadingTasksByComicId(int comicId) throws U17DbException{
		return getList("WHERE loadState=? AND comicId=?",new String[]{"0",String.valueOf(comicId)});
	}
	public List<DownLoadTask> getTasksByComicId(int comicId) throws U17DbException{
		// Matches tasks in every state, not only loading or loaded ones.
		return getList("WHERE comicId=?",new String[]{String.valueOf(comicId)});
	}
	public boolean isDownloadTaskLoaded(int comicId,int chapter) throws U17DbException{
		// The chapter argument is matched against the id column, and the state value 1 is the
		// loaded state.
		List<DownLoadTask> loadedItems = getList("WHERE (loadState=?) AND comicId=? AND id=?",new String[]{String.valueOf(1),String.valueOf(comicId),String.valueOf(chapter)});
		// An empty result gives false, and one or more matching rows give true.
		if(DataTypeUtils.isEmpty(loadedItems)){
			return false;
		}else{
			return true;
		}
	}
	
}
