/*
 * Shows one finished download row: the chapter name and a pages/size line for a DownLoadTask. The
 * constructor inflates the layout, attaches a touch listener to the container and fills in the
 * text through refresh(). setDownLoadTask() replaces the task and refreshes again, so a row can be
 * reused.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.ComicInfoDownLoadAdpater;
import com.u17.comic.entity.DownLoadTask;
import com.u17.core.util.ContextUtil;

/**
 * 
 * 漫画详情页单个下载完成条目 
 */
public class ComicInfoLoadedView extends FrameLayout {
	
	DownLoadTask task = null;
	private TextView nameView = null;
	private TextView sizeView = null;
	ViewGroup touchContainer = null;
	/**
	 * Created with the view, so it is bound to the Looper of the thread that builds the view.
	 */
	Handler handler = new Handler();
	LoadedViewPendingTask touchListener = new LoadedViewPendingTask(this);
	ComicInfoDownLoadAdpater.onEventListener eventListener = null;
	
	public ComicInfoLoadedView(Context context, DownLoadTask task) {
		super(context);
		this.task = task;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(this.getContext());
		inflater.inflate(2130903093, this);
		nameView = (TextView) findViewById(2131165477);
		sizeView = (TextView) findViewById(2131165478);
		touchContainer = (ViewGroup) findViewById(R.id.loadedview_container);
		touchContainer.setOnTouchListener(new LoadedViewTouchListener(this));
		refresh();
	}
	
	public void setOnEventListener(ComicInfoDownLoadAdpater.onEventListener eventListener) {
		this.eventListener = eventListener;
	}
	
	/**
	 * Initialized before the constructor body runs, so it exists before the container's touch
	 * listener is attached.
	 */
	GestureDetector gestureDetector = new GestureDetector(new LoadedViewGestureListener(this));
	
	private void refresh() {
		nameView.setText(task.getChapterName());
		String sizeStr = "";
		// Sizes of 1024 or more are divided by 1024 and shown with an M suffix; smaller ones keep
		// a K suffix. A size of 800 shows as "800K".
		if (task.getTotoalSize() >= 1024) {
			sizeStr = (task.getTotoalSize() / 1024) + "M";
		} else {
			sizeStr = task.getTotoalSize() + "K";
		}
		// With 30 images and a size of 800 this reads "30P/800K".
		sizeView.setText(task.getTotalImage() + "P" + "/" + sizeStr);
	}

	public void setDownLoadTask(DownLoadTask task) {
		this.task = task;
		refresh();
	}
	
}
