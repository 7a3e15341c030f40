/*
 * Off-shelf comic dialog: on confirm, removes the comic from the favorites through
 * mFavoriteManager and finishes the hosting activity.
 */
package com.u17.phone.ui.fragment;

import android.content.DialogInterface;

/**
 * 已下架的漫画：确定后从书架中删除并关闭页面
 */
class DeleteComicListener implements DialogInterface.OnClickListener {

    private final ChapterListFragment fragment;

    DeleteComicListener(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any button other than the positive one only closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.isBaseActivityReady()) {
            fragment.mFavoriteManager.deleteFavoriteItem(fragment.getActivity(), fragment.comicId);
            fragment.getActivity().finish();
        }
    }
}
