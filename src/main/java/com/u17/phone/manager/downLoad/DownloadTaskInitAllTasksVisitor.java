/*
 * Loads every downloaded comic record, rebuilds each one's progress from its stored download
 * tasks, and writes back the records whose stored figures no longer match. For each comic with at
 * least one task, checkComicInfoIsNeedUpdate replays those tasks into a blank record and compares
 * it with the stored one. Mismatched records are saved in one batch. The full list is then sorted
 * with comicSort and delivered through setResult and the complete message. Database failures,
 * whether thrown or reported by updateItems, are sent as code -11 instead.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadTaskInitAllTasksVisitor extends
		DownloadTaskVisitor<List<DownLoadComicInfo>> {

	public DownloadTaskInitAllTasksVisitor(Context context) {
		super(context);
		setAsynVisitor(true);
	}

	@Override
	protected VisitResult onVisitor() {

		List<DownLoadComicInfo> downLoadComicList;

		List<DownLoadComicInfo> downLoadAgainList;
		List<DownLoadTask> downLoadingTaskTempList;
		try {
			downLoadComicList = dataBaseUtils.selectAll(DownLoadComicInfo.class);
			downLoadAgainList = new ArrayList<DownLoadComicInfo>();
			if (!DataTypeUtils.isEmpty(downLoadComicList)) {
				for (final DownLoadComicInfo info : downLoadComicList) {
					if (info != null) {
						downLoadingTaskTempList = dataBaseUtils
								.getDownloadTaskByComic(info.getId());

						// Comics without tasks are left out of the update check but remain in the
						// list delivered below.
						if (DataTypeUtils.isEmpty(downLoadingTaskTempList)) {
							// 如果一条任务都没有了，跳过该漫画
						} else {
							// 检查漫画的已经下载情况
							if (checkComicInfoIsNeedUpdate(info,
									downLoadingTaskTempList)) {
								downLoadAgainList.add(info);
							}
						}
					}
				}
			}
		} catch (U17DbException e) {
			e.printStackTrace();
			sendErrorMsg(-11,
					e.getMessage());
			return null;
		}
		// Stays true when nothing needed updating, so a list where every record matches is still
		// delivered.
		boolean res = true;
		if (!DataTypeUtils.isEmpty(downLoadAgainList)) {
			res = dataBaseUtils.updateItems(downLoadAgainList);
		}
		if (res) {
			if (!DataTypeUtils.isEmpty(downLoadComicList)) {
				// 排序数据
				Collections.sort(downLoadComicList, comicSort);
			}
			visitResult.setCode(1);
			visitResult.setResult(downLoadComicList);
			setResult(downLoadComicList);
			sendCompleteMsg();
		} else {
			sendErrorMsg(-11,
					AbstractNormalDao.DB_EXCEPTION_READ);
		}

		return null;
	}

	/**
	 * 检测漫画是否需要刷新
	 */

	private boolean checkComicInfoIsNeedUpdate(DownLoadComicInfo info,
			List<DownLoadTask> downLoadingTaskTempList) {
		// A reset record with the same id accumulates every task through makeAddTask; the method
		// returns true when makeInfoEqual finds it differs from the stored record.
		DownLoadComicInfo tempComicInfo = new DownLoadComicInfo();
		tempComicInfo.reset();
		tempComicInfo.setId(info.getId());
		for (final DownLoadTask temp : downLoadingTaskTempList) {
			tempComicInfo.makeAddTask(temp);
		}
		return !info.makeInfoEqual(tempComicInfo);
	}
}
