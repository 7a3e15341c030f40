/*
 * Reads download tasks from the database, either every loading task or those of one comic, and can
 * hand the unfinished ones to the download manager to resume. onVisitor first checks the base
 * visitor's result, then queries the database and filters the tasks when isStartLoad is set. It
 * publishes the list both through setResult with the complete message and in the returned
 * VisitResult.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadTaskSelectAllTaskVisitor extends
		DownloadTaskVisitor<List<DownLoadTask>> {
	private int id;
	private boolean isStartLoad = false;

	/**
	 * 获取正在下载的任务，并获取下载请求
	 * 
	 * @param id
	 *            comic id
	 * @param isStartLoad
	 *            是否需要开始加载
	 */
	public DownloadTaskSelectAllTaskVisitor(Context context, int id,
			boolean isStartLoad) {
		super(context);
		this.id = id;
		this.isStartLoad = isStartLoad;
		setAsynVisitor(true);// 默认异步
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult visitResult = super.onVisitor();
		if (visitResult.getCode() < 0) {
			sendErrorMsg(visitResult.getCode(), visitResult.getMessage());
		} else {
			List<DownLoadTask> tasks;
			try {
				// An id of -1 selects all loading tasks; any other value is used as a comic id.
				if (id == -1) {
					tasks = dataBaseUtils.getAllLoadingTasks();
				} else {
					tasks = dataBaseUtils.getDownloadTaskByComic(id);
				}
			} catch (U17DbException e) {
				e.printStackTrace();
				sendErrorMsg(-11,
						AbstractNormalDao.DB_EXCEPTION_READ);
				visitResult.setCode(-11);
				visitResult.setMessage(AbstractNormalDao.DB_EXCEPTION_READ);
				return visitResult;
			}
			// A null query result is replaced with an empty list, so the published list is not
			// null.
			if (DataTypeUtils.isEmpty(tasks)) {
				tasks = new ArrayList<DownLoadTask>();
			}
			if (isStartLoad) {
				if (DataTypeUtils.isEmpty(tasks)) {
					// When run synchronously, the -10 result is only returned, not sent as a
					// message.
					if (isAsynVisitor()) {
						sendErrorMsg(
								-10,
								"没有需要开始下载的任务");
					}
					visitResult
							.setCode(-10);
					visitResult
							.setMessage("没有需要开始下载的任务");
					return visitResult;
				}
				List<DownLoadTask> existTasks = downloadManager
						.getWaitingTasks();
				// Tasks already queued in the manager are removed by matching id so they are not
				// resumed twice; only the first match per waiting task is removed.
				for (final DownLoadTask waiting : existTasks) {
					// 等待中的任务，不需要计算到里边来
					DownLoadTask exist = null;
					for(Iterator<DownLoadTask> it = tasks.iterator();it.hasNext();){
						DownLoadTask tem = it.next();
						if(tem.getId().equals(waiting.getId())){
							exist = tem;
							break;
						}
					}
					if (exist != null) {
						tasks.remove(exist);
					}
				}
				// 去掉已经被标记为下载完成的
				for(Iterator<DownLoadTask> it = tasks.iterator();it.hasNext();){
					DownLoadTask tem = it.next();
					if(tem==null || tem.getLoadState().intValue() == 1){
						it.remove();
					}
				}

				if (!DataTypeUtils.isEmpty(tasks)) {
					downloadManager.continueLoadTasks(tasks);
				}
			}
			// With isStartLoad set, the published list is the filtered one rather than the full
			// query result.
			setResult(tasks);
			sendCompleteMsg();
			visitResult.setCode(1);
			visitResult.setResult(tasks);
		}
		return visitResult;
	}
}
