/*
 * Single callback a shelf screen implements to reread its favorites after a change.
 */
package com.u17.phone.ui.fragment.comicshelf;

/**
 * 收藏数据有变化（如在别处收藏或取消收藏）时回调，书架重新读取收藏
 */
public interface OnFavoriteUpdateListener {
    void reloadFavoriteData();
}
