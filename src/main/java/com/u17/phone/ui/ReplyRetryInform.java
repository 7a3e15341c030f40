/*
 * Resends a failed reply on the comment page by calling the send listener again with the publish
 * mode and text captured when the attempt failed.
 */
package com.u17.phone.ui;

import com.u17.phone.ui.fragment.comment.PublishMode;

/**
 * 点击"回复发送失败"的提示：用同样的文字再回复一次
 */
class ReplyRetryInform implements Runnable {

    private final CommentActivity.CommentSendListener listener;
    private final PublishMode mode;
    private final String content;

    ReplyRetryInform(CommentActivity.CommentSendListener listener, PublishMode mode, String content) {
        this.listener = listener;
        this.mode = mode;
        this.content = content;
    }

    @Override
    public void run() {
        listener.sendReply(mode, content);
    }
}
