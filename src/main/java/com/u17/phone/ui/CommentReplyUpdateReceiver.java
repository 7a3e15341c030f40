/*
 * Broadcast receiver owned by the reply screen. It ignores the intent's contents and only redraws
 * the reply adapter, skipping the call while the adapter does not exist yet.
 */
package com.u17.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 回复页的广播：表情下载完成时重绘列表
 */
class CommentReplyUpdateReceiver extends BroadcastReceiver {

    private final CommentReplyActivity activity;

    CommentReplyUpdateReceiver(CommentReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
