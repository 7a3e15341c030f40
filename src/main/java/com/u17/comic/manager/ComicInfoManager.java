/*
 * Keeps the download screen's per-comic display data in step with DownloadManager. initData loads
 * the comic summaries, wraps each one in a LoadViewComicInfo, and then works out which comic heads
 * the queue and which comics are waiting. addLoadComTask and removeComicInfo adjust these as
 * chapters finish or comics are deleted. The loading and waiting entries are looked up in
 * comicInfos by comic id, so a queued comic without a summary is left out of both.
 */
package com.u17.comic.manager;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载界面的漫画列表：全部下载漫画的显示数据，队列头上正在下载的漫画和等待中的漫画（取自DownloadManager）
 */
public class ComicInfoManager {

	private final Set<LoadViewComicInfo> comicInfos = new HashSet<LoadViewComicInfo>();
	private LoadViewComicInfo loadingComicInfo = null;
	/**
	 * Holds the same objects as comicInfos, so removeComicInfo can remove an entry from both sets
	 * by object.
	 */
	private final Set<LoadViewComicInfo> waitingComicInfo = new HashSet<LoadViewComicInfo>();
	private final DownloadManager downLoadManager = DownloadManager.getInstance();

	/**
	 * 读取下载漫画的汇总后建立列表，再回调
	 */
	public void initData(final U17Comic.TaskResultCallBack callBack, VisitStrategy strategy) {
		downLoadManager.loadComicInfoData(new U17Comic.TaskResultCallBack() {
			@Override
			public void onTaskResult(int code, String msg) {
				// The list is rebuilt only on success. The caller's callback runs either way, with
				// the original code and message.
				if (code == 0) {
					initComicInfos(downLoadManager.getComicInfos());
				}
				callBack.onTaskResult(code, msg);
			}
		}, strategy);
	}

	void initComicInfos(List<DownLoadComicInfo> comicInfoList) {
		comicInfos.clear();
		if (comicInfoList != null) {
			for (DownLoadComicInfo comicInfo : comicInfoList) {
				LoadViewComicInfo info = new LoadViewComicInfo();
				info.setComicInfo(comicInfo);
				comicInfos.add(info);
			}
		}
		// Runs after comicInfos is filled, because both updates find comics by id in it.
		updateLoadingTask();
		updateWaitingTask();
	}

	/** 还有要下载内容的漫画 */
	public List<LoadViewComicInfo> getLoadingComicInfos() {
		List<LoadViewComicInfo> infos = new ArrayList<LoadViewComicInfo>();
		for (LoadViewComicInfo info : comicInfos) {
			// isLoading also clears a comic's downloading figures once nothing is left to
			// download, so this query changes the data it reads.
			if (info.isLoading()) {
				infos.add(info);
			}
		}
		return infos;
	}

	public LoadViewComicInfo getLoadingComicInfo() {
		return loadingComicInfo;
	}

	private LoadViewComicInfo find(int comicId) {
		for (LoadViewComicInfo info : comicInfos) {
			if (info.getComicId() == comicId) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 按下载队列更新等待中的漫画；有等待中的漫画时返回true
	 */
	public boolean updateWaitingTask() {
		waitingComicInfo.clear();
		// Iterates a copy of the manager's waiting tasks. Several tasks of one comic add that
		// comic once, since each adds the same object.
		for (DownLoadTask task : new ArrayList<DownLoadTask>(downLoadManager.getWaitingTasks())) {
			LoadViewComicInfo info = find(task.getComicId());
			if (info != null) {
				waitingComicInfo.add(info);
			}
		}
		return !waitingComicInfo.isEmpty();
	}

	/**
	 * 按队列头更新正在下载的漫画；仍是同一部漫画时返回true
	 */
	public boolean updateLoadingTask() {
		DownLoadTask task = downLoadManager.getLoadingTask();
		if (task == null) {
			loadingComicInfo = null;
			return false;
		}
		// Example: comic 7 was loading and the head is still comic 7, so the result is true. If
		// the head moved to comic 9, loadingComicInfo becomes comic 9's entry, or null if it has
		// no summary, and the result is false.
		if (loadingComicInfo != null && task.getComicId() == loadingComicInfo.getComicId()) {
			return true;
		}
		loadingComicInfo = find(task.getComicId());
		return false;
	}

	/** 一个章节下载完成：记到它的漫画上 */
	public void addLoadComTask(DownLoadTask task) {
		LoadViewComicInfo info = find(task.getComicId());
		if (info != null) {
			info.addLoadComTask(task);
		}
		// A finished chapter can move the queue head, so the loading and waiting comics are
		// refreshed after it.
		updateLoadingTask();
		updateWaitingTask();
	}

	public boolean isLoadingComic(int comicId) {
		return loadingComicInfo != null && loadingComicInfo.getComicId() == comicId;
	}

	public boolean isWaitComic(int comicId) {
		for (LoadViewComicInfo info : waitingComicInfo) {
			if (info.getComicId() == comicId) {
				return true;
			}
		}
		return false;
	}

	public void removeComicInfo(int comicId) {
		if (isLoadingComic(comicId)) {
			loadingComicInfo = null;
		}
		LoadViewComicInfo info = find(comicId);
		if (info != null) {
			waitingComicInfo.remove(info);
			comicInfos.remove(info);
		}
	}
}
