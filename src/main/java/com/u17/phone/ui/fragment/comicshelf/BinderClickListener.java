/*
 * Handles a click on a shelf row's marker. It opens the mark-as-read dialog only for an item with
 * a non-zero change state on a fragment that still has its base activity; a null item or a state
 * of 0 is ignored.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.view.View;

import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.ui.adapter.binder.FavoriteItemBinder;

/**
 * 点击一行的"更新"标记：询问是否把现有章节都标为已读
 */
class BinderClickListener implements FavoriteItemBinder.BinderListener<FavoriteListItem> {

    private final FavoriteFragment fragment;

    BinderClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBinderClick(FavoriteListItem item, View view) {
        if (item != null && item.getChangeState() != 0 && fragment.getBaseActivity() != null) {
            fragment.showContractDialog(item);
        }
    }
}
