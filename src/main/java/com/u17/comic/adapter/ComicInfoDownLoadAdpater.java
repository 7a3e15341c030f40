/*
 * Presents the download manager screen as two fixed rows: row 0 is the in-progress task list and
 * row 1 is the finished task list. Each row is itself a whole list view. Both lists are built once
 * in the constructor and returned as-is, and their events are forwarded through listener wrappers
 * to the single onEventListener set here. setData pushes a new task list into each child.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.listview.ComicInfoLoadedList;
import com.u17.comic.listview.ComicInfoLoadingList;
import com.u17.comic.manager.ComicTaskManager;

import java.util.List;

/**
 * 下载管理控制适配器
 * 
 */
public class ComicInfoDownLoadAdpater extends BaseAdapter {

	/**
	 * Event codes passed to onEventListener.onEvent.
	 */
	public static final int EVENT_VISIBLE = 1;

	public static final int EVENT_DELETE = 2;

	/** 正在下载的任务 */
	ComicInfoLoadingList loadingList = null;

	/** 已下载任务 */
	ComicInfoLoadedList loadedList = null;

	/** 事件监听器 */
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param downLoadManager
	 *            下载管理器
	 */
	public ComicInfoDownLoadAdpater(Context context,
			ComicTaskManager downLoadManager) {
		super();
		// Each list is created once and serves as its row's view for the adapter's whole life.
		this.loadingList = new ComicInfoLoadingList(context, downLoadManager);
		this.loadedList = new ComicInfoLoadedList(context);
		// The wrappers relay each child's events to this adapter's eventListener.
		this.loadingList.setOnEventListener(new LoadingListEventListener(this));
		this.loadedList.setOnEventListener(new LoadedListEventListener(this));
	}

	/**
	 * 设置事件监听器
	 * 
	 * @param eventListener
	 *            监听器
	 */
	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * 设置数据集合
	 * 
	 * @param loadingTasks
	 *            正在下载的任务
	 * @param loadedTasks
	 *            已下载的任务
	 */
	public void setData(List<DownLoadTask> loadingTasks,
			List<DownLoadTask> loadedTasks) {
		loadingList.setData(loadingTasks);
		loadedList.setData(loadedTasks);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There are always exactly two rows: loading and loaded.
		return 2;
	}

	/**
	 * Refreshes the children without calling notifyDataSetChanged on this adapter.
	 */
	public void notifyDataFreshed() {
		this.loadingList.notifyDataFreshed();
		this.loadedList.notifyDataFreshed();
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return loadingList;
		}

		return loadedList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always returns its one list instance.
		if (position == 0) {
			return loadingList;
		}
		return loadedList;
	}

    /**
     * 下载界面事件监听器
     * 
     */
    public interface onEventListener {

    	/**
    	 * 处理事件
    	 * 
    	 * @param eventCode
    	 *            事件码
    	 * @param downLoadTask
    	 *            任务
    	 */
    	public void onEvent(int eventCode, DownLoadTask downLoadTask);

    }
}
