/*
 * Reuses CommentScrollListener's behaviour unchanged for the reply page's list.
 */
package com.u17.phone.ui;

/**
 * 回复列表开始拖动时收起输入法
 */
class ReplyScrollListener extends CommentScrollListener {

    ReplyScrollListener(CommentReplyActivity activity) {
        super(activity);
    }
}
