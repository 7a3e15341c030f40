/*
 * Lists a comic's download tasks in two groups, waiting and finished, through a
 * ComicInfoDownLoadAdpater. setData stores the task manager and the comic detail, creates the
 * adapter once, and rebuilds both lists through notifyDataChanged, which runs again each time the
 * page becomes visible. The delete dialog's confirm button gets a DeleteConfirmClickListener that
 * holds the task. deleteTask runs a DAO visitor on the strategy given through
 * setDataVisitStrategy. The page adds itself to, and removes itself from, the container passed to
 * the constructor.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u17.comic.R;
import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.manager.DownloadManager;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 漫画信息页面下载界面
 */
public class ComicInfoDownLoadPageView extends BasePageView implements DataVisitorPageView {

	/**
	 * 容器
	 */
	private ViewGroup container = null;

	private ListView listView = null;
	private ComicInfoDownLoadAdpater adapter = null;
	private DownloadManager downloadManager = DownloadManager.getInstance();
	ComicTaskManager comicTaskManager =null;
	private ComicDetail comicDetail=null;
	VisitStrategy mVisitStrategy = null;

	public ComicInfoDownLoadPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comicdetail_download_content, this);
		listView = (ListView) findViewById(R.id.downloadlist);
		listView.setScrollContainer(false);

	}

	/**
	 * 删除单个下载任务
	 */
	void deleteTask(DownLoadTask task) {
		// The progress dialog opens before the visitor starts. mVisitStrategy must already be set
		// through setDataVisitStrategy, or startVisitor below throws NullPointerException.
		getActivity().showProgressDialog(task.getChapterName(), "正在删除");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setDeleteSingleTask(task, getContext());
		visitor.setVisitorListener(new DeleteTaskVisitorListener(this));
		mVisitStrategy.startVisitor(visitor);
	}

	/**
	 * 弹出删除确认对话框
	 */
	void showDeleteDialog(DownLoadTask task) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(task.getChapterName());
		builder.setMessage("是否删除?");
		builder.setPositiveButton("确定", new DeleteConfirmClickListener(this, task));
		builder.setNegativeButton("取消", new DeleteCancelClickListener(this));
		builder.create().show();
	}

	public void setData(ComicTaskManager manager, ComicDetail detail) {
		comicTaskManager = manager;
		comicDetail = detail;
		// The adapter and its event listener are created only on the first call. Later calls reuse
		// them and only refresh the lists.
		if (adapter == null) {
			adapter = new ComicInfoDownLoadAdpater(getContext(), comicTaskManager);
			listView.setAdapter(adapter);
			adapter.setOnEventListener(new DownloadAdapterListener(this));
		}
		notifyDataChanged();
	}

	public void notifyDataChanged() {

		if (comicTaskManager != null) {
			// Both lists are copied into new ArrayLists, so the reordering and clearing below work
			// on local lists, not on the manager's lists.
			List<DownLoadTask> finishTasks = new ArrayList<DownLoadTask>(comicTaskManager.getComTask());
			List<DownLoadTask> waitTasks = new ArrayList<DownLoadTask>(comicTaskManager.getWaitTask());

			// 放在头上
			DownLoadTask loadingTask = null;
			// Finds the first waiting task that the manager reports as currently loading.
			for (DownLoadTask task : waitTasks) {
				if (comicTaskManager.isLoadingChapter(task.getId())) {
					loadingTask = task;
					break;
				}
			}
			// Moves the loading task to the front. For example, waiting [A, B, C] with B loading
			// becomes [B, A, C]; if A is loading the list stays as it is. A non-null loadingTask
			// means the list has at least one element, so get(0) has something to return.
			if (loadingTask != null && loadingTask != waitTasks.get(0)) {
				waitTasks.remove(loadingTask);
				waitTasks.add(0, loadingTask);
			}

			List<Chapter> chapters = comicDetail.getChapterList();
			// One slot per chapter, indexed by chapter position. This puts finished tasks in the
			// comic's chapter order instead of the manager's order. Chapters with no finished task
			// keep a null slot.
			DownLoadTask[] downs = new DownLoadTask[chapters.size()];
			for (int i = 0; i < chapters.size(); i++) {
				Chapter chapter = chapters.get(i);
				DownLoadTask task = null;
				for (DownLoadTask t : finishTasks) {
					if (t.getId().intValue() == chapter.getChapterId()) {
						task = t;
						break;
					}
				}
				if (task != null) {
					downs[i] = task;
				}
			}

			// Finished tasks whose id matches no chapter are dropped here. For example, chapters
			// with ids [10, 20, 30] and finished tasks [30, 99, 10] give [10, 30].
			finishTasks.clear();
			for (DownLoadTask task : downs) {
				if (task != null) {
					finishTasks.add(task);
				}
			}
			adapter.setData(waitTasks, finishTasks);
		}
	}

	public void notifyDataFreshed() {
		if (adapter != null) {
			adapter.notifyDataFreshed();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void visible() {
		// Each call adds the page to the container and reloads the task lists before the visible
		// flag is set.
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setVisibility(VISIBLE);
		notifyDataChanged();
		super.visible();
	}

	@Override
	public void disVisible() {
		container.removeView(this);
		setVisibility(GONE);
		super.disVisible();
	}

	@Override
	public void notifyVisitorChanged() {

	}

	@Override
	public void setDataVisitStrategy(VisitStrategy strategy) {
		mVisitStrategy = strategy;
	}
}
