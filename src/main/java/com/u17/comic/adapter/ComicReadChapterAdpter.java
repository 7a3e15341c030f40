/*
 * Lists a comic's chapters in the reader as ComicReadChapterListView rows, with the current
 * chapter taken from a ChapterDetail. The ascending flag is applied at read time, so the copied
 * list itself is never reordered. setData also returns where the current chapter sits.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.listview.ComicReadChapterListView;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ChapterDetail;

import java.util.ArrayList;
import java.util.List;

public class ComicReadChapterAdpter extends BaseAdapter {

	private List<Chapter> chapters = new ArrayList<Chapter>();

	private ChapterDetail chapterDetail = null;

	private boolean ascending = true;

	private Context context = null;

	private int readMode;

	public ComicReadChapterAdpter(Context context, int readMode) {
		this.context = context;
		this.readMode = readMode;
	}

	/**
	 * Returns the current chapter's index in the list as given, ignoring the ascending flag. For
	 * example, a detail matching the third chapter returns 2; no match returns 0.
	 */
	public int setData(List<Chapter> chapters, ChapterDetail chapterDetail) {
		this.chapters.clear();
		this.chapters.addAll(chapters);
		this.chapterDetail = chapterDetail;
		this.notifyDataSetChanged();
		for (int i = 0; i < chapters.size(); i++) {
			Chapter temp = chapters.get(i);
			if (chapterDetail.getChapterId() == temp.getChapterId()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Flips the order, redraws, and returns the new state, where true means ascending.
	 */
	public boolean changeSort() {
		if (ascending) {
			ascending = false;
		} else {
			ascending = true;
		}

		this.notifyDataSetChanged();
		return ascending;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		// In descending order, position p reads index size - p - 1. With 4 chapters, position 0
		// reads index 3.
		return ascending ? chapters.get(position) : chapters.get(chapters
				.size()
				- position - 1);
	}

	@Override
	public long getItemId(int position) {
		return ascending ? (long) chapters.get(position).getChapterId()
				: (long) chapters.get(chapters.size() - position - 1)
						.getChapterId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chapter item = (Chapter) getItem(position);
		// The current chapter id is passed only when a view is created; recycled views are given
		// just the new chapter.
		if (convertView == null) {
			convertView = new ComicReadChapterListView(context, item,
					chapterDetail.getChapterId(), readMode);
		} else {
			ComicReadChapterListView view = (ComicReadChapterListView) convertView;
			view.setChapter(item);
		}

		return convertView;
	}
}
