/*
 * Clears the fragment's popupMenu field when that menu closes, so a closed menu is not kept or
 * reused through the field.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.support.v7.widget.PopupMenu;

/**
 * 书架条目的菜单关闭后不再持有它
 */
class DismissListener implements PopupMenu.OnDismissListener {

    private final FavoriteFragment fragment;

    DismissListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        fragment.popupMenu = null;
    }
}
