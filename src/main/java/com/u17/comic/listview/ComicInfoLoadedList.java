/*
 * Collapsible section of the comic detail page that lists finished download tasks. The constructor
 * inflates the layout, puts touch and long-click listeners on the header container and a touch
 * listener on the list, then calls refresh(). setData() creates the ComicInfoLoadedTaskAdapter on
 * its first call, gives it the task list and recomputes the list height. notifyDataFreshed()
 * repeats the adapter notify and the height step after the tasks change. refresh() sets visibility
 * from listVisible and from whether the tasks list is empty.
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
import com.u17.comic.adapter.ComicInfoLoadedTaskAdapter;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页中，下载完成的列表 
 */
public class ComicInfoLoadedList extends LinearLayout {
	
	/**
	 * True by default, so the section starts expanded.
	 */
	private boolean listVisible = true;
	private ComicInfoLoadedTaskAdapter taskAdapter = null;
	private ViewGroup touchContainer = null, footerContainer = null;
	private ListView listView = null;
	private ImageView toggleIcon = null;
	private TextView emptyText = null;
	/**
	 * Starts as an empty list so the refresh() inside the constructor shows the empty text.
	 * setData() then replaces this reference with the caller's own list.
	 */
	private List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
	private ComicInfoDownLoadAdpater downLoadAdapter = null;
	/**
	 * Handed to the adapter only when the adapter is created, so it must be set before the first
	 * setData() call to take effect.
	 */
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;
	
	public ComicInfoLoadedList(Context context) {
		super(context);
		
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(2130903094, this);
		touchContainer = (ViewGroup) findViewById(R.id.listview_loadedchapterlist_container);
		listView = (ListView) findViewById(R.id.listview_loadedchapterlist_lv);
		toggleIcon = (ImageView) findViewById(R.id.listview_loadedchapterlist_icon_iv);
		emptyText = (TextView) findViewById(R.id.listview_loadedchapterlist_empty_tv);
		footerContainer = (ViewGroup) findViewById(R.id.listview_loadedchapterlist_footer);
		touchContainer.setOnTouchListener(new LoadedListHeaderTouchListener(this));
		touchContainer.setOnLongClickListener(new LoadedListHeaderLongClickListener(this));
		listView.setOnTouchListener(new LoadedListTouchListener(this));
		refresh();
	}
	
	public void notifyDataFreshed() {
		// Before the first setData() there is no adapter, and the call does nothing.
		if (this.taskAdapter != null) {
			this.taskAdapter.notifyDataSetChanged();
			AppUtil.setListViewHeightBasedOnChildren(listView);
			refresh();
		}
	}
	
	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
	}
	
	public boolean isListVisible() {
		return listVisible;
	}

	/**
	 * Toggling this re-runs refresh(), which swaps the toggle icon and shows or hides the list.
	 */
	public void setListVisible(boolean listVisible) {
		this.listVisible = listVisible;
		refresh();
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so the detector exists
	 * before any listener wired in the constructor can use it.
	 */
	GestureDetector gestureDetector = new GestureDetector(new LoadedListGestureListener(this));

	private void refresh() {
		// When expanded, the list is shown only if tasks has entries and the empty text otherwise.
		// When collapsed, both are hidden, so an empty list shows nothing at all.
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
		// The adapter is created once and reused; later setData() calls only replace its data.
		if (this.taskAdapter == null) {
			this.taskAdapter = new ComicInfoLoadedTaskAdapter(this.getContext());
			this.listView.setAdapter(taskAdapter);
			if (eventListener != null) {
				this.taskAdapter.setOnEventListener(eventListener);
			}
		}
		this.tasks = tasks;
		this.taskAdapter.setData(this.tasks);
		// Height is recomputed after the adapter has the data, here and in notifyDataFreshed().
		AppUtil.setListViewHeightBasedOnChildren(listView);
		refresh();
	}

	/**
	 * A nested callback type taking a position. It is separate from the
	 * ComicInfoDownLoadAdpater.onEventListener type that setOnEventListener accepts.
	 */
	public interface onEventListener {
		abstract void onEvent(int position);
	}
}
