/*
 * Wraps one CommentResultEntity under the name commentItem, with plain get and set access.
 */
package com.u17.loader.entitys;

public class CommentResultReturnData {
    private CommentResultEntity commentItem;

    public CommentResultEntity getCommentItem() {
        return commentItem;
    }

    public void setCommentItem(CommentResultEntity commentItem) {
        this.commentItem = commentItem;
    }
}
