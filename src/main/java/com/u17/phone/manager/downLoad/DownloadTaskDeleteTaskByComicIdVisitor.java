/*
 * Deletes every download task of one comic: it reads the comic's task rows from the database,
 * hands them to DownloadTaskDeleteTaskVisitor on the same thread, and reports that visitor's
 * outcome as its own.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.core.error.U17DbException;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;

import java.util.ArrayList;

public class DownloadTaskDeleteTaskByComicIdVisitor extends DownloadTaskVisitor<VisitResult> {
	private DownLoadStrorageTool downLoadStrorageUtil;
	private Integer shouldDeleteComicId = 0;

	public DownloadTaskDeleteTaskByComicIdVisitor(Context context, Integer comicId) {
		super(context);
		downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();
		shouldDeleteComicId = comicId;
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult result = super.onVisitor();
		if (result.getCode() < 0) {
			sendErrorMsg(result.getCode(), result.getMessage());
			return result;
		} else if (shouldDeleteComicId == -1) {
			sendErrorMsg(-10, "删除失败，数据错误");
			result.setCode(-10);
			result.setMessage("删除失败，数据错误");
			return result;
		}
		ArrayList<DownLoadTask> listData = null;
		try {
			listData = (ArrayList<DownLoadTask>) dataBaseUtils
					.getDownloadTaskByComic(shouldDeleteComicId);
		} catch (U17DbException e) {
			sendErrorMsg(-11, e.getMessage());
			result.setCode(-11);
			result.setMessage(e.getMessage());
			return result;
		}
		DownloadTaskDeleteTaskVisitor visitor = new DownloadTaskDeleteTaskVisitor(
				mContext, shouldDeleteComicId, listData);
		// Run with asynchronous mode off so that start returns the finished result checked below.
		visitor.setAsynVisitor(false);
		visitResult = visitor.start();
		if(visitResult.getCode() != 1){
			sendErrorMsg(visitResult.getCode(), visitResult.getMessage());
			return visitResult;
		} else {
			visitResult.setCode(1);
			visitResult.setMessage("");
			setResult(visitResult);
			sendCompleteMsg();
		}
		return visitResult;
	}

}
