/*
 * Lists chapter download tasks as DownChapterLoadedView rows, either in stored order or reversed
 * when normalSort is false. A row view is built once, then rebound with the next task and the
 * current edit state. Edit-button clicks from all rows pass through one forwarding listener to the
 * listener given to the constructor. Changing the data, the edit state or the sort order redraws
 * the list.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.DownChapterLoadedView;
import com.u17.comic.listview.DownChapterLoadedView;

import java.util.ArrayList;
import java.util.List;

/** 下载已完成漫画章节列表项，适配器 */
public class DownLoadChapterLoadedAdapter extends BaseAdapter {

	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	private boolean editState = false;
	private Context context;

	public DownLoadChapterLoadedAdapter(Context context, DownChapterLoadedView.OnEditBtnClickListener editBtnClickListener) {
		this.context = context;
		this.editBtnClickListener = editBtnClickListener;
	}

	/**
	 * Keeps the caller's list itself, so removeTask removes from that same list.
	 */
	public void setData(List<DownLoadTask> tasks) {
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	public void setEditState(boolean editState) {
		this.editState = editState;
		this.notifyDataSetChanged();
	}

	public boolean getEditState() {
		return editState;
	}

	DownChapterLoadedView.OnEditBtnClickListener editBtnClickListener = null;

	/**
	 * Removes the first task whose id equals the given task's id; when none matches, nothing is
	 * removed or redrawn.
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
			DownLoadChapterLoadedAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * True shows tasks in list order; false reverses them. Only getItem applies the flag, and
	 * getItemId and getView both go through getItem.
	 */
	private boolean normalSort = true;

	public boolean isNormalSort() {
		return normalSort;
	}

	public void setNormalSort(boolean normalSort) {
		this.normalSort = normalSort;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		if (!normalSort) {
			// Counts from the end: with 5 tasks, position 0 reads index 4 and position 4 reads
			// index 0.
			position = getCount() - position - 1;
		}
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((DownLoadTask) getItem(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = getItem(position);
		if (obj != null) {
			DownLoadTask task = (DownLoadTask) obj;
			if (convertView == null) {
				// 新建
				convertView = new DownChapterLoadedView(context, task, editState);
				((DownChapterLoadedView) convertView).setOnEditBtnClickListener(new ChapterLoadedEditClickListener(this));
			} else {
				// 复用
				((DownChapterLoadedView) convertView).setDownLoadTask(task, editState);
			}
		}
		return convertView;
	}

	/**
	 * 行的编辑按钮点击，转给适配器的监听
	 */
	static class ChapterLoadedEditClickListener implements DownChapterLoadedView.OnEditBtnClickListener {
		private final DownLoadChapterLoadedAdapter adapter;

		ChapterLoadedEditClickListener(DownLoadChapterLoadedAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onEditBtnClick(View v, DownLoadTask task) {
			// Read at each click, so the field's current value decides where clicks go.
			if (adapter.editBtnClickListener != null) {
				adapter.editBtnClickListener.onEditBtnClick(v, task);
			}
		}
	}
}
