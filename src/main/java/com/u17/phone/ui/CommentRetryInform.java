/*
 * Runnable that keeps the failed comment text and, when run, passes it back to the send listener's
 * send method.
 */
package com.u17.phone.ui;

/**
 * 点击"评论发送失败"的提示：用同样的文字再发一次
 */
class CommentRetryInform implements Runnable {

    private final CommentActivity.CommentSendListener listener;
    private final String content;

    CommentRetryInform(CommentActivity.CommentSendListener listener, String content) {
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void run() {
        listener.send(content);
    }
}
