/*
 * Finishes a reply sent from the comment page. On success, the input widget is notified and
 * comments reload from page 1. On failure, the mode and text go back to the listener so a retry
 * prompt can be offered.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.ui.fragment.comment.PublishMode;

/**
 * 漫评页上的回复发送完成：成功时清空输入框与草稿并刷新列表，失败时提示可重试
 */
class ReplySendCallback implements U17Comic.ResultCallback {

    private final CommentActivity.CommentSendListener listener;
    private final PublishMode mode;
    private final String content;

    ReplySendCallback(CommentActivity.CommentSendListener listener, PublishMode mode, String content) {
        this.listener = listener;
        this.mode = mode;
        this.content = content;
    }

    @Override
    public void onResult(int code, String data) {
        CommentActivity activity = listener.getActivity();
        // The sending flag is cleared before either branch, so another send is allowed whatever
        // the outcome.
        listener.replySending = false;
        activity.dismissProgressDialog();
        if (code > 0) {
            activity.showToast("回复成功");
            activity.inputWidget.onCommentSent(U17Comic.getCurrentUser(), "type_reply");
            // Reset before the reload, so load-more works again if the list had reached its end.
            activity.noMoreData = false;
            activity.loadComments(1);
        } else {
            listener.onReplySendFailed(mode, content);
        }
    }
}
