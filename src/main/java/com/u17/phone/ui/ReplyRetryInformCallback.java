/*
 * Does the same retry as ReplyRetryInform, but for the reply page. Running it calls that page's
 * send listener with the stored mode and text, which starts a new send.
 */
package com.u17.phone.ui;

import com.u17.phone.ui.fragment.comment.PublishMode;

/**
 * 点击回复页上"回复发送失败"的提示：用同样的文字再回复一次
 */
class ReplyRetryInformCallback implements Runnable {

    private final CommentReplyActivity.ReplySendListener listener;
    private final PublishMode mode;
    private final String content;

    ReplyRetryInformCallback(CommentReplyActivity.ReplySendListener listener, PublishMode mode, String content) {
        this.listener = listener;
        this.mode = mode;
        this.content = content;
    }

    @Override
    public void run() {
        listener.sendReply(mode, content);
    }
}
