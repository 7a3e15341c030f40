/*
 * Asks whether to delete a downloaded chapter when its row is long-pressed.
 */
package com.u17.comic.activity;

import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.entity.DownLoadTask;

/**
 * 长按已下载的章节：询问是否删除
 */
class ChapterComLongClickListener implements AdapterView.OnItemLongClickListener {

	private final DownChapterComActivity activity;

	ChapterComLongClickListener(DownChapterComActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof DownLoadTask) {
			DownChapterComActivity.showDeleteDialog(activity, (DownLoadTask) item);
			// Returning true consumes the long press, so no item click follows; rows that are not
			// tasks return false and let the normal click run.
			return true;
		}
		return false;
	}
}
