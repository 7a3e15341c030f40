/*
 * Long-click handler that deletes one reading history record. The database row is removed first.
 * Only when that succeeds is the item dropped from the fragment's list, the adapter refreshed and
 * a toast shown with the comic name.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.db.dao.FavoriteHistoryItemDao;
import com.u17.phone.db.entity.FavoriteHistoryItem;

/**
 * 长按阅读记录：删除这一条
 */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final ReadHistoryFragment fragment;

    HistoryItemLongClickListener(ReadHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof FavoriteHistoryItem) || !fragment.isBaseActivityReady()) {
            return false;
        }
        FavoriteHistoryItem history = (FavoriteHistoryItem) item;
        // Any exception from the delete is printed and swallowed, leaving the list unchanged.
        try {
            if (new FavoriteHistoryItemDao().delete(history)) {
                fragment.readHistoryItems.remove(history);
                fragment.adapter.setData(fragment.readHistoryItems);
                fragment.getBaseActivity().showToast("已删除《" + history.getComicName() + "》的阅读记录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the long press even when deletion failed, so no normal item
        // click follows it.
        return true;
    }
}
