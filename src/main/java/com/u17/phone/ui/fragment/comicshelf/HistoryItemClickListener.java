/*
 * Item click handler for the reading history list. It skips rows that are not history items, as
 * well as clicks while the activity is not ready. It then opens the reader with the comic id,
 * chapter id and image position as int extras.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.phone.read.core.ComicReadActivity;

/**
 * 点击阅读记录：从上次读到的章节、图片继续阅读
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    private final ReadHistoryFragment fragment;

    HistoryItemClickListener(ReadHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof FavoriteHistoryItem) || !fragment.isBaseActivityReady()) {
            return;
        }
        FavoriteHistoryItem history = (FavoriteHistoryItem) item;
        Intent intent = new Intent(fragment.getActivity(), ComicReadActivity.class);
        // Each boxed value that is null is sent as 0; a record with no saved image position opens
        // at image index 0.
        intent.putExtra("comic_id", history.getId() == null ? 0 : history.getId().intValue());
        intent.putExtra("chapter_id", history.getChapterId() == null ? 0 : history.getChapterId().intValue());
        intent.putExtra("imageIndex", history.getImagePosition() == null ? 0 : history.getImagePosition().intValue());
        fragment.startActivity(intent);
    }
}
