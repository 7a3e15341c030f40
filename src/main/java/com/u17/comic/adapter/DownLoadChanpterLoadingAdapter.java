/*
 * Lists chapter download tasks. Each row is a DownChapterLoadingView built once with the task, the
 * ComicUnComTaskManager and the current edit flag, then rebound with another task when reused.
 * State-button clicks from all rows pass through one forwarding listener to whatever listener the
 * adapter holds at click time. setData, setEditable and removeTask each redraw the list.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadingView;
import com.u17.comic.listview.DownChapterLoadingView;
import com.u17.comic.manager.ComicUnComTaskManager;

import java.util.ArrayList;
import java.util.List;

/** 下载漫画章节列表项，适配器 */
public class DownLoadChanpterLoadingAdapter extends BaseAdapter {

	private Context context = null;
	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	private ComicUnComTaskManager taskManager = null;
	private boolean editable = false;

	public DownLoadChanpterLoadingAdapter(Context context,ComicUnComTaskManager taskManager) {
		this.context = context;
		this.taskManager=taskManager;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so removeTask later removes from that same list.
	 */
	public void setData(List<DownLoadTask> tasks) {
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	public List<DownLoadTask> getDatas() {
		return tasks;
	}

	public DownChapterLoadingView.OnStateButtonClickListener onStateButtonClickListener = null;

	public void setOnStateButtonClickListener(DownChapterLoadingView.OnStateButtonClickListener onStateButtonClickListener) {
		this.onStateButtonClickListener = onStateButtonClickListener;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		this.notifyDataSetChanged();
	}

	/**
	 * Matches by id, not identity, so another object with the same id removes the row. Only the
	 * first match is removed; with no match, the list and view stay as they were.
	 */
	public void removeTask(DownLoadTask task) {
		DownLoadTask temp = null;
		for (DownLoadTask t : tasks) {
			if (t.getId().equals(task.getId())) {
				temp = t;
				break;
			}
		}
		if (temp != null) {
			tasks.remove(temp);
			DownLoadChanpterLoadingAdapter.this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the task ids, so they follow a task when rows shift after a removal.
		return ((DownLoadTask) getItem(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		// A null entry in the list leaves convertView as passed in, possibly null.
		if (obj != null) {
			DownLoadTask task = (DownLoadTask) obj;
			if (convertView == null) {
				// 新建
				convertView = new DownChapterLoadingView(context, task,taskManager, 
						new ChapterLoadingStateClickListener(this), editable);
			} else {
				// 复用
				((DownChapterLoadingView) convertView).setDownLoadTask(task, editable);
			}
		}
		return convertView;
	}

	/**
	 * 行的状态按钮点击，转给适配器上设置的监听
	 */
	static class ChapterLoadingStateClickListener implements DownChapterLoadingView.OnStateButtonClickListener {
		private final DownLoadChanpterLoadingAdapter adapter;

		ChapterLoadingStateClickListener(DownLoadChanpterLoadingAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onStateButtonClick(int newstate, DownLoadTask task) {
			// The adapter's listener is read at click time, so one set after the rows were built
			// still receives clicks.
			if (adapter.onStateButtonClickListener != null) {
				adapter.onStateButtonClickListener.onStateButtonClick(newstate, task);
			}
		}
	}
}
