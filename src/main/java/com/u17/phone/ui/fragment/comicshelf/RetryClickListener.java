/*
 * Click handler for the shelf error hint that reloads favorites only when a current user exists;
 * with no user, the click does nothing.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.view.View;

import com.u17.phone.U17Comic;

/**
 * 书架加载失败后点击提示重试（未登录时不加载）
 */
class RetryClickListener implements View.OnClickListener {

    private final FavoriteFragment fragment;

    RetryClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (U17Comic.getCurrentUser() != null) {
            fragment.reloadFavoriteData();
        }
    }
}
