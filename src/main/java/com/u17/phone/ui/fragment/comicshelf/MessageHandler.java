/*
 * A Handler that reads nothing from a message except its data bundle. On every message it passes
 * the favorite manager's current state and the bundle, which is null when none was attached, to
 * handleFavoriteState, on the looper of the thread that created the handler.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 收到 FavoriteManager 的消息（加载、同步的开始与结果）时，按管理器当前的状态刷新书架
 */
class MessageHandler extends Handler {

    private final FavoriteFragment fragment;

    MessageHandler(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleFavoriteState(fragment.favoriteManager.state, msg.peekData());
    }
}
