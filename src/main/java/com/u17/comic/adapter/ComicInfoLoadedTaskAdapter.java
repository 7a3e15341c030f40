/*
 * Adapts a list of finished DownLoadTask objects to ComicInfoLoadedView rows. getView builds a
 * view for new rows and rebinds recycled ones. It also stores the most recently registered
 * DataSetObserver in one field and unregisters only while that field is set.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ComicInfoLoadedView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载列表
 * 
 */
public class ComicInfoLoadedTaskAdapter extends BaseAdapter {

	private Context context = null;

	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();

	private ComicInfoDownLoadAdpater.onEventListener eventListener = null;

	/** 保存监听 */
	private DataSetObserver dataSetObserver = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public ComicInfoLoadedTaskAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param tasks
	 *            任务集合
	 */
	public void setData(List<DownLoadTask> tasks) {
		// Kept by reference, and must be non-null because getCount calls size() on it directly.
		this.tasks = tasks;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.tasks.size();
	}

	/**
	 * 设置事件监听器
	 * 
	 * @param downLoadEventListener
	 *            下载事件监听器
	 */
	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener downLoadEventListener) {
		this.eventListener = downLoadEventListener;
	}

	@Override
	public Object getItem(int position) {
		return this.tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		DownLoadTask item = (DownLoadTask) getItem(position);
		// The task id is narrowed to an int before being widened to the long id.
		return item.getId().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownLoadTask item = (DownLoadTask) getItem(position);

		if (item != null) {
			final DownLoadTask comicTaskItem = item;
			ComicInfoLoadedView listItem = null;
			View retView = null;
			if (convertView == null) {
				listItem = new ComicInfoLoadedView(this.context, comicTaskItem);
				retView = listItem;
				// A listener set later reaches only rows created after that, because recycled rows
				// are not given it again.
				if (this.eventListener != null) {
					listItem.setOnEventListener(eventListener);
				}
			} else {
				retView = convertView;
				listItem = (ComicInfoLoadedView) retView;
				listItem.setDownLoadTask(comicTaskItem);
			}
			convertView = retView;
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Only the most recent observer is remembered; an earlier one is overwritten.
		this.dataSetObserver = observer;
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Once the stored observer is cleared, further unregister calls do nothing.
		if (this.dataSetObserver != null) {
			this.dataSetObserver = null;
			super.unregisterDataSetObserver(observer);
		}
	}
}
