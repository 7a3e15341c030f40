/*
 * List adapter that shows download tasks. Each row is a ComicInfoLoadingView built with the shared
 * ComicTaskManager. setData swaps in a new list and redraws, and rows are reused when the recycled
 * view has that type.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ComicInfoLoadingView;
import com.u17.comic.manager.ComicTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中列表：每行显示一个任务的下载进度
 */
public class ComicInfoLoadingTaskAdapter extends BaseAdapter {

	private final Context context;

	private final ComicTaskManager taskManager;

	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();

	public ComicInfoLoadingTaskAdapter(Context context, ComicTaskManager taskManager) {
		this.context = context;
		this.taskManager = taskManager;
	}

	public void setData(List<DownLoadTask> tasks) {
		// The caller's list is kept by reference, so later changes to it show here. Null becomes
		// an empty list, so getCount returns zero instead of failing.
		this.tasks = tasks == null ? new ArrayList<DownLoadTask>() : tasks;
		notifyDataSetChanged();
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
		// Row ids are the task ids taken through intValue.
		return tasks.get(position).getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownLoadTask task = tasks.get(position);
		// A recycled row of the right type is refilled in place. Anything else, including a null
		// convertView, gets a new view.
		if (convertView instanceof ComicInfoLoadingView) {
			((ComicInfoLoadingView) convertView).setDownLoadTask(task);
			return convertView;
		}
		return new ComicInfoLoadingView(context, task, taskManager);
	}
}
