/*
 * Handles the mark-as-read prompt. It always closes the dialog and calls markItemRead only on the
 * positive button. The item is captured at construction, so the item marked is the one the dialog
 * was opened for.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.content.DialogInterface;

import com.u17.phone.db.entity.FavoriteListItem;

/**
 * "设为已读"确认框：确认时把这部漫画现有的章节都标为已读
 */
class ContractListener implements DialogInterface.OnClickListener {

    private final FavoriteFragment fragment;
    private final FavoriteListItem item;

    ContractListener(FavoriteFragment fragment, FavoriteListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            fragment.markItemRead(item);
        }
    }
}
