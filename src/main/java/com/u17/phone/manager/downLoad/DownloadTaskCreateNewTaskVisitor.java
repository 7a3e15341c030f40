/*
 * Creates new chapter download tasks for one comic on a background visit. It validates the task
 * list, makes sure a comic record exists in both the database and DownloadManager, stores the task
 * rows, queues the tasks, and saves the comic's updated counts. Each failure reports an error code
 * (-4 for bad input, -11 for database problems) through sendErrorMsg and stops; success reports
 * code 1 through sendCompleteMsg.
 */
package com.u17.phone.manager.downLoad;

import android.content.Context;

import com.u17.core.cache.FileCache;
import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.model.ComicDetail;

import java.util.List;

public class DownloadTaskCreateNewTaskVisitor extends DownloadTaskVisitor<VisitResult> {
	private List<DownLoadTask> downLoadTasks;
	private ComicDetail comicDetail;

	
	public DownloadTaskCreateNewTaskVisitor(Context context, List<DownLoadTask> downLoadTasks, ComicDetail comicDetail) {
		super(context);
		this.downLoadTasks = downLoadTasks;
		this.comicDetail = comicDetail;
		setAsynVisitor(true);
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult result = super.onVisitor();
		if(result.getCode()<0){
			sendErrorMsg(result.getCode(), result.getMessage());
			return null;
		}
		// Null or empty task lists are rejected before any database work.
		if (downLoadTasks == null || downLoadTasks.size() <= 0) {
			visitResult.setCode(-4);
			visitResult.setMessage("下载失败，数据错误");
			sendErrorMsg(-4, "下载失败，数据错误");
			return visitResult;
		}

		DownLoadComicInfo comicInfo = null;
		try {
			comicInfo = (DownLoadComicInfo) dataBaseUtils.selectByItemId(
					comicDetail.getComicId(), DownLoadComicInfo.class);
		} catch (U17DbException e) {
			sendErrorMsg(-11, e.getMessage());
			return null;
		}
		// First download of this comic: build the record from the comic detail and register it
		// with the manager before inserting it, then copy the cover and cached detail data into
		// the download caches.
		if (comicInfo == null) {
			DownLoadComicInfo downLoadComicInfo = getDownLoadComicInfo(
					comicDetail);
			downloadManager.addNewComicInfo(downLoadComicInfo);
			if (dataBaseUtils.insert(downLoadComicInfo)) {
				fillDownCover(downLoadComicInfo);
				saveComicInfo();
			} else {
				sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
				return null;
			}
		}

		// Tasks are queued only after their rows are saved. Queuing calls makeAddTask on the
		// manager's comic record, and that same instance is then written back so its counts are
		// stored.
		if (dataBaseUtils.insertItems(downLoadTasks)) {
			downloadManager.addNewLoadTasks(downLoadTasks);
			DownLoadComicInfo info = downloadManager
					.getComicInfoById(comicDetail.getComicId());
			dataBaseUtils.update(info);
			visitResult.setCode(1);
			visitResult.setMessage("");
			setResult(visitResult);
			sendCompleteMsg();
		} else {
			sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
			return null;
		}
		return null;
	}

	/**
	 * All progress counters start at zero; the loading size and image totals come from the tasks
	 * being added.
	 */
	private DownLoadComicInfo getDownLoadComicInfo(ComicDetail comicDetail) {
		DownLoadComicInfo comicInfo = new DownLoadComicInfo();
		comicInfo.setId(comicDetail.getComicId());
		comicInfo.setCover(comicDetail.getCover());
		comicInfo.setLoadingTotoalTask(0);
		comicInfo.setName(comicDetail.getName());
		comicInfo.setLoadingCompleteImage(0);
		comicInfo.setLoadedTotoalImage(0);
		comicInfo.setLoadedTotoalSize(0L);
		comicInfo.setLoadedTotoalTask(0);
		comicInfo.setLocalDir(ContextUtil.getImageFileSavePathCode());
		comicInfo.setStartTime(System.currentTimeMillis());
		getTotal(comicInfo);
		return comicInfo;
	}

	/**
	 * Sums over the tasks and skips nulls: tasks with sizes 100 and 250 and with 10 and 20 images
	 * give totals of 350 and 30.
	 */
	private void getTotal(DownLoadComicInfo comicInfo) {
		long totalSize = 0;
		int totalImage = 0;
		for (DownLoadTask downLoadTask : downLoadTasks) {
			if (downLoadTask != null) {
				totalSize += downLoadTask.getTotoalSize();
				totalImage += downLoadTask.getTotalImage();
			}
		}
		comicInfo.setLoadingTotoalSize(totalSize);
		comicInfo.setLoadingTotoalImage(totalImage);
	}

	/**
	 * Copies the cover from the ordinary cover cache into the download cover cache only if it is
	 * there and not yet copied; errors are printed and do not stop the creation.
	 */
	private void fillDownCover(DownLoadComicInfo downComicInfo) {

		try {
			if (coverCache.isExist(downComicInfo.getCover())) {
				if (!downCoverCache.isExist(downComicInfo.getCover())) {
					downCoverCache.put(downComicInfo.getCover(),
							coverCache.get(downComicInfo.getCover()));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将缓存在 /u17phone/cache/comicdetail下的 comic_detailid_v1 保存到 downComic ，并
	 * delete
	 */
	private void saveComicInfo() {
		// For comic 42 the key is "42_v1"; a missing entry is skipped, and any error is printed
		// without failing the visit.
		try {
			FileCache comicInfohandler = U17Comic.getInstance().getFileCache(
					"/u17phone/cache/comicdetail");
			if(comicInfohandler.isExist(comicDetail.getComicId().toString()
					+ "_v1")){
				byte[] data = (byte[]) comicInfohandler.get(comicDetail
						.getComicId().toString() + "_v1");
				downComicInfoCache.put(comicDetail.getComicId().toString()
						+ "_v1", data);
				comicInfohandler.remove(comicDetail.getComicId().toString()
						+ "_v1");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
