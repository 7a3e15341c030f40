/*
 * Handles the result of posting a comment and keeps the sent text so that a failure can offer to
 * resend it. Before acting on the code, it always clears the listener's sending flag and closes
 * the progress dialog.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;

/**
 * 漫评发表完成：成功时清空输入框与草稿并刷新列表，失败时提示可重试
 */
class CommentSendCallback implements U17Comic.ResultCallback {

    private final CommentActivity.CommentSendListener listener;
    private final String content;

    CommentSendCallback(CommentActivity.CommentSendListener listener, String content) {
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void onResult(int code, String data) {
        CommentActivity activity = listener.getActivity();
        listener.commentSending = false;
        activity.dismissProgressDialog();
        if (code > 0) {
            activity.showToast("评论发表成功");
            activity.inputWidget.onCommentSent(U17Comic.getCurrentUser(), "type_comment");
            activity.noMoreData = false;
            // Clearing noMoreData and loading page 1 refreshes the list from the start and turns
            // load-more back on.
            activity.loadComments(1);
        } else {
            listener.onCommentSendFailed(content);
        }
    }
}
