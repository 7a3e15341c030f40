/*
 * Shows one chapter row with its name, image count, a download-status icon and a pay icon. The
 * constructor inflates the row layout, finds the child views, hooks a click listener onto the
 * status icon and calls refresh(). setItem() swaps in another chapter and runs refresh() again, so
 * one row view can be reused. refresh() asks the ComicTaskManager for the chapter's download state
 * and AppUtil for its chapter type, stores the state in loadState and sets icon visibility and
 * images to match.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.phone.model.Chapter;
import com.u17.comic.util.AppUtil;
import com.u17.core.util.ContextUtil;

/**
 * 章节列表中的单个章节视图 
 */
public class ChapterListView extends LinearLayout {
	
	TextView nameView;
	TextView imageCountView;
	/**
	 * Must be non-null by the time refresh() runs, because refresh() reads its name, id, image
	 * total and buy flag.
	 */
	Chapter chapter = null;
	LinearLayout chapterLayout;
	ImageView stateIcon;
	ImageView actionIcon;
	ComicTaskManager taskManager;
	/**
	 * Stays null until setOnDownLoadClickListener is called.
	 */
	OnDownLoadClickListener downLoadClickListener = null;
	ImageView payIcon;
	/**
	 * Recomputed on every refresh() from chapterMode and the current chapter, so it always matches
	 * the chapter last shown.
	 */
	int chapterType = 0;
	private int chapterMode;
	public static final int LOAD_WAIT = 1;
	public static final int LOAD_STOP = 2;
	public static final int LOAD_LOADING = 3;
	public static final int LOAD_GONE = 4;
	/**
	 * Holds one of the LOAD_* values, written only by refresh().
	 */
	int loadState;
	
	public ChapterListView(Context context, Chapter chapter , ComicTaskManager taskManager,int chapterMode) {
		super(context);		
		// Set before refresh() runs, because refresh() passes it to AppUtil.getChapterType.
		this.chapterMode = chapterMode;
		this.chapter = chapter;
		this.taskManager = taskManager;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
		inflater.inflate(2130903092, this);
		nameView = (TextView) findViewById(R.id.chapter_name_tv);
		imageCountView = (TextView) findViewById(R.id.chapter_imagecount_tv);
		chapterLayout = (LinearLayout) findViewById(R.id.chapter_layout);
		stateIcon = (ImageView) findViewById(R.id.download_status_iv);
		actionIcon = (ImageView) findViewById(R.id.download_click_iv);
		payIcon = (ImageView) findViewById(R.id.pay_iv);
		// The listener is given this view, and the status icon's tag is the current chapter, so a
		// click can reach both.
		stateIcon.setOnClickListener(new ChapterDownloadClickListener(this));
		refresh();
	}
	
	public void setOnDownLoadClickListener(OnDownLoadClickListener downLoadClickListener) {
		this.downLoadClickListener = downLoadClickListener;
	}
	
	private void refresh() {
		nameView.setText(chapter.getName());
		// The chapter object is set as a tag on the layout and on both icons, so listeners on
		// those views can read it back from the view they receive.
		chapterLayout.setTag(this.chapter);
		// For a chapter with 24 images this shows "(24P)".
		imageCountView.setText("(" + this.chapter.getImageTotal() + "P" + ")");
		stateIcon.setTag(this.chapter);
		actionIcon.setTag(this.chapter);
		
		// Until the task manager has finished loading its data no state is known, so the icon is
		// hidden and the state is LOAD_GONE, the same as for a finished chapter.
		if (!this.taskManager.isInitDataFinish()) {
			loadState = LOAD_GONE;
			stateIcon.setVisibility(View.GONE);
		} else if (this.taskManager.isLoadComChapter(this.chapter.getChapterId())) {
			//当前章节已下载完成
			loadState = LOAD_GONE;
			stateIcon.setVisibility(View.GONE);
		} else {
			// The checks run in a fixed order: finished, then downloading, then waiting; a chapter
			// that matches none of them is treated as stopped.
			if (this.taskManager.isLoadingChapter(this.chapter.getChapterId())) {
				//当前章节下载中
				loadState = LOAD_LOADING;
				stateIcon.setVisibility(View.VISIBLE);
				stateIcon.setImageResource(2130837640); 
			} else {
				if (this.taskManager.isWaitChapter(this.chapter.getChapterId())) {
					//当前章节正等待下载
					loadState = LOAD_WAIT;
					stateIcon.setVisibility(View.VISIBLE);
					stateIcon.setImageResource(2130837643); 
				} else {
					//当前章节已停止下载
					loadState = LOAD_STOP;
					stateIcon.setVisibility(View.VISIBLE);
					stateIcon.setImageResource(2130837671); 
				}
			}
		}
		
		chapterType = AppUtil.getChapterType(chapterMode, chapter);
		// 0: 免费章节, 1: VIP章节, 其他: 付费章节
		if (chapterType == 0) {
			payIcon.setVisibility(View.INVISIBLE);
		} else if (chapterType == 1) {
			payIcon.setVisibility(View.VISIBLE);
			payIcon.setBackgroundResource(2130837628);
		} else {
			payIcon.setVisibility(View.VISIBLE);
			// Only paid chapters look at the buy flag; a value of 1 picks the bought image and any
			// other value picks the not-bought image.
			if (chapter.getBuyed() == 1) {
				payIcon.setBackgroundResource(2130837701);
			} else {
				payIcon.setBackgroundResource(2130837699);
			}
		}
	}
	
	/**
	 * Lets a recycled row show another chapter; every view, tag and icon is rewritten from the new
	 * chapter.
	 */
	public void setItem(Chapter c) {
		this.chapter = c;
		this.refresh();
	}
	
	public int getChapterId() {
		return this.chapter.getChapterId();
	}

	/**
	 * 下载点击监听器 
	 */
	public interface OnDownLoadClickListener {
		/**
		 * Callback that receives the chapter, a position and a state value.
		 */
		abstract void onDownLoadClick(Chapter chapter , int position, int state);
	}
}
