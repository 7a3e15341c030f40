/*
 * Shows a comic's chapters with their download state on the comic info page. setData builds the
 * adapter from a copy of the chapter list and sends download-icon taps to onChapterDownloadClick,
 * which passes stopped chapters to the ChapterDownloadListener. That listener reports back through
 * addNewDownTask, which saves the task through the visit strategy. NewDownTaskListener then starts
 * the download service and refreshes the list. The page attaches itself to the container given to
 * the constructor and detaches from it.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.u17.comic.R;
import com.u17.comic.adapter.ChapterListAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ChapterListView;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.ui.read.chapter.ChapterDownloadListener;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;

import java.util.ArrayList;

/**
 * 漫画信息页面的章节目录：每章显示下载状态，点击未下载的章节时交给ChapterDownloadListener检查权限并下载
 */
public class CominInfoChapterListPageView extends BasePageView implements DataVisitorPageView {

	private final ViewGroup container;
	private final ListView listView;
	private ChapterListAdapter adapter = null;
	ComicTaskManager taskManager = null;
	ComicDetail comicDetail = null;
	/**
	 * Set by setChapterDownloadListener; while it is null, taps on the download icon are ignored.
	 */
	ChapterDownloadListener chapterDownloadListener = null;
	/**
	 * Injected through setDataVisitStrategy; while it is null, addNewDownTask saves nothing and
	 * only refreshes the list.
	 */
	VisitStrategy visitStrategy = null;

	public CominInfoChapterListPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comicdetail_chapter_content, this);
		listView = (ListView) findViewById(R.id.chapter_list);
		// Marking the list as not a scroll container keeps the window from resizing it to make
		// room for a soft input method.
		listView.setScrollContainer(false);
	}

	public void setChapterDownloadListener(ChapterDownloadListener listener) {
		this.chapterDownloadListener = listener;
	}

	/**
	 * 章节按正序显示；付费类型按漫画的is_vip判断
	 */
	public void setData(ComicDetail detail, ComicTaskManager manager) {
		comicDetail = detail;
		taskManager = manager;
		// Wrapping the chapters in a new ArrayList gives the adapter its own list object, separate
		// from the one the ComicDetail holds.
		adapter = new ChapterListAdapter(getContext(), new ArrayList<Chapter>(detail.getChapterList()), 1,
				manager, detail.getIs_vip());
		adapter.setOnDownLoadClickListener(new ChapterListDownloadClickListener(this));
		listView.setAdapter(adapter);
	}

	/**
	 * 点击章节的下载图标：只有已停止（未在下载或等待）的章节开始下载
	 */
	void onChapterDownloadClick(Chapter chapter, int position, int state) {
		// LOAD_STOP is the only state that starts a download, and the task manager must already
		// have been set by setData.
		if (state == ChapterListView.LOAD_STOP && chapterDownloadListener != null && taskManager != null) {
			chapterDownloadListener.checkAndDownloadChapter(chapter, position, taskManager, this);
		}
	}

	/**
	 * 保存新建的下载任务并启动下载服务
	 */
	public void addNewDownTask(DownLoadTask task) {
		if (visitStrategy != null && comicDetail != null) {
			DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
			visitor.setCreateNewTask(task, comicDetail);
			visitor.setVisitorListener(new NewDownTaskListener(this));
			visitStrategy.startVisitor(visitor);
		}
		// The list is refreshed right away without waiting for the save, and NewDownTaskListener
		// refreshes it again when the save succeeds.
		notifyDataChanged();
	}

	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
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
		// visible must not be called while the page is already attached, because ViewGroup.addView
		// rejects a child that already has a parent; disVisible detaches it again.
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setVisibility(VISIBLE);
		// Refreshing on show redraws download states that changed while the page was hidden.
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
		visitStrategy = strategy;
	}
}
