/*
 * Shows one in-progress download row: the chapter name, a pages/size line, a status text and a
 * progress bar. refresh() builds the size text, asks the ComicTaskManager for the task's percent
 * and whether it is downloading, then colors and fills the status text to match. setDownLoadTask()
 * swaps the task and refreshes again, so a row can be reused.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.core.util.ContextUtil;

/**
 * 漫画详情页单个下载中条目 
 */
public class ComicInfoLoadingView extends FrameLayout {
	
	private DownLoadTask task = null;
	private TextView nameView = null;
	private TextView sizeView = null;
	private TextView statusView = null;
	private ProgressBar progressBar = null;
	private ComicTaskManager taskManager = null;

	public ComicInfoLoadingView(Context context, DownLoadTask task,ComicTaskManager taskManager) {
		super(context);
		this.task = task;
		this.taskManager = taskManager;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(2130903095, this);
		nameView = (TextView) findViewById(2131165477);
		sizeView = (TextView) findViewById(2131165478);
		statusView = (TextView) findViewById(R.id.loadingview_status_tv);
		progressBar = (ProgressBar) findViewById(R.id.login_progress);
		refresh();
	}
	
	private void refresh() {
		nameView.setText(task.getChapterName());
		String sizeStr = "";
		// Sizes of 1024 or more are divided by 1024 and shown with M; smaller ones keep K. So 300
		// images at size 800 reads "300P/800K".
		if (task.getTotoalSize() >= 1024) {
			sizeStr = (task.getTotoalSize() / 1024) + "M";
		} else {
			sizeStr = task.getTotoalSize() + "K";
		}
		sizeView.setText(task.getTotalImage() + "P" + "/" + sizeStr);
		// The task id is used as the key both for the percent and for the downloading check below.
		int loadPercent = this.taskManager.getLoadPercent(this.task.getId());
		// Any task the manager does not report as downloading is shown as waiting, with its own
		// text color.
		if (!taskManager.isLoadingChapter(task.getId())) {
			//等待状态
			statusView.setTextColor(getContext().getResources().getColor(2131361813));
			statusView.setText("等待中");
		} else {
			statusView.setTextColor(this.getContext().getResources().getColor(2131361797));
			// A percent of 42 shows as "42%".
			statusView.setText(loadPercent + "%");
		}
		// The bar is set in both states, so a waiting task still shows whatever percent the
		// manager reports.
		progressBar.setProgress(loadPercent);
	}

	public void setDownLoadTask(DownLoadTask task) {
		this.task = task;
		refresh();
	}
	
}
