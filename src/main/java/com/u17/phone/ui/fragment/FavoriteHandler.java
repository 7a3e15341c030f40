/*
 * Handler for FavoriteManager messages. It ignores the message content: any message refreshes the
 * favorite button while the fragment still has a view.
 */
package com.u17.phone.ui.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * 收藏数据有变化（FavoriteManager 发来的消息）：刷新章节页的收藏按钮
 */
class FavoriteHandler extends Handler {

    private final ChapterListFragment fragment;

    FavoriteHandler(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.setFavButtonState();
        }
    }
}
