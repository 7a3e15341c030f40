/*
 * Broadcast receiver for the comment screen that branches on the intent action.
 * ACTION_REPLY_INFO_CHANGE carries a row position and its reply list for updateReplies; every
 * other action just redraws the adapter.
 */
package com.u17.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.u17.phone.model.ReplyEntity;

import java.util.ArrayList;

/**
 * 漫评页的广播：表情下载完成时重绘列表；回复页加载了某条评论的回复时更新那一行
 */
class CommentUpdateReceiver extends BroadcastReceiver {

    private final CommentActivity activity;

    CommentUpdateReceiver(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.adapter == null || intent == null) {
            return;
        }
        if (CommentActivity.ACTION_REPLY_INFO_CHANGE.equals(intent.getAction())) {
            // A missing position extra arrives as -1 and is passed unchanged to updateReplies.
            int position = intent.getIntExtra(CommentReplyActivity.EXTRA_COMMENT_POSITION, -1);
            ArrayList<ReplyEntity> replies = intent.getParcelableArrayListExtra(CommentReplyActivity.EXTRA_REPLY_INFOS);
            activity.adapter.updateReplies(position, replies);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
