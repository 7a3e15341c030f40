/*
 * Collapsible section of the comic detail page that lists download tasks still in progress. The
 * constructor inflates the layout, attaches a touch listener to the header container and calls
 * refresh(). setData() creates the ComicInfoLoadingTaskAdapter on its first call with the shared
 * ComicTaskManager, so rows can query progress, then sets the data and recomputes the list height.
 * notifyDataFreshed() repeats the notify and height steps as progress changes. refresh() sets
 * visibility from listVisible and from whether tasks is empty.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.adapter.ComicInfoLoadingTaskAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 漫画详情页下载中列表 
 */
public class ComicInfoLoadingList extends LinearLayout {
	
	/**
	 * True by default, so the section starts expanded.
	 */
	private boolean listVisible = true;
	private ComicInfoLoadingTaskAdapter taskAdapter = null;
	private ViewGroup touchContainer = null;
	private ListView listView = null;
	private ImageView toggleIcon = null;
	private TextView emptyText = null;
	/**
	 * Starts empty so the refresh() run by the constructor shows the empty text before any data
	 * arrives.
	 */
	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	/**
	 * Kept only so it can be passed to the adapter when setData() first creates it.
	 */
	private ComicTaskManager taskManager = null;
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;

	public ComicInfoLoadingList(Context context,ComicTaskManager taskManager) {
		super(context);
		this.taskManager = taskManager;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(2130903096, this);
		touchContainer = (ViewGroup) findViewById(R.id.listview_loadingtasklist_container);
		listView = (ListView) findViewById(R.id.listview_loadingtasklist_lv);
		toggleIcon = (ImageView) findViewById(R.id.listview_loadingtasklist_icon_iv);
		emptyText = (TextView) findViewById(R.id.listview_loadedchapterlist_empty_tv);
		touchContainer.setOnTouchListener(new LoadingListHeaderTouchListener(this));
		refresh();
	}
	
	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Re-runs refresh() so the toggle icon and the list visibility follow the new value.
	 */
	public void setListVisible(boolean listVisible) {
		this.listVisible = listVisible;
		refresh();
	}

	public boolean isListVisible() {
		return this.listVisible;
	}
	
	/**
	 * requestLayout() makes the list re-measure after the change. It also calls
	 * AppUtil.setListViewHeightBasedOnChildren and refresh().
	 */
	public void notifyDataFreshed() {
		// Nothing happens until setData() has created the adapter.
		if (this.taskAdapter != null) {
			System.out.println("loading adapter data changed");
			this.taskAdapter.notifyDataSetChanged();
			AppUtil.setListViewHeightBasedOnChildren(listView);
			this.listView.requestLayout();
			refresh();
		}
	}
	
	/**
	 * Built by a field initializer, which runs before the constructor body.
	 */
	GestureDetector gestureDetector = new GestureDetector(new LoadingListGestureListener(this));
	
	private void refresh() {
		// When expanded, the list or the empty text is shown depending on whether tasks has
		// entries. When collapsed, both are hidden.
		if (listVisible) {
			if (DataTypeUtils.isEmpty(tasks)) {
				listView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			}
			toggleIcon.setImageResource(2130837775);
		} else {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
			toggleIcon.setImageResource(2130837633);
		}
	}

	public void setData(List<DownLoadTask> tasks) {
		if (this.taskAdapter == null) {
			// Created once; later calls reuse this adapter and only pass it new data.
			this.taskAdapter = new ComicInfoLoadingTaskAdapter(this.getContext(),this.taskManager);
			this.listView.setAdapter(taskAdapter);
		}
		// Keeps the caller's list, so refresh()'s empty check follows that list.
		this.tasks = tasks;
		this.taskAdapter.setData(this.tasks);
		AppUtil.setListViewHeightBasedOnChildren(listView);
		refresh();
	}
}
