/*
 * Reads download tasks filtered by loadState, where 0 selects chapters still downloading and 1
 * selects finished ones, optionally narrowed to one comic. Values are passed as strings bound to
 * the ? placeholders in order.
 */
package com.u17.comic.dao;

import com.u17.comic.entity.DownLoadTask;
import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;

import java.util.List;

public class DownLoadTaskDao extends AbstractNormalDao<DownLoadTask> {

	public List<DownLoadTask> getLoadingTasks() throws U17DbException{
		String where = "WHERE loadState=?" ;
		String paras[] = {"0"};
		return getList(where, paras);
	}
	
	public List<DownLoadTask> getLoadedTasks() throws U17DbException{
		String where = "WHERE loadState=?" ;
		String paras[] = {"1"};
		return getList(where, paras);
	}
	
	public List<DownLoadTask> getLoadedTasksByComicId(int comicId) throws U17DbException{
		String where = "WHERE loadState=? AND comicId=?" ;
		// The order here must match the placeholder order in the clause above.
		String paras[] = {"1",String.valueOf(comicId)};
		return getList(where, paras);
	}
}
