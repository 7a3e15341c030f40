/*
 * A tap on a read record deletes it in edit mode, or otherwise opens the reader at the recorded
 * comic, chapter and image position. A null id, chapter or position is passed as 0.
 */
package com.u17.comic.fragment.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.db.entity.FavoriteHistoryItem;

/**
 * 点击阅读记录：编辑状态下删除，否则从记录的章节和页继续阅读（阅读页自行检查阅读权限）
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	private final ReadRecordsFragment fragment;

	HistoryItemClickListener(ReadRecordsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (!(obj instanceof FavoriteHistoryItem) || fragment.getActivity() == null) {
			return;
		}
		FavoriteHistoryItem item = (FavoriteHistoryItem) obj;
		// In edit mode the whole row acts as the delete button, taking the same path as
		// HistoryDeleteListener.
		if (fragment.isEditable()) {
			fragment.deleteHistory(item);
			return;
		}
		// The v1 reader is a second copy of the current one, which opens the chapter read last.
		com.u17.phone.read.core.ComicReadActivity.launch(fragment.getActivity(), item.getId() == null ? 0 : item.getId(),
				item.getChapterId() == null ? 0 : item.getChapterId(), item.getImagePosition() == null ? 0 : item.getImagePosition());
	}
}
