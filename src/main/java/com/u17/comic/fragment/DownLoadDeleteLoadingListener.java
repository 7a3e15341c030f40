/*
 * Handles a long press on a comic in the downloading list. After the user confirms, it pauses that
 * comic's tasks, reads its tasks with load state 0 and deletes them, then refreshes the list. Both
 * database steps run as visitors on the single data strategy. The delete visitor is started only
 * from the select visitor's finish callback, so the two always run in that order. The progress
 * dialog stays open until the delete finishes or either visitor reports an error.
 */
package com.u17.comic.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.DownloadManager;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.pageview.DownLoadLoadingPageView;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.visit.VisitorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按下载中的漫画：确认后暂停并删除它全部未完成的章节任务
 */
class DownLoadDeleteLoadingListener implements DownLoadLoadingPageView.OnDeleteLoadingListener {

	private final DownLoadComicFragment fragment;

	DownLoadDeleteLoadingListener(DownLoadComicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDeleteLoading(final LoadViewComicInfo comicInfo) {
		new AlertDialog.Builder(fragment.getActivity())
				.setTitle(comicInfo.getComicName())
				.setMessage("删除这部漫画的全部下载中章节?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delete(comicInfo);
					}
				})
				.setNegativeButton("取消", null)
				.create().show();
	}

	void delete(final LoadViewComicInfo comicInfo) {
		// The cast requires the host activity to be a BaseActivity, which provides the progress
		// dialog and toast helpers used by every callback below.
		final BaseActivity activity = (BaseActivity) fragment.getActivity();
		activity.showProgressDialog(comicInfo.getComicName(), "正在删除");
		// Pausing first keeps the comic's tasks from running while their rows are read and
		// deleted.
		DownloadManager.getInstance().pauseTaskByComicId(comicInfo.getComicId());
		DownLoadTask select = new DownLoadTask();
		select.setComicId(comicInfo.getComicId());
		// The select entity acts as a filter: only rows with this comic id and load state 0 are
		// read.
		select.setLoadState(0);
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setSelect(select);
		visitor.setVisitorListener(new VisitorListener<DownLoadTask>() {
			@Override
			public void onVisitFinish(DownLoadTask data, int errorCode, String errorMsg) {
				// A null result becomes an empty list, so the delete visitor still runs and finish
				// is still reached.
				List<DownLoadTask> tasks = data == null ? new ArrayList<DownLoadTask>() : data.getTemp();
				DownLoadTaskDaoVisitor deleteVisitor = new DownLoadTaskDaoVisitor();
				deleteVisitor.setDeleteComicTask(comicInfo.getComicId(), tasks);
				deleteVisitor.setVisitorListener(new VisitorListener<Object>() {
					@Override
					public void onVisitFinish(Object result, int code, String msg) {
						finish(activity, comicInfo);
					}

					@Override
					public void onError(int code, String description) {
						activity.dismissProgressDialog();
						// A null description falls back to a fixed failure message.
						activity.displayToast(description == null ? "删除失败" : description);
					}
				});
				U17Comic.getSingleDataStrategy().startVisitor(deleteVisitor);
			}

			@Override
			public void onError(int errorCode, String description) {
				activity.dismissProgressDialog();
				activity.displayToast(description == null ? "删除失败" : description);
			}
		});
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	void finish(BaseActivity activity, LoadViewComicInfo comicInfo) {
		activity.dismissProgressDialog();
		// The dialog is closed in every case. The list is updated only when the fragment is still
		// attached and its manager and page exist; the comic is removed, the loading and waiting
		// task lists are rebuilt, and the page is redrawn.
		if (fragment.isAdded() && fragment.comicInfoManager != null && fragment.loadingPage != null) {
			fragment.comicInfoManager.removeComicInfo(comicInfo.getComicId());
			fragment.comicInfoManager.updateLoadingTask();
			fragment.comicInfoManager.updateWaitingTask();
			fragment.loadingPage.notifyDataChanged();
		}
	}
}
