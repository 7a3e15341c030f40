/*
 * Adapts a list of Chapter objects to ChapterListView rows, optionally in reverse order. The sort
 * field is applied at read time in getItem, so the backing list is never reordered; getItemId and
 * getView both go through getItem. One ChapterItemListener is attached to every row view that this
 * adapter creates.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.ChapterListView;
import com.u17.comic.listview.ChapterListView;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.phone.model.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录列表数据适配器
 * 
 */
public class ChapterListAdapter extends BaseAdapter {
	private static final String TAG = ChapterListAdapter.class.getSimpleName();

	/** 上下文 */
	private final Context context;

	/** 数据集合 */
	private List<Chapter> chapters = new ArrayList<Chapter>();

	/** 管理器 */
	private ComicTaskManager taskManager;

	/** 排列方式，0 时倒序取数据 */
	private int sort;
	
	/**
	 * Passed unchanged to every ChapterListView this adapter creates.
	 */
	private int mode;

	ChapterListView.OnDownLoadClickListener downLoadClickListener = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param chapters
	 *            目录列表数据
	 * @param sort
	 *            排列方式
	 * @param taskManager
	 *            下载管理器
	 */
	public ChapterListAdapter(Context context, List<Chapter> chapters, int sort,
			ComicTaskManager taskManager,int mode ) {
		this.context = context;
		// The caller's list is kept by reference, so setData and addData also change the caller's
		// list.
		this.chapters = chapters;
		this.sort = sort;
		this.taskManager = taskManager;
		this.mode = mode;
	}


	public void setData(Chapter chapter) {
		// Replaces the whole list with just the one chapter.
		this.chapters.clear();
		chapters.add(chapter);
		this.notifyDataSetChanged();
	}
	
	
	public void addData(Chapter chapter) {
		this.chapters.add(chapter);
		this.notifyDataSetChanged();
	}
	
	

	public void setOnDownLoadClickListener(
			ChapterListView.OnDownLoadClickListener downLoadClickListener) {
		this.downLoadClickListener = downLoadClickListener;
	}

	private ChapterItemListener itemListener = new ChapterItemListener(this);

	@Override
	public int getCount() {
		return this.chapters == null ? 0 : this.chapters.size();
	}

	@Override
	public Object getItem(int position) {
		if (sort == 0) {
			// Mirrors the position. With 5 chapters, position 0 reads index 4 and position 4 reads
			// index 0.
			position = getCount() - position - 1;
		}
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		Chapter chapter = (Chapter) getItem(position);
		return chapter.getChapterId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Chapter chapter = (Chapter) getItem(position);
		ChapterListView chapterView = null;
		// For a null chapter, the incoming convertView is returned unchanged.
		if (chapter != null) {
			if (convertView == null) {
				chapterView = new ChapterListView(context, chapter,
						taskManager,mode);
				// The listener is attached only to new views; recycled views keep the one they
				// were given when created.
				chapterView.setOnDownLoadClickListener(itemListener);
			} else {
				chapterView = (ChapterListView) convertView;
				chapterView.setItem(chapter);
			}
			convertView = chapterView;
		}
		return convertView;
	}

	/**
	 * 获取排列方式
	 * 
	 * @return 排列方式
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * 设置排列方式
	 * 
	 * @param sort
	 *            排列方式
	 */
	public void setSort(int sort) {
		// Notifies only on a real change, so setting the same sort does not cause a redraw.
		if (this.sort != sort) {
			this.sort = sort;
			// 更新数据
			notifyDataSetChanged();
		}
	}

}
